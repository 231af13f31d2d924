/*
 * Builds a ScreenRecorder whose video encoder takes its format from a VideoConfigHorizontal;
 * recording otherwise works as in the parent.
 */
package com.cyvevo.screenrecord;

import android.media.projection.MediaProjection;

/**
 * The {@link ScreenRecorder} for a landscape {@link VideoConfigHorizontal}.
 */
public class ScreenRecorderHorizontal extends ScreenRecorder {

    public ScreenRecorderHorizontal(VideoConfigHorizontal video, AudioConfig audio, int dpi,
                                    MediaProjection mp, String path) {
        super(new VideoEncoder(video), audio, dpi, mp, path);
    }
}
