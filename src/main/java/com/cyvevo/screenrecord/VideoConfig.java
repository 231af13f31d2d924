/*
 * Wraps a VideoBuilder and turns it into a surface-input video MediaFormat. Codec name, bit rate,
 * frame rate and key-frame interval come from the builder. Width and height come from
 * VideoBuilder's statics, so they reflect whatever size any builder or initScreenSize set last.
 */
package com.cyvevo.screenrecord;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class VideoConfig {
    private VideoBuilder builder;

    public String getCodecName() {
        return builder.codecName;
    }

    public int getWidth() {
        return VideoBuilder.width;
    }

    public int getHeight() {
        return VideoBuilder.height;
    }

    public VideoConfig(VideoBuilder builder) {
        this.builder = builder;
    }

    public static VideoBuilder builder() {
        return new VideoBuilder();
    }

    MediaFormat toFormat() {
        if (builder == null) {
            throw new NullPointerException("视频构建参数不能为空");
        }
        MediaFormat ret = MediaFormat.createVideoFormat(
                builder.mimeType,
                VideoBuilder.width,
                VideoBuilder.height);

        // COLOR_FormatSurface tells the codec its frames arrive through an input Surface rather
        // than byte buffers.
        ret.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        ret.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitrate);

        ret.setInteger(MediaFormat.KEY_FRAME_RATE, builder.framerate);

        ret.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, builder.iframeInterval);
        return ret;
    }

}
