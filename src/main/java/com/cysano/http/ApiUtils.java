package com.cysano.http;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.SortedMap;

/**
 * Request helpers for the account server: its address, the nonce/timestamp pair and the sign over
 * them, JSON bodies.
 */
public class ApiUtils {
    /**
     * The account server. Its address is not in the app: a setting, the system property
     * "account.baseUrl"; unset, a loopback address that serves nothing, so requests take the
     * callers' failure paths and no run reaches out.
     */
    public static String baseUrl = System.getProperty("account.baseUrl", "http://127.0.0.1/");

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    public static String getNonceStr() {
        return getRandomString(32);
    }

    /** Seconds since the epoch. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The sign: "k1=v1&k2=v2&...&key=KEY" over the sorted parameters, MD5, upper-case hex.
     */
    public static String createSign(String key, SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return md5(sb.toString()).toUpperCase();
    }

    public static String toJson(Map<String, String> params) {
        return GSON.toJson(params);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
