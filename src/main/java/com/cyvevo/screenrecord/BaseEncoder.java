package com.cyvevo.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder created by name and configured with the format its subclass builds.
 */
public abstract class BaseEncoder {

    /**
     * Takes what {@link #drain} gets out of the encoder.
     */
    interface Output {
        void onOutputFormat(BaseEncoder encoder, MediaFormat format);

        void onOutputSample(BaseEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    private final String mCodecName;
    private MediaCodec mEncoder;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

    protected BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    protected abstract MediaFormat createMediaFormat();

    /**
     * Hook between configure and start (a surface encoder makes its input surface here).
     */
    protected void onEncoderConfigured(MediaCodec encoder) {
    }

    public void prepare() throws IOException {
        if (mEncoder != null) {
            throw new IllegalStateException("prepared encoder");
        }
        MediaFormat format = createMediaFormat();
        MediaCodec encoder = MediaCodec.createByCodecName(mCodecName);
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            onEncoderConfigured(encoder);
            encoder.start();
        } catch (RuntimeException e) {
            encoder.release();
            throw e;
        }
        mEncoder = encoder;
    }

    protected final MediaCodec getEncoder() {
        if (mEncoder == null) {
            throw new IllegalStateException("encoder not prepared");
        }
        return mEncoder;
    }

    /**
     * Hands every finished output to {@code output}, waiting at most {@code timeoutUs} for each;
     * returns true once the end of stream came out.
     */
    boolean drain(Output output, long timeoutUs) {
        MediaCodec encoder = getEncoder();
        while (true) {
            int index = encoder.dequeueOutputBuffer(mInfo, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                output.onOutputFormat(this, encoder.getOutputFormat());
            } else if (index >= 0) {
                try {
                    output.onOutputSample(this, encoder.getOutputBuffer(index), mInfo);
                } finally {
                    encoder.releaseOutputBuffer(index, false);
                }
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    public void stop() {
        if (mEncoder != null) {
            mEncoder.stop();
        }
    }

    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }
}
