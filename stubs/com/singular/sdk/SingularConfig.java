/*
 * Holds the API key, secret, user id and logging settings passed in.
 */
package com.singular.sdk;

/**
 * Stand-in for the Singular SDK configuration (com.singular.sdk.SingularConfig): keeps the values
 * it is given.
 */
public class SingularConfig {
    final String apiKey;
    final String secret;
    String customUserId;
    boolean loggingEnabled;
    int logLevel;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withLoggingEnabled() {
        this.loggingEnabled = true;
        return this;
    }

    public SingularConfig withLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
