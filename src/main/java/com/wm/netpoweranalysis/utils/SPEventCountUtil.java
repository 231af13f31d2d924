package com.wm.netpoweranalysis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import P1.AppCore;

/**
 * The daily event counters, in a prefs file of their own because clear() wipes the whole file.
 */
public class SPEventCountUtil {

    private static SharedPreferences sp() {
        return AppCore.getInstance().getContext().getSharedPreferences("netpower_event_count", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
