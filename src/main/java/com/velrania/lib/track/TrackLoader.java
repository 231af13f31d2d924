package com.velrania.lib.track;

import android.content.Context;

import com.velrania.lib.track.constant.TrackType;

import analytics.Analytics;
import o2.AnalyticsTracker;

/**
 * Creates the tracker of each TrackType by its class name, initializes it and registers it with
 * analytics.Analytics. Classes that are not in the build are skipped.
 */
public class TrackLoader {

    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        for (TrackType type : TrackType.values()) {
            try {
                Object tracker = Class.forName(type.getInstanceClassName()).newInstance();
                if (tracker instanceof AnalyticsTracker) {
                    ((AnalyticsTracker) tracker).init(context);
                    Analytics.getInstance().register((AnalyticsTracker) tracker);
                }
            } catch (Exception e) {
                // absent or failing tracker: skipped
            }
        }
    }
}
