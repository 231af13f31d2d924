package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ad.mediation.AdManager;
import app.dialog.FullscreenDialog;
import com.velrania.lib.ad.admob.AdmobRewardAd;
import prefs.PrefsHelper;

/**
 * The interstitial on return to the foreground: skipped for VIP and after less than 5 minutes in the
 * background, at most one per 60 s. With no ad platform started, AdManager answers onFailure, which
 * closes the strategy's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAdTest {

    private Activity activity;

    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        reset(AdManager.class);
        reset(ForegroundAdManager.class);
        PrefsHelper.getInstance().putBoolean("payIsVip", false);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The rules read the wall clock: move the recorded moment back instead of waiting. */
    private static void setAgo(Object target, String field, Duration ago) throws Exception {
        Field time = target.getClass().getDeclaredField(field);
        time.setAccessible(true);
        time.set(target, System.currentTimeMillis() - ago.toMillis());
    }

    /** The cover was shown and, the ad having failed, closed again. */
    private static void assertAdTried() {
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover instanceof FullscreenDialog);
        assertFalse(cover.isShowing());
        ShadowDialog.reset();
    }

    @Test
    public void foregroundSkipsVipAndShortBackgrounds() throws Exception {
        ForegroundAdManager manager = ForegroundAdManager.getInstance();
        manager.setStrategy(new InterstitialAdStrategy());

        manager.onBackground(activity);
        setAgo(manager, "lastBackgroundTime", Duration.ofMinutes(4));
        manager.onForeground(activity);
        assertNull(ShadowDialog.getLatestDialog());

        setAgo(manager, "lastBackgroundTime", Duration.ofMinutes(5));
        PrefsHelper.getInstance().putBoolean("payIsVip", true);
        manager.onForeground(activity);
        assertNull(ShadowDialog.getLatestDialog());

        PrefsHelper.getInstance().putBoolean("payIsVip", false);
        manager.onForeground(activity);
        assertAdTried();
        // One try per foreground.
        manager.onForeground(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialsAreAtLeastAMinuteApart() throws Exception {
        InterstitialAdStrategy strategy = new InterstitialAdStrategy();
        strategy.show(activity);
        assertAdTried();

        setAgo(strategy, "lastShownTime", Duration.ofSeconds(30));
        strategy.show(activity);
        assertNull(ShadowDialog.getLatestDialog());

        setAgo(strategy, "lastShownTime", Duration.ofSeconds(61));
        strategy.show(activity);
        assertAdTried();
    }

    /** A caller may pass no callback: with no ad loaded, the interstitial and rewarded shows just end. */
    @Test
    public void aShowWithNoCallbackEndsQuietly() {
        AdManager ads = AdManager.getInstance();
        ads.initialize(activity, 0);
        ads.showAdFromPlatform("admob", activity, "lifecycle", null);
        new AdmobRewardAd().showAd(activity, "lifecycle", null);
    }
}
