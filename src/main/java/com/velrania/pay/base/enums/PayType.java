/*
 * Billing providers, each pairing a short code with the fully qualified class name of its billing
 * helper, stored as a string. The code and class name are read through getters and can be replaced
 * through setters.
 */
package com.velrania.pay.base.enums;

public enum PayType {
    RUSTORE("rustore", "com.velrania.pay.base.rustore.RUStoreBillingHelper"),
    XIAOMI("xiaomi", "com.velrania.pay.base.mi.xm.XiaomiBillingHelper"),
    STRIPE("stripe", "com.velrania.pay.base.stripe.StripeBillingHelper"),
    GOOGLE("google", "com.velrania.pay.base.google.gbs.GoogleBillingHelper"),
    /**
     * This class name is the only one outside the com.velrania.pay package.
     */
    HUAWEI("huawei", "com.hy.pay.huawei.HuaWeiBillingHelper"),
    SAMSUNG("samsung", "com.velrania.pay.base.samsung.SamsungBillingHelper");



    /**
     * These fields are not final, and each constant is one shared instance, so calling a setter
     * changes the value for every caller in the process.
     */
    private String code;
    private String instanceClassName;

    PayType(String code, String instanceClassName) {
        this.code = code;
        this.instanceClassName = instanceClassName;
    }

    public String getCode() {
        return code;
    }

    public String getInstanceClassName() {
        return instanceClassName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInstanceClassName(String instanceClassName) {
        this.instanceClassName = instanceClassName;
    }


}
