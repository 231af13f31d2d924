package utils;

/**
 * Whether the SDKs may start: set by app.util.AppInitializer after privacy consent.
 */
public class AppUtils {

    private static volatile boolean sdkReady;

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setSdkReady(boolean ready) {
        sdkReady = ready;
    }
}
