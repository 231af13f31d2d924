/*
 * Checks that AliPayActivity holds a PayEvent subscription on the default EventBus only while it
 * lives. The check runs once after setup and again after pause, stop and destroy, so a
 * subscription left behind after destroy fails the second assertion.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysano.paycommon.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The purchase screen receives the pay event that WXPayEntryActivity posts while it is open. */
@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {

    @Test
    public void subscribesToTheWeChatPayEventWhileOpen() {
        ActivityController<AliPayActivity> controller = Robolectric.buildActivity(AliPayActivity.class).setup();
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(PayEvent.class));
        // The whole lifecycle runs to destroy before the second check, so the unregister may
        // happen at any of these steps.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(PayEvent.class));
    }
}
