/*
 * Wraps android.util.Log, with every alias funnelling into d or e, which log only when isShowLog
 * allows it and the message is non-empty. isShowLog returns false as written, so no call produces
 * output.
 */
package com.velrania.pay.base.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    private static boolean isShowLog(){
        return false;
    }

    public static void d(String tag, String msg) {
        if(isShowLog()){
            // Null or empty messages are dropped instead of logged.
            if (TextUtils.isEmpty(msg)){
                return;
            }
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(isShowLog()){
            if (TextUtils.isEmpty(msg)){
                return;
            }
            Log.e(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
