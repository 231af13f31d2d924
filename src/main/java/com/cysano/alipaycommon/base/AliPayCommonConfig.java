/*
 * Holds the payment settings and a thin facade over the AliPayManager singleton. AliPayManager.pay
 * reads the static app id, key and prices when it builds an order, and each instance method hands
 * its work to the manager. The shared netTime and isVip fields are written by the manager's
 * background time fetch and its payment result handler, so they can change outside these calls.
 */
package com.cysano.alipaycommon.base;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AliPayCommonConfig {

    public static final AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();
    public static String APPID = "";
    public static String RSA2_PRIVATE = "";
    /**
     * Read by AliPayManager.pay and turned into the order amount by string concatenation, so 6.99
     * is sent as "6.99".
     */
    public static Double ONEMONTH_PRICE = 6.99;
    public static Double THREEMONTH_PRICE = 16.99;
    public static Double ONEYEAR_PRICE = 60.99;
    public final static String ONEMONTH = "oneMonth";
    public final static String THREEMONTH = "threeMonth";
    public final static String ONEYEAR = "oneYear";
    public String feedbackEmail = "feedback@mail.example";
    public String netTime;
    public boolean isVip;

    public void pay(String type, Activity mActivity, PayCallBack callBack) {
        AliPayManager.sharedPayManager.pay(type, mActivity, callBack);
    }

    public boolean getProductIsValid(Context context) {
        isVip = AliPayManager.sharedPayManager.getIsVip(context);
        return isVip;
    }

    /**
     * Starts a background network-time fetch but does not wait for it. On a first call netTime is
     * usually still null, so the local time is formatted and cached, and later calls return
     * whichever value the fetch or this fallback stored last.
     */
    public String getCurrentTime() {
        AliPayManager.sharedPayManager.currentTime();
        if (netTime == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            netTime = df.format(new Date());
        }
        return netTime;
    }

    /**
     * Returns true when endtime falls on or after starttime counted in whole days, and false
     * otherwise or when either string fails to parse.
     */
    public boolean isExpired(String starttime, String endtime) {
        return AliPayManager.sharedPayManager.TimeCompare(starttime, endtime);
    }

    public void setVipSharePreence(Context context) {
        AliPayManager.sharedPayManager.setVipShareprence(context);
    }

    public String getDeadTime(Context context) {
        return AliPayManager.sharedPayManager.getDeadTime(context);
    }

    public void setInitSharePrefence(Context context) {
        AliPayManager.sharedPayManager.setInitSharePrefence(context);
    }

    public void setOrderInformation(String orderInformation) {
        AliPayManager.sharedPayManager.setOrderInformation(orderInformation);
    }
}
