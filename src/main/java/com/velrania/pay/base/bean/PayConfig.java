/*
 * Mutable holder for a single Huawei key string, which stays null until setHuaWeiKey is called.
 */
package com.velrania.pay.base.bean;

public class PayConfig {
    private String huaWeiKey;

    public String getHuaWeiKey() {
        return huaWeiKey;
    }

    public void setHuaWeiKey(String huaWeiKey) {
        this.huaWeiKey = huaWeiKey;
    }
}
