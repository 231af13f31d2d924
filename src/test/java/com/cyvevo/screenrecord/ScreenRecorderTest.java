/*
 * Checks ScreenRecorder's start and stop reports and its release of the media projection under
 * Robolectric's media shadows. grant() builds a MediaProjection over SystemProjection, a stub of
 * the system binder that counts stop() calls, so each test can check the projection was given back
 * once per recorder. Events counts the listener calls and opens latches that the test awaits for
 * up to 10 seconds. Each recorder needs its listener set before start. tearDown clears the shadow
 * codec registrations so the failing encoder of one test cannot reach the next.
 */
package com.cyvevo.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import app.audio.aac.CodecListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Robolectric's MediaCodec passes input through and its MediaMuxer writes the samples to the file;
 * a surface encoder gets no frames here, so what reaches the mp4 is the microphone track.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /**
     * Each test writes its mp4 into a fresh folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The system side of a granted screen capture (MakerActivityTest grants with it too). */
    public static class SystemProjection extends IMediaProjection.Stub {
        /**
         * The tests compare this count with the number of recorders that should have released the
         * projection.
         */
        final AtomicInteger stops = new AtomicInteger();

        /**
         * The remaining overrides give fixed answers: video only, no audio or secure video,
         * display flags passed through unchanged, and always valid.
         */
        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() { stops.incrementAndGet(); }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }

    /** Records the events; quits again from onRecordStop as the screens do. */
    static class Events implements OnScreenRecordListener {
        /**
         * Set after the recorder is built, because the listener has to exist first; onRecordStop
         * calls quit on it.
         */
        ScreenRecorder recorder;
        /**
         * Released by the first onRecording; later countDown calls on a latch at zero do nothing.
         */
        final CountDownLatch recording = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final AtomicInteger starts = new AtomicInteger();
        final AtomicInteger stops = new AtomicInteger();
        /**
         * Volatile so the test thread reads the value the stop callback wrote.
         */
        volatile Throwable error;

        @Override public void onRecordStart() { starts.incrementAndGet(); }
        @Override public void onRecording(long presentationTimeUs) { recording.countDown(); }
        /**
         * Quitting again inside the stop callback makes every test also cover a quit that arrives
         * during the stop itself.
         */
        @Override public void onRecordStop(Throwable e) {
            error = e;
            stops.incrementAndGet();
            recorder.quit();
            stopped.countDown();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final SystemProjection system = new SystemProjection();
    private final Events events = new Events();

    /**
     * Codec registrations in the shadows are static, so they are cleared after each test.
     */
    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    /**
     * Puts the stub binder under EXTRA_MEDIA_PROJECTION in a RESULT_OK intent, as a granted
     * capture result carries it, so the manager returns a MediaProjection backed by the stub.
     */
    private MediaProjection grant() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, system);
        MediaProjectionManager manager = context.getSystemService(MediaProjectionManager.class);
        return manager.getMediaProjection(Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    /**
     * Screen size is initialised before the recorder is built; the recorder uses default video and
     * audio configs and gets the Events listener before any start.
     */
    private ScreenRecorder recorder(File file) {
        VideoBuilder.initScreenSize(context);
        events.recorder = new ScreenRecorder(VideoConfig.builder().create(),
                AudioConfig.builder().create(), 1, grant(), file.getPath());
        events.recorder.setScreenRecordListener(events);
        return events.recorder;
    }

    @Test
    public void recordsIntoMp4AndReportsStartProgressStop() throws Exception {
        File file = new File(tmp.getRoot(), "Screen-1.mp4");
        ScreenRecorder recorder = recorder(file);
        recorder.start();
        // Waits for the first progress report before quitting, so samples have reached the muxer
        // and the file is not empty.
        assertTrue(events.recording.await(10, TimeUnit.SECONDS));
        recorder.quit();
        assertTrue(events.stopped.await(10, TimeUnit.SECONDS));

        assertEquals(1, events.starts.get());
        assertNull(events.error);
        assertTrue(file.length() > 0);
        // The projection is released exactly once, although quit ran both here and inside
        // onRecordStop.
        assertEquals(1, system.stops.get());
    }

    /**
     * Uses the horizontal recorder. It is quit twice here and once more inside onRecordStop, yet
     * the stop must be reported only once.
     */
    @Test
    public void quitTwiceReportsStopOnce() throws Exception {
        VideoBuilder.initScreenSize(context);
        ScreenRecorder recorder = new ScreenRecorderHorizontal(
                VideoConfigHorizontal.builder().setScreenOrientation(true).create(),
                AudioConfig.builder().create(), 1, grant(), new File(tmp.getRoot(), "h.mp4").getPath());
        events.recorder = recorder;
        recorder.setScreenRecordListener(events);
        recorder.start();
        assertTrue(events.recording.await(10, TimeUnit.SECONDS));
        recorder.quit();
        recorder.quit();
        assertTrue(events.stopped.await(10, TimeUnit.SECONDS));
        // Gives a late duplicate stop report time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, events.stops.get());

        // Quit before start: the projection is given back and the stop reported, once.
        Events unstarted = new Events();
        unstarted.recorder = new ScreenRecorder(VideoConfig.builder().create(),
                AudioConfig.builder().create(), 1, grant(), new File(tmp.getRoot(), "u.mp4").getPath());
        unstarted.recorder.setScreenRecordListener(unstarted);
        // The quit comes before start; the later start must not begin recording, and the second
        // quit must not report again.
        unstarted.recorder.quit();
        unstarted.recorder.start();
        unstarted.recorder.quit();
        assertEquals(1, unstarted.stops.get());
        assertEquals(0, unstarted.starts.get());
        // Both tests' recorders share the one stub, so the count is 2: one from the horizontal
        // recorder and one from the unstarted one.
        assertEquals(2, system.stops.get());
    }

    @Test
    public void failingEncoderReportsItsErrorOnStop() throws Exception {
        // The codec name the default audio config asks for, so the registration below is the
        // encoder the recorder opens.
        String aac = AudioConfig.builder().create().getCodecName();
        // Registers an encoder under that name for mono AAC at 44100 Hz, so the codec lookup finds
        // it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(aac).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1))
                        .setIsEncoder(true).build())
                .build());
        IllegalStateException failure = new IllegalStateException("encoder failed");
        // Input and output buffers of 4096 bytes; the process callback throws on the first buffer
        // it gets.
        ShadowMediaCodec.addEncoder(aac, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            throw failure;
        }));
        // The screens listen as a CodecListener: the stop comes to them as onFailure.
        CountDownLatch failed = new CountDownLatch(1);
        Throwable[] reported = new Throwable[1];
        ScreenRecorder recorder = recorder(new File(tmp.getRoot(), "f.mp4"));
        // Replaces the Events listener, so onRecordStop's extra quit does not run in this test.
        recorder.setScreenRecordListener(new CodecListener() {
            @Override public void onFailure(Throwable t) { reported[0] = t; failed.countDown(); }
            @Override public void onProgress(long progress) {}
            @Override public void onComplete() {}
        });
        recorder.start();
        assertTrue(failed.await(10, TimeUnit.SECONDS));

        // The very exception thrown by the encoder must reach onFailure, not a wrapper.
        assertSame(failure, reported[0]);
        // The projection is released even when recording ends in failure.
        assertEquals(1, system.stops.get());
    }
}
