package e2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.wm.netpoweranalysis.utils.Utils;

import P1.AppCore;

/**
 * Device ids for the netpower analytics. No OAID SDK is in the build (the MSA SDK is not served),
 * so the OAID is always empty.
 */
public class DeviceIds {

    public static String getOaid() {
        return "";
    }

    public static String getOaidMd5() {
        return md5OrEmpty(getOaid());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = AppCore.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidIdMd5() {
        return md5OrEmpty(getAndroidId());
    }

    private static String md5OrEmpty(String value) {
        return value == null || value.isEmpty() ? "" : Utils.md5Encrypt(value);
    }
}
