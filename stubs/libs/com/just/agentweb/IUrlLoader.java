// Stand-in for AgentWeb 4.x (com.just.agentweb): only what this app calls.
package com.just.agentweb;

public interface IUrlLoader {
    /** Loads the URL; may be called from any thread. */
    void loadUrl(String url);
}
