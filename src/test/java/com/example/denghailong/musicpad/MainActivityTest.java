/*
 * Plays pads by clicking views found by their string tag, reads the activity's private MediaPlayer
 * fields through reflection, and checks each player's ShadowMediaPlayer state. Left pads share one
 * non-looping player that each tap replaces. Right pads loop on the channel players
 * rightPlayer_first and rightPlayer_second, and tapping the playing pad again releases its player
 * and sets the field to null. The style test runs MusicStyleListActivity itself and hands its
 * result back with receiveResult. The background test toggles the shared BackgroundJudgment flag,
 * which tearDown resets to true.
 */
package com.example.denghailong.musicpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.example.denghailong.musicpad.utils.BackgroundJudgment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launchpad: one-shot and loop pads, the style pick, the VIP gate of screen recording, and
 * what stopping the screen does with background play on or off.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so lifecycle steps can be driven after setup, as the background test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every raw sound is a playable 1 s clip for the MediaPlayer shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // BackgroundJudgment is a shared singleton, so a test that turns it off would otherwise
        // carry that into the next test.
        BackgroundJudgment.backgroundJudgment.setJudgment(true);
    }

    private void tap(String tag) {
        // Searching from the content root finds the pad wherever it sits in the layout; an unknown
        // tag gives null and performClick throws.
        activity.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
    }

    private MediaPlayer player(String field) {
        // Reads the private field by name, so renaming a field in MainActivity breaks these tests
        // at run time, not at compile time.
        return ReflectionHelpers.getField(activity, field);
    }

    private static ShadowMediaPlayer.State state(MediaPlayer p) {
        return shadowOf(p).getState();
    }

    @Test
    public void leftPadPlaysItsSoundOnceWithOnePlayer() {
        tap("1001");
        MediaPlayer first = player("leftPlayer");
        assertTrue(first.isPlaying());
        assertFalse(first.isLooping());
        // The played resource must be the one mapped to tag 1001 in musicRecource, so a style
        // change changes it as well.
        assertEquals(activity.musicRecource.get(1001).intValue(), shadowOf(first).getSourceResId());

        tap("1002");
        MediaPlayer second = player("leftPlayer");
        assertNotSame(first, second);
        // END means the old player was released when the new tap came, so at most one left player
        // is alive.
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        assertTrue(second.isPlaying());
    }

    @Test
    public void loopPadStartsSwapsAndStopsItsChannel() {
        // rightimage1 and rightimage2 are the glows of pads 2001 and 2002 in the checks that
        // follow.
        View glow1 = activity.findViewById(R.id.rightimage1);
        View glow2 = activity.findViewById(R.id.rightimage2);
        tap("2001");
        MediaPlayer loop = player("rightPlayer_first");
        assertTrue(loop.isPlaying());
        assertTrue(loop.isLooping());
        assertEquals(View.VISIBLE, glow1.getVisibility());

        // another pad of the same channel replaces the loop
        tap("2002");
        MediaPlayer swapped = player("rightPlayer_first");
        assertEquals(ShadowMediaPlayer.State.END, state(loop));
        assertTrue(swapped.isPlaying());
        assertEquals(View.INVISIBLE, glow1.getVisibility());
        assertEquals(View.VISIBLE, glow2.getVisibility());

        // a pad of another channel plays beside it
        tap("2005");
        assertTrue(player("rightPlayer_second").isPlaying());

        // Tapping the pad that is currently looping stops it: the field becomes null and the glow
        // hides, while the other channel keeps playing.
        tap("2002");
        assertNull(player("rightPlayer_first"));
        assertEquals(ShadowMediaPlayer.State.END, state(swapped));
        assertEquals(View.INVISIBLE, glow2.getVisibility());
        assertTrue(player("rightPlayer_second").isPlaying());
    }

    @Test
    public void styleChoiceIsStoredReturnedAndRemapsThePads() {
        // A loop is started first so the test can show that applying a style clears it.
        tap("2001");
        activity.findViewById(R.id.musicButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicStyleListActivity.class.getName(), request.intent.getComponent().getClassName());

        MusicStyleListActivity list = Robolectric.buildActivity(MusicStyleListActivity.class, request.intent).setup().get();
        ListView styles = list.findViewById(R.id.style_list);
        // Clicking position 2 picks the third style: the list stores index 3 but returns
        // currentIndex 2, so the stored value is one above the position.
        styles.performItemClick(styles.getAdapter().getView(2, null, styles), 2, 2);
        assertTrue(list.isFinishing());
        assertEquals(3, list.getSharedPreferences("music_style", Context.MODE_PRIVATE).getInt("index", 0));
        // The result code and intent asserted here are replayed into MainActivity unchanged below.
        assertEquals(1001, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(2, result.getIntExtra("currentIndex", -1));

        shadowOf(activity).receiveResult(request.intent, 1001, result);
        // third style: pads 1001.. and 2001.. take the third list's first and seventeenth sounds
        assertEquals(R.raw.dcdc, activity.musicRecource.get(1001).intValue());
        assertEquals(R.raw.drum2, activity.musicRecource.get(2001).intValue());
        // Applying the style stops the running loop and sets its field to null.
        assertNull(player("rightPlayer_first"));

        // a new launchpad starts in the stored style
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new instance is built without an intent, so the style it uses can only come from the
        // stored "music_style" preference.
        assertEquals(R.raw.dcdc, again.musicRecource.get(1001).intValue());
    }

    @Test
    public void recordingWithoutVipOpensThePurchaseScreen() {
        // Without isVIP, the record button starts only the purchase screen, and the back button
        // stays visible.
        activity.findViewById(R.id.recButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backButton).getVisibility());
    }

    @Test
    public void recordingWithVipAsksForScreenCapture() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isVIP", true).commit();
        // Both permissions are granted up front, so the capture request is the first activity
        // started for a result.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.recButton).performClick();
        // Idling runs anything the click posted to the main looper before the started request is
        // read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        // 101 is also the capture request code that MakerActivityTest expects from the maker
        // screen.
        assertEquals(101, capture.requestCode);
        // The back button hides once the recording flow begins.
        assertEquals(View.GONE, activity.findViewById(R.id.backButton).getVisibility());
    }

    @Test
    public void stoppingKeepsLoopsWhileBackgroundPlayIsOnAndReleasesThemWhenOff() {
        tap("2001");
        // With background play on, which tearDown guarantees as the default, stopping the activity
        // leaves the loop playing.
        controller.pause().stop();
        assertTrue(player("rightPlayer_first").isPlaying());

        controller.restart().start().resume();
        // Switching the flag off between the two lifecycles makes the next stop release the loop,
        // end its player and set the field to null.
        BackgroundJudgment.backgroundJudgment.setJudgment(false);
        // The player is captured before the stop because the stop sets the field to null.
        MediaPlayer loop = player("rightPlayer_first");
        controller.pause().stop();
        assertNull(player("rightPlayer_first"));
        assertEquals(ShadowMediaPlayer.State.END, state(loop));
    }
}
