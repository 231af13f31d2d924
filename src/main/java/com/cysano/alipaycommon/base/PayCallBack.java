package com.cysano.alipaycommon.base;

/** The end of one Alipay purchase: success ("9000"), or failure with the SDK's resultStatus. */
public interface PayCallBack {

    void paySuccess();

    void payFailure(String resultStatus);
}
