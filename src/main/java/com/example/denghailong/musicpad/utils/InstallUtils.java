package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This app's installation as the package manager records it. */
public class InstallUtils {

    /** True when the package manager holds this package with an install time. */
    public static boolean isInstallCompletely(Context context) {
        return getInstallTime(context) > 0;
    }

    /** First install time in ms, 0 when the package is not found. */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
