/*
 * Creates three empty files in MainActivity.getSavingDir, gives one of them a duration through
 * ShadowMediaMetadataRetriever, builds the list screen and waits for its background listing to set
 * the adapter. The rows are collected into a map keyed by title, so the test does not assume any
 * file order. Each entry also keeps the row position, so the click can target the right row and
 * must start the preview with the full path.
 */
package com.example.denghailong.musicpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.denghailong.musicpad.utils.TimeFormatter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The screen recordings list: Screen-*.mp4 files of SaiWuQuan, date from the name, length from the file. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenListActivityTest {

    @Test
    public void listsRecordingsAndOpensThePreview() throws Exception {
        File dir = MainActivity.getSavingDir();
        // mkdirs runs first because the folder may not exist in a fresh test file system.
        dir.mkdirs();
        String timed = new File(dir, "Screen-1600000000000.mp4").getPath();
        String untimed = new File(dir, "Screen-1700000000000.mp4").getPath();
        // other.mp4 lacks the Screen- prefix, so only two rows are expected.
        for (String name : new String[]{timed, untimed, new File(dir, "other.mp4").getPath()}) {
            new File(name).createNewFile();
        }
        // 185000 ms is 185 s, shown as 3:05; the file without metadata shows 0:00.
        ShadowMediaMetadataRetriever.addMetadata(timed, MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");

        RecordScreenListActivity activity = Robolectric.buildActivity(RecordScreenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.record_screen_listview);
        // the folder is listed on its own thread, the adapter is set on the main looper
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        assertEquals(2, list.getAdapter().getCount());
        Map<String, String[]> rows = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.local_listview_item_title),
                    new String[]{text(row, R.id.local_listview_item_singer), text(row, R.id.select_timer), "" + i});
        }
        // The expected date comes from TimeFormatter applied to the number in the name, so the
        // check does not depend on the time zone.
        assertEquals(TimeFormatter.formatTimestamp("1600000000000"), rows.get("Screen-1600000000000.mp4")[0]);
        assertEquals("3:05", rows.get("Screen-1600000000000.mp4")[1]);
        assertEquals("0:00", rows.get("Screen-1700000000000.mp4")[1]);

        int position = Integer.parseInt(rows.get("Screen-1600000000000.mp4")[2]);
        // Clicks the position where that file landed in the adapter.
        list.performItemClick(null, position, position);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(timed, preview.getStringExtra("videoFilePath"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
