package com.cysano.paycommon.event;

/**
 * The end of a WeChat payment, posted on EventBus by WXPayEntryActivity with the response's errCode
 * (0 paid, -1 error, -2 cancelled) and received by the purchase screen.
 */
public class PayEvent {

    private final int code;

    public PayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
