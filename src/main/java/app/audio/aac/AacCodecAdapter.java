package app.audio.aac;

import android.media.MediaFormat;

import com.cyvevo.screenrecord.BaseEncoder;

/**
 * Adapts the AAC config to BaseEncoder, which receives the fixed encoder name.
 */
class AacCodecAdapter extends BaseEncoder {

	private final AacEncoderConfig config;

	AacCodecAdapter(AacEncoderConfig config) {
		super(config.getEncoderName());
		this.config = config;
	}

	@Override
	protected MediaFormat createMediaFormat() {
		// The format is rebuilt on each call from the live builder values.
		return config.createMediaFormat();
	}
}
