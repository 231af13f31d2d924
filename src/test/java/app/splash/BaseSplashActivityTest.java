/*
 * Drives BaseSplashActivity through the Splash subclass, whose overrides set a 4000 ms countdown
 * and Next as the target. setUp clears consent and VIP each time. freshAdManager rebuilds the
 * static AdManager, and openAdCache lets a test put a SilentOpenAd under the admob key. The tests
 * cover four paths: declining consent finishes without moving on, agreeing records consent and
 * moves on once the ad fails, a silent ad leaves only the countdown to move on, and VIP never asks
 * for an ad.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvefen.lauchpad.R;
import com.velrania.pay.base.util.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ad.mediation.AdManager;
import ads.AdCallback;
import ads.OpenAd;
import app.privacy.PrivacyEntry;
import prefs.PrefsHelper;
import res.PrivacyEntryImpl;
import utils.AppUtils;

/**
 * The launcher splash through a subclass like SplashActivity (which waits for HomeActivity): the
 * consent dialog, the open ad over the admob stand-in, the countdown, VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {

    /**
     * An empty target activity, so assertMovedOn can compare the started component's class name.
     */
    public static class Next extends Activity {
    }

    /**
     * Only the overrides the tests read matter: the countdown, the ad slot and the next activity.
     * The rest return empty text, 0 or a fixed colour.
     */
    public static class Splash extends BaseSplashActivity {
        @Override protected boolean isFooterVisible() { return false; }
        @Override public String getPrivacyTitle() { return "https://privacy.invalid/"; }
        @Override public String getSplashTitle() { return ""; }
        @Override public String getSubtitle() { return ""; }
        @Override public int getIconRes() { return 0; }
        @Override public PrivacyEntry getPrivacyEntry() { return new PrivacyEntryImpl(this); }
        @Override public int getSplashImageRes() { return R.drawable.splash_image; }
        @Override public String getPrivacyContent() { return "https://agreement.invalid/"; }
        /**
         * This 4000 is the value the countdown test compares elapsed time with.
         */
        @Override protected int getCountdownMillis() { return 4000; }
        @Override public String getAdSlotId() { return "open-slot"; }
        /**
         * getNextIntent returns null, and the started intent still names Next, so the splash goes
         * by the class here.
         */
        @Override public Class getNextActivityClass() { return Next.class; }
        @Override public Intent getNextIntent() { return null; }
        @Override public int getTextColorRes() { return android.R.color.white; }
        @Override public int getProgressTint() { return R.color.splash_progress; }
    }

    /** An open ad that never answers, so only the countdown can move on; it counts its calls. */
    static class SilentOpenAd implements OpenAd {
        /**
         * Each loadAndShowAd call adds its ad id, so tests can count calls and check that none
         * happened.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void loadAndShowAd(Activity activity, String adId, AdCallback callback) {
            // The callback is never called, so the splash gets neither success nor failure from
            // this ad.
            calls.add(adId);
        }
    }

    /** A fresh AdManager with the admob platform (the GMA stand-in) initialized. */
    static AdManager freshAdManager() throws Exception {
        // The instance field is cleared by reflection so that getInstance builds a new manager and
        // no earlier cache or platform state remains.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager manager = AdManager.getInstance();
        // The 0 is passed as it stands to AdManager.initialize.
        manager.initialize(RuntimeEnvironment.getApplication(), 0);
        return manager;
    }

    /**
     * Consent is cleared and VIP set to false, so each test states what it needs.
     */
    @Before
    public void setUp() {
        SPUtil.putBoolean("isPrivacyPolicyAgree", false);
        PrefsHelper.getInstance().putBoolean("payIsVip", false);
    }

    /**
     * setup runs through resume, so the consent dialog or the ad request has already happened when
     * this returns.
     */
    private static Splash open() {
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    /**
     * Checks that the next started activity is Next and that the splash is finishing.
     */
    private static void assertMovedOn(Splash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Next.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Declining consent leaves the flag false and starts nothing.
     */
    @Test
    public void withoutConsentTheDialogAsksAndCloseFinishes() throws Exception {
        freshAdManager();
        Splash splash = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The negative button closes, and the idle runs the finish that the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SPUtil.getBoolean("isPrivacyPolicyAgree", false));
    }

    /**
     * Starts with the SDK flag false, so the true value afterwards comes from the consent click.
     */
    @Test
    public void agreeRecordsConsentStartsAnalyticsAndMovesOnWhenTheAdFails() throws Exception {
        freshAdManager();
        AppUtils.setSdkReady(false);
        Splash splash = open();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click, then the admob stand-in's "no fill", arrive on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPUtil.getBoolean("isPrivacyPolicyAgree", false));
        // AppConfig.init ran again after consent: the SDKs count as ready without a restart.
        assertTrue(AppUtils.isSdkReady());
        // The ad failed after the click, so the splash moved on without waiting for the countdown.
        assertMovedOn(splash);
    }

    /**
     * With consent already stored, no dialog appears, and the silent ad means only the countdown
     * can move on.
     */
    @Test
    public void withConsentTheCountdownMovesOnWhenTheAdNeverAnswers() throws Exception {
        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        SilentOpenAd ad = new SilentOpenAd();
        // The cache is keyed by platform name, so putting the ad under "admob" makes the splash
        // use SilentOpenAd.
        openAdCache(freshAdManager()).put("admob", ad);
        long start = SystemClock.elapsedRealtime();

        // Only create runs, and the load call is counted right after it.
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The ad is requested exactly once during create.
        assertEquals(1, ad.calls.size());
        // Task by task (the progress animation's frames and the 50 ms ticks) until it moves on.
        for (int i = 0; i < 2000 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        long waited = SystemClock.elapsedRealtime() - start;
        // The splash must not move on before the 4000 ms countdown, and must do so within 100 ms
        // after it. The 2000-task cap stops the loop if it never finishes, so the assertion
        // reports the time instead of the test hanging.
        assertTrue("moved on after " + waited + " ms", waited >= 4000 && waited < 4100);
        assertMovedOn(splash);
    }

    /**
     * VIP moves on during setup without ever calling the ad, even though consent is given and an
     * ad is cached.
     */
    @Test
    public void vipSkipsTheOpenAd() throws Exception {
        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        PrefsHelper.getInstance().putBoolean("payIsVip", true);
        SilentOpenAd ad = new SilentOpenAd();
        openAdCache(freshAdManager()).put("admob", ad);

        Splash splash = open();

        assertTrue(ad.calls.isEmpty());
        assertMovedOn(splash);
    }

    /**
     * Reads AdManager's private openAdCache map by reflection, so tests can place an ad under a
     * platform key.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> openAdCache(AdManager manager) throws Exception {
        Field cache = AdManager.class.getDeclaredField("openAdCache");
        cache.setAccessible(true);
        return (Map<String, Object>) cache.get(manager);
    }
}
