/*
 * Builds events, adds price, login, VIP and shared parameters, and fans them out to the hub's
 * trackers. Each sendEvent variant ends in sendEventCore, which filters the caller's maps, merges
 * the extra values, turns the string map into a Bundle and two JSONObjects, sends them to Netpower
 * and Analytics.reportEvent, and passes VIP payment results on to trackPayment. trackPurchase
 * sends a generic purchase through that path, then re-enriches its own maps and calls each tracker
 * with the amount in that tracker's form. A VIP date cache refreshes on user change or after three
 * minutes. Until init loads the managers, per-tracker calls do nothing.
 */
package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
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

public class PurchaseTracker extends AnalyticsHub {
    /**
     * Created lazily by getInstance.
     */
    private static PurchaseTracker instance;
    /**
     * Cached startTime and endTime JSON, reused between refreshes and replaced by fillVipDuration.
     */
    private JSONObject vipDuration;
    private JSONArray vipFunctions;
    private boolean hasFunctions;
    /**
     * With lastRefreshTime, decides in buildVipParams whether the VIP dates are fetched again or
     * served from the cache.
     */
    private String lastUserId;
    private long lastRefreshTime;

    /**
     * Common values are written after the VIP values in both callers, so on a clashing key the
     * common value wins. Values put into stringParams must be Strings.
     */
    private void mergeCommonParams(Map params, Map stringParams) {
        Map commonParams = getCommonParams();
        if (commonParams == null) {
            return;
        }
        // Either map may be null; each non-null one is filled on its own.
        for (Map.Entry entry : (Set<Map.Entry>) commonParams.entrySet()) {
            if (params != null) {
                params.put((String) entry.getKey(), entry.getValue());
            }
            if (stringParams != null) {
                stringParams.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * buildVipParams never returns null, so no check is needed here, unlike mergeCommonParams.
     */
    private void mergeVipParams(Map params, Map stringParams, boolean withVipDuration) {
        Map vipParams = buildVipParams(withVipDuration);
        for (Map.Entry entry : (Set<Map.Entry>) vipParams.entrySet()) {
            if (params != null) {
                params.put((String) entry.getKey(), entry.getValue());
            }
            if (stringParams != null) {
                stringParams.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * A null map gives a ParamBundle whose three members are all null; trackPurchase checks each
     * member before using it.
     */
    private PurchaseTracker.ParamBundle toParamBundle(Map map) {
        if (map == null) {
            return new PurchaseTracker.ParamBundle(null, null, null);
        }
        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject();
        JSONObject netPowerJsonObject = new JSONObject();
        try {
            // The try wraps the whole loop, so an exception stops filling all three forms at that
            // entry. Every value must be a String.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                bundle.putString(key, value);
                jsonObject.put(key, value);
                // Kept as a separate object from jsonObject so trackPurchase can store
                // purchase_amount as a decimal in one and as cents in the other.
                netPowerJsonObject.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PurchaseTracker.ParamBundle(bundle, jsonObject, netPowerJsonObject);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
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
     * Maps the three pay events to a result; any other event gives "fail". A null event throws
     * NullPointerException.
     */
    private String mapPayResult(String event) {
        // 65535 marks no match. The hash switch picks a candidate, equals confirms it, and c
        // indexes the result below; for example "vip_pay_cancel" sets c to 1 and returns "cancel".
        char c = 65535;
        switch (event.hashCode()) {
            case -723828169:
                if (event.equals("vip_pay_fail")) {
                    c = 0;
                    break;
                }
                break;
            case 100087635:
                if (event.equals("vip_pay_cancel")) {
                    c = 1;
                    break;
                }
                break;
            case 685331018:
                if (event.equals("vip_pay_success")) {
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
     * Always sets isLogin and isVip. vip_duration is added only when logged in and withVipDuration
     * is true.
     */
    private Map buildVipParams(boolean withVipDuration) {
        HashMap hashMap = new HashMap();
        // Both values are stored as the strings "true" or "false".
        hashMap.put("isLogin", String.valueOf(LoginSession.getInstance().isLogin()));
        hashMap.put("isVip", String.valueOf(LoginSession.getInstance().isVip()));
        if (!LoginSession.getInstance().isLogin()) {
            return hashMap;
        }
        if (!withVipDuration) {
            return hashMap;
        }
        if (this.vipDuration == null) {
            this.vipDuration = new JSONObject();
        }
        if (this.vipFunctions == null) {
            this.vipFunctions = new JSONArray();
        }
        // Refreshes when a non-empty user id differs from the last one seen; the first call after
        // login finds lastUserId null and refreshes. An empty id falls through to the time check.
        if (!TextUtils.isEmpty(LoginSession.getInstance().getUserId()) && !LoginSession.getInstance().getUserId().equals(this.lastUserId)) {
            this.lastUserId = LoginSession.getInstance().getUserId();
            fillVipDuration(hashMap);
        } else if (System.currentTimeMillis() - this.lastRefreshTime > 180000) {
            fillVipDuration(hashMap);
        } else {
            // Within the window the cached dates are reused, and vip_duration is added only if at
            // least one date is present.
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
        // With an empty list no dates are written, so vip_duration is left out of the map.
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
                    JSONObject functionJson = new JSONObject();
                    if (!TextUtils.isEmpty(vipFunction.getFunctionId())) {
                        this.hasFunctions = true;
                        functionJson.put("functionId", vipFunction.getFunctionId());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getPurchasingType())) {
                        this.hasFunctions = true;
                        functionJson.put("purchasingType", vipFunction.getPurchasingType());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getTimeStart())) {
                        this.hasFunctions = true;
                        functionJson.put("timeStart", vipFunction.getTimeStart());
                    }
                    if (!TextUtils.isEmpty(vipFunction.getTimeExpire())) {
                        this.hasFunctions = true;
                        functionJson.put("timeExpire", vipFunction.getTimeExpire());
                    }
                    // A use count of 0 or less is left out.
                    if (vipFunction.getUseNumber() > 0) {
                        this.hasFunctions = true;
                        functionJson.put("useNumber", vipFunction.getUseNumber());
                    }
                    // The function object is appended even when none of its fields were set, and
                    // the array grows on every refresh.
                    this.vipFunctions.put(functionJson);
                }
                if (this.vipDuration.has("startTime") || this.vipDuration.has("endTime")) {
                    // The map receives a string snapshot, so later changes to vipDuration do not
                    // alter it.
                    map.put("vip_duration", this.vipDuration.toString());
                }
                // Reached only when the loop ends without an exception, so a failure leaves the
                // cache due for refresh.
                this.lastRefreshTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new map, leaving the caller's map untouched. Null stays null, so the merge helpers
     * then skip this map.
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
     * Drops null and "" values; every value must be a CharSequence, and each kept one is cast to
     * String.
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
        // super.init runs first so managers can exist before GenuineEvent is sent. The event is
        // sent on every call, even when super.init returned early for missing consent or SDK
        // readiness.
        super.init();
        // The common parameters go in as the caller's map and are merged again later by
        // mergeCommonParams.
        sendEvent(AppConfig.getInstance().getApplication(), "GenuineEvent", "GenuineEvent", getCommonParams(), 255);
    }

    /** Starts the analytics (app.analytics.AnalyticsManager.start): the same as init(). */
    public void start() {
        init();
    }

    public void sendEvent(Context context, String event, String eventAction, Map eventDesc, int types) {
        // Never adds vip_duration.
        sendEventWithParams(context, event, eventAction, eventDesc, types, false);
    }

    public void sendEventWithParams(Context context, String event, String eventAction, Map eventDesc, int types, boolean withVipDuration) {
        // Copies the entries into a typed map. The original eventDesc is passed as the string map,
        // so one set of values feeds both.
        HashMap hashMap = new HashMap();
        if (eventDesc != null) {
            for (Map.Entry entry : (Set<Map.Entry>) eventDesc.entrySet()) {
                hashMap.put((String) entry.getKey(), entry.getValue());
            }
        }
        sendEventCore(context, event, eventAction, hashMap, eventDesc, types, withVipDuration);
    }

    public void sendEventWithExtras(Context context, String event, String eventAction, Map eventDesc, Map eventDescExt, int types) {
        // eventDesc is the typed map and eventDescExt the string map; sendEventCore filters both
        // into new maps before merging into them.
        sendEventCore(context, event, eventAction, eventDesc, eventDescExt, types, false);
    }

    public void sendEventCore(Context context, String event, String eventAction, Map eventDesc, Map eventDescExt, int types, boolean withVipDuration) {
        // Filtering into new maps keeps the merges below from writing into the caller's maps.
        Map params = removeNullValues(eventDesc);
        Map stringParams = removeEmptyValues(eventDescExt);
        // The price map overrides caller values on the same keys. VIP values then override price
        // values, and common values override both.
        if (AppConfig.getInstance().getPriceMap() != null && AppConfig.getInstance().getPriceMap().size() > 0) {
            if (stringParams == null) {
                stringParams = new HashMap();
            }
            stringParams.putAll(AppConfig.getInstance().getPriceMap());
        }
        mergeVipParams(params, stringParams, withVipDuration);
        mergeCommonParams(params, stringParams);
        PurchaseTracker.ParamBundle paramBundle = toParamBundle(stringParams);
        // trackPurchase sends the netpower purchase itself, in cents and only above the cached price.
        if (!"purchase".equals(event)) {
            trackNetpowerEvent(event, paramBundle.netPowerJsonObject);
        }
        Analytics.getInstance().reportEvent(context, event, paramBundle.bundleParams);
        // These three events also produce a purchase through trackPayment. trackPurchase then
        // sends "purchase" back through this method, which does not match here, so the chain
        // stops.
        if ("vip_pay_success".equals(event) || "vip_pay_cancel".equals(event) || "vip_pay_fail".equals(event)) {
            Bundle bundle = paramBundle.bundleParams;
            String payType = (String) bundle.get("pay_type");
            String productId = (String) bundle.get("product_id");
            String source = (String) bundle.get("source");
            // A missing or unparsable usd_price leaves 0.0; parseDouble on null also throws and is
            // caught. For example "4.99" gives 4.99.
            double usdPrice = 0.0d;
            try {
                usdPrice = Double.parseDouble((String) bundle.get("usd_price"));
            } catch (Exception unused) {
            }
            // The product id goes in as length, and order is "". times is fixed at "0" and
            // discount at "1".
            trackPayment(mapPayResult(event), payType, productId, usdPrice, "", source, "0", "1");
        }
    }

    public void trackPayment(String state, String mode, String length, double amount, String order, String source, String times, String discount) {
        // Always asks for VIP duration and passes no extra parameters.
        trackPurchase(state, mode, length, amount, order, source, times, discount, true, null);
    }

    /**
     * Sends one generic "purchase" event, then re-enriches the same maps for each tracker. Amount
     * is formatted with US symbols so "." is always the decimal point. The cents are rounded:
     * 9.99 becomes 999, though 100 * 9.99 is just under 999.
     */
    public void trackPurchase(String state, String mode, String length, double amount, String order, String source, String times, String discount, boolean withVipDuration, Map extraParams) {
        Map stringParams = null;
        Map params = null;
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // Two fixed decimals, for example 4.5 becomes "4.50".
        String amountText = new DecimalFormat("0.00", decimalFormatSymbols).format(amount);
        int amountInCents = (int) Math.round(100.0d * amount);
        HashMap orderParams = null;
        try {
            // The typed map gets purchase_amount as a Double parsed from amountText, for example
            // 4.5, and timestamps as longs. The string map gets cents and String.valueOf forms, so
            // a null extra becomes "null".
            params = PurchaseTracker.PurchaseParams.buildPurchaseParams(state, mode, length, order, source, times, discount);
            params.put("purchase_amount", Double.valueOf(amountText));
            if (extraParams != null) {
                for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
                    params.put((String) entry.getKey(), entry.getValue());
                }
            }
            stringParams = PurchaseTracker.PurchaseParams.buildPurchaseParamsAsStrings(state, mode, length, order, source, times, discount);
            stringParams.put("purchase_amount", Integer.toString(amountInCents));
            if (extraParams != null) {
                for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
                    stringParams.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sendEventWithExtras already enriches copies; the code below enriches stringParams itself
        // again for each tracker.
        sendEventWithExtras(AppConfig.getInstance().getApplication(), "purchase", null, params, stringParams, 88);
        if (AppConfig.getInstance().getPriceMap() != null && AppConfig.getInstance().getPriceMap().size() > 0) {
            if (stringParams == null) {
                stringParams = new HashMap();
            }
            stringParams.putAll(AppConfig.getInstance().getPriceMap());
        }
        mergeVipParams(params, stringParams, withVipDuration);
        mergeCommonParams(params, stringParams);
        // This map was never passed through removeEmptyValues, so null or empty purchase fields
        // reach the per-tracker payloads, unlike the generic event.
        PurchaseTracker.ParamBundle paramBundle = toParamBundle(stringParams);
        // Bundle gets integer cents (for 9.99, 999), replacing the string value.
        if (paramBundle.bundleParams != null) {
            if (paramBundle.bundleParams.containsKey("purchase_amount")) {
                paramBundle.bundleParams.remove("purchase_amount");
            }
            paramBundle.bundleParams.putInt("purchase_amount", amountInCents);
        }
        if (paramBundle.jsonObject != null) {
            if (paramBundle.jsonObject.has("purchase_amount")) {
                paramBundle.jsonObject.remove("purchase_amount");
            }
            try {
                // The Datarangers JSON gets the decimal amount, for example 4.5 for 4.50.
                paramBundle.jsonObject.put("purchase_amount", Double.parseDouble(amountText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Firebase and Huawei receive the same Bundle object.
        logFirebaseEvent("purchase", paramBundle.bundleParams);
        logHuaweiEvent("purchase", paramBundle.bundleParams);
        // A cancel goes to Datarangers only as a JSON event. Success and any other state, such as
        // "fail", go to the typed event, and only success carries the order number in orderParams.
        if ("cancel".equals(state)) {
            trackDatarangersJsonEvent("purchase_cancel", paramBundle.jsonObject);
        } else {
            if ("success".equals(state)) {
                if (paramBundle.jsonObject != null) {
                    LogUtil.logDebug("LZzz!", paramBundle.jsonObject.toString());
                }
                trackDatarangersJsonEvent("payment_success_custom", paramBundle.jsonObject);
                orderParams = new HashMap();
                orderParams.put("purchase_out_trade_no", order);
            }
            // With usdPricing false the amount is scaled by 100, so 4.50 is sent as 450.0;
            // otherwise it is sent as 4.5.
            double currencyAmount = Double.parseDouble(amountText);
            if (!PriceConfig.usdPricing) {
                currencyAmount *= 100.0d;
            }
            // length is sent as contentName, source as contentId and mode as paymentChannel, with
            // a count of 1.
            trackDatarangersEvent(orderParams, "purchase", length, source, 1, mode, "\uffe5", "success".equals(state), currencyAmount);
        }
        LogUtil.logInfo("LZzz!", "网幂埋点  32");
        if (paramBundle.netPowerJsonObject != null) {
            try {
                if (paramBundle.netPowerJsonObject.has("purchase_amount")) {
                    paramBundle.netPowerJsonObject.remove("purchase_amount");
                }
                // Netpower gets integer cents, the same as the Bundle.
                paramBundle.netPowerJsonObject.put("purchase_amount", amountInCents);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Compared in whole currency units, not cents. With a cached price of 1.0, an amount
            // of 0.99 is not sent and 1.0 is.
            if (amount >= AppConfig.getInstance().getCachedPrice()) {
                trackNetpowerEvent("purchase", paramBundle.netPowerJsonObject);
            }
        }
    }

    /**
     * Holds one string map in three forms; all members are null when the source map was null.
     */
    static class ParamBundle {
        Bundle bundleParams;
        JSONObject jsonObject;
        JSONObject netPowerJsonObject;

        public ParamBundle(Bundle bundleParams, JSONObject jsonObject, JSONObject netPowerJsonObject) {
            this.bundleParams = bundleParams;
            this.jsonObject = jsonObject;
            this.netPowerJsonObject = netPowerJsonObject;
        }

        @Override
        public String toString() {
            return "BundleAndJSONObject{bundleParams=" + this.bundleParams + ", jsonObject=" + this.jsonObject + ", netPowerJsonObject=" + this.netPowerJsonObject + '}';
        }
    }

    /**
     * The two builders must write the same keys. The typed one keeps the timestamps as longs, and
     * the other converts them with String.valueOf.
     */
    abstract static class PurchaseParams {
        private static synchronized Map buildPurchaseParams(String state, String mode, String length, String order, String source, String times, String discount) {
            HashMap hashMap = new HashMap(9);
            hashMap.put("purchase_mode", mode);
            hashMap.put("purchase_length", length);
            hashMap.put("purchase_state", state);
            hashMap.put("purchase_source", source);
            hashMap.put("purchase_times", times);
            hashMap.put("purchase_discount", discount);
            hashMap.put("purchase_order", order);
            PackageInfo packageInfo = DeviceInfo.getPackageInfo();
            if (packageInfo != null) {
                // The install and update times are added only when DeviceInfo returns package
                // info.
                hashMap.put("install_time", packageInfo.firstInstallTime);
                hashMap.put("last_update_time", packageInfo.lastUpdateTime);
            }
            hashMap.put("current_pay_time", System.currentTimeMillis());
            String userId = LoginSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // The user id is left out when it is empty, so the key may be absent.
                hashMap.put("purchase_user_id", userId);
            }
            return hashMap;
        }

        private static synchronized Map buildPurchaseParamsAsStrings(String state, String mode, String length, String order, String source, String times, String discount) {
            HashMap hashMap = new HashMap(9);
            hashMap.put("purchase_mode", mode);
            hashMap.put("purchase_length", length);
            hashMap.put("purchase_state", state);
            hashMap.put("purchase_source", source);
            hashMap.put("purchase_times", times);
            hashMap.put("purchase_discount", discount);
            hashMap.put("purchase_order", order);
            PackageInfo packageInfo = DeviceInfo.getPackageInfo();
            if (packageInfo != null) {
                hashMap.put("install_time", String.valueOf(packageInfo.firstInstallTime));
                hashMap.put("last_update_time", String.valueOf(packageInfo.lastUpdateTime));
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
