/*
 * Two threads share each recording. The main thread's start opens the AudioRecord and launches a
 * writer that copies blocks into the raw file while the volatile recording flag holds. stop clears
 * that flag, stops the device, waits for the writer to end, then builds the WAV from the closed
 * raw file. A recorder holds at most one recording at a time, and the AudioRecord and thread
 * fields are null between recordings.
 */
package recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storage.PathHelper;

/**
 * The app's one microphone recorder (also called recording.Recorder and audio.AudioRecorder by the
 * screens). start() records 16-bit mono PCM at 44.1 kHz from the microphone into
 * {@code <BeatRecord>/pcm/<time>.pcm} on a thread of its own; stop() ends it, writes
 * {@code <BeatRecord>/<time>.wav} (RIFF header, then the samples), deletes the raw file and gives the
 * WAV path to the listener. The recordings list reads the same folder and skips its "pcm" entry.
 * Start, stop and release are called on the main thread; the listener is called there too.
 */
public class AudioRecorder {

    public interface Listener {
        void onStart();

        void onStop(String path);
    }

    private static final String TAG = "AudioRecorder";
    public static final String FOLDER = "BeatRecord";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    private Listener listener;
    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Volatile so that the writer thread sees stop's false and leaves its loop.
     */
    private volatile boolean recording;
    private File pcmFile;
    private File wavFile;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start during a recording does nothing.
        if (recording) {
            return;
        }
        File dir = new File(PathHelper.getPath(Utils.getApp(), null, FOLDER));
        File pcmDir = new File(dir, "pcm");
        // mkdirs also creates the BeatRecord folder itself. On failure no recording begins and the
        // listener is not called.
        if (!pcmDir.isDirectory() && !pcmDir.mkdirs()) {
            Log.e(TAG, "cannot create " + pcmDir);
            return;
        }
        // Locale.US keeps the digits ASCII whatever the device language is; the raw file and the
        // WAV share this name.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        pcmFile = new File(pcmDir, name + ".pcm");
        wavFile = new File(dir, name + ".wav");

        // getMinBufferSize returns a negative error code when the format is unsupported, and max
        // then gives 4096, so the buffer is never smaller than 4096 bytes.
        final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "microphone unavailable", e);
            audioRecord = null;
            return;
        }
        // The constructor can return an object that failed to initialize. It is released here so
        // that it does not keep holding native resources.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone not initialized");
            audioRecord.release();
            audioRecord = null;
            return;
        }
        audioRecord.startRecording();
        recording = true;
        // The writer gets this recording's device and file as finals, so later changes to the
        // fields do not reach it.
        final AudioRecord record = audioRecord;
        final File out = pcmFile;
        thread = new Thread(() -> writePcm(record, out, bufferSize), TAG);
        thread.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    private void writePcm(AudioRecord record, File out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            while (recording) {
                // read blocks until samples arrive. A return of 0 just loops, and a negative error
                // code ends the loop; either way try-with-resources closes the file.
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    os.write(buffer, 0, n);
                } else if (n < 0) {
                    Log.e(TAG, "read error " + n);
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + out, e);
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        // The flag is cleared before the device is stopped, so a read that returns after the stop
        // finds the loop over.
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop", e);
        }
        try {
            // Waiting for the writer ensures the raw file is flushed and closed before writeWav
            // measures its length. On interrupt the flag is restored and the stop continues.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        thread = null;
        boolean written = writeWav(pcmFile, wavFile);
        // The raw file is deleted whether or not the WAV was written, and onStop is called only on
        // success.
        pcmFile.delete();
        if (written && listener != null) {
            listener.onStop(wavFile.getPath());
        }
    }

    /** Stops a recording still running (its file is kept) and drops the listener. */
    public void release() {
        // When nothing is recording, stop returns at once, so release only drops the listener.
        stop();
        listener = null;
    }

    private static boolean writeWav(File pcm, File wav) {
        // The length is taken from the finished file. For example, 10 s at 88200 bytes per second
        // gives 882000 bytes.
        long dataLength = pcm.length();
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcm));
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wav)))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence
            // reverseBytes. 36 counts the header bytes after this field (the 4 of WAVE, the 24 of
            // the fmt chunk and the 8 of the data header), so 10 s gives 882036.
            out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            out.writeBytes("WAVE");
            out.writeBytes("fmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 is uncompressed PCM, after a fmt chunk size of 16.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) CHANNELS));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            // Byte rate is 44100 × 1 × 16 / 8 = 88200, and the block align below is 1 × 16 / 8 = 2
            // bytes per sample frame.
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * CHANNELS * BITS / 8));
            out.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
            out.writeShort(Short.reverseBytes((short) BITS));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) dataLength));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + wav, e);
            // A half-written WAV is removed, so only complete files stay in the folder.
            wav.delete();
            return false;
        }
    }
}
