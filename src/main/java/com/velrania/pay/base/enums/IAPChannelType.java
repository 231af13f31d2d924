/*
 * Payment channels, each pairing a lowercase snake_case key with a display name. Both fields are
 * public final and fixed for each constant.
 */
package com.velrania.pay.base.enums;

public enum IAPChannelType {
    //google支付
    GOOGLE_PAY("google_pay", "Google Pay"),
    //三星支付
    SAMSUNG_PAY("samsung_pay", "Samsung Pay"),
    //小米支付
    XIAOMI_PAY("xiaomi_pay", "Xiaomi Pay"),
    //oppo支付
    OPPO_PAY("oppo_pay", "Oppo Pay"),

    //vivo支付
    VIVO_PAY("vivo_pay", "Vivo Pay"),

    TECH_PAY("tech_pay", "TechPay"),
    //华为支付
    HUAWEI_PAY("huawei_pay","HuaWeiPay"),
    //俄罗斯支付
    RUSTORE_PAY("rustore_pay","RustorePay")
    ;

    /**
     * payType is the machine key and payName the human-readable label.
     */
    public final String payType;
    public final String payName;

    IAPChannelType(String payType, String payName ) {
        this.payType = payType;
        this.payName = payName;
    }
}
