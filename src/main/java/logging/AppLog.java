/*
 * Every call logs under the one tag "AppLog". log and info run the message through String.format
 * only when arguments are given, so a message with a literal % and no arguments is passed on
 * unchanged.
 */
package logging;

import com.velrania.pay.base.util.LogUtil;

/**
 * The one AppLog (log.AppLog, logger.AppLog and logging.AppLog): formats its message and hands it
 * to the app's logger, LogUtil.
 */
public final class AppLog {

    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void log(String format, Object... args) {
        LogUtil.log(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        LogUtil.info(TAG, format(format, args));
    }

    public static void debug(String message) {
        LogUtil.debug(TAG, message);
    }

    public static void error(String message) {
        LogUtil.error(TAG, message);
    }

    /**
     * The throwable is appended through its toString, for example "save: java.io.IOException: disk
     * full", so no stack trace is logged.
     */
    public static void error(Throwable t, String message) {
        LogUtil.error(TAG, message + ": " + t);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
