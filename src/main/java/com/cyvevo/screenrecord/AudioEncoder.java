/*
 * Audio encoder that passes the config's codec name to BaseEncoder and returns the config's
 * MediaFormat from createMediaFormat.
 */
package com.cyvevo.screenrecord;

import android.media.MediaFormat;

class AudioEncoder extends BaseEncoder {

    private final AudioConfig mConfig;

    AudioEncoder(AudioConfig config) {
        super(config.getCodecName());
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }

}
