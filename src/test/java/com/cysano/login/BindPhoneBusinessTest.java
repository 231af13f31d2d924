/*
 * Tests BindPhoneBusiness and BindPhoneDialog against the loopback account server from
 * AccountServerTest. Replies are queued with answer(...) or server.enqueue(...) before the call
 * that uses them, in the order the requests go out. The business tests build it over an Owner
 * whose lifecycle state they set directly. Their callbacks come from record(), so every result
 * lands in the shared calls list in arrival order. The dialog tests host BindPhoneDialog in a real
 * FindPswActivity and drive it by typing into its fields and clicking submit.
 */
package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.activity.FindPswActivity;
import com.cysano.login.utils.BindPhoneBusiness;
import com.cysano.login.utils.BindPhoneDialog;
import com.lanvefen.lauchpad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bind phone: answers reach the dialog only while it is resumed; a bind stores the new token, even
 * below resumed; the dialog registers only once the server has verified the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneBusinessTest extends AccountServerTest {

    /**
     * A bare LifecycleOwner whose state the test sets through registry, so BindPhoneBusiness can
     * be checked at STARTED and at RESUMED without an activity.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /**
     * Log of callback outcomes shared by every record() callback: a success adds "ok" and a
     * failure adds "code message", so one toString shows both the order and the codes.
     */
    final List<String> calls = new ArrayList<>();

    <T> BindPhoneBusiness.Callback<T> record() {
        // Generic so that one recorder serves sendCode, register and bindPhone, whatever result
        // type each one delivers.
        return new BindPhoneBusiness.Callback<T>() {
            @Override
            public void onSuccess(T obj) {
                calls.add("ok");
            }

            @Override
            public void onFail(int code, String errMsg) {
                calls.add(code + " " + errMsg);
            }
        };
    }

    /**
     * At STARTED all three requests still reach the server, so the count is 3, but none of their
     * callbacks runs.
     */
    @Test
    public void answersBelowResumedAreDropped() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        BindPhoneBusiness business = new BindPhoneBusiness(owner.getLifecycle());
        answer("{\"succ\":true,\"data\":\"123456\"}");
        business.sendCode("13812345678", record());
        // An HTTP 500 makes register fail at the network level; even that failure must not reach
        // the callback below resumed.
        server.enqueue(new MockResponse().setResponseCode(500));
        business.register("13812345678", "secret", record());
        answer("{\"succ\":true,\"data\":{\"isSync\":true,\"accessToken\":\"NEW\"}}");
        business.bindPhone("13812345678", record());
        assertEquals(3, server.getRequestCount());
        assertTrue(calls.isEmpty());
        // The bind's new token is written to "user_info" although its callback was dropped.
        assertEquals("NEW", SPUtils.getInstance("user_info").getString("accessToken"));
    }

    /**
     * The expected log shows three outcomes: a business refusal reports code 1 with the server's
     * msg, and an HTTP 500 reports code 0 with a fixed message.
     */
    @Test
    public void resumedGetsSuccessBusinessAndNetworkFailures() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        BindPhoneBusiness business = new BindPhoneBusiness(owner.getLifecycle());
        answer("{\"succ\":true,\"data\":\"123456\"}");
        business.sendCode("13812345678", record());
        answer("{\"succ\":false,\"msg\":\"该用户名已经注册过了!\"}");
        business.register("13812345678", "secret", record());
        server.enqueue(new MockResponse().setResponseCode(500));
        business.register("13812345678", "secret", record());
        assertEquals("[ok, 1 该用户名已经注册过了!, 0 网络错误]", calls.toString());
    }

    @Test
    public void bindSendsTheTokenAndStoresTheNewOne() throws Exception {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        // The stored token is preset to OLD so the test can tell the token sent in the request
        // (OLD) from the one stored after the reply (NEW).
        SPUtils.getInstance("user_info").put("accessToken", "OLD");
        answer("{\"succ\":true,\"data\":{\"isSync\":true,\"accessToken\":\"NEW\"}}");
        new BindPhoneBusiness(owner.getLifecycle()).bindPhone("13812345678", record());

        // Reads the JSON body posted to /bindPhone; the old token and the mobile number must both
        // be in it.
        Map<String, String> body = takeJson("/bindPhone");
        assertEquals("OLD", body.get("accessToken"));
        assertEquals("13812345678", body.get("mobile"));
        assertEquals("[ok]", calls.toString());
        assertTrue(SPUtils.getInstance("user_info").getBoolean("isSync"));
        assertEquals("NEW", SPUtils.getInstance("user_info").getString("accessToken"));
    }

    /**
     * showNow commits the fragment at once, so getDialog() and its views are ready as soon as this
     * returns.
     */
    private BindPhoneDialog showDialog() {
        FindPswActivity host = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        BindPhoneDialog dialog = new BindPhoneDialog();
        dialog.showNow(host.getSupportFragmentManager(), "bind");
        return dialog;
    }

    /**
     * Sets the text of one of the dialog's EditTexts, found by id in the dialog's window.
     */
    private static void type(BindPhoneDialog dialog, int id, String text) {
        ((EditText) dialog.getDialog().findViewById(id)).setText(text);
    }

    /**
     * The first submit carries a wrong code and the server refuses it. The refusal is shown as a
     * toast, and register is never posted. The second submit passes verification and posts
     * register with the typed password.
     */
    @Test
    public void submitRegistersOnlyAfterTheServerVerifiesTheCode() throws Exception {
        BindPhoneDialog dialog = showDialog();
        type(dialog, R.id.bind_phone_ed, "13812345678");
        type(dialog, R.id.bind_phone_pass_ed, "secret1");
        type(dialog, R.id.bind_phone_verification_ed, "000000");
        answer("{\"succ\":false,\"msg\":\"验证码错误\"}");
        dialog.getDialog().findViewById(R.id.bind_phone_submit_tv).performClick();
        assertEquals("000000", takeJson("/verifyCode").get("securityCode"));
        assertEquals("验证码错误", lastToast());
        // One request in all proves the refused verification stopped the flow before /register.
        assertEquals(1, server.getRequestCount());

        type(dialog, R.id.bind_phone_verification_ed, "123456");
        answer("{\"succ\":true}");
        // Two replies are queued because a verified code leads to a second request, /register,
        // right after /verifyCode.
        answer("{\"succ\":true}");
        dialog.getDialog().findViewById(R.id.bind_phone_submit_tv).performClick();
        assertEquals("123456", takeJson("/verifyCode").get("securityCode"));
        assertEquals("secret1", takeJson("/register").get("password"));
    }

    @Test
    public void dismissAllowingStateLossClosesTheShownDialog() {
        BindPhoneDialog dialog = showDialog();
        assertTrue(dialog.isDialogShowing());
        dialog.dismissAllowingStateLoss();
        // dismissAllowingStateLoss commits its fragment transaction asynchronously, so the main
        // looper must run before the dialog is actually closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isDialogShowing());
    }
}
