/*
 * Tests when RateAppActivity shows its rating dialog. Screen is a concrete subclass that
 * Robolectric can build. setUp resets the static state that would otherwise carry over between
 * tests: the current RatingConfig, the prompted flag and the lifecycle tracker's counts.
 * closeDialogs dismisses what was shown. Each test sets the config fields it relies on, opens one
 * or more screens, and runs the main looper so posted dialogs appear before the checks.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AppLifecycleTracker;
import app.session.UsageCounter;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class RateAppActivityTest {

    /**
     * An empty subclass, so the test builds an activity of its own type.
     */
    public static class Screen extends RateAppActivity {
    }

    @Before
    public void setUp() throws Exception {
        // PrefsHelper has to be initialized before UsageCounter or the config are used.
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        // A new RatingConfig is swapped into the static current field, so earlier tests' settings
        // do not leak in.
        RatingConfig.current = new RatingConfig();
        Field prompted = RateAppActivity.class.getDeclaredField("prompted");
        prompted.setAccessible(true);
        // prompted is static and private, so reflection clears it; otherwise one test's prompt
        // would stop the next one from asking.
        prompted.set(null, false);
        // The lifecycle counts are static: start each test with no activity counted.
        for (String name : new String[] {"createdCount", "startedCount"}) {
            Field count = AppLifecycleTracker.class.getDeclaredField(name);
            count.setAccessible(true);
            count.set(null, 0);
        }
    }

    /**
     * Dialogs left showing would be picked up by the next test's ShadowDialog checks, so they are
     * dismissed and the looper is drained.
     */
    @After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs the create through resume steps, and the idle lets dialogs posted from those
     * callbacks show.
     */
    private Screen open() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Counts n launches in UsageCounter, which persists through PrefsHelper.
     */
    private void launches(int n) {
        for (int i = 0; i < n; i++) {
            UsageCounter.getInstance().countLaunch();
        }
    }

    /**
     * If the count starts at c, the threshold is c+2. After one launch the count is c+1, so no
     * dialog appears. After a second launch it reaches c+2 and the dialog shows.
     */
    @Test
    public void asksOnCreateOnlyFromTheLaunchThreshold() {
        // The application's own start counted one launch already.
        RatingConfig.current.rateAfterLaunches = UsageCounter.getInstance().getLaunchCount() + 2;
        launches(1);
        open();
        assertNull(ShadowDialog.getLatestDialog());

        launches(1);
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Back press with a threshold of 0: the first press shows the dialog and leaves the screen
     * open, and the press after dismissal finishes it.
     */
    @Test
    public void backPressAsksOnceThenGoesBack() {
        RatingConfig.current.rateAfterLaunches = 0;
        RatingConfig.current.rateOnBackPressed = true;
        Screen screen = open();

        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(screen.isFinishing());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * With rateOnBackPressed left at the RatingConfig default, back press finishes at once and
     * shows no dialog.
     */
    @Test
    public void backPressGoesBackWhenRateOnBackIsOff() {
        RatingConfig.current.rateAfterLaunches = 0;
        Screen screen = open();

        screen.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());
    }

    /**
     * A chance of 1 makes the foreground prompt certain. Both screens are stopped, so the app
     * counts as backgrounded, and only front comes back. The one dialog shown must belong to
     * front, which is checked through the ContextWrapper's base context.
     */
    @Test
    public void returnToForegroundAsksInTheScreenInFrontOnly() {
        RatingConfig.current.rateAfterLaunches = 0;
        RatingConfig.current.rateForegroundChance = 1;
        ActivityController<Screen> back = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<Screen> front = Robolectric.buildActivity(Screen.class).setup();
        back.pause().stop();
        front.pause().stop();

        front.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertSame(front.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // Both controllers are destroyed, so the static lifecycle counts end balanced.
        front.pause().stop().destroy();
        back.destroy();
    }
}
