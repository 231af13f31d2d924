/*
 * Works like VideoConfig except that width and height come from its own VideoBuilderHorizontal
 * instance, so later changes to VideoBuilder's static size do not affect it. Fields are read when
 * toFormat runs, so setters called on the builder after create still take effect.
 */
package com.cyvevo.screenrecord;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class VideoConfigHorizontal {
    private VideoBuilderHorizontal builder;

    public String getCodecName() {
        return builder.codecName;
    }

    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    public VideoConfigHorizontal(VideoBuilderHorizontal builder) {
        this.builder = builder;
    }

    public static VideoBuilderHorizontal builder() {
        return new VideoBuilderHorizontal();
    }

    MediaFormat toFormat() {
        if (builder == null) {
            throw new NullPointerException("视频构建参数不能为空");
        }
        // Width and height are 0 here if the builder was constructed before any screen size was
        // set and setResolution was never called.
        MediaFormat ret = MediaFormat.createVideoFormat(builder.mimeType, builder.width, builder.height);

        ret.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        ret.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitrate);

        ret.setInteger(MediaFormat.KEY_FRAME_RATE, builder.framerate);

        ret.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, builder.iframeInterval);
        return ret;
    }
}
