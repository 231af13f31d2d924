/*
 * Forwards analytics events to the Singular SDK behind the AnalyticsTracker interface. init builds
 * a SingularConfig from the SingularConstants values and the Android id, then starts Singular with
 * it. Both logEvent forms end in the Bundle overload. That overload turns the bundle into a
 * string-valued map, wraps it in a JSONObject and sends it through Singular.eventJSON, logging the
 * event and what the call returns.
 */
package com.velrania.lib.track.singular;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import e2.DeviceIds;

import java.util.HashMap;
import java.util.Map;

import o2.AnalyticsTracker;

import org.json.JSONObject;

public class SingularTrack implements AnalyticsTracker {

    @Override
    public void init(Context context) {
        init(context, new n2.TrackInitCallback());
    }

    @Override
    public void logEvent(Context context, String key, Bundle bundle) {
        if (bundle == null) bundle = new Bundle();
        Log.v("LZzz!TRACK", "Singular埋点：" + key + " " + bundle.toString());
        Map<String, String> keyValue = new HashMap<>();
        // Each value goes through String.valueOf, so non-string extras are sent as their text
        // form, and a null value becomes the string "null".
        for (String s : bundle.keySet()) {
            keyValue.put(s, String.valueOf(bundle.get(s)));
        }
        Log.v("LZzz!TRACK", "Singular埋点结果：" + Singular.eventJSON(key, new JSONObject(keyValue)));
    }

    @Override
    public void logEvent(Context context, String key, String... params) {
        Bundle bundle = new Bundle();
        // Even indexes are keys and odd indexes are their values. A leftover last entry is
        // ignored, e.g. five params give two pairs.
        for (int i = 0; i < params.length / 2; i++) {
            bundle.putString(params[i * 2], params[i * 2 + 1]);
        }
        logEvent(context, key, bundle);
    }

    public void init(Context context, n2.TrackInitCallback callback) {
        Singular.init(context, getSingularConfig(context));
    }

    public void initCreate(Activity activity) {

    }

    public void purchaseEvent(Context context, String orderId, String orderIdC, int statusError, double amount) {

    }

    SingularConfig getSingularConfig(Context context) {

        // The device id (ANDROID_ID) is set on the config before it is returned.
        String deviceId = DeviceIds.getAndroidId();

        SingularConfig config = new SingularConfig(SingularConstants.SINGULAR_APP_ID, SingularConstants.SINGULAR_APP_SECRET);
        config.withCustomUserId(deviceId);
        config.withLoggingEnabled();
        config.withLogLevel(1);
        return config;
    }

}
