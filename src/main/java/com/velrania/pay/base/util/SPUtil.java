/*
 * Gives static access to one SharedPreferences file in private mode, chosen by the current spName
 * and opened through the application from IAPCommon. Every getter and setter calls getSp again, so
 * switching the name redirects all later reads and writes to another file. While the application
 * is null, the last opened file is reused. If no file was opened yet, reads return their defaults
 * and writes are skipped.
 */
package com.velrania.pay.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrania.pay.base.iap.IAPCommon;

public final class SPUtil {

    public static final String FIRST_LAUNCH_TIME_KEY = "wm_first_launch_time";

    /**
     * Read by getSp on every access, so a change takes effect on the next call rather than at
     * startup.
     */
    private static String spName = "";

    private SPUtil() {
    }

    /**
     * Holds the last file opened; it only serves as a fallback when the application is
     * unavailable.
     */
    private static SharedPreferences sp;

    public static SharedPreferences getSp() {
        Context context = IAPCommon.getInstance().getApplication();
        if (context != null) {
            // Reopened on each call so that a changed spName applies at once.
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }

        return sp;
    }

    public static void setSpName(String spName) {
        SPUtil.spName = spName;
    }

    /** Switches the file, as setSpName: "" is the default file, "user_info" the login's. */
    public static void useFile(String spName) {
        setSpName(spName);
    }

    public static String getStringWithDefault(String key, String defV) {
        return getString(key, defV);
    }

    public static boolean getSpBoolean(String key, boolean defV) {
        return getBoolean(key, defV);
    }

    public static void putBoolean(String key, boolean v) {
        if (getSp() == null) {
            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putBoolean(key, v);
        // commit writes synchronously and returns whether it succeeded; that result is ignored, so
        // a failed write goes unnoticed by callers.
        edit.commit();
    }

    public static boolean getBoolean(String key, boolean defV) {
        if (getSp() == null) {
            return defV;
        }

        // Reading a key that was stored as another type, such as an int read here, makes
        // SharedPreferences throw ClassCastException.
        return getSp().getBoolean(key, defV);
    }

    /**
     * For a missing key, the one-argument getters return false, -1f, -1, -1L or "", which callers
     * cannot tell apart from a stored value equal to these.
     */
    public static boolean getBoolean(String key) {
        if (getSp() == null) {
            return false;
        }

        return getSp().getBoolean(key, false);
    }

    public static void putFloat(String key, float v) {
        if (getSp() == null) {
            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putFloat(key, v);
        edit.commit();
    }

    public static float getFloat(String key, float defV) {
        if (getSp() == null) {
            return defV;
        }

        return getSp().getFloat(key, defV);
    }

    public static float getFloat(String key) {
        if (getSp() == null) {
            return -1f;
        }

        return getSp().getFloat(key, -1f);
    }

    public static void putInt(String key, int v) {
        if (getSp() == null) {
            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putInt(key, v);
        edit.commit();
    }

    public static int getInt(String key, int defV) {
        if (getSp() == null) {
            return defV;
        }

        return getSp().getInt(key, defV);
    }

    public static int getInt(String key) {
        if (getSp() == null) {
            return -1;
        }

        return getSp().getInt(key, -1);
    }

    public static void putLong(String key, long v) {
        if (getSp() == null) {
            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putLong(key, v);
        edit.commit();
    }

    public static long getLong(String key, long defV) {
        if (getSp() == null) {
            return defV;
        }

        return getSp().getLong(key, defV);
    }

    public static long getLong(String key) {
        if (getSp() == null) {
            return -1L;
        }

        return getSp().getLong(key, -1L);
    }

    public static void putString(String key, String v) {
        if (getSp() == null) {
            return;
        }
        SharedPreferences.Editor edit = getSp().edit();
        edit.putString(key, v);
        edit.commit();
    }

    public static String getString(String key, String defV) {
        if (getSp() == null) {
            return defV;
        }

        return getSp().getString(key, defV);
    }

    public static String getString(String key) {
        if (getSp() == null) {
            return "";
        }

        return getSp().getString(key, "");
    }


}
