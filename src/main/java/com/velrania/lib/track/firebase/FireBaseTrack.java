/*
 * Sends analytics events to Firebase Analytics behind the AnalyticsTracker interface. init sets up
 * the default FirebaseApp from the given context. Both logEvent forms end in the Bundle overload,
 * which logs the event verbosely and passes it to FirebaseAnalytics.
 */
package com.velrania.lib.track.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import o2.AnalyticsTracker;

public class FireBaseTrack implements AnalyticsTracker {
    @Override
    public void init(Context context) {
        init(context, new n2.TrackInitCallback());
    }

    public void init(Context context, n2.TrackInitCallback callback) {
        FirebaseApp.initializeApp(context);
    }

    @Override
    public void logEvent(Context context, String key, Bundle bundle) {
        // A null bundle is replaced by an empty one, so the log line and the Firebase call always
        // get a non-null Bundle.
        if (bundle == null) bundle = new Bundle();
        Log.v("LZzz!TRACK", "FireBase埋点：" + key + " " + bundle.toString());
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }

    @Override
    public void logEvent(Context context, String key, String... params) {
        Bundle bundle = new Bundle();
        // Params are read as key, value pairs. An odd trailing entry is dropped: three params give
        // one pass and ignore the third.
        for (int i = 0; i < params.length / 2; i++) {
            bundle.putString(params[i * 2], params[i * 2 + 1]);
        }
        logEvent(context, key, bundle);
    }

    public void initCreate(Activity activity) {

    }

    public void purchaseEvent(Context context, String orderId, String orderIdC, int statusError, double amount) {

    }


}
