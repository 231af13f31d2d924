package com.cysano.paycommon;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Keys of the account server and the WeChat app. Their values are not in the app: placeholders
 * (the servers are reached only through settings, see ApiUtils.baseUrl).
 */
public class PayCommonConfig {
    /** Signs the noncestr/timestamp pair of every account request. */
    public static String signKey = "SIGN_KEY";
    /** Signs the WeChat login request. */
    public static String apiKey = "API_KEY";
    public static String wxAppId = "wx0000000000000000";
    public static String appSecret = "APP_SECRET";

    public static class Platform {
        /** The platformType sent on register. */
        public static final String TYPE = "Android";
    }

    public static class WxUtils {
        public static boolean isWxInstalled(Context context) {
            return WXAPIFactory.createWXAPI(context, wxAppId).isWXAppInstalled();
        }
    }
}
