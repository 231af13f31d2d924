package analytics;

import android.os.Bundle;

import app.settings.AppConfig;

/**
 * Ad and splash events (util., analytics. and app.common.AdAnalytics are this class). The key/value
 * pairs become a Bundle (an odd last key is dropped) that goes to the one fan-out,
 * analytics.Analytics.
 */
public final class AdAnalytics {

    private AdAnalytics() {
    }

    public static void track(String event, String... keyValues) {
        Bundle params = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        Analytics.getInstance().reportEvent(AppConfig.getInstance().getApplication(), event, params);
    }

    public static void logEvent(String event, String... keyValues) {
        track(event, keyValues);
    }
}
