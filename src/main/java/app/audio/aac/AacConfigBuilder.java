package app.audio.aac;

import android.media.MediaCodecInfo;

/**
 * Defaults give mono 44.1 kHz AAC-LC at 80 kbps; the profile value is passed straight to the format.
 */
public class AacConfigBuilder {
	//音频编码的mime类型
	String mimeType = "audio/mp4a-latm";
	//音频码率 80kbps
	int    bitRate  = 80000;
	//采样率
	int sampleRate = 44100;
	//声道数
	int channelCount = 1;
	//aac编码profile
	int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

	public AacEncoderConfig build() {
		return new AacEncoderConfig(this);
	}
}
