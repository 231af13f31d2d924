package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.AppConfig;
import app.session.LoginSession;
import vip.VipFunction;
import app.vip.VipManager;
import payment.PriceConfig;
import device.DeviceInfo;
import com.velrania.pay.base.util.LogUtil;

/**
 * Lazy singleton that enriches events with VIP, price and common params and sends them to each
 * tracker.
 */
public class PurchaseTracker extends AnalyticsHub {
    private static PurchaseTracker instance;
    private JSONObject vipDuration;
    private JSONArray vipFunctions;
    private boolean hasFunctions;
    private String lastUserId;
    private long lastRefreshTime;

    /**
     * Copies the common params into both maps. The second map takes String casts, so a non-String
     * common value throws ClassCastException. If the netpower manager is absent, nothing is
     * merged.
     */
    private void mergeCommonParams(Map map, Map map2) {
        Map commonParams = getCommonParams();
        if (commonParams == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) commonParams.entrySet()) {
            if (map != null) {
                map.put((String) entry.getKey(), entry.getValue());
            }
            if (map2 != null) {
                map2.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * Same merge as mergeCommonParams, using the VIP params; on equal keys, the common params
     * merged afterwards win.
     */
    private void mergeVipParams(Map map, Map map2, boolean z) {
        Map buildVipParams = buildVipParams(z);
        for (Map.Entry entry : (Set<Map.Entry>) buildVipParams.entrySet()) {
            if (map != null) {
                map.put((String) entry.getKey(), entry.getValue());
            }
            if (map2 != null) {
                map2.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * Builds three views of one string map. The two JSON objects are separate instances so that
     * later edits to one don't reach the other. A null map gives a bundle of nulls.
     */
    private PurchaseTracker.ParamBundle toParamBundle(Map map) {
        if (map == null) {
            return new PurchaseTracker.ParamBundle(null, null, null);
        }
        Bundle bundle = new Bundle();
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String str = (String) entry.getKey();
                String str2 = (String) entry.getValue();
                bundle.putString(str, str2);
                jSONObject.put(str, str2);
                jSONObject2.put(str, str2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PurchaseTracker.ParamBundle(bundle, jSONObject, jSONObject2);
    }

    /**
     * Double-checked lock; instance is not volatile, so only the locked check is certain to see a
     * constructed object.
     */
    public static PurchaseTracker getInstance() {
        if (instance == null) {
            synchronized (PurchaseTracker.class) {
                if (instance == null) {
                    instance = new PurchaseTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the three pay events to a result; any other event gives "fail". A null str throws
     * NullPointerException.
     */
    private String mapPayResult(String str) {
        char c = 65535;
        switch (str.hashCode()) {
            case -723828169:
                if (str.equals("vip_pay_fail")) {
                    c = 0;
                    break;
                }
                break;
            case 100087635:
                if (str.equals("vip_pay_cancel")) {
                    c = 1;
                    break;
                }
                break;
            case 685331018:
                if (str.equals("vip_pay_success")) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return "fail";
            case 1:
                return "cancel";
            case 2:
                return "success";
            default:
                return "fail";
        }
    }

    /**
     * Always sets isLogin and isVip. vip_duration is added only when logged in and z is true.
     */
    private Map buildVipParams(boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("isLogin", String.valueOf(LoginSession.getInstance().isLogin()));
        hashMap.put("isVip", String.valueOf(LoginSession.getInstance().isVip()));
        if (!LoginSession.getInstance().isLogin()) {
            return hashMap;
        }
        if (!z) {
            return hashMap;
        }
        if (this.vipDuration == null) {
            this.vipDuration = new JSONObject();
        }
        if (this.vipFunctions == null) {
            this.vipFunctions = new JSONArray();
        }
        // Refreshes when the user id changes or the cache is over 180000 ms (3 minutes) old;
        // otherwise reuses the cached duration.
        if (!TextUtils.isEmpty(LoginSession.getInstance().getUserId()) && !LoginSession.getInstance().getUserId().equals(this.lastUserId)) {
            this.lastUserId = LoginSession.getInstance().getUserId();
            fillVipDuration(hashMap);
        } else if (System.currentTimeMillis() - this.lastRefreshTime > 180000) {
            fillVipDuration(hashMap);
        } else {
            try {
                if (this.vipDuration.has("startTime") || this.vipDuration.has("endTime")) {
                    hashMap.put("vip_duration", this.vipDuration.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Clears the cached dates, then fills them only when the VIP function list is non-empty, so
     * lastRefreshTime stays old and an empty list is fetched again on every call.
     */
    private void fillVipDuration(Map map) {
        List vipFunctions = VipManager.getVipFunctions();
        String startTime = LoginSession.getInstance().getStartTime();
        String endTime = LoginSession.getInstance().getEndTime();
        this.hasFunctions = false;
        // A new user or refresh starts from no dates, so an earlier user's dates are not kept.
        this.vipDuration = new JSONObject();
        if (vipFunctions.size() > 0) {
            try {
                if (!TextUtils.isEmpty(startTime)) {
                    this.vipDuration.put("startTime", startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    this.vipDuration.put("endTime", endTime);
                }
                for (int i = 0; i < vipFunctions.size(); i++) {
                    VipFunction vipFunction = (VipFunction) vipFunctions.get(i);
                    JSONObject jSONObject = new JSONObject();
                    if (!TextUtils.isEmpty(vipFunction.getFunctionId())) {
                        this.hasFunctions = true;
                        jSONObject.put("functionId", vipFunction.getFunctionId());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getPurchasingType())) {
                        this.hasFunctions = true;
                        jSONObject.put("purchasingType", vipFunction.getPurchasingType());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getTimeStart())) {
                        this.hasFunctions = true;
                        jSONObject.put("timeStart", vipFunction.getTimeStart());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getTimeExpire())) {
                        this.hasFunctions = true;
                        jSONObject.put("timeExpire", vipFunction.getTimeExpire());
                    }
                    if (vipFunction.getUseNumber() > 0) {
                        this.hasFunctions = true;
                        jSONObject.put("useNumber", vipFunction.getUseNumber());
                    }
                    // vipFunctions is only appended to and is never cleared, so it grows on each
                    // refresh.
                    this.vipFunctions.put(jSONObject);
                }
                if (this.vipDuration.has("startTime") || this.vipDuration.has("endTime")) {
                    map.put("vip_duration", this.vipDuration.toString());
                }
                this.lastRefreshTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the map, dropping null values. A null map stays null.
     */
    private Map removeNullValues(Map map) {
        if (map == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() != null) {
                hashMap.put((String) entry.getKey(), entry.getValue());
            }
        }
        return hashMap;
    }

    /**
     * Keeps only non-empty values; a non-String value throws ClassCastException.
     */
    private Map removeEmptyValues(Map map) {
        if (map == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                hashMap.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return hashMap;
    }

    @Override // analytics.AnalyticsHub, analytics.AnalyticsModule
    public void init() {
        super.init();
        // Sends with type 255 right after base init. It runs even when init skipped loading, and
        // the params then stay null.
        sendEvent(AppConfig.getInstance().getApplication(), "GenuineEvent", "GenuineEvent", getCommonParams(), 255);
    }

    /** Starts the analytics (app.analytics.AnalyticsManager.start): the same as init(). */
    public void start() {
        init();
    }

    public void sendEvent(Context context, String event, String eventAction, Map eventDesc, int types) {
        sendEventWithParams(context, event, eventAction, eventDesc, types, false);
    }

    /**
     * Shallow-copies eventDesc as the typed map; the original map is passed as the string map.
     */
    public void sendEventWithParams(Context context, String event, String eventAction, Map eventDesc, int types, boolean bool2) {
        HashMap hashMap = new HashMap();
        if (eventDesc != null) {
            for (Map.Entry entry : (Set<Map.Entry>) eventDesc.entrySet()) {
                hashMap.put((String) entry.getKey(), entry.getValue());
            }
        }
        sendEventCore(context, event, eventAction, hashMap, eventDesc, types, bool2);
    }

    public void sendEventWithExtras(Context context, String event, String eventAction, Map eventDesc, Map eventDescExt, int types) {
        sendEventCore(context, event, eventAction, eventDesc, eventDescExt, types, false);
    }

    /**
     * Price-map entries overwrite same-named event keys; VIP and common params are then merged
     * over both. Only the string map is sent. The three pay events also produce a purchase record.
     */
    public void sendEventCore(Context context, String event, String eventAction, Map eventDesc, Map eventDescExt, int types, boolean bool2) {
        Map removeNullValues = removeNullValues(eventDesc);
        Map removeEmptyValues = removeEmptyValues(eventDescExt);
        if (AppConfig.getInstance().getPriceMap() != null && AppConfig.getInstance().getPriceMap().size() > 0) {
            if (removeEmptyValues == null) {
                removeEmptyValues = new HashMap();
            }
            removeEmptyValues.putAll(AppConfig.getInstance().getPriceMap());
        }
        mergeVipParams(removeNullValues, removeEmptyValues, bool2);
        mergeCommonParams(removeNullValues, removeEmptyValues);
        PurchaseTracker.ParamBundle paramBundle = toParamBundle(removeEmptyValues);
        // trackPurchase sends the netpower purchase itself, in cents and only above the cached price.
        if (!"purchase".equals(event)) {
            trackNetpowerEvent(event, paramBundle.netPowerJsonObject);
        }
        Analytics.getInstance().reportEvent(context, event, paramBundle.bundleParams);
        if ("vip_pay_success".equals(event) || "vip_pay_cancel".equals(event) || "vip_pay_fail".equals(event)) {
            Bundle bundle = paramBundle.bundleParams;
            String str = (String) bundle.get("pay_type");
            String str2 = (String) bundle.get("product_id");
            String str3 = (String) bundle.get("source");
            double d = 0.0d;
            try {
                // Missing or invalid usd_price leaves the amount at 0.0.
                d = Double.parseDouble((String) bundle.get("usd_price"));
            } catch (Exception unused) {
            }
            trackPayment(mapPayResult(event), str, str2, d, "", str3, "0", "1");
        }
    }

    public void trackPayment(String str, String str2, String str3, double d, String str4, String str5, String str6, String str7) {
        trackPurchase(str, str2, str3, d, str4, str5, str6, str7, true, null);
    }

    /**
     * Sends one generic "purchase" event, then re-enriches the same maps for each tracker. Amount
     * is formatted with US symbols so "." is always the decimal point. The cents are rounded:
     * 9.99 becomes 999, though 100 * 9.99 is just under 999.
     */
    public void trackPurchase(String str, String str2, String str3, double d, String str4, String str5, String str6, String str7, boolean z, Map map) {
        Map map2 = null;
        Map map3 = null;
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        String format = new DecimalFormat("0.00", decimalFormatSymbols).format(d);
        int i = (int) Math.round(100.0d * d);
        HashMap map4 = null;
        try {
            // A failure in here leaves the maps null or half filled; sending still goes ahead.
            map3 = PurchaseTracker.PurchaseParams.buildPurchaseParams(str, str2, str3, str4, str5, str6, str7);
            map3.put("purchase_amount", Double.valueOf(format));
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    map3.put((String) entry.getKey(), entry.getValue());
                }
            }
            map2 = PurchaseTracker.PurchaseParams.buildPurchaseParamsAsStrings(str, str2, str3, str4, str5, str6, str7);
            map2.put("purchase_amount", Integer.toString(i));
            if (map != null) {
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    map2.put((String) entry2.getKey(), String.valueOf(entry2.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sendEventWithExtras already enriches copies; the code below enriches map2 itself again
        // for each tracker.
        sendEventWithExtras(AppConfig.getInstance().getApplication(), "purchase", null, map3, map2, 88);
        if (AppConfig.getInstance().getPriceMap() != null && AppConfig.getInstance().getPriceMap().size() > 0) {
            if (map2 == null) {
                map2 = new HashMap();
            }
            map2.putAll(AppConfig.getInstance().getPriceMap());
        }
        mergeVipParams(map3, map2, z);
        mergeCommonParams(map3, map2);
        PurchaseTracker.ParamBundle paramBundle2 = toParamBundle(map2);
        BaseBundle baseBundle2 = paramBundle2.bundleParams;
        // Bundle gets integer cents (for 9.99, 999), replacing the string value.
        if (baseBundle2 != null) {
            if (baseBundle2.containsKey("purchase_amount")) {
                paramBundle2.bundleParams.remove("purchase_amount");
            }
            paramBundle2.bundleParams.putInt("purchase_amount", i);
        }
        // General JSON gets the two-decimal amount, for 9.99 that is 9.99.
        JSONObject jSONObject3 = paramBundle2.jsonObject;
        if (jSONObject3 != null) {
            if (jSONObject3.has("purchase_amount")) {
                paramBundle2.jsonObject.remove("purchase_amount");
            }
            try {
                paramBundle2.jsonObject.put("purchase_amount", Double.parseDouble(format));
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
        }
        logFirebaseEvent("purchase", paramBundle2.bundleParams);
        logHuaweiEvent("purchase", paramBundle2.bundleParams);
        if ("cancel".equals(str)) {
            trackDatarangersJsonEvent("purchase_cancel", paramBundle2.jsonObject);
        } else {
            if ("success".equals(str)) {
                JSONObject jSONObject4 = paramBundle2.jsonObject;
                if (jSONObject4 != null) {
                    LogUtil.logDebug("LZzz!", jSONObject4.toString());
                }
                trackDatarangersJsonEvent("payment_success_custom", paramBundle2.jsonObject);
                map4 = new HashMap();
                map4.put("purchase_out_trade_no", str4);
            }
            boolean equals2 = "success".equals(str);
            // Without USD pricing the amount is scaled by 100; for 9.99 that gives about 999.0.
            boolean z3 = PriceConfig.usdPricing;
            double parseDouble2 = Double.parseDouble(format);
            if (!z3) {
                parseDouble2 *= 100.0d;
            }
            // Cancel goes only as a JSON event; any other result also sends the typed purchase,
            // with the order number attached only on success.
            trackDatarangersEvent(map4, "purchase", str3, str5, 1, str2, "\uffe5", equals2, parseDouble2);
        }
        LogUtil.logInfo("LZzz!", "网幂埋点  32");
        JSONObject jSONObject5 = paramBundle2.netPowerJsonObject;
        if (jSONObject5 != null) {
            try {
                if (jSONObject5.has("purchase_amount")) {
                    paramBundle2.netPowerJsonObject.remove("purchase_amount");
                }
                paramBundle2.netPowerJsonObject.put("purchase_amount", i);
            } catch (JSONException e7) {
                e7.printStackTrace();
            }
            // The netpower purchase is sent only when the amount is at least the cached price; it
            // carries integer cents.
            if (d >= AppConfig.getInstance().getCachedPrice()) {
                trackNetpowerEvent("purchase", paramBundle2.netPowerJsonObject);
            }
        }
    }

    /**
     * Holds the bundle, the general JSON object and a separate netpower JSON copy.
     */
    static class ParamBundle {
        Bundle bundleParams;
        JSONObject jsonObject;
        JSONObject netPowerJsonObject;

        public ParamBundle(Bundle bundle, JSONObject jSONObject, JSONObject jSONObject2) {
            this.bundleParams = bundle;
            this.jsonObject = jSONObject;
            this.netPowerJsonObject = jSONObject2;
        }

        @Override
        public String toString() {
            return "BundleAndJSONObject{bundleParams=" + this.bundleParams + ", jsonObject=" + this.jsonObject + ", netPowerJsonObject=" + this.netPowerJsonObject + '}';
        }
    }

    abstract static class PurchaseParams {
        /**
         * Typed purchase params: the install and pay times are kept as longs. The user id is added
         * only when non-empty.
         */
        private static synchronized Map buildPurchaseParams(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
            HashMap hashMap = new HashMap(9);
            hashMap.put("purchase_mode", str2);
            hashMap.put("purchase_length", str3);
            hashMap.put("purchase_state", str);
            hashMap.put("purchase_source", str5);
            hashMap.put("purchase_times", str6);
            hashMap.put("purchase_discount", str7);
            hashMap.put("purchase_order", str4);
            PackageInfo packageInfo2 = DeviceInfo.getPackageInfo();
            if (packageInfo2 != null) {
                hashMap.put("install_time", packageInfo2.firstInstallTime);
                hashMap.put("last_update_time", packageInfo2.lastUpdateTime);
            }
            hashMap.put("current_pay_time", System.currentTimeMillis());
            String userId = LoginSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                hashMap.put("purchase_user_id", userId);
            }
            return hashMap;
        }

        /**
         * The same keys as buildPurchaseParams, with every value as a String for the string-only
         * channels.
         */
        private static synchronized Map buildPurchaseParamsAsStrings(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
            HashMap hashMap = new HashMap(9);
            hashMap.put("purchase_mode", str2);
            hashMap.put("purchase_length", str3);
            hashMap.put("purchase_state", str);
            hashMap.put("purchase_source", str5);
            hashMap.put("purchase_times", str6);
            hashMap.put("purchase_discount", str7);
            hashMap.put("purchase_order", str4);
            PackageInfo packageInfo2 = DeviceInfo.getPackageInfo();
            if (packageInfo2 != null) {
                hashMap.put("install_time", String.valueOf(packageInfo2.firstInstallTime));
                hashMap.put("last_update_time", String.valueOf(packageInfo2.lastUpdateTime));
            }
            hashMap.put("current_pay_time", String.valueOf(System.currentTimeMillis()));
            String userId = LoginSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                hashMap.put("purchase_user_id", userId);
            }
            return hashMap;
        }
    }
}
