/*
 * Checks under Robolectric that clicking the share entry of SettingActivity starts a chooser. The
 * chooser must wrap a plain-text send intent whose text is the store details link built from the
 * app's own package name.
 */
package com.example.denghailong.musicpad.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;

/** The settings screen of the activity package: sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void shareSendsTheStoreLinkAsText() {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // share click listener is attached before the click.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_share).performClick();

        // Robolectric records started activities instead of launching them. The first recorded one
        // must be the chooser, and the real send intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The expected text follows the package name of the test application, so it tracks
        // whatever application id the build uses.
        assertEquals("market://details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
