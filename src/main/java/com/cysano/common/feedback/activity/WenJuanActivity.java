package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.pm.PackageInfoCompat;

import com.wm.common.privacy.WebActivity;

import prefs.PrefsHelper;

/**
 * The questionnaire: shows its web page through WebActivity, and remembers per app version code that it was presented,
 * so the red dots go and the settings entry does not open it again until the next version.
 */
public class WenJuanActivity {

    private static final String KEY_PREFIX = "questionnaire_done_";

    /** True once the questionnaire was presented in this version of the app. */
    public static boolean isCurrentVersionQuestionnaire(Context context) {
        return prefs(context).getBoolean(KEY_PREFIX + versionCode(context), false);
    }

    /** Opens the page at url (the app's web page screen) and marks this version's questionnaire as presented. */
    public static void present(Activity activity, String url) {
        WebActivity.start(activity, url, null, null);
        prefs(activity).edit().putBoolean(KEY_PREFIX + versionCode(activity), true).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefsHelper.FILE_NAME, Context.MODE_PRIVATE);
    }

    private static long versionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
