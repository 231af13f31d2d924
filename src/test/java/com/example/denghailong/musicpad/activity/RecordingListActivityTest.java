/*
 * Fills a recordings folder with an old and a new wav file plus a raw file in its pcm subfolder,
 * runs RxJava's io work inline, and opens the recordings list. The tests reach each row's options
 * by long-pressing a freshly built row view and clicking an id in the dialog it raises. They check
 * the list order, renaming against a taken name, deletion with the list kept in step with its
 * adapter, release of the earlier player when another row plays, and the share intent's content
 * URI.
 */
package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import recording.ListItem;
import res.R;
import storage.PathHelper;

@RunWith(RobolectricTestRunner.class)
public class RecordingListActivityTest {

    private File dir;
    private RecordingListActivity activity;

    @Before
    public void setUp() throws Exception {
        // The trampoline scheduler runs io work on the calling thread, so loading is done once the
        // main looper idles; tearDown resets the plugins for other tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        dir = new File(PathHelper.getPath(RuntimeEnvironment.getApplication(), null, "BeatRecord"));
        new File(dir, "pcm").mkdirs();
        long now = System.currentTimeMillis();
        // 30 days apart: wider than an int of milliseconds
        write("old.wav", now - 30L * 24 * 3600 * 1000);
        write("new.wav", now);
        // The pcm subfolder and its file must stay out of the list.
        write("pcm/raw.pcm", now);
        activity = Robolectric.buildActivity(RecordingListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void write(String name, long time) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes("UTF-8"));
        // The last-modified times set the ages that the ordering checks depend on.
        f.setLastModified(time);
    }

    private ListAdapter adapter() {
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter();
    }

    private String name(int row) {
        return ((ListItem) adapter().getItem(row)).getName();
    }

    /** Long-presses a row, then picks an option of the options dialog. */
    private void option(int row, int optionId) {
        // Long-pressing a row built by getView raises the options dialog without laying out the
        // list.
        adapter().getView(row, null, activity.findViewById(R.id.listView)).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsRecordingsNewestFirstWithoutThePcmFolder() {
        assertEquals(2, adapter().getCount());
        assertEquals("new.wav", name(0));
        assertEquals("old.wav", name(1));
    }

    @Test
    public void renameKeepsWavAndRefusesATakenName() {
        // On row 1, this option opens the rename dialog prefilled with old.wav.
        option(1, R.id.tvDelete2);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.editText);
        assertEquals("old.wav", field.getText().toString());

        // "new" gets the wav extension and collides with new.wav, so a toast appears and both the
        // dialog and the file stay.
        field.setText("new");
        rename.findViewById(R.id.confirm_rename).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.recordings_file_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertTrue(new File(dir, "old.wav").exists());

        field.setText("drums");
        rename.findViewById(R.id.confirm_rename).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(dir, "old.wav").exists());
        assertTrue(new File(dir, "drums.wav").exists());
        assertEquals(2, adapter().getCount());
        // drums.wav is still second, below new.wav.
        assertEquals("drums.wav", name(1));
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        // Row 0 is new.wav, and the delete option asks for confirmation first.
        option(0, R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        // the reload changes the shown rows only together with telling the list
        ListView list = activity.findViewById(R.id.listView);
        ShadowLooper looper = shadowOf(getMainLooper());
        // ListView caches its item count and refreshes it on a data-change notice, so checking
        // after each task catches any rows changed without that notice.
        while (!looper.isIdle()) {
            looper.runOneTask();
            assertEquals(list.getCount(), adapter().getCount());
        }
        assertFalse(new File(dir, "new.wav").exists());
        assertEquals(1, adapter().getCount());
        assertEquals("old.wav", name(0));
    }

    @Test
    public void playingAnotherRecordingReleasesTheEarlierPlayer() {
        for (String name : new String[]{"new.wav", "old.wav"}) {
            // Each file gets a 1000 ms entry with no preparation delay so the shadow player can
            // prepare either source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name).getPath()), new MediaInfo(1000, 0));
        }
        ListView list = activity.findViewById(R.id.listView);
        adapter().getView(0, null, list).findViewById(R.id.recording_play).performClick();
        shadowOf(getMainLooper()).idle();
        // mediaPlayer is read directly to keep the first player for the later state check.
        MediaPlayer first = activity.mediaPlayer;
        assertTrue(first.isPlaying());

        adapter().getView(1, null, list).findViewById(R.id.recording_play).performClick();
        shadowOf(getMainLooper()).idle();
        // State END means the first player was released when the second row started playing.
        assertEquals(State.END, shadowOf(first).getState());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void shareSendsAReadableContentUri() {
        // On row 0, this option starts a chooser wrapped around the share intent.
        option(0, R.id.tvRename);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.lauchpad.fileprovider", uri.getAuthority());
        // The URI's last segment names the shared file.
        assertEquals("new.wav", uri.getLastPathSegment());
        // the app's provider answers for it
        assertEquals("audio/x-wav", activity.getContentResolver().getType(uri));
        // The intent declares the same type that the provider reports.
        assertEquals("audio/x-wav", send.getType());
    }
}
