package com.cysano.login.bean;

/** Answer to binding a phone to the login: the sync flag and a new access token. */
public class BindPhoneBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean isSync;
        private String accessToken;

        public boolean isSync() {
            return isSync;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
