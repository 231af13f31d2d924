package device;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.settings.AppConfig;

/**
 * Facts about this installation.
 */
public class DeviceInfo {

    /** This app's package info (install and update times), or null before the app is set. */
    public static PackageInfo getPackageInfo() {
        Application app = AppConfig.getInstance().getApplication();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
