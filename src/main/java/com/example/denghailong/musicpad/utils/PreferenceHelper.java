/*
 * Reads and writes int values in the app's private "configure" SharedPreferences file.
 */
package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.denghailong.musicpad.MainApplication;

public abstract class PreferenceHelper {

    private static String prefName = "configure";

    public static int getIntPreference(String key) {
        SharedPreferences sp = MainApplication.getSharedApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // An unset key reads as 0.
        return sp.getInt(key, 0);
    }

    public static void putIntPreference(String key, int value) {

        SharedPreferences sp = MainApplication.getSharedApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply writes to disk in the background, and the new value is visible to getIntPreference
        // right away.
        editor.apply();
    }
}
