// Stand-in for AgentWeb 4.x (com.just.agentweb): only what this app calls.
package com.just.agentweb;

public class DefaultWebClient {
    /** How links to other apps are handled; DISALLOW keeps the page from opening them. */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
