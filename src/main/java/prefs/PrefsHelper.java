package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one instance key-value store: every screen, the in-app purchase core and the ad
 * managers read and write the same file through it, so a key such as "payIsVip" or
 * "isOnRecordClick" written under one caller is seen by all. The context is handed in at
 * application start; before that, reads give the default and writes are dropped.
 */
public class PrefsHelper {

    public static final String FILE_NAME = "app_preferences";

    private static Context appContext;
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    protected PrefsHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return appContext == null ? null : appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, of the default's type; the default itself when the key is absent. */
    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (sp == null || !sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences sp = sp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }
}
