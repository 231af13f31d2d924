/*
 * Sets the maker screen up the way a device would: audio recording permission granted, the record
 * service's binder returned on bind, and the stored record-click counter set to zero. It then taps
 * the record toggle and checks that the counter reached one and that the countdown button became
 * visible.
 */
package com.example.denghailong.musicpad.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.example.denghailong.musicpad.RecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PrefsHelper;
import res.R;

/** The maker screen of the activity package: its guide. */
@RunWith(RobolectricTestRunner.class)
public class MakerActivityTest {

    @Test
    public void recordingTakesTheGuidesFirstStep() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric treats permissions as denied until they are granted, so the grant has to
        // come before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // as on a device, binding the record service hands over its binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                Robolectric.buildService(RecordService.class).create().get().onBind(new Intent()));
        PrefsHelper.getInstance().put("isOnRecordClick", 0);
        ActivityController<MakerActivity> controller = Robolectric.buildActivity(MakerActivity.class).setup();
        MakerActivity activity = controller.get();

        activity.findViewById(R.id.record_toggle_button).performClick();

        // The preference value comes back boxed and typed by the default, so the cast selects the
        // int overload of assertEquals.
        assertEquals(1, (int) PrefsHelper.getInstance().get("isOnRecordClick", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_countdown_button).getVisibility());
        // Completing the lifecycle runs the activity's teardown before the next test.
        controller.pause().stop().destroy();
    }
}
