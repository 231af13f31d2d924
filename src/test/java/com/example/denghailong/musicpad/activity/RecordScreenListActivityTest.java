/*
 * Writes screen-recording files into the app's video folder and opens the list screen. The list's
 * adapter appears only after a wait, so each test polls until it is set. The first test checks
 * that only non-empty files with the Screen- prefix are listed, that an empty one is deleted, and
 * that a tap opens the preview on the tapped file. The second test uses a shadow that tracks
 * metadata retrievers to check the row order and that building every row leaves no retriever
 * unreleased.
 */
package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvefen.lauchpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import storage.PathHelper;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenListActivityTest {

    @Test
    public void listsRecordedVideosDeletesEmptyOnesAndOpensTheTappedOne() throws Exception {
        File dir = new File(PathHelper.getPath(RuntimeEnvironment.getApplication(), null, "SaiWuQuan"));
        dir.mkdirs();
        File video = new File(dir, "Screen-1700000000000.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        File empty = new File(dir, "Screen-1700000100000.mp4");
        empty.createNewFile();
        // A name without the Screen- prefix must not be listed.
        new File(dir, "other.mp4").createNewFile();

        RecordScreenListActivity activity = Robolectric.buildActivity(RecordScreenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recordList);
        // Runs up to 100 rounds of a 50 ms sleep followed by an idle, about five seconds in all,
        // until the adapter is set.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(empty.exists());

        // No row view is needed, since the click is dispatched for position 0 with id 0.
        list.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getPath(), preview.getStringExtra("videoFilePath"));
    }

    /** Keeps the retrievers given a file and not released yet. */
    @Implements(MediaMetadataRetriever.class)
    public static class OpenRetrievers extends ShadowMediaMetadataRetriever {
        /**
         * The set is static and shared by every instance, so a test clears it before use.
         */
        static final Set<OpenRetrievers> open = new HashSet<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            open.add(this);
            // Recording the retriever before delegating keeps the shadow's usual data-source
            // handling.
            super.setDataSource(path);
        }

        @Implementation
        protected void release() {
            open.remove(this);
        }
    }

    @Test
    @Config(shadows = OpenRetrievers.class)
    public void listsNewestFirstAndReleasesEachRowsRetriever() throws Exception {
        OpenRetrievers.open.clear();
        File dir = new File(PathHelper.getPath(RuntimeEnvironment.getApplication(), null, "SaiWuQuan"));
        dir.mkdirs();
        for (String time : new String[]{"1700000000000", "1700000100000", "1700000200000"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "Screen-" + time + ".mp4"))) {
                out.write(new byte[]{1, 2, 3});
            }
        }

        RecordScreenListActivity activity = Robolectric.buildActivity(RecordScreenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recordList);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            // For i = 0 the expected name is Screen-1700000200000.mp4 and for i = 2 it is
            // Screen-1700000000000.mp4, so the last-written file comes first.
            assertEquals("Screen-1700000" + (2 - i) + "00000.mp4",
                    ((RecordScreenListActivity.RecordItem) adapter.getItem(i)).getName());
            // Building each row is where that row may give its file to a retriever; the set must
            // be empty once every row is built.
            adapter.getView(i, null, list);
        }
        assertTrue(OpenRetrievers.open.isEmpty());
    }
}
