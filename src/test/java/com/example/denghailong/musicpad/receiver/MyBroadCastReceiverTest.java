/*
 * Checks two things about MyBroadCastReceiver. The manifest must declare it for phone-state
 * broadcasts. Once an activity is handed to it through its static setter, a phone-state broadcast
 * while the shadowed TelephonyManager reports a ringing call must make that activity finish.
 */
package com.example.denghailong.musicpad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call receiver is registered in the manifest: a ringing phone finishes the registered activity. */
@RunWith(RobolectricTestRunner.class)
public class MyBroadCastReceiverTest {

    @Test
    public void phoneStateBroadcastReachesTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so the query sees only its own receivers;
        // exactly one must match.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(ringing, 0);
        assertEquals(1, found.size());
        assertEquals(MyBroadCastReceiver.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBroadCastReceiver.setActivity(activity);
        // The ringing state is set on the shadowed TelephonyManager before sending, so a receiver
        // reading the call state finds it ringing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(ringing);
        // Broadcast delivery is queued on the main looper; idling it runs onReceive before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The static activity reference is reset so it does not carry into later tests in the same
        // JVM.
        MyBroadCastReceiver.setActivity(null);
    }
}
