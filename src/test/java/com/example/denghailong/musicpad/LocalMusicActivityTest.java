/*
 * Seeds FakeMedia with two audio rows and builds the picker. It waits for the background scan to
 * set the list adapter, then selects the only row left and presses confirm. The check covers the
 * size filter, cursor closing, the row's title, and the result code and path that the confirm
 * button returns to the caller.
 */
package com.example.denghailong.musicpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local music picker lists MediaStore audio over 800 KB and returns the chosen path. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

    @Test
    public void listsLargeSongsAndConfirmReturnsThePath() throws Exception {
        FakeMedia.install();
        // 819200 is exactly 800 × 1024, so this row checks that a size equal to the limit is left
        // out.
        FakeMedia.rows.add(new Object[]{"Ring", "Phone", "/sdcard/ring.mp3", 819200L});
        FakeMedia.rows.add(new Object[]{"Song", "Band", "/sdcard/Music/song.mp3", 4000000L});
        LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.local_music_list);
        // the scan runs on its own thread and posts its result to the main looper
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        assertEquals(1, list.getAdapter().getCount());
        // The scan must close its cursor once it has read the rows.
        assertTrue(FakeMedia.lastQuery.isClosed());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.music_item_title);
        assertEquals("Song", title.getText().toString());

        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.local_music_confirm).performClick();

        // The same code 222 and the "currentLocalMusicUri" extra are what MakerActivityTest feeds
        // back to the maker screen.
        assertEquals(222, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/Music/song.mp3",
                shadowOf(activity).getResultIntent().getStringExtra("currentLocalMusicUri"));
    }
}
