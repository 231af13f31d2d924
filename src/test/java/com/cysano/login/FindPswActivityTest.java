/*
 * Drives FindPswActivity through its views. open builds and sets up the activity and types the
 * phone number, and click presses a view. Each test then checks the toast, the server's request
 * count and the posted JSON. A short number, a missing network or a short code must stop before
 * any request goes out. A verified code must start ResetPswActivity with the number and finish
 * this screen.
 */
package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.cysano.login.activity.FindPswActivity;
import com.cysano.login.activity.ResetPswActivity;
import com.cysano.paycommon.PayCommonConfig;
import com.lanvefen.lauchpad.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Find password: the code request and the code check against the account server. */
@RunWith(RobolectricTestRunner.class)
public class FindPswActivityTest extends AccountServerTest {

    /**
     * Builds the activity through its full setup and puts the number into et_user before any
     * click.
     */
    private FindPswActivity open(String phone) {
        FindPswActivity activity = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user)).setText(phone);
        return activity;
    }

    @Test
    public void badPhoneOrNoNetworkSendsNothing() {
        // A five-digit number fails the phone check and gets toast1.
        FindPswActivity activity = open("12345");
        click(activity, R.id.tv_getcode);
        assertEquals(activity.getString(R.string.toast1), lastToast());

        ((EditText) activity.findViewById(R.id.et_user)).setText("13812345678");
        ConnectivityManager cm = (ConnectivityManager) activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity reports toast6 instead of sending the request.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.tv_getcode);
        assertEquals(activity.getString(R.string.toast6), lastToast());
        // Neither refused click may reach the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void codeRequestPostsSignedParamsAndStartsTheWait() throws Exception {
        FindPswActivity activity = open("13812345678");
        answer("{\"succ\":true,\"msg\":\"验证码已发送\",\"data\":\"123456\"}");
        click(activity, R.id.tv_getcode);

        // The getCode body must carry the number and the app's package name, signed with signKey.
        Map<String, String> body = takeJson("/getCode");
        assertEquals("13812345678", body.get("mobile"));
        assertEquals("com.lanvefen.lauchpad", body.get("packageName"));
        assertSigned(body, PayCommonConfig.signKey);
        assertEquals("验证码已发送", lastToast());
        // After a successful send the code button is disabled for the wait.
        assertFalse(activity.findViewById(R.id.tv_getcode).isEnabled());
    }

    @Test
    public void verifiedCodeOpensResetWithTheNumber() throws Exception {
        FindPswActivity activity = open("13812345678");
        ((EditText) activity.findViewById(R.id.et_code)).setText("12345");
        // A five-digit code is rejected with toast3 before any verification request.
        click(activity, R.id.tv_findpsw);
        assertEquals(activity.getString(R.string.toast3), lastToast());

        answer("{\"succ\":true,\"msg\":\"验证成功\"}");
        ((EditText) activity.findViewById(R.id.et_code)).setText("123456");
        click(activity, R.id.tv_findpsw);

        Map<String, String> body = takeJson("/verifyCode");
        assertEquals("123456", body.get("securityCode"));
        assertSigned(body, PayCommonConfig.signKey);
        // The intent the activity launched must target ResetPswActivity and carry the typed number
        // as the "mobile" extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPswActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("mobile"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileTheCodeRequestIsPendingClosesItsDialog() {
        // the request runs on its own thread and its answer never comes
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        // The Rx scheduler handlers were cleared just above, so the pending request no longer
        // completes within the click.
        ActivityController<FindPswActivity> controller = Robolectric.buildActivity(FindPswActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_user)).setText("13812345678");
        controller.get().findViewById(R.id.tv_getcode).performClick();
        // While the request is pending, a dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Taking the activity to destroyed must close that dialog even though the request never
        // answered.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
