/*
 * Starts the rate screen, presses back to raise the rate dialog, cancels it and presses back
 * again, expecting the screen to finish only on the second press.
 */
package com.example.denghailong.musicpad.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back shows the rate dialog; once it is cancelled, the next back press leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class RateTestActivityTest {

    @Test
    public void backAfterCancellingTheRateDialogLeaves() {
        RateTestActivity activity = Robolectric.buildActivity(RateTestActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.cancel();
        // Dialog delivers its cancel and dismiss callbacks as main-looper messages, so the looper
        // is idled before the next back press.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
