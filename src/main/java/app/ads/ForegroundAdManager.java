/*
 * Decides, each time the app returns to the foreground, whether to show an ad through a pluggable
 * AdStrategy. Construction subscribes it to the AppLifecycleTracker singleton, and going to the
 * background records the time. On return it skips VIP users, the listed payment activities and a
 * visible VipFragment. Only then does it compare the elapsed time with the timeout. At most one ad
 * attempt is made per foreground period.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import prefs.PrefsHelper;

public class ForegroundAdManager implements AppLifecycleTracker.ForegroundListener {
    public interface AdStrategy {
        void show(Activity activity);
    }

    private static ForegroundAdManager instance;

    private AdStrategy strategy;

    /**
     * The default requires 5 minutes, 300000 ms, of background time before an ad.
     */
    private long timeoutMillis = 5 * 60 * 1000;
    private long lastBackgroundTime = 0;

    private boolean enabled = true;

    private boolean adShown = false; // 当前这次前台已经展示过广告

    /**
     * Building the singleton is what subscribes it, so getInstance must run before the first
     * background transition for that transition to be seen.
     */
    private ForegroundAdManager() {
        AppLifecycleTracker.getInstance().addListener(this);
    }

    public static synchronized ForegroundAdManager getInstance() {
        if (instance == null) {
            instance = new ForegroundAdManager();
        }
        return instance;
    }

    private boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Walks the list from the end, most recently added first, and returns the first visible
     * fragment. Only this manager's top-level fragments are checked, not child fragments.
     */
    private Fragment findVisibleFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        if (list == null || list.isEmpty()) return null;

        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private void showAd(Activity activity) {
        if (!isActivityValid(activity)) return;
        if (strategy != null) {
            strategy.show(activity);
        } else {
            Log.w("SBI-->", "No ad strategy set!");
        }
    }

    @Override
    public void onForeground(Activity activity) {
        if (!enabled) return;
        if (adShown) return;

        // VIP status comes from the stored preference key payIsVip and counts as non-VIP when
        // unset.
        boolean isVip = PrefsHelper.getInstance().getBoolean("payIsVip", false);

        Log.w("Kiwi!AD", "onAppForegrounded-vip状态: " + isVip);
        if (isVip) {
            return;
        }

        // ✅ 获取当前 Activity 简单类名
        String activityName = activity.getClass().getSimpleName();

        // ✅ 如果 Activity 属于白名单，直接不弹广告
        if ("PaylibNativeActivity".equals(activityName)
                || "ClientPaymentWebActivity".equals(activityName)
                || "PaymentSheetActivity".equals(activityName)
                || "VipActivity".equals(activityName)) {
            return;
        }

        Log.d("AppLifecycle:当前 activity", activityName);

        if (activity instanceof AppCompatActivity) {
            AppCompatActivity fa = (AppCompatActivity) activity;
            FragmentManager fm = fa.getSupportFragmentManager();
            Fragment fragment = findVisibleFragment(fm);
            if (fragment != null) {
                // ✅ 获取当前 Fragment 简单类名
                String fragmentName = fragment.getClass().getSimpleName();
                Log.d("AppLifecycle:当前fragment",  fragmentName);
                // ✅ 如果 Fragment 属于白名单，直接不弹广告
                if ("VipFragment".equals(fragmentName)) {
                    return;
                }
            } else {
                Log.d("AppLifecycle", "当前没有可见 Fragment");
            }
        }

        // With the default timeout, a background at t and a return at t+200000 give 200000 <
        // 300000, so no ad is shown. A return at t+400000 shows one. adShown is set even when
        // showAd returns early on an invalid activity or a missing strategy.
        long now = System.currentTimeMillis();
        if (now - lastBackgroundTime >= timeoutMillis) {
            showAd(activity);
            adShown = true;
        }
    }

    @Override
    public void onBackground(Activity activity) {
        if (!enabled) return;
        lastBackgroundTime = System.currentTimeMillis();
        adShown = false; // 新的后台阶段，重置 adShown
    }

    public void setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Any value is accepted unchecked; 0 or less lets every foreground return qualify.
     */
    public void setTimeout(long millis) {
        this.timeoutMillis = millis;
    }
}
