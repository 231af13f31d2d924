/*
 * Gson target for the token exchange; fields keep the JSON's snake_case keys, which is why the
 * getters carry underscores.
 */
package com.cysano.paycommon.bean;

/** WeChat's sns/oauth2/access_token answer. */
public class WxLoginBean {
    private String errmsg;
    private String access_token;
    private String openid;

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
