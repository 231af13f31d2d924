package com.cysano.common.preferences;

import prefs.PrefsHelper;

/**
 * The common library's preferences, on the same file as the app's instance store (PrefsHelper):
 * getValue gives a value of the default's type, or the default itself when the key is absent.
 */
public class Preferences extends PrefsHelper {

    private static final Preferences SHARED = new Preferences();

    public static Preferences getSharedPreference() {
        return SHARED;
    }

    public Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }
}
