/*
 * Reads the device's default language code (for example "en") and this package's version. Both
 * version getters look the package up through packageInfo, which turns any exception into null, so
 * a missing package or a null context gives "" for the name and 0 for the code.
 */
package e2;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

import P1.AppCore;

/**
 * Version and language of this app for the netpower events.
 */
public class AppVersionUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 0 when the package info cannot be read. */
    public static int getVersionCode() {
        // The version code always uses AppCore's context, unlike getVersionName, which takes the
        // caller's context.
        PackageInfo info = packageInfo(AppCore.getInstance().getContext());
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
