/*
 * Turns Android activity lifecycle callbacks into whole-app background and foreground events for
 * registered listeners. Callbacks arrive only after register is called with the Application. A
 * background event fires when the started count drops to zero. The next start from zero posts the
 * foreground notification, then calls each listener.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.notification.NotificationCenter;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    private static AppLifecycleTracker instance;

    /**
     * The counters and the flag are static, while listeners belong to the singleton. inBackground
     * starts false, so the first launch never dispatches a foreground event.
     */
    private static int createdCount = 0;
    private static int startedCount = 0;
    private static boolean inBackground = false;

    private final List<ForegroundListener> listeners = new ArrayList<>();

    private void dispatchBackground(Activity activity) {
        Log.d("AppState", "Application entered background");
        // Iterates over a copy so a listener can add listeners during dispatch without a
        // ConcurrentModificationException.
        for (ForegroundListener l : new ArrayList<>(listeners)) {
            l.onBackground(activity);
        }
    }

    private void dispatchForeground(Activity activity) {
        Log.d("AppState", "Application returned to foreground");
        NotificationCenter.getInstance().post(NotificationCenter.APPLICATION_WILL_ENTER_FOREGROUND);
        for (ForegroundListener l : new ArrayList<>(listeners)) {
            l.onForeground(activity);
        }
    }

    public static synchronized AppLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new AppLifecycleTracker();
        }
        return instance;
    }

    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ForegroundListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) { createdCount++; }
    /**
     * Destroying the last created activity marks the app as backgrounded without notifying anyone,
     * so a later start still reports foreground.
     */
    @Override public void onActivityDestroyed(Activity a) { createdCount--; if (createdCount == 0) inBackground = true; }
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity a) {
        // When the new activity starts before the old one stops, switching activities moves the
        // count from 1 to 2 to 1 and fires nothing. Returning from home moves it from 0 to 1 and
        // fires.
        if (startedCount == 0 && inBackground) {
            inBackground = false;
            dispatchForeground(a);
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity a) {
        startedCount--;
        if (startedCount == 0) {
            inBackground = true;
            dispatchBackground(a);
        }
    }
}
