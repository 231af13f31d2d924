/*
 * Base activity that offers an app-rating prompt through RatePrompter on three paths: once on
 * creation after a configured launch count, by random chance when the application returns to the
 * foreground, and on back press when enabled. Each instance subscribes to the foreground
 * notification in onCreate and unsubscribes in onDestroy. RatingConfig.current supplies every
 * threshold and switch these paths read.
 */
package app.rating;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import app.notification.NotificationCenter;
import app.prompt.RatePrompter;
import app.session.ActivityTracker;
import app.session.UsageCounter;

public abstract class RateAppActivity extends AppCompatActivity {
    private static final String TAG = "q1.b";

    protected String canonicalName = getClass().getCanonicalName();

    /**
     * Kept in a field so the very same observer reference registered in onCreate can be removed in
     * onDestroy; a new lambda would not match it.
     */
    private Observer foregroundObserver = (o, arg) -> {
        onForegroundNotified(o, arg);
    };

    /**
     * Static, so it is shared by every subclass instance in the process; once set,
     * promptToRateAppOnce shows nothing more, while the foreground path never checks it.
     */
    private static boolean prompted = false;

    @Override
    public void onBackPressed() {
        // If back-rating is off, super runs at once; otherwise super runs only when the prompter
        // reports it did not handle the press.
        if (!isRateOnBackEnabled() || !RatePrompter.instance.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.getInstance().addObserver(NotificationCenter.APPLICATION_WILL_ENTER_FOREGROUND, foregroundObserver);
        promptToRateAppOnce();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so a destroyed activity no longer receives
        // foreground notifications.
        NotificationCenter.getInstance().removeObserver(NotificationCenter.APPLICATION_WILL_ENTER_FOREGROUND, foregroundObserver);
        super.onDestroy();
    }

    private void onForegroundNotified(Observable o, Object arg) {
        // Every live instance is registered, so this check lets only the activity the tracker
        // reports as current react.
        if (ActivityTracker.getCurrentActivity() == this) {
            promptToRateIfNeeded();
        }
    }

    private void promptToRateIfNeeded() {
        if (isRandomRatePromptHit()) {
            final RatePrompter ratePromptHelper = RatePrompter.instance;
            if (ratePromptHelper.shouldShowPrompt(this)) {
                ratePromptHelper.showPrompt(this);
            }
        }
    }

    public void promptToRateAppOnce() {
        if (isRateUsageThresholdMet()) {
            final RatePrompter ratePromptHelper = RatePrompter.instance;
            if (!ratePromptHelper.shouldShowPrompt(this) || prompted) {
                return;
            }

            ratePromptHelper.showPrompt(this);
            prompted = true;
        }
    }

    protected boolean isRateOnBackEnabled() {
        return RatingConfig.current.rateOnBackPressed;
    }

    protected boolean isRateUsageThresholdMet() {
        int usageCount = UsageCounter.getInstance().getLaunchCount();
        int threshold = RatingConfig.current.rateAfterLaunches;
        // A threshold of zero or less disables the launch path; with threshold 5, launch counts of
        // 5 and up pass, while 4 fails.
        if (threshold > 0 && threshold <= usageCount) {
            return true;
        }

        return false;
    }

    // hits with a chance of one in rate
    protected boolean isRandomRatePromptHit() {
        // nextInt(rate) yields 0 to rate-1, so only i = rate-1 hits: rate 4 hits only on 3, rate 1
        // always hits, and zero or negative never does.
        int rate = RatingConfig.current.rateForegroundChance;
        if (rate > 0) {
            int i = new Random().nextInt(rate);
            Log.d(TAG, "promptToRateAppWhenApplicationEnterForeground: randomInt = " + (i + 1));
            if ((i + 1) == rate) {
                return true;
            }
        }

        return false;
    }
}
