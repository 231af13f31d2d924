/*
 * Reads one meta-data entry from the app manifest's application element and returns it as text. It
 * returns null when the entry is absent or the lookup fails.
 */
package app.adconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public abstract class MetaDataReader {
    /**
     * Any value type becomes text via String.valueOf, so an integer entry of 5 comes back as "5".
     * A missing bundle, a missing key or any exception all yield null; an exception also logs a
     * warning.
     */
    public static String readMetaData(Context context, String key) {
        String metaValue = null;

        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaBundle = ai.metaData;
            if (metaBundle != null) {
                Object obj = metaBundle.get(key);
                if (obj == null) {
                    return metaValue;
                }

                metaValue = String.valueOf(obj);
            }

            return metaValue;
        } catch (Exception e) {
            Log.w("Kiwi!BASE", "AndroidManifest中寻找 " + key + " 失败！", e);
            return null;
        }

    }

}
