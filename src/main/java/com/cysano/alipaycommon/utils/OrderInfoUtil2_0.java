/*
 * Builds and signs the parameters of an Alipay app-pay order. buildOrderParamMap fills an
 * insertion-ordered map, buildOrderParam turns that map into the url-encoded query, and getSign
 * signs a key-sorted, unencoded form of the same pairs. The caller builds the map once and passes
 * that same map to both methods; a change in between would leave the query and the signature
 * covering different content.
 */
package com.cysano.alipaycommon.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An Alipay app-pay order (method alipay.trade.app.pay), built and RSA-signed on the client with
 * the app's private key: the parameter map, its url-encoded form and its "sign=" part.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String totalAmount,
                                                         String timestamp, String subject) {
        // LinkedHashMap keeps insertion order, so buildOrderParam emits the pairs in the order
        // they are put here; getSign sorts its own copy of the keys.
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("app_id", appId);
        // subject fills both subject and body, and out_trade_no is generated on each call, so two
        // calls give two different orders.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\""
                + subject + "\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        // The same rsa2 flag also chooses the digest in getSign; pass the same value to both
        // calls, or the label and the signature will disagree.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", timestamp);
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /** key=url-encoded value pairs joined by '&'. */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(buildKeyValue(e.getKey(), e.getValue(), true));
        }
        return sb.toString();
    }

    /** "sign=" and the url-encoded signature over the sorted, unencoded pairs; empty when signing fails. */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // For this map the sorted order is app_id, biz_content, charset, method, sign_type,
        // timestamp, version, which is the same as the insertion order.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            // The values are signed unencoded, unlike the query from buildOrderParam.
            content.append(buildKeyValue(key, map.get(key), false));
        }
        String sign = "";
        try {
            // rsaKey must be a Base64 PKCS#8 private key; a malformed key throws, and the catch
            // below handles it.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the Base64 text, and url-encoding escapes its '+',
            // '/' and '=' characters.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // After any failure sign is still empty, so the method returns the bare "sign=".
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder(key).append('=');
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this fallback is not
                // expected to run.
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    private static String getOutTradeNo() {
        // The two parts are joined as digits, not added, and the random part is not padded: 1000
        // ms with 42 gives "100042", and with 7 gives "10007".
        return System.currentTimeMillis() + String.valueOf(new Random().nextInt(10000));
    }
}
