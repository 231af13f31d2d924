package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanvefen.lauchpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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
        new File(dir, "other.mp4").createNewFile();

        RecordScreenListActivity activity = Robolectric.buildActivity(RecordScreenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recordList);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(empty.exists());

        list.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getPath(), preview.getStringExtra("videoFilePath"));
    }
}
