package P1;

import android.content.Context;

import com.example.denghailong.musicpad.BuildConfig;
import com.example.denghailong.musicpad.MainApplication;

/**
 * The netpower analytics' view of the app: its context, channel and the optional netpower settings.
 */
public class AppCore {

    private static final AppCore INSTANCE = new AppCore();

    public static AppCore getInstance() {
        return INSTANCE;
    }

    /** The application context; null before MainApplication.onCreate. */
    public Context getContext() {
        return MainApplication.getSharedApplication();
    }

    /** The build flavor, the same value MainApplication gives as market and GrowingIO channel. */
    public String getChannel() {
        return BuildConfig.FLAVOR;
    }

    public String getDefaultChannel() {
        return getChannel();
    }

    /** The channel to store as the first-active one: the build flavor (DataPersistence keeps the first). */
    public String getFirstActiveChannel() {
        return getChannel();
    }

    /** The netpower app id for A/B tests: a placeholder, like the app's other keys. */
    public String getAppId() {
        return "YOUR_NETPOWER_APP_ID";
    }

    public boolean isIPv6() {
        return false;
    }

    /** Prefix of the hidden-file keys; empty, so keys read and written meet. */
    public String getHiddenKeyPrefix() {
        return "";
    }

    /** No OAID source in the build. */
    public String getOaidCache() {
        return "";
    }

    /** Empty: the signature digest is MD5. */
    public String getSignAlgorithm() {
        return "";
    }
}
