/*
 * Gson target for the profile call, holding only the nickname, unionid and errmsg keys.
 */
package com.cysano.paycommon.bean;

/** WeChat's sns/userinfo answer. */
public class WxUserinfoBean {
    private String errmsg;
    private String nickname;
    private String unionid;

    public String getErrmsg() {
        return errmsg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }
}
