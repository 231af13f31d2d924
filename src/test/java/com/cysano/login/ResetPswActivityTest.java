/*
 * Tests ResetPswActivity opened with a "mobile" extra and both password fields filled. A mismatch
 * must toast8, send nothing and leave the screen open. A match posts /resetPassword, shows the
 * server's msg and finishes. The number in the posted body comes from the launching intent, not
 * from any field on this screen.
 */
package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cysano.login.activity.ResetPswActivity;
import com.cysano.paycommon.PayCommonConfig;
import com.lanvefen.lauchpad.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reset password: both entries must match before the new password is posted. */
@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest extends AccountServerTest {

    /**
     * The activity is built with an intent carrying the number; both password entries are typed
     * after setup.
     */
    private ResetPswActivity open(String first, String second) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPswActivity.class).putExtra("mobile", "13812345678");
        ResetPswActivity activity = Robolectric.buildActivity(ResetPswActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_psw0)).setText(first);
        ((EditText) activity.findViewById(R.id.et_psw1)).setText(second);
        return activity;
    }

    @Test
    public void differentPasswordsAreRefused() {
        ResetPswActivity activity = open("secret1", "secret2");
        click(activity, R.id.tv_findpsw);
        // Different entries get toast8 and no request, and the screen stays open.
        assertEquals(activity.getString(R.string.toast8), lastToast());
        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingPasswordsArePostedAndCloseTheScreen() throws Exception {
        ResetPswActivity activity = open("secret1", "secret1");
        answer("{\"succ\":true,\"msg\":\"密码已重置\"}");
        click(activity, R.id.tv_findpsw);

        // The body joins the intent's number with the typed password, signed with signKey.
        Map<String, String> body = takeJson("/resetPassword");
        assertEquals("13812345678", body.get("mobile"));
        assertEquals("secret1", body.get("password"));
        assertSigned(body, PayCommonConfig.signKey);
        assertEquals("密码已重置", lastToast());
        assertTrue(activity.isFinishing());
    }
}
