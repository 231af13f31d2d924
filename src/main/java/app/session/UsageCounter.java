package app.session;

import prefs.PrefsHelper;

/**
 * How many times the app has been launched, kept in the instance store; the application counts
 * each launch at start.
 */
public class UsageCounter {

    private static final String KEY = "launch_count";
    private static final UsageCounter INSTANCE = new UsageCounter();

    public static UsageCounter getInstance() {
        return INSTANCE;
    }

    public int getLaunchCount() {
        return (Integer) PrefsHelper.getInstance().get(KEY, 0);
    }

    public void countLaunch() {
        PrefsHelper.getInstance().put(KEY, getLaunchCount() + 1);
    }
}
