/*
 * Gathers analytics events from the app, stamps each with shared context and hands it to
 * uploadDataWithUserInfo from the NetPowerAnalysis base class. uploadData builds an extra object
 * in this order: login and VIP state, new-user and IPv6 flags, user id, IP and AB labels from
 * Utils.trackParamsBean, then the stored headers, then cached VIP duration and functions. Headers
 * are kept in a field and in SPUtil under wm_sp_analysis_headers, and are loaded lazily on first
 * read. The launch event takes a separate path through PurchaseTracker. generatorPaySignJSONObject
 * packs similar context into one object for payment requests.
 */
package com.wm.netpoweranalysis;

import analytics.PurchaseTracker;

import app.session.LoginSession;
import app.vip.VipManager;

import android.text.TextUtils;
import android.util.Log;

import com.velrania.pay.base.util.LogUtil;
import com.velrania.pay.base.util.SPUtil;
import com.wm.netpoweranalysis.bean.TrackParamsBean;
import com.wm.netpoweranalysis.sqlite.WmTrackSqliteManager;
import com.wm.netpoweranalysis.utils.Utils;

import e2.DeviceIds;

import P1.AppCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vip.VipFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetpowerAnalysisCore extends NetPowerAnalysis {
    /**
     * Single shared instance, created by getInstance.
     */
    private static NetpowerAnalysisCore INSTANCE;

    /**
     * Private, so callers reach the class only through getInstance.
     */
    private NetpowerAnalysisCore() {
        count ++;
        LogUtil.log("NetpowerAnalysisCore","NetpowerAnalysisCore 被调用了" + count + "次");
    }

    /**
     * SPUtil key holding the first-launch time in milliseconds; both launch events write it once
     * and only read it afterwards.
     */
    private final String FIRST_LAUNCH_TIME_KEY = "wm_first_launch_time";

    /**
     * Current extra headers; null until getHeaders loads them or setHeaders or clearHeaders sets
     * them.
     */
    private JSONObject headers;
    /**
     * Time of the last refreshVipParam run; it starts at 0, so the first logged-in addVipInfo call
     * always refreshes.
     */
    private long lastTimeMillis;
    /**
     * VIP start/end times and function list from the last refresh, reused by addVipInfo until the
     * next refresh.
     */
    private JSONObject vipDurationParam;
    private JSONArray vipFunctionsParamArray;
    /**
     * User id the VIP cache was built for; a different non-empty login id forces a refresh.
     */
    private String userId;
    /**
     * True when the last refresh found at least one VIP function field, which decides whether vf
     * is sent from the cache.
     */
    private boolean isHasFunction;
    private int count;

    /**
     * Creates the instance lazily; the second null check under the class lock keeps two threads
     * that both saw null from building two.
     */
    public static NetpowerAnalysisCore getInstance() {
        if (INSTANCE == null) {
            synchronized (NetpowerAnalysisCore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetpowerAnalysisCore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Daily activity is reported as a launch event.
     */
    protected void dayActive() {
        launchEvent();
    }

    public void uploadData(String eventName, JSONObject params) {
        uploadData(eventName, params, null);
    }

    /**
     * Copies the map into a fresh JSONObject and stores it; a null or empty map resets the headers
     * to an empty object. If a put throws, the field keeps its earlier value. The stored string is
     * empty whenever the headers are null or empty, so getHeaders later reads back an empty
     * object.
     */
    public void setHeaders(Map<String, Object> headers) {
        if (headers != null && headers.size() != 0) {
            try {
                Set<Map.Entry<String, Object>> entries = headers.entrySet();
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> stringObjectEntry : entries) {
                    jsonObject.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
                this.headers = jsonObject;
            } catch (JSONException e) {
            }
        } else {
            this.headers = new JSONObject();
        }

        SPUtil.putString("wm_sp_analysis_headers", this.headers != null && this.headers.length() != 0 ? this.headers.toString() : "");
    }

    /**
     * Resets headers to an empty object and stores an empty string, which getHeaders reads back as
     * an empty object.
     */
    public void clearHeaders() {
        this.headers = new JSONObject();
        SPUtil.putString("wm_sp_analysis_headers", this.headers.length() == 0 ? "" : this.headers.toString());
    }

    /**
     * Loads the stored headers on first use. An empty string gives an empty object. A string that
     * fails to parse leaves the field null, so this call returns null (callers check for it) and
     * the next call tries to load again.
     */
    public JSONObject getHeaders() {
        if (this.headers == null) {
            String headerStr = SPUtil.getString("wm_sp_analysis_headers");
            if (TextUtils.isEmpty(headerStr)) {
                this.headers = new JSONObject();
            } else {
                try {
                    this.headers = new JSONObject(headerStr);
                } catch (JSONException e) {
                }
            }
        }

        return this.headers;
    }


    /**
     * Adds the common fields to extra and forwards event, json and extra to
     * uploadDataWithUserInfo. A null extra is replaced by a new object; otherwise the caller's
     * object is changed. A JSONException partway through skips the remaining common fields, but
     * VIP info and the upload still happen.
     */
    public void uploadData(String eventName, JSONObject json, JSONObject extra) {

        Log.v("LZzz!TRACK", "wm埋点：" + eventName);

        if (extra == null) {
            extra = new JSONObject();
        }
        try {
            extra.put("isLogin", LoginSession.getInstance().isLogin());
            extra.put("v", LoginSession.getInstance().isVip());
            extra.put("isNewUser", Utils.isNewUser());
            extra.put("isIPv6", AppCore.getInstance().isIPv6());

            // The login user id goes under ld only when it is non-empty.
            String ld = LoginSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(ld)) {
                extra.put("ld", ld);
            }
            TrackParamsBean trackParamsBean = Utils.trackParamsBean;

            String ip = trackParamsBean.getIp();
            if (!TextUtils.isEmpty(ip)) {
                extra.put("ip", ip);
            }

            String abTestLabels = trackParamsBean.getAbTestLabels();
            if (!TextUtils.isEmpty(abTestLabels)) {
                extra.put("ab", abTestLabels);
            }
            // Header keys are copied after the fields above, so a header named ip or isLogin, for
            // example, replaces the value set earlier. VIP info added next can in turn replace
            // header keys named vd and vf.
            if (getHeaders() != null && getHeaders().length() > 0) {
                String headerString = getHeaders().toString();
                // Iterates over a parsed copy of the header string, not over the cached object
                // itself.
                JSONObject jsonObject = new JSONObject(headerString);
                try {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object obj = jsonObject.get(key);
                        if (obj != null) {
                            extra.put(key, obj);//替换相同的key
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addVipInfo(extra);

        uploadDataWithUserInfo(eventName, json, extra);
    }

    /**
     * 添加vip的信息
     */
    private void addVipInfo(JSONObject extra) {
        // Logged-out users get no VIP fields, and the cache is left untouched.
        if (!LoginSession.getInstance().isLogin()) {
            return;
        }
        if (vipDurationParam == null) {
            vipDurationParam = new JSONObject();
        }
        if (vipFunctionsParamArray == null) {
            vipFunctionsParamArray = new JSONArray();
        }
        // Refreshes when a non-empty login id differs from the cached one, or when more than
        // 180000 ms (3 minutes) have passed since the last refresh. For example, a refresh at time
        // T is reused at T+120000 and redone at T+200000. Otherwise the cached values are written
        // as vd and vf.
        if (!TextUtils.isEmpty(LoginSession.getInstance().getUserId()) && !LoginSession.getInstance().getUserId().equals(userId)) {
            userId = LoginSession.getInstance().getUserId();
            refreshVipParam(extra);
        } else if (System.currentTimeMillis() - lastTimeMillis > 3 * 60 * 1000) {
            refreshVipParam(extra);
        } else {
            try {
                // vd is sent only when at least one time is present, the same test refreshVipParam
                // uses.
                if (vipDurationParam.has("startTime") || vipDurationParam.has("endTime")) {
                    extra.put("vd", vipDurationParam.toString());
                }
                if (isHasFunction) {
                    extra.put("vf", vipFunctionsParamArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * vipDurationParam is rebuilt here, so an empty startTime or endTime leaves no value from an
     * earlier refresh (or an earlier user) in it.
     */
    private void refreshVipParam(JSONObject extra) {
        List<VipFunction> vipFunctionList = VipManager.getVipFunctions();
        String startTime = LoginSession.getInstance().getStartTime();
        String endTime = LoginSession.getInstance().getEndTime();
        // isHasFunction and the function array are reset as well, so vf reflects only this
        // refresh.
        isHasFunction = false;
        vipDurationParam = new JSONObject();
        vipFunctionsParamArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(startTime)) {
                vipDurationParam.put("startTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                vipDurationParam.put("endTime", endTime);
            }
            if (vipDurationParam.has("startTime") || vipDurationParam.has("endTime")) {
                extra.put("vd", vipDurationParam.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each function adds an object to the array, even one with no fields set. isHasFunction
        // becomes true once any function has a non-empty field or a positive useNumber. With two
        // functions where only the second has a functionId, the array holds an empty object and
        // one with functionId, and vf is sent.
        if (vipFunctionList.size() > 0) {
            try {
                for (VipFunction vipFunctionsParamBean : vipFunctionList) {
                    JSONObject vipFunctionJson = new JSONObject();
                    if (!TextUtils.isEmpty(vipFunctionsParamBean.getFunctionId())) {
                        isHasFunction = true;
                        vipFunctionJson.put("functionId", vipFunctionsParamBean.getFunctionId());
                    }
                    if (!TextUtils.isEmpty(vipFunctionsParamBean.getPurchasingType())) {
                        isHasFunction = true;
                        vipFunctionJson.put("purchasingType", vipFunctionsParamBean.getPurchasingType());
                    }
                    if (!TextUtils.isEmpty(vipFunctionsParamBean.getTimeStart())) {
                        isHasFunction = true;
                        vipFunctionJson.put("timeStart", vipFunctionsParamBean.getTimeStart());
                    }
                    if (!TextUtils.isEmpty(vipFunctionsParamBean.getTimeExpire())) {
                        isHasFunction = true;
                        vipFunctionJson.put("timeExpire", vipFunctionsParamBean.getTimeExpire());
                    }
                    if (vipFunctionsParamBean.getUseNumber() > 0) {
                        isHasFunction = true;
                        vipFunctionJson.put("useNumber", vipFunctionsParamBean.getUseNumber());
                    }
                    vipFunctionsParamArray.put(vipFunctionJson);
                }
                if (isHasFunction) {
                    extra.put("vf", vipFunctionsParamArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stamped after rebuilding, even when a put failed, so the three-minute window starts from
        // this moment.
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Stores the package name under wm_package_name.
     */
    public void setPackageName(String packageName) {
        SPUtil.putString("wm_package_name", packageName);
    }

    /**
     * Sends the launch fields through uploadData, so unlike launchEvent it carries the common
     * extra fields. oaid and androidId_md5 are put whatever their value.
     */
    protected void wm_launch_count_Event() {
        JSONObject json = new JSONObject();
        long first_launch_time = SPUtil.getLong(FIRST_LAUNCH_TIME_KEY, 0L);
        // 0 means no first launch has been recorded yet; the current time is stored once and
        // reused after that.
        if (first_launch_time == 0) {
            first_launch_time = System.currentTimeMillis();
            //记录第一次启动的时间
            SPUtil.putLong(FIRST_LAUNCH_TIME_KEY, first_launch_time);
        }
        try {
            json.put("first_launch", first_launch_time);
            TrackParamsBean trackParamsBean = Utils.trackParamsBean;
            json.put("first_install", trackParamsBean.getFirstInstallTime());
            json.put("last_update", trackParamsBean.getLastUpdateTime());
            json.put("oaid", DeviceIds.getOaid());
            json.put("androidId_md5", DeviceIds.getAndroidIdMd5());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadData("wm_launch_count_Event", json);
    }


    /**
     * Builds the launch payload, converts it to a map and a string map through Utils, and sends it
     * as wm_launch_event.
     */
    protected void launchEvent() {
        JSONObject json = new JSONObject();
        //记录第一次启动的时间
        long first_launch_time = SPUtil.getLong(FIRST_LAUNCH_TIME_KEY, 0L);
        if (first_launch_time == 0) {
            first_launch_time = System.currentTimeMillis();
            SPUtil.putLong(FIRST_LAUNCH_TIME_KEY, first_launch_time);
        }
        try {
            json.put("first_launch", first_launch_time);

            TrackParamsBean trackParamsBean = Utils.trackParamsBean;
            json.put("first_install", trackParamsBean.getFirstInstallTime());
            json.put("last_update", trackParamsBean.getLastUpdateTime());

            // Device ids are included only when they are non-empty.
            String oaid = DeviceIds.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                json.put("oaid", oaid);
            }
            String androidIdMd5 = DeviceIds.getAndroidIdMd5();
            if (!TextUtils.isEmpty(androidIdMd5)) {
                json.put("androidId_md5", androidIdMd5);
            }
            long firstInstallTime = trackParamsBean.getFirstInstallTime();
            long lastUpdateTime = trackParamsBean.getLastUpdateTime();
            long deltaTime = firstInstallTime - lastUpdateTime;

            // isLaunchNewUser is true only on the first launchEvent ever recorded, and only if the
            // install and last-update times match, meaning the app was never updated. The flag is
            // cleared right after, so later launches send false. Example: first install 5000 and
            // last update 5000 give delta 0, so the first launch sends true.
            boolean isLaunchNewUser = SPUtil.getBoolean("wm_is_launch_new_user", true);
            if (isLaunchNewUser) {
                isLaunchNewUser = deltaTime == 0;
                SPUtil.putBoolean("wm_is_launch_new_user", false);
            }
            json.put("isLaunchNewUser", isLaunchNewUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map map = Utils.getMapForJson(json.toString());
        Map<String, String> stringMap = Utils.getStringMapForJson(json.toString());
        // The launch event is sent through PurchaseTracker with code 111 instead of going through
        // uploadData, so the common "extra" fields are not added.
        PurchaseTracker.getInstance().sendEventWithExtras(AppCore.getInstance().getContext(), "wm_launch_event", "wm_launch_event", map, stringMap, 111);
    }

    /**
     * Builds the payment context: id, channel c, device info d, event time et, geo g, the stored
     * headers, and a u object holding the login id, IP and the VIP fields added by addVipInfo. On
     * an exception, the fields set so far are returned.
     */
    public JSONObject generatorPaySignJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONObject u = new JSONObject();
            String ld = LoginSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(ld)) {
                u.put("ld", ld);
            }

            TrackParamsBean trackParamsBean = Utils.trackParamsBean;
            String ip = trackParamsBean.getIp();
            if (!TextUtils.isEmpty(ip)) {
                u.put("ip", ip);
            }

            addVipInfo(u);
            // id comes from trackParamsBean and is separate from the login id placed under u.ld.
            json.put("id", trackParamsBean.getUserId());
            json.put("u", u);
            json.put("c", trackParamsBean.getChannelName());
            json.put("d", Utils.getDeviceInfoNew());
            json.put("et", System.currentTimeMillis());
            json.put("g", Utils.getGeoInfoNew());
            // getHeaders() loads the stored headers if nothing has loaded them yet.
            if (getHeaders() != null && getHeaders().length() > 0) {
                json.put("header", getHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the payment context as one JSON string under pay_analysis.
     */
    public Map<String, String> payAnalysisHashMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pay_analysis", NetpowerAnalysisCore.getInstance().generatorPaySignJSONObject().toString());
        return map;
    }


    /**
     * Stores the current time as the last track time before comparing, so a second call on the
     * same day returns true. The first call ever returns false. Days are compared by dividing
     * epoch milliseconds by 86400000, which gives UTC day boundaries: 86399999 and 86400000 count
     * as different days.
     */
    public boolean isSameDay() {
        long currentTimeMillis = System.currentTimeMillis();
        long launchLastLaunchTime = SPUtil.getLong("wm_last_track_time", 0L); //上次启动时间
        boolean sameDay = false;
        SPUtil.putLong("wm_last_track_time", currentTimeMillis); //更新上次启动时间
        if (launchLastLaunchTime == 0) {
            return sameDay;
        } else {
            //是否上次启动和这次启动是同一天
            sameDay = currentTimeMillis / 86400000L == launchLastLaunchTime / 86400000L;
        }
        return sameDay;
    }

    /**
     * Passes the destroy signal on to the SQLite track manager.
     */
    @Override
    public void onDestroyed() {
        WmTrackSqliteManager.getInstance().onDestroyed();
    }

    /**
     * Reads the stored activation flag; it is false until something stores it as true.
     */
    public boolean isActive() {
        return SPUtil.getBoolean("wm_net_power_analysis_is_active", false);
    }

}
