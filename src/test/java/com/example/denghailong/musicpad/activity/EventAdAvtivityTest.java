/*
 * Builds the ad activity through its full start-up with Robolectric and sends it key-down events
 * by calling onKeyDown directly, reading isFinishing after each one to see whether finish was
 * requested.
 */
package com.example.denghailong.musicpad.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad page closes on back (without history), not on other hardware keys. */
@RunWith(RobolectricTestRunner.class)
public class EventAdAvtivityTest {

    @Test
    public void volumeKeyKeepsTheAdPageAndBackClosesIt() {
        EventAdAvtivity activity = Robolectric.buildActivity(EventAdAvtivity.class).setup().get();
        // The volume key goes first, so a finish caused by it fails here instead of being hidden
        // by the later back press.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
