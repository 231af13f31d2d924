/*
 * Collects AAC audio encoder settings through chained setters that each return this same builder.
 * create hands the builder itself to an AudioConfig, which reads the fields later, so a setter
 * called after create still changes that config.
 */
package com.cyvevo.screenrecord;

import android.media.MediaCodecInfo;

public class AudioBuilder {
    /**
     * Fixed for every config, since no setter changes it.
     */
    static final String codecName = "OMX.google.aac.encoder";
    String mimeType = "audio/mp4a-latm";
    int bitRate = 80000;
    int sampleRate = 44100;
    int channelCount = 1;
    int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    public AudioBuilder() {
    }

    public AudioBuilder setAudioBitrate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    /**
     * 采样频率 44100=44.1KHz
     */
    public AudioBuilder setSampleRate(int hz) {
        this.sampleRate = hz;
        return this;
    }

    /**
     * 声道数
     */
    public AudioBuilder setChannelCount(int channel) {
        this.channelCount = channel;
        return this;
    }

    /**
     * AAC 编码档次
     */
    public AudioBuilder setAACprofile(int profile) {
        this.profile = profile;
        return this;
    }

    public AudioConfig create() {
        return new AudioConfig(this);
    }
}
