package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient (agentweb-core, not served): its page-opening policy. */
public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
