/*
 * String keys for the three ad networks, defined as plain constants.
 */
package com.velrania.lib.ad.constant;

public interface AdType {
    String YANDEX = "yandex";
    String ADMOB = "admob";
    String HUAWEI = "huawei";
}
