package app.adconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

public abstract class MetaDataReader {
    /**
     * Returns the manifest meta-data for key as a string. Returns null when it is absent or the
     * lookup throws.
     */
    public static String readMetaData(Context context, String key) {
        String metaValue = null;

        try {
            Context context1 = context;
            // 128 is GET_META_DATA. Without it, metaData stays null.
            ApplicationInfo ai = context1.getPackageManager().getApplicationInfo(context1.getPackageName(), 128);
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
            Throwable tr = e;
            String msg = "AndroidManifest中寻找 " + key + " 失败！";
            Log.w("Kiwi!BASE", msg, tr);
            return null;
        }

    }

}
