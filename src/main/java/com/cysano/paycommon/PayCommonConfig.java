package com.cysano.paycommon;

/**
 * Settings of the payment library.
 */
public class PayCommonConfig {

    /** The WeChat open platform app id (value unknown: a placeholder like the app's other SDK keys). */
    public static String wxAppId = "YOUR_WX_APP_ID";
}
