/*
 * Base for a splash screen that subclasses configure through abstract getters for texts, images,
 * colors, the ad slot and the next screen. onCreate fills the layout. It then calls showAd at once
 * if the privacy flag in shared preferences is set; otherwise it opens the privacy dialog, whose
 * agree path calls showAd and whose close path finishes. showAd sends VIP users straight to the
 * next screen; for others it starts a countdown that drives the progress bar and requests an open
 * ad. Whichever ends first, the ad closing or failing or the countdown running out, calls
 * navigateToMain, and the shared timer field is cancelled by these callbacks and by onDestroy.
 */
package app.splash;

import app.vip.VipManager;

import analytics.AdAnalytics;
import com.velrania.pay.base.util.SPUtil;
import app.common.TintUtils;

import app.privacy.PrivacyDialogManager;
import app.privacy.PrivacyEntry;

import ad.mediation.AdManager;

import app.settings.AppConfig;
import app.settings.ImageIds;
import app.settings.LayoutIds;

import ads.AdCallback;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class BaseSplashActivity extends AppCompatActivity {
    /**
     * Countdown that caps the wait for the ad; it is cancelled when the ad loads, closes or fails,
     * and in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Set from elapsedRealtime just before the countdown starts; onTick measures progress from it.
     */
    private long startTime;
    private ProgressBar progressBar;
    private TextView messageView;
    private ImageView logoView;

    protected abstract boolean isFooterVisible();

    public abstract String getPrivacyTitle();

    public abstract String getSplashTitle();

    public abstract String getSubtitle();

    public abstract int getIconRes();

    public abstract PrivacyEntry getPrivacyEntry();

    public abstract int getSplashImageRes();

    public abstract String getPrivacyContent();

    protected abstract int getCountdownMillis();

    public abstract String getAdSlotId();

    public abstract Class getNextActivityClass();

    public abstract Intent getNextIntent();

    public abstract int getTextColorRes();

    public abstract int getProgressTint();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdAnalytics.logEvent("BaseSplashActivity_onCreate");
        setContentView(LayoutIds.splashLayout);
        // Content draws behind the system bars; the insets listener below pads the root so it
        // clears the top bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(LayoutIds.splashLayout);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ImageIds.rootView), (view, insets) -> applyWindowInsets(view, insets));
        this.logoView = findViewById(ImageIds.splashImage);
        ImageView iconView = findViewById(ImageIds.appIcon);
        LinearLayout textContainer = findViewById(ImageIds.textContainer);
        TextView titleView = findViewById(ImageIds.title);
        TextView subtitleView = findViewById(ImageIds.subtitle);
        LinearLayout footerView = findViewById(ImageIds.footer);
        this.progressBar = findViewById(ImageIds.progressBar);
        this.messageView = findViewById(ImageIds.loadingMessage);
        // A value of 0 or less from getIconRes falls back to the application's own icon, here and
        // for the icon view below.
        AppConfig.getInstance().getAppIcon().iconRes = getIconRes() > 0 ? getIconRes() : AppConfig.getInstance().getApplication().getApplicationInfo().icon;
        AppConfig.getInstance().getAppIcon().splashImageRes = getSplashImageRes();
        // UI setup errors are logged and swallowed, so the footer, privacy and ad flow below still
        // runs.
        try {
            this.logoView.setImageResource(getSplashImageRes());
            if (getIconRes() > 0) {
                iconView.setImageResource(getIconRes());
            } else {
                iconView.setImageResource(AppConfig.getInstance().getApplication().getApplicationInfo().icon);
            }
            // Non-empty text is shown, an exact empty string hides the title, and null falls back
            // to the application label resource.
            if (!TextUtils.isEmpty(getSplashTitle())) {
                titleView.setText(getSplashTitle());
            } else if ("".equals(getSplashTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(AppConfig.getInstance().getApplication().getApplicationInfo().labelRes);
            }
            if (!TextUtils.isEmpty(getSubtitle())) {
                subtitleView.setText(getSubtitle());
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // The whole text block is hidden only when neither view holds any text.
            if (TextUtils.isEmpty(titleView.getText()) && TextUtils.isEmpty(subtitleView.getText())) {
                textContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("LZzz!COMMON", "Splash\u8bbe\u7f6eUI\u5f02\u5e38!!", e);
        }
        if (!isFooterVisible()) {
            // INVISIBLE rather than GONE keeps the footer's space, so the layout does not shift.
            footerView.setVisibility(View.INVISIBLE);
        }
        // With no stored value the flag reads false and the privacy dialog is shown.
        if (SPUtil.getBoolean("isPrivacyPolicyAgree", false)) {
            Log.d("LZzz!COMMON", "\u7528\u6237\u5df2\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u51c6\u5907\u52a0\u8f7d\u5e7f\u544a...");
            showAd();
            return;
        }
        Log.d("LZzz!COMMON", "\u7528\u6237\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u663e\u793a\u9690\u79c1\u653f\u7b56\u5f39\u7a97...");
        PrivacyDialogManager.getInstance().showPrivacyDialog(this, getPrivacyTitle(), getPrivacyContent(), new PrivacyDialogManager.Callback() {
            @Override
            public void onClose() {
                AdAnalytics.logEvent("close_privacy");
                BaseSplashActivity.this.finish();
            }

            @Override
            public void onAgree() {
                // The agreement is recorded for the subclass's privacy entry, then the flow
                // continues into the same showAd path a returning user takes.
                PrivacyDialogManager.getInstance().recordAgreement(BaseSplashActivity.this.getPrivacyEntry(), 1);
                AdAnalytics.logEvent("agree_privacy");
                BaseSplashActivity.this.showAd();
            }
        });
    }

    /**
     * Pads only the top by the system bar inset while the other edges stay edge to edge; the
     * insets are returned without being consumed.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(0, systemInsets.top, 0, 0);
        return insets;
    }

    private void showAd() {
        // VIP users get no loading views, no countdown and no ad request.
        if (VipManager.getInstance().isVip()) {
            Log.d("LZzz!COMMON", "VIP\u7528\u6237\uff0c\u76f4\u63a5\u8fdb\u5165\u9996\u9875...");
            navigateToMain();
            return;
        }
        // The loading views are shown only when the layout has a progress bar.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.VISIBLE);
        }
        // A value of 0 means no custom color; any other value is treated as a color resource id.
        if (getTextColorRes() != 0) {
            this.messageView.setTextColor(ContextCompat.getColor(this, getTextColorRes()));
        }
        if (getProgressTint() != 0 && this.progressBar != null) {
            TintUtils.tintProgress(this.progressBar, getProgressTint());
        }
        this.startTime = SystemClock.elapsedRealtime();
        // Ticks every 50 ms for getCountdownMillis in total; if the ad has not loaded, closed or
        // failed by then, onFinish moves on by itself.
        this.timer = new CountDownTimer(getCountdownMillis(), 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is elapsed real time over the total, in percent; for example, 1500 ms
                // into a 3000 ms countdown gives 50, animated over one 50 ms tick.
                float progressPercent = ((float) (SystemClock.elapsedRealtime() - BaseSplashActivity.this.startTime)) / BaseSplashActivity.this.getCountdownMillis() * 100.0f;
                if (BaseSplashActivity.this.progressBar != null) {
                    ObjectAnimator.ofInt(BaseSplashActivity.this.progressBar, "progress", (int) progressPercent).setDuration(50L).start();
                }
            }

            @Override
            public void onFinish() {
                // The isFinishing check stops a late countdown from navigating again after another
                // path has already called navigateToMain.
                if (!BaseSplashActivity.this.isFinishing() && BaseSplashActivity.this.progressBar != null) {
                    Log.w("LZzz!COMMON", "\u5e7f\u544a\u5904\u7406\u8d85\u8fc7\u5012\u8ba1\u65f6\uff0c\u76f4\u63a5\u8df3\u8f6c\u5230\u9996\u9875!!");
                    AdAnalytics.logEvent("show_ad", "type", "open_ad", "step", "count_down_finish");
                    BaseSplashActivity.this.progressBar.setVisibility(View.GONE);
                    BaseSplashActivity.this.messageView.setVisibility(View.GONE);
                    BaseSplashActivity.this.navigateToMain();
                }
            }
        };
        this.timer.start();
        // The ad request starts after the timer, so the countdown caps how long the splash waits
        // for it.
        AdManager.getInstance().showOpenAd(this, getAdSlotId(), new AdCallback() {
            @Override
            public void onClosed() {
                // Closing and failing end the splash the same way; the isFinishing guard prevents
                // a second navigation if the countdown already moved on.
                if (!BaseSplashActivity.this.isFinishing()) {
                    BaseSplashActivity.this.fadeOutAndCancelTimer();
                    BaseSplashActivity.this.navigateToMain();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!BaseSplashActivity.this.isFinishing()) {
                    BaseSplashActivity.this.fadeOutAndCancelTimer();
                    BaseSplashActivity.this.navigateToMain();
                }
            }

            @Override
            public void onShown() {
                // The loading views are hidden once the ad is on screen.
                if (!BaseSplashActivity.this.isDestroyed() && BaseSplashActivity.this.progressBar != null) {
                    BaseSplashActivity.this.progressBar.setVisibility(View.GONE);
                    BaseSplashActivity.this.messageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoaded() {
                // Loading stops the countdown so it cannot navigate while the ad is up, which
                // leaves onClosed or onFailure to navigate; the bar then fades to half opacity
                // before both views are hidden.
                if (BaseSplashActivity.this.timer != null) {
                    BaseSplashActivity.this.timer.cancel();
                    if (BaseSplashActivity.this.progressBar != null) {
                        BaseSplashActivity.this.progressBar.animate().alpha(0.5f).setDuration(300L).withEndAction(() -> this.hideLoadingViews()).start();
                    }
                }
            }

            private void hideLoadingViews() {
                BaseSplashActivity.this.progressBar.setVisibility(View.GONE);
                BaseSplashActivity.this.messageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A full Intent from the subclass is preferred over a class; with neither, the splash just
     * finishes, and finish runs in every case so the splash leaves the back stack.
     */
    private void navigateToMain() {
        if (getNextIntent() != null) {
            startActivity(getNextIntent());
        } else if (getNextActivityClass() != null) {
            startActivity(new Intent(this, getNextActivityClass()));
        }
        finish();
    }

    /**
     * The timer is cancelled and cleared so onDestroy sees null, then the bar fades fully out over
     * 300 ms before both loading views are hidden.
     */
    private void fadeOutAndCancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.progressBar != null) {
            this.progressBar.animate().alpha(0.0f).setDuration(300L).withEndAction(() -> this.hideViews()).start();
        }
    }

    private void hideViews() {
        this.progressBar.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from calling navigateToMain after the activity is gone.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
