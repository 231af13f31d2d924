/*
 * Starts the pad board over a fresh LitePal database in which every media source reports a ready
 * one-second clip, then checks two flows. In the first, the first start seeds 48 sound units and a
 * pad tap toggles looping playback on that pad's player. In the second, back first closes the
 * record info panel and a second back finishes the activity, then teardown runs under a shadow
 * whose pause throws if a released player is paused.
 */
package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.example.denghailong.bean.MusicUnit;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.lanvefen.lauchpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The shadow keeps playback params readable and throws on pause after release, and the back test
 * depends on both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackShadowMediaPlayer.class)
public class MusicBoardActivityTest {

    private ActivityController<MusicBoardActivity> controller;
    private MusicBoardActivity activity;

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // MediaInfo(1000, 0) gives each source a 1000 ms duration and no preparation delay, so
        // prepare completes as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MusicBoardActivity.class).setup();
        activity = controller.get();
        // Runs whatever start-up posted to the main thread before any test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstStartSeedsOneUnitPerPadAndATapPlaysIt() {
        assertEquals(48, LitePal.findAll(MusicUnit.class).size());
        TextView pad = activity.findViewById(R.id.pad_c);
        // Units are keyed by the pad's view id written as text.
        List<MusicUnit> units = LitePal.where("musicId = ?", "" + pad.getId()).find(MusicUnit.class);
        assertEquals("DEEP KICK_Drums_126_01.wav", units.get(0).getMusicPath());

        pad.performClick();
        // playerBank1 is private, so reflection reads the player that this pad drives.
        MediaPlayer player = ReflectionHelpers.getField(activity, "playerBank1");
        assertTrue(pad.isSelected());
        assertEquals("Drum", pad.getText().toString());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(1.25f, player.getPlaybackParams().getSpeed(), 0.001f);

        pad.performClick();
        assertFalse(pad.isSelected());
        assertFalse(player.isPlaying());
    }

    @Test
    public void backLeavesTheRecordInfoPanelFirstThenClosesAndStopsWithoutPausingReleasedPlayers() {
        activity.findViewById(R.id.icon_music).performClick();
        View recordInfo = activity.findViewById(R.id.rl_record_info);
        assertEquals(View.VISIBLE, recordInfo.getVisibility());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, recordInfo.getVisibility());

        // With the judgment off, the final back closes the screen; the finally block restores the
        // shared flag so later tests see it as before.
        BackgroundJudgment.backgroundJudgment.setJudgment(false);
        try {
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            BackgroundJudgment.backgroundJudgment.setJudgment(true);
        }
    }
}
