package com.singular.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Singular SDK entry point (com.singular.sdk.Singular: init, eventJSON), which no
 * registry serves. It starts nothing and sends nothing; an event is reported as not sent.
 */
public class Singular {

    public static void init(Context context, SingularConfig config) {
    }

    public static boolean eventJSON(String eventName, JSONObject args) {
        return false;
    }
}
