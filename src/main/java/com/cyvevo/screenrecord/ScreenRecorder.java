/*
 * Captures the screen and microphone into one mp4 on a worker thread. record() prepares the muxer,
 * both encoders, the AudioRecord and a virtual display that draws into the video encoder's input
 * surface. It then loops, feeding microphone PCM to the audio encoder and draining both encoders,
 * until mQuit is set. Encoded output comes back through onOutputFormat and onOutputSample; the
 * muxer starts once both tracks exist, and written timestamps are rebased to the first written
 * sample. After quit, finish() ends both streams, release() frees everything and reportStop()
 * delivers onRecordStop once. quit() may come from any thread; mLock orders it against start() and
 * the stop report.
 */
package com.cyvevo.screenrecord;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the screen (a VirtualDisplay of the MediaProjection into an H.264 encoder) and the
 * microphone (AAC) into one mp4 at {@code path}, on its own thread from {@link #start()} until
 * {@link #quit()}. The projection is stopped when the recording ends.
 */
public class ScreenRecorder implements BaseEncoder.Output {
    private static final String TAG = "ScreenRecorder";
    private static final long TIMEOUT_US = 10000;
    /** How long the encoders may take to hand out their last samples after quit. */
    private static final long END_WAIT_NS = 500000000L;

    private final VideoEncoder mVideoEncoder;
    private final AudioEncoder mAudioEncoder;
    private final AudioConfig mAudioConfig;
    private final int mDpi;
    private final MediaProjection mProjection;
    private final String mPath;
    /**
     * A Thread can be started only once, so a second start() would throw
     * IllegalThreadStateException; record() runs on it.
     */
    private final Thread mWorker = new Thread(this::record, TAG);
    /**
     * Guards the mQuit check-and-set together with starting the worker, and also the mStopReported
     * flag.
     */
    private final Object mLock = new Object();
    /**
     * Volatile because the loop in record() polls it while quit() sets it from other threads.
     */
    private volatile boolean mQuit;
    private boolean mStopReported;
    private OnScreenRecordListener mListener;

    private AudioRecord mAudioRecord;
    private int mAudioReadSize;
    private VirtualDisplay mVirtualDisplay;
    private MediaMuxer mMuxer;
    private boolean mMuxerStarted;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * Presentation time of the first written sample, or -1 until then; every written time is
     * relative to it.
     */
    private long mFirstPtsUs = -1;

    private final MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            quit();
        }
    };

    public ScreenRecorder(VideoConfig video, AudioConfig audio, int dpi, MediaProjection mp, String path) {
        this(new VideoEncoder(video), audio, dpi, mp, path);
    }

    ScreenRecorder(VideoEncoder video, AudioConfig audio, int dpi, MediaProjection mp, String path) {
        mVideoEncoder = video;
        mAudioEncoder = new AudioEncoder(audio);
        mAudioConfig = audio;
        mDpi = dpi;
        mProjection = mp;
        mPath = path;
    }

    public void setScreenRecordListener(OnScreenRecordListener listener) {
        mListener = listener;
    }

    /**
     * Runs under mLock, so a concurrent quit() either sees the worker still NEW and reports the
     * stop itself, or sees it started and leaves the report to record(). After quit(), nothing
     * starts.
     */
    public void start() {
        synchronized (mLock) {
            if (!mQuit) {
                mWorker.start();
            }
        }
    }

    /**
     * Ends the recording; onRecordStop follows once, however often this is called.
     */
    public void quit() {
        boolean neverStarted;
        synchronized (mLock) {
            if (mQuit) {
                return;
            }
            mQuit = true;
            neverStarted = mWorker.getState() == Thread.State.NEW;
        }
        if (neverStarted) {
            // Only the projection can be held at this point, and no worker will report, so the
            // stop is reported here.
            reportStop(stopProjection(null));
        }
    }

    private void record() {
        Throwable error = null;
        try {
            prepare();
            OnScreenRecordListener listener = mListener;
            if (listener != null) {
                listener.onRecordStart();
            }
            // Each round feeds at most one microphone buffer and drains both encoders without
            // waiting (timeout 0); the only waits are for an audio input buffer and the microphone
            // read.
            while (!mQuit) {
                feedAudio(false);
                mAudioEncoder.drain(this, 0);
                mVideoEncoder.drain(this, 0);
            }
            // Reached only after a normal quit; an exception skips it and goes straight to
            // release() with that error.
            finish();
        } catch (Throwable e) {
            error = e;
        }
        reportStop(release(error));
    }

    private void prepare() throws IOException {
        mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mVideoEncoder.prepare();
        mAudioEncoder.prepare();

        int channelMask = mAudioConfig.getChannelCount() == 2
                ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minBytes = AudioRecord.getMinBufferSize(mAudioConfig.getSampleRate(), channelMask,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBytes <= 0) {
            throw new IllegalStateException("no microphone format " + mAudioConfig.getSampleRate());
        }
        mAudioReadSize = minBytes;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioConfig.getSampleRate(),
                channelMask, AudioFormat.ENCODING_PCM_16BIT, minBytes * 2);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("microphone not available");
        }
        mAudioRecord.startRecording();

        // From Android 14 a projection must have a callback before it captures.
        mProjection.registerCallback(mProjectionCallback, new Handler(Looper.getMainLooper()));
        // Width and height come from the format built in mVideoEncoder.prepare(), so this call
        // must follow it. Frames go from the display straight into the encoder's surface and never
        // pass through this class.
        mVirtualDisplay = mProjection.createVirtualDisplay(TAG + "-display",
                mVideoEncoder.getWidth(), mVideoEncoder.getHeight(), mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mVideoEncoder.getInputSurface(), null, null);
    }

    /**
     * Reads the microphone into one input buffer of the audio encoder.
     */
    private boolean feedAudio(boolean endOfStream) {
        // Returns false when no input buffer frees within TIMEOUT_US; in the main loop that just
        // skips a round.
        MediaCodec encoder = mAudioEncoder.getEncoder();
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        int size = 0;
        if (!endOfStream) {
            ByteBuffer buffer = encoder.getInputBuffer(index);
            size = mAudioRecord.read(buffer, Math.min(buffer.remaining(), mAudioReadSize));
            if (size < 0) {
                throw new IllegalStateException("microphone read error " + size);
            }
        }
        // The timestamp is the wall clock at queue time, in microseconds; onOutputSample shifts it
        // so that the file starts at 0.
        encoder.queueInputBuffer(index, 0, size, System.nanoTime() / 1000,
                endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        return true;
    }

    /**
     * Ends both streams and writes what the encoders still hold.
     */
    private void finish() {
        mVideoEncoder.signalEndOfStream();
        // If no input buffer is free for the end flag, audio is treated as ended, so the wait
        // below covers only video.
        boolean audioEnded = !feedAudio(true);
        boolean videoEnded = false;
        // Output the encoders have not handed out within 500 ms is dropped; release() follows
        // either way.
        long deadline = System.nanoTime() + END_WAIT_NS;
        while ((!audioEnded || !videoEnded) && System.nanoTime() < deadline) {
            if (!audioEnded) {
                audioEnded = mAudioEncoder.drain(this, TIMEOUT_US);
            }
            if (!videoEnded) {
                videoEnded = mVideoEncoder.drain(this, TIMEOUT_US);
            }
        }
    }

    @Override
    public void onOutputFormat(BaseEncoder encoder, MediaFormat format) {
        // A started muxer takes no new track, so a later format change ends the recording through
        // record()'s catch.
        if (mMuxerStarted) {
            throw new IllegalStateException("output format changed twice");
        }
        if (encoder == mVideoEncoder) {
            mVideoTrack = mMuxer.addTrack(format);
        } else {
            mAudioTrack = mMuxer.addTrack(format);
        }
        // The track that arrives first waits. If video's format comes first, it gets its index,
        // and the muxer starts only after the audio track is added too.
        if (mVideoTrack >= 0 && mAudioTrack >= 0) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    @Override
    public void onOutputSample(BaseEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Codec config goes to the muxer with the track format; samples before both tracks are
        // known have nowhere to go.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0
                || !mMuxerStarted) {
            return;
        }
        // The first written sample, from either track, sets zero. With a first sample at 5,000,000
        // µs, a sample at 5,033,000 µs is written at 33,000. An earlier sample of the other track
        // is clamped to 0.
        if (mFirstPtsUs < 0) {
            mFirstPtsUs = info.presentationTimeUs;
        }
        info.presentationTimeUs = Math.max(0, info.presentationTimeUs - mFirstPtsUs);
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        mMuxer.writeSampleData(encoder == mVideoEncoder ? mVideoTrack : mAudioTrack, buffer, info);
        OnScreenRecordListener listener = mListener;
        if (listener != null) {
            listener.onRecording(info.presentationTimeUs);
        }
    }

    /**
     * Frees everything; returns the first error, the given one before any from here.
     */
    private Throwable release(Throwable error) {
        // Frees the microphone, display, projection, encoders and muxer in that order. The null
        // checks cover a prepare() that failed partway. A failing stop is kept as an error while
        // release still runs.
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (RuntimeException e) {
                error = first(error, e);
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        error = stopProjection(error);
        error = releaseEncoder(mVideoEncoder, error);
        error = releaseEncoder(mAudioEncoder, error);
        if (mMuxer != null) {
            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (RuntimeException e) {
                error = first(error, e);
            }
            mMuxer.release();
            mMuxer = null;
        }
        return error;
    }

    private Throwable stopProjection(Throwable error) {
        try {
            // Unregistering first keeps the stop below from reaching quit() again through onStop.
            mProjection.unregisterCallback(mProjectionCallback);
            mProjection.stop();
        } catch (RuntimeException e) {
            error = first(error, e);
        }
        return error;
    }

    private static Throwable releaseEncoder(BaseEncoder encoder, Throwable error) {
        try {
            encoder.stop();
        } catch (RuntimeException e) {
            error = first(error, e);
        }
        encoder.release();
        return error;
    }

    private static Throwable first(Throwable error, Throwable next) {
        return error != null ? error : next;
    }

    private void reportStop(Throwable error) {
        // The flag is set under the lock, but the listener is called outside it. This runs on the
        // worker, or on quit()'s thread when the worker never started.
        synchronized (mLock) {
            if (mStopReported) {
                return;
            }
            mStopReported = true;
        }
        OnScreenRecordListener listener = mListener;
        if (listener != null) {
            listener.onRecordStop(error);
        }
    }
}
