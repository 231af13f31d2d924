package com.cysano.paycommon.payUtils.core;

import android.content.Context;

import app.session.LoginSession;

import com.blankj.utilcode.util.SPUtils;

/** Pay helpers. */
public class PayUtils {

    public static class Refresher {
        /**
         * After a WeChat login: the login session takes the login just stored in "user_info"
         * (VIP stays the purchase state; nothing is granted here).
         */
        public static void refresh(Context context) {
            SPUtils userInfo = SPUtils.getInstance("user_info");
            LoginSession.setLoggedIn(userInfo.getBoolean("isLogin", false));
            LoginSession.setUserId(userInfo.getString("userId", ""));
            if ("WX".equals(userInfo.getString("loginPlatform", ""))) {
                LoginSession.setPlatform(2);
            }
        }
    }
}
