/*
 * Supplies the video format from whichever of its two configs it was built with, and creates the
 * encoder's input surface in onEncoderConfigured. ScreenRecorder draws the virtual display into
 * that surface, reads the width and height back from the format, and ends input through
 * signalEndOfStream.
 */
package com.cyvevo.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * H.264 encoder fed through its input surface.
 */
class VideoEncoder extends BaseEncoder {

    private final VideoConfig mConfig;
    private final VideoConfigHorizontal mHorizontalConfig;
    /**
     * Null until createMediaFormat runs, so getWidth and getHeight work only after the encoder is
     * prepared.
     */
    private MediaFormat mFormat;
    private Surface mSurface;

    VideoEncoder(VideoConfig config) {
        super(config.getCodecName());
        mConfig = config;
        mHorizontalConfig = null;
    }

    VideoEncoder(VideoConfigHorizontal config) {
        super(config.getCodecName());
        mConfig = null;
        mHorizontalConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        // Exactly one config is non-null, as each constructor sets one and nulls the other.
        mFormat = mConfig != null ? mConfig.toFormat() : mHorizontalConfig.toFormat();
        return mFormat;
    }

    @Override
    protected void onEncoderConfigured(MediaCodec encoder) {
        mSurface = encoder.createInputSurface();
    }

    Surface getInputSurface() {
        return mSurface;
    }

    int getWidth() {
        return mFormat.getInteger(MediaFormat.KEY_WIDTH);
    }

    int getHeight() {
        return mFormat.getInteger(MediaFormat.KEY_HEIGHT);
    }

    void signalEndOfStream() {
        getEncoder().signalEndOfInputStream();
    }

    @Override
    public void release() {
        // The surface is released before the encoder itself.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
