/*
 * Gson target for the account server's login answer: the succ flag, a message, and a Data object
 * with the session's token, user id and expiry details.
 */
package com.cysano.paycommon.bean;

/** The account server's login answer. */
public class LoginBean {
    private boolean succ;
    private String msg;
    private Data data;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Present on a successful login; the caller stores its accessToken, userId and timeExpire.
     */
    public static class Data {
        private String timeExpire;
        private boolean overdue;
        private boolean isR;
        private String accessToken;
        private String userId;

        public String getTimeExpire() {
            return timeExpire;
        }

        public boolean isOverdue() {
            return overdue;
        }

        /**
         * Returns the raw isR flag as sent by the server.
         */
        public boolean isIsR() {
            return isR;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }
    }
}
