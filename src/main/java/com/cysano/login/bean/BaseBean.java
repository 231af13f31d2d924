package com.cysano.login.bean;

/** The account server's answer: succ and msg (Gson). */
public class BaseBean {
    private boolean succ;
    private String msg;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }
}
