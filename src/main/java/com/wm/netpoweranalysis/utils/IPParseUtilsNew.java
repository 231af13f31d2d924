package com.wm.netpoweranalysis.utils;

import com.velrania.pay.base.util.LogUtil;
import com.wm.common.bean.IPLocation;
import com.wm.common.bean.IPLocationBean;
import com.wm.netpoweranalysis.abTest.AbTestNetUtil;

import org.json.JSONObject;

/**
 * Looks up the location of this device's IP once and caches it for the events. The app names no
 * IP service: the URL is the setting below (system property netpower.ipUrl, or a test's value);
 * unset, the request fails (no URL) and no location is cached. The reply is read as
 * {province, city, adcode, rectangle}.
 */
public class IPParseUtilsNew {

    public static String url = System.getProperty("netpower.ipUrl");

    private static volatile IPLocationBean ipLocation;

    public static void requestIpParse() {
        AbTestNetUtil.getInstance().getNet(url, new AbTestNetUtil.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    IPLocationBean bean = new IPLocationBean();
                    bean.setProvince(json.optString("province"));
                    bean.setCity(json.optString("city"));
                    bean.setAdcode(json.optString("adcode"));
                    bean.setRectangle(json.optString("rectangle"));
                    ipLocation = bean;
                } catch (Exception e) {
                    LogUtil.log("IPParseUtilsNew", String.valueOf(e));
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.log("IPParseUtilsNew", message);
            }
        });
    }

    /** The cached location, or null; never waits for the lookup. */
    public static IPLocation getIPInfo() {
        return ipLocation;
    }
}
