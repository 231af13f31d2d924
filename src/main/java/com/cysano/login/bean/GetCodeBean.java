package com.cysano.login.bean;

/** Answer to an SMS code request; data is the code sent. */
public class GetCodeBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
