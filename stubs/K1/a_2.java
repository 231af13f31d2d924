package K1;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Singular SDK entry point (com.singular.sdk.Singular: init, eventJSON), which no
 * registry serves. It starts nothing and sends nothing; an event is reported as not sent.
 */
public class a_2 {

    public static void b(Context context, b_2 config) {
    }

    public static boolean a(String eventName, JSONObject args) {
        return false;
    }
}
