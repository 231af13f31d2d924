/*
 * Shows a non-cancelable loading dialog inflated from wm_dialog_loading, 200 dp wide with a
 * transparent background, and tracks at most one shown instance in the static loading field. Both
 * showing methods dismiss any tracked dialog before replacing it. createLoading only dismisses the
 * tracked dialog and hands back an unshown one that the caller must show and close. On first use,
 * a static initializer registers activity callbacks on the application from IAPCommon, so
 * destroying any activity dismisses the tracked dialog.
 */
package com.velrania.pay.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velrania.pay.base.PayResources;
import com.velrania.pay.base.iap.IAPCommon;

public final class LoadingUtil {

    /**
     * The only dialog that dismissLoading can reach; a dialog returned by createLoading is never
     * stored here.
     */
    private static AlertDialog loading;

    private LoadingUtil() {
    }

    static {
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for every activity, not only the one that owns the dialog, so destroying an
                // unrelated screen also hides the loading dialog.
                LoadingUtil.dismissLoading();
            }
        };
        IAPCommon.getInstance().getApplication().
                registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static AlertDialog createLoading(final Activity activity,
                                            String loadingMsg) {
        AlertDialog dialog = null;
        // When the activity is finishing nothing is built and null is returned, so callers must
        // null-check before calling show().
        if (!activity.isFinishing()) {
            dismissLoading();
            View view = LayoutInflater.from(activity).inflate(PayResources.layout.wm_dialog_loading, null);
            dialog = new AlertDialog.Builder(activity).setView(view).create();

            // Because cancel is off and this dialog is not tracked, neither back presses nor
            // dismissLoading close it; the caller has to dismiss it directly.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window != null) {
                // 200 dp converted to pixels: at density 2.0 the width is 400 px and at 3.0 it is
                // 600 px; the int cast drops any fraction.
                window.
                        setLayout((int) (200 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
                // ColorDrawable(0) is fully transparent, so only the inflated layout shows,
                // without the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            TextView textView = view.findViewById(PayResources.id.tv_loading_text);
            textView.setText(loadingMsg);
        }
        return dialog;
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static void showLoading(final Activity activity,
                                   String loadingMsg) {
        if (!activity.isFinishing()) {
            dismissLoading();
            View view = LayoutInflater.from(activity).inflate(PayResources.layout.wm_dialog_loading, null);
            loading = new AlertDialog.Builder(activity).setView(view).create();
            // With cancel off, only dismissLoading, the next showing call, or an activity being
            // destroyed removes this dialog.
            loading.setCancelable(false);
            // show() runs before the window is sized, so the width and background are applied to a
            // window that is already showing.
            loading.show();

            Window window = loading.getWindow();
            if (window != null) {
                window.
                        setLayout((int) (200 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            TextView textView = view.findViewById(PayResources.id.tv_loading_text);
            textView.setText(loadingMsg);
        }
    }

    public static TextView showProgressLoading(final Activity activity) {
        TextView progressTv = null;
        if (!activity.isFinishing()) {
            dismissLoading();
            View view = LayoutInflater.from(activity).inflate(PayResources.layout.wm_dialog_loading, null);
            loading = new AlertDialog.Builder(activity).setView(view).create();
            loading.setCancelable(false);
            loading.show();

            Window window = loading.getWindow();
            if (window != null) {
                window.setLayout((int) (200 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            // Returned so the caller can write text into it, for example progress; no initial text
            // is set, and the result is null when the activity is finishing.
            progressTv = view.findViewById(PayResources.id.tv_loading_text);
        }
        return progressTv;
    }

}
