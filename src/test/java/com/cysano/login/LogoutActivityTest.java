/*
 * Walks LogoutActivity through one test. The stored login flag and token and the LoginSession
 * state are set first, so the test can see each of them cleared. A press on bt_next with cb_ok
 * unchecked must toast and send nothing. With the box checked and a success reply queued, the same
 * press posts /logout with the stored token, clears the stored flag and the session, and finishes
 * the screen.
 */
package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.activity.LogoutActivity;
import com.lanvefen.lauchpad.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.LoginSession;

/** Delete account: refused until the notice is ticked, then posted with the stored token; login and session cleared. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest extends AccountServerTest {

    @Test
    public void tickedNoticeDeletesTheAccountAndItsLogin() throws Exception {
        SPUtils.getInstance("user_info").put("isLogin", true);
        SPUtils.getInstance("user_info").put("accessToken", "TOKEN");
        LoginSession.setLoggedIn(true);
        LoginSession.setUserId("U1");
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // With the notice unticked the press only shows the toast; the zero request count below
        // confirms nothing was posted.
        click(activity, R.id.bt_next);
        assertEquals("请勾选我已阅读并充分理解以上内容", lastToast());
        assertEquals(0, server.getRequestCount());

        ((CheckBox) activity.findViewById(R.id.cb_ok)).setChecked(true);
        answer("{\"succ\":true,\"msg\":\"ok\"}");
        click(activity, R.id.bt_next);

        // The posted token is the one stored in "user_info" above.
        Map<String, String> body = takeJson("/logout");
        assertEquals("TOKEN", body.get("accessToken"));
        assertFalse(SPUtils.getInstance("user_info").getBoolean("isLogin"));
        assertFalse(LoginSession.getInstance().isLogin());
        assertNull(LoginSession.getInstance().getUserId());
        assertTrue(activity.isFinishing());
    }
}
