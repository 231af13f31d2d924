package app.audio.aac;

import android.media.MediaFormat;

/**
 * Adapts the AAC config to BaseCodec, which receives the fixed encoder name.
 */
class AacCodecAdapter extends BaseCodec {

	private final AacEncoderConfig config;

	AacCodecAdapter(AacEncoderConfig config) {
		super(config.getEncoderName());
		this.config = config;
	}

	@Override
	protected MediaFormat createFormat() {
		// The format is rebuilt on each call from the live builder values.
		return config.createMediaFormat();
	}
}
