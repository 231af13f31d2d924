/*
 * Records every MediaPlayer the shadow creates in players, so last() is the most recently created
 * one, and registers 1 s media for the raw sounds the maker screen loads. Each test stores a
 * tutorial step in the shared Preferences under "isOnRecordClick" before building the activity. It
 * reads the step back after taps or lifecycle calls. Pad, local music and recording flows are
 * driven by clicking views, and the results of started activities are replayed through
 * receiveResult.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.cysano.common.preferences.Preferences;
import com.cyvevo.screenrecord.ScreenRecorderTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The DJ maker's pads, its tutorial steps (Preferences "isOnRecordClick") and the local music pick. */
@RunWith(RobolectricTestRunner.class)
public class MakerActivityTest {

    /**
     * JUnit creates a new test instance for each test, so this list starts empty and setUp binds
     * the create listener to it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // MediaPlayer.create(context, R.raw.x) opens android.resource://<package>/<id>
        for (int raw : new int[]{R.raw.bass1, R.raw.bass3, R.raw.bass5, R.raw.drum1, R.raw.drum3,
                R.raw.example, R.raw.bgmusic3}) {
            // The data source must match the player's URI exactly, so each raw id the screen plays
            // needs its own entry here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new MediaInfo(1000, 0));
        }
    }

    private static ActivityController<MakerActivity> start(int tutorialStep) {
        // Stored before setup so the screen starts at this step.
        Preferences.getSharedPreference().putValue("isOnRecordClick", tutorialStep);
        return Robolectric.buildActivity(MakerActivity.class).setup();
    }

    private static int step() {
        // Returns -1 when no step is stored.
        return (int) Preferences.getSharedPreference().getValue("isOnRecordClick", -1);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    @Test
    public void shortPadLoopsUntilTappedAgain() {
        // Step 8 is the completed tutorial, so pads play without tutorial gating.
        MakerActivity activity = start(8).get();

        tap(activity, R.id.maker_short_dj1);
        MediaPlayer bass = last();
        assertTrue(bass.isPlaying());
        assertTrue(bass.isLooping());

        // A second tap on the same pad ends its player.
        tap(activity, R.id.maker_short_dj1);
        assertEquals(State.END, state(bass));
    }

    @Test
    public void padOfTheSameGroupReplacesItsLoopOtherGroupsPlayOn() {
        MakerActivity activity = start(8).get();
        tap(activity, R.id.maker_short_dj1);
        MediaPlayer bass1 = last();
        // dj1 and dj2 share a group; dj5 belongs to another one.
        tap(activity, R.id.maker_short_dj5);
        MediaPlayer drum = last();

        tap(activity, R.id.maker_short_dj2);

        assertEquals(State.END, state(bass1));
        assertTrue(last().isPlaying());
        assertTrue(drum.isPlaying());
    }

    @Test
    public void tutorialTakesOnlyTheStoredStepAndRestartsAfterDestroy() {
        ActivityController<MakerActivity> controller = start(1);
        MakerActivity activity = controller.get();

        // At step 1 the static music button is the expected tap: it advances the step to 2 and
        // starts playing.
        tap(activity, R.id.maker_static_music);
        assertEquals(2, step());
        assertTrue(last().isPlaying());
        // dj7 is not the tap for step 2, so the step stays put; dj4 is, so it advances the step to
        // 3.
        tap(activity, R.id.maker_short_dj7);
        assertEquals(2, step());
        tap(activity, R.id.maker_short_dj4);
        assertEquals(3, step());

        // Destroying the screen with the tutorial unfinished stores 0, so the tutorial starts over
        // next time.
        controller.pause().stop().destroy();
        assertEquals(0, step());
    }

    @Test
    public void longLoopTakesStepSixAndShowsTheRecordHint() {
        MakerActivity activity = start(6).get();
        View hint = activity.findViewById(R.id.ic_dianji);
        // The record hint stays hidden until step 6 is taken.
        assertEquals(View.GONE, hint.getVisibility());

        tap(activity, R.id.maker_long_dj3);

        assertEquals(7, step());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(last().isLooping());
    }

    @Test
    public void finishedTutorialSurvivesDestroy() {
        // At step 8, destroy keeps the stored value.
        start(8).pause().stop().destroy();
        assertEquals(8, step());
    }

    @Test
    public void pickedLocalMusicPlaysOnce() {
        // Read access is granted first, so the next activity started for a result is the picker
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MakerActivity activity = start(8).get();
        String path = "/sdcard/Music/song.mp3";
        // The path is registered through the same Uri form the activity uses, so the shadow finds
        // media info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new MediaInfo(1000, 0));

        tap(activity, R.id.maker_mediabutton);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocalMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // a file the player cannot open plays nothing, the next pick plays
        shadowOf(activity).receiveResult(pick.intent, 222, new Intent().putExtra("currentLocalMusicUri", "/sdcard/Music/notes.txt"));
        shadowOf(activity).receiveResult(pick.intent, 222, new Intent().putExtra("currentLocalMusicUri", path));

        // A picked song plays once: playing but not looping.
        assertTrue(last().isPlaying());
        assertFalse(last().isLooping());
    }

    @Test
    public void recordingGoesToTheListsFolderAndStopOpensThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Step 0 starts the tutorial, and accepting the capture grant moves it to 1.
        MakerActivity activity = start(0).get();

        tap(activity, R.id.maker_rec_button);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, capture.requestCode);
        Bundle granted = new Bundle();
        // The bundle carries a projection binder from ScreenRecorderTest under
        // MediaProjectionManager's projection extra key, so the OK result can start recording.
        granted.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ScreenRecorderTest.SystemProjection());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        assertEquals(1, step());
        assertEquals(View.GONE, activity.findViewById(R.id.maker_back_button).getVisibility());

        // A second tap on the record button stops recording and opens the preview with the video
        // file's path.
        tap(activity, R.id.maker_rec_button);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        File video = new File(preview.getStringExtra("videoFilePath"));
        assertEquals(MainActivity.getSavingDir(), video.getParentFile());
        // The file name is "Screen-" followed by digits and ".mp4", the same pattern the
        // recordings list reads.
        assertTrue(video.getName().matches("Screen-\\d+\\.mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maker_back_button).getVisibility());
    }
}
