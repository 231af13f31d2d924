package util;

import android.app.Activity;

import com.velrania.pay.base.util.SPUtil;

/** Whether the user has agreed to the privacy policy (the splash dialog's stored consent). */
public final class PrivacyGate {

    private PrivacyGate() {
    }

    public static boolean isAccepted(Activity activity) {
        return SPUtil.getBoolean("isPrivacyPolicyAgree", false);
    }
}
