package com.example.denghailong.musicpad.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import res.R;

/** The preview of a screen recording in the activity package: saving it to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreViewActivityTest {

    @Test
    public void saveOfAMissingVideoSaysItFailed() {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Screen-1700000000000.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreViewActivity.class)
                .putExtra("videoFilePath", video.getPath());
        VideoPreViewActivity activity = Robolectric.buildActivity(VideoPreViewActivity.class, intent).setup().get();
        // playback, which sets the path that save uses, starts 2 seconds after the resume
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }
}
