/*
 * Drives AudioRecorder against Robolectric's ShadowAudioRecord, using a source that gives exactly
 * 3000 bytes and then only empty reads. The test checks that start calls onStart at once. It
 * checks that stop reports a .wav path in the BeatRecord folder and leaves the pcm subfolder
 * empty. It checks that the file is a 44-byte mono 16-bit PCM header followed by exactly the bytes
 * given.
 */
package recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import storage.PathHelper;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @After
    public void tearDown() {
        // The source is static on the shadow, so clearing it keeps this fake microphone from
        // reaching other tests.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone gives 3000 bytes of 7s, then nothing; the WAV holds them after its header. */
    @Test
    public void startStopWritesWavWithHeaderAndSamples() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        final int total = 3000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int given;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Gives the smaller of the requested size and the bytes left. For example, a
                // 4096-byte request at given=0 yields 3000, and every later request yields 0.
                int n = Math.min(size, total - given);
                // Once the source is used up, it sleeps 2 ms and returns 0, so a read loop that
                // polls does not spin while the test waits.
                if (n <= 0) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException ignored) {
                    }
                    return 0;
                }
                Arrays.fill(data, offset, offset + n, (byte) 7);
                given += n;
                return n;
            }
        });
        // One-element arrays let the anonymous listener store results, because captured locals
        // must be effectively final.
        final String[] stopped = new String[1];
        final boolean[] started = new boolean[1];
        AudioRecorder recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.Listener() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onStop(String path) {
                stopped[0] = path;
            }
        });
        recorder.start();
        // Checked straight after start, so onStart must fire before start returns.
        assertTrue(started[0]);
        // Gives the recording thread time to take all 3000 bytes before stop.
        Thread.sleep(100);
        recorder.stop();

        // Checked straight after stop, so onStop must have run by the time stop returns.
        assertNotNull(stopped[0]);
        File wav = new File(stopped[0]);
        File dir = new File(PathHelper.getPath(RuntimeEnvironment.getApplication(), null, "BeatRecord"));
        assertEquals(dir, wav.getParentFile());
        assertTrue(wav.getName().endsWith(".wav"));
        // list() gives null for a missing folder, so this also requires the pcm subfolder to
        // exist.
        assertEquals(0, new File(dir, "pcm").list().length);

        byte[] bytes = Files.readAllBytes(wav.toPath());
        // 44 header bytes plus 3000 data bytes gives 3044.
        assertEquals(44 + total, bytes.length);
        ByteBuffer h = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The RIFF size is the file length minus 8: 3044 - 8 = 3036.
        assertEquals(36 + total, h.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        // This is the fmt chunk: size 16, format 1 (PCM), 1 channel, 44100 Hz. The byte rate is
        // 44100 × 1 × 2 = 88200, the block align is 1 × 2 = 2, and samples are 16-bit.
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        assertEquals(88200, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        // The data chunk size equals the sample bytes given, 3000.
        assertEquals(total, h.getInt(40));
        byte[] samples = new byte[total];
        Arrays.fill(samples, (byte) 7);
        assertArrayEquals(samples, Arrays.copyOfRange(bytes, 44, bytes.length));
    }
}
