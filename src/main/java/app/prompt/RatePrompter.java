package app.prompt;

import android.app.Activity;

import com.cysano.common.rate.RateDialog;
import com.cysano.common.rate.RateManager;

import java.lang.ref.WeakReference;

import app.R;
import prefs.PrefsHelper;

/**
 * Asks the user to rate the app with a RateDialog (the job RateTestActivity tries out). Once the
 * user has tapped rate, it never asks again.
 */
public class RatePrompter {

    public static final RatePrompter instance = new RatePrompter();

    /** Set in the instance store when the user taps rate. */
    private static final String RATED_KEY = "rate_app_rated";

    private boolean dialogShowing;

    /** The screen whose back press last brought up the dialog. */
    private WeakReference<Activity> backPrompted = new WeakReference<>(null);

    public boolean shouldShowPrompt(Activity activity) {
        return !dialogShowing && !activity.isFinishing()
                && !PrefsHelper.getInstance().getBoolean(RATED_KEY, false);
    }

    public void showPrompt(final Activity activity) {
        dialogShowing = true;
        new RateDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(activity.getString(R.string.rate_prompt_message, activity.getString(R.string.app_name)))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(activity.getString(R.string.rate_prompt_button), new RateDialog.OnRateListener() {
                    @Override
                    public void onRate(RateDialog dialog, String rate) {
                        PrefsHelper.getInstance().putBoolean(RATED_KEY, true);
                        RateManager.sharedInstance.rate(activity);
                    }
                })
                .setOnDismissListener(new RateDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(RateDialog dialog) {
                        dialogShowing = false;
                    }
                })
                .show();
    }

    /**
     * Uses the back press to ask, once per screen: true when the dialog came up (the screen stays),
     * false when the screen should go back as usual.
     */
    public boolean handleBackPressed(Activity activity) {
        if (backPrompted.get() == activity || !shouldShowPrompt(activity)) {
            return false;
        }
        backPrompted = new WeakReference<>(activity);
        showPrompt(activity);
        return true;
    }
}
