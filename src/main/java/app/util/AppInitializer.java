package app.util;

import android.app.Application;

import ads.limit.AdLimitManager;
import utils.AppUtils;

/**
 * What starts once the user has agreed to the privacy policy (AppConfig.init calls it then, before
 * the analytics): it marks the SDKs ready, which lets the analytics load their managers, and keeps
 * the day's ad limits.
 */
public class AppInitializer {

    public static void init(Application application) {
        AppUtils.setSdkReady(application != null);
        AdLimitManager.getInstance().init();
    }
}
