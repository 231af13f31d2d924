package app.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import app.settings.AppConfig;
import app.settings.StringIds;
import com.lanvefen.lauchpad.R;
import com.velrania.pay.base.util.SPUtil;

/**
 * The privacy consent dialog of the splash: the privacy policy and user agreement addresses with
 * Agree and Close. Consent is the default-file preference "isPrivacyPolicyAgree", which every
 * consent gate reads (AppConfig.init, the analytics hub, the ad limits, PrivacyGate).
 */
public class PrivacyDialogManager {

    public interface Callback {
        void onClose();

        void onAgree();
    }

    private static final PrivacyDialogManager INSTANCE = new PrivacyDialogManager();

    public static PrivacyDialogManager getInstance() {
        return INSTANCE;
    }

    /** title and content are the privacy policy and the user agreement addresses. */
    public void showPrivacyDialog(Activity activity, String title, String content, Callback callback) {
        StringBuilder message = new StringBuilder(activity.getString(StringIds.stringResD));
        for (String line : new String[]{title, content, activity.getString(StringIds.stringResF)}) {
            if (!TextUtils.isEmpty(line)) {
                message.append('\n').append(line);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(StringIds.stringResE)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> callback.onAgree())
                .setNegativeButton(StringIds.stringResG, (dialog, which) -> callback.onClose())
                .show();
    }

    /**
     * Stores the consent, then runs the consent-gated starts again (AppConfig.init starts the SDKs
     * and analytics, the ad limits load), so they begin without a restart.
     */
    public void recordAgreement(PrivacyEntry entry, int type) {
        SPUtil.putBoolean("isPrivacyPolicyAgree", true);
        AppConfig.getInstance().init();
    }
}
