package app.session;

import com.velrania.pay.base.iap.IAPCommon;
import com.wm.common.bean.UserInfo;

/**
 * The one login session of the process: AppConfig.init fills it from the "user_info" preferences
 * through the static setters; the analytics read it through getInstance().
 */
public class LoginSession {

    private static final LoginSession INSTANCE = new LoginSession();

    private UserInfo loginInfo;
    private boolean loggedIn;
    private String userId;
    private int platform;
    private String mobile;

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public static void clear() {
        INSTANCE.loginInfo = null;
        INSTANCE.loggedIn = false;
        INSTANCE.userId = null;
        INSTANCE.platform = 0;
        INSTANCE.mobile = null;
    }

    /**
     * Keeps the login's token and times. The restore from "user_info" passes persist false, as the
     * login comes from there; nothing here writes preferences.
     */
    public static void setLoginInfo(UserInfo info, boolean persist) {
        INSTANCE.loginInfo = info;
    }

    public static void setLoggedIn(boolean loggedIn) {
        INSTANCE.loggedIn = loggedIn;
    }

    public static void setUserId(String userId) {
        INSTANCE.userId = userId;
    }

    /** 1 ALI (and unknown), 2 WX, 3 ZH, 4 QQ, 5 WB, 6 HUAWEI, 7 HONOR, 8 XIAOMI. */
    public static void setPlatform(int platform) {
        INSTANCE.platform = platform;
    }

    public static void setMobile(String mobile) {
        INSTANCE.mobile = mobile;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /** VIP is the purchase state, not a session field. */
    public boolean isVip() {
        return IAPCommon.getInstance().isVIP();
    }

    public String getUserId() {
        return userId;
    }

    public int getPlatform() {
        return platform;
    }

    public String getMobile() {
        return mobile;
    }

    public UserInfo getLoginInfo() {
        return loginInfo;
    }

    /** The VIP start of the restored login, or null. */
    public String getStartTime() {
        return loginInfo == null ? null : loginInfo.getTimeStart();
    }

    /** The VIP expiry of the restored login ("timeExpire"), or null. */
    public String getEndTime() {
        return loginInfo == null ? null : loginInfo.getTimeExpire();
    }
}
