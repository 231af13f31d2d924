/*
 * Opens the preview with a recording path and lets the main looper run 2 s of delayed work. It
 * then presses save or share and checks what reached FakeMedia and Preferences. setUp clears the
 * static VideofilePath so no path from an earlier test carries over, and installs FakeMedia, whose
 * inserts list records each insert with its target under "uri". The share test moves the tutorial
 * from step 7 to 8, checks the "isshare" value and the one-time dialog, and confirms that destroy
 * keeps step 8.
 */
package com.example.denghailong.musicpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.cysano.common.preferences.Preferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recording preview: save into MediaStore, share (tutorial step 8 and the one-time dialog). */
@RunWith(RobolectricTestRunner.class)
public class VideoPreViewActivityTest {

    private static final String PATH = "/sdcard/SaiWuQuan/Screen-1600000000000.mp4";

    @Before
    public void setUp() {
        // VideofilePath is static and outlives each activity, so it is reset before every test.
        VideoPreViewActivity.VideofilePath = null;
        FakeMedia.install();
    }

    /** Opens the preview for PATH and lets the 2 s playback delay pass. */
    private static ActivityController<VideoPreViewActivity> open() {
        ActivityController<VideoPreViewActivity> controller = Robolectric.buildActivity(VideoPreViewActivity.class,
                new Intent().putExtra("videoFilePath", PATH)).setup();
        // idleFor advances the main looper's clock, running tasks posted with a delay of up to 2
        // s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    @Test
    public void saveInsertsTheVideoIntoMediaStore() {
        Activity activity = open().get();

        activity.findViewById(R.id.saveButton).performClick();

        // The save must have produced at least one insert; the first one is checked.
        ContentValues insert = FakeMedia.inserts.get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), insert.getAsString("uri"));
        assertEquals(PATH, insert.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("video/mp4", insert.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRightAfterOpeningTakesThisRecording() {
        // The first preview is opened with its delay run, while the second is built without
        // idling. Save must therefore use the new intent's path rather than one kept from the
        // first preview.
        open();
        String second = "/sdcard/SaiWuQuan/Screen-1600000099000.mp4";
        Activity activity = Robolectric.buildActivity(VideoPreViewActivity.class,
                new Intent().putExtra("videoFilePath", second)).setup().get();

        activity.findViewById(R.id.saveButton).performClick();

        assertEquals(second, FakeMedia.inserts.get(0).getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void shareStoresStepEightAndShowsTheDialogOnce() {
        // Step 7 is stored so that sharing can advance it to 8.
        Preferences.getSharedPreference().putValue("isOnRecordClick", 7);
        ActivityController<VideoPreViewActivity> controller = open();
        Activity activity = controller.get();

        activity.findViewById(R.id.shareButton).performClick();
        assertEquals(8, (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PATH, send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length()));

        // The chooser's OK result shows the dialog and stores 9 under "isshare".
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(9, (int) Preferences.getSharedPreference().getValue("isshare", 0));

        // reset clears the recorded dialog, so any new dialog would show up as latest.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.shareButton).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // With "isshare" already stored, a second share shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.pause().stop().destroy();
        // At step 8, destroy keeps the step instead of restarting the tutorial.
        assertEquals(8, (int) Preferences.getSharedPreference().getValue("isOnRecordClick", 0));
    }
}
