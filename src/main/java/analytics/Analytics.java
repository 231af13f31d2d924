package analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import o2.AnalyticsTracker;

/**
 * The one analytics fan-out: events from the screens (logEvent with key/value strings) and from
 * PurchaseTracker (reportEvent with a Bundle) go to every registered tracker. With no tracker
 * registered an event goes nowhere.
 */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private final List<AnalyticsTracker> trackers = new CopyOnWriteArrayList<>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void register(AnalyticsTracker tracker) {
        trackers.add(tracker);
    }

    public void logEvent(Context context, String event, String... keyValues) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.logEvent(context, event, keyValues);
        }
    }

    public void reportEvent(Context context, String event, Bundle params) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.logEvent(context, event, params);
        }
    }
}
