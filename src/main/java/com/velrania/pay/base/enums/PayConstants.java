/*
 * Shared string keys: a log tag and three VIP status keys.
 */
package com.velrania.pay.base.enums;

public interface PayConstants {
    String TAG = "LZzz!PAY";
    String PAY_IS_VIP = "payIsVip";
    String PAY_VIP_TIME = "payVipTime";
    String PAY_IS_PERMANENT_VIP = "payIsPermanentVIP";
}
