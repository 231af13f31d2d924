/*
 * Purchase durations in days, with a conversion to seconds.
 */
package com.velrania.pay.base.enums;

public enum IAPDurationType {
    WEEKLY(7),              // 一周
    MONTHLY(31),            // 一个月
    QUARTERLY(90),          // 一个季度
    HALF_YEARLY(180),       // 半年
    ANNUAL(365),            // 一年
    PERMANENT(Integer.MAX_VALUE); // 永久

    public final int days;

    IAPDurationType(int days) {
        this.days = days;
    }

    /** 转换为秒 */
    public long getDuration() {
        // The cast to long before multiplying avoids int overflow: PERMANENT gives 2147483647 ×
        // 86400 = 185542587100800 seconds, and WEEKLY gives 604800.
        return (long) days * 24 * 60 * 60; // 转换为秒
    }
}
