package com.velrania.pay.base.enums;

/**
 * 定义 SKU 类型的枚举，表示不同类型的商品项目。
 */
public enum IAPSkuType {
    INAPP, // 内购商品
    SUBS // 订阅商品
}
