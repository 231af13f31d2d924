/*
 * Checks that a second RecordUtils.startPlaying releases the MediaPlayer of an earlier play that
 * failed on a nonexistent file. The released player must reach the END state, and each failure
 * must be reported through the error callback.
 */
package com.example.denghailong.musicpad.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Playback of a recorded sound: one player at a time. */
@RunWith(RobolectricTestRunner.class)
public class RecordUtilsTest {

    @Test
    public void playingAgainReleasesThePlayerOfAFailedPlay() {
        // A one-element array lets the lambdas count errors, since captured locals must be
        // effectively final.
        int[] errors = {0};
        RecordUtils.startPlaying("/sdcard/sounds/missing.mp3", () -> { }, () -> errors[0]++);
        // The static player is captured after the first failure so its shadow state can be read
        // once the second call has replaced it.
        MediaPlayer failed = RecordUtils.mPlayer;

        RecordUtils.startPlaying("/sdcard/sounds/missing.mp3", () -> { }, () -> errors[0]++);

        assertEquals(2, errors[0]);
        assertEquals(State.END, shadowOf(failed).getState());
    }
}
