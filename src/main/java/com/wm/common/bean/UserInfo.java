/*
 * Mutable account record with a plain getter and setter for each field and no checks, so any
 * object field may be null and the boolean fields start out false. Values are stored and returned
 * exactly as set. Nothing here derives one field from another or keeps fields in step.
 */
package com.wm.common.bean;

public class UserInfo {
    /**
     * Returned as stored; nothing here checks its expiry or refreshes it.
     */
    private String accessToken;
    private boolean bindMobile;
    /**
     * Kept as a string, like the time-window fields.
     */
    private String createDate;
    private String email;
    /**
     * Kept apart from userId below; setting one leaves the other unchanged.
     */
    private String id;
    /**
     * The field is named isVip, but its accessors are isVip() and setVip().
     */
    private boolean isVip;
    private String loginType;
    private boolean newUser;
    /**
     * Both time-window bounds are plain strings; no format is parsed or compared here.
     */
    private String timeExpire;
    private String timeStart;
    /**
     * Boxed, so it stays null until set; unboxing a null result into int throws
     * NullPointerException.
     */
    private Integer useNumber;
    private String userId;
    private String openId;
    /** The account server's "isR" flag, kept with the login in "user_info". */
    private boolean r;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getEmail() {
        return this.email;
    }

    public String getId() {
        return this.id;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getTimeExpire() {
        return this.timeExpire;
    }

    public String getTimeStart() {
        return this.timeStart;
    }

    public Integer getUseNumber() {
        return this.useNumber;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isBindMobile() {
        return this.bindMobile;
    }

    public boolean isNewUser() {
        return this.newUser;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setUseNumber(Integer useNumber) {
        this.useNumber = useNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isR() {
        return this.r;
    }

    public void setR(boolean r) {
        this.r = r;
    }
}
