/*
 * Wraps an AudioBuilder and reads its fields on demand; toFormat turns them into an audio
 * MediaFormat with AAC profile and bit rate set, and AudioEncoder returns that format to configure
 * its codec.
 */
package com.cyvevo.screenrecord;

import android.media.MediaFormat;

public class AudioConfig {
    private AudioBuilder builder;

    public String getCodecName() {
        return AudioBuilder.codecName;
    }

    public int getChannelCount() {
        return builder.channelCount;
    }

    public int getSampleRate() {
        return builder.sampleRate;
    }

    public AudioConfig(AudioBuilder builder) {
        this.builder = builder;
    }

    public static AudioBuilder builder() {
        return new AudioBuilder();
    }



    MediaFormat toFormat() {
        // Only a null passed straight to the constructor reaches this, because builder() followed
        // by create() always supplies one.
        if (builder == null) {
            throw new NullPointerException("音频构建参数不能为空");
        }
        MediaFormat ret = MediaFormat.createAudioFormat(builder.mimeType,
                builder.sampleRate, builder.channelCount);
        ret.setInteger(MediaFormat.KEY_AAC_PROFILE, builder.profile);
        ret.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitRate);
        return ret;
    }

}
