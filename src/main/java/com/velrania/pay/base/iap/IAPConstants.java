/*
 * Holds the date pattern that order dates are parsed with.
 */
package com.velrania.pay.base.iap;

public class IAPConstants {
    /**
     * 日期格式
     */
    public static String IAPDateFormat = "yyyy-MM-dd HH:mm:ss";
}
