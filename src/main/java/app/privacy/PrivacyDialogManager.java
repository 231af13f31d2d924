package app.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.settings.AppConfig;
import app.settings.StringIds;
import com.lanvefen.lauchpad.R;
import com.velrania.pay.base.util.SPUtil;
import com.wm.common.privacy.WebActivity;

/**
 * The privacy consent dialog of the splash: the agreement sentence, whose two document names open
 * the privacy policy and the user agreement in WebActivity, with Agree and Close. Consent is the
 * default-file preference "isPrivacyPolicyAgree", which every consent gate reads (AppConfig.init,
 * the analytics hub, the ad limits).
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
        String privacyName = activity.getString(R.string.privacy_policy_name);
        String agreementName = activity.getString(R.string.user_agreement_name);
        SpannableStringBuilder message = new SpannableStringBuilder(
                activity.getString(StringIds.agreeToPrivacyPolicyAndUserAgreement, privacyName, agreementName));
        link(activity, message, privacyName, title);
        link(activity, message, agreementName, content);
        message.append('\n').append(activity.getString(StringIds.exitIfDisagree));
        AlertDialog shown = new AlertDialog.Builder(activity)
                .setTitle(StringIds.userAgreementDialogTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> callback.onAgree())
                .setNegativeButton(StringIds.doNotUseApp, (dialog, which) -> callback.onClose())
                .show();
        ((TextView) shown.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Makes the document's name in the sentence a link that opens its address in WebActivity. */
    private static void link(Activity activity, SpannableStringBuilder message, String name, String url) {
        int start = message.toString().indexOf(name);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(activity, url, name, null);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
