package util;

import android.app.Activity;

/** Whether the activity can still show the page and its loading dialog (neither finishing nor destroyed). */
public final class ActivityGate {

    private ActivityGate() {
    }

    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
