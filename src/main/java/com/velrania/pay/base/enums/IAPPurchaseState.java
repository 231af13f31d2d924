/*
 * Purchase states with fixed codes 0, 1 and 2, read through getState. Each code equals its
 * constant's ordinal.
 */
package com.velrania.pay.base.enums;

public enum IAPPurchaseState {
    UNSPECIFIED_STATE(0),  // 未指定的状态
    PURCHASED(1),         // 已购买
    PENDING(2);        // 待定

    private final int state;

    IAPPurchaseState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
