package com.example.denghailong.musicpad.activity;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * ShadowMediaPlayer keeping the playback params (Robolectric's native stubs return null); start()
 * without a data source leaves the player unstarted, as a device does (its shadow throws); pause()
 * on a released player throws, as a device does (its shadow ignores it).
 */
@Implements(MediaPlayer.class)
public class PlaybackShadowMediaPlayer extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    @Implementation
    @Override
    protected void start() {
        if (getDataSource() != null) {
            super.start();
        }
    }

    @Implementation
    @Override
    protected void _pause() {
        if (getState() == State.END) {
            throw new IllegalStateException("pause() after release()");
        }
        super._pause();
    }
}
