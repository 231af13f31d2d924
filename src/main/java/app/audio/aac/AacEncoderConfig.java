/*
 * Holds the builder whose fields it reads on each call, exposing sample rate and channel count and
 * building the AAC MediaFormat with profile and bit rate set.
 */
package app.audio.aac;

import android.media.MediaFormat;

public class AacEncoderConfig {

	private AacConfigBuilder config;

	public AacEncoderConfig(AacConfigBuilder config) {
		this.config = config;
	}

	public static AacConfigBuilder newBuilder() {
		return new AacConfigBuilder();
	}


	public int getChannelCount() {
		return config.channelCount;
	}

	public String getEncoderName() {
		return "OMX.google.aac.encoder";
	}

	public int getSampleRate() {
		return config.sampleRate;
	}

	MediaFormat createMediaFormat() {
		if (config == null) {
			throw new NullPointerException("音频构建参数不能为空");
		}
		MediaFormat format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channelCount);
		// Profile and bit rate are set after creation because createAudioFormat takes only mime
		// type, sample rate and channel count.
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile);
		format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
		return format;
	}

}
