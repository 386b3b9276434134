// Stand-in for AgentWeb 4.x (com.just.agentweb): only what this app calls.
package com.just.agentweb;

public interface JsAccessEntrace {
    /** Evaluates the script in the page; may be called from any thread. */
    void quickCallJs(String js);
}
