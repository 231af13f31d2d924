/*
 * Implements NetpowerTracker by forwarding events to the shared NetpowerAnalysisCore once init has
 * run. Before init the instance field is null, so every event and source call is dropped without
 * notice. init starts IP parsing, requests AB-test data when an app id exists, sets up the install
 * referrer and makes a one-time user-info request. It then reports either activation (first run or
 * after an update) or a daily launch, and finally records the first active channel.
 * getCommonParams reads install and channel facts from Utils.trackParamsBean.
 */
package com.wm.netpoweranalysis;

import P1.AppCore;

import analytics.NetpowerTracker;

import android.text.TextUtils;

import com.velrania.pay.base.util.LogUtil;
import com.velrania.pay.base.util.SPUtil;
import com.wm.netpoweranalysis.abTest.AbTestManager;
import com.wm.netpoweranalysis.bean.TrackParamsBean;
import com.wm.netpoweranalysis.installReferrer.InstallReferrerUtil;
import com.wm.netpoweranalysis.installReferrer.InstallSourceEventUtils;
import com.wm.netpoweranalysis.utils.IPParseUtilsNew;
import com.wm.netpoweranalysis.utils.Utils;

import e2.DeviceIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class NetpowerAnalysisManager implements NetpowerTracker {

    public static final String IS_FIRST_ACTIVE = "wm_is_first_active";

    private NetpowerAnalysisCore instance;

    /**
     * Call counters used only in log output.
     */
    private int initCount;
    private int constructCount;

    public NetpowerAnalysisManager() {
        constructCount ++;
        LogUtil.log("NetpowerAnalysisManager","NetpowerAnalysisManager 构造方法 被调用了" + constructCount + "次");
    }

    public void onNetpowerSendSourceEvent(final String hostName, Map<String, String> map) {
        if (instance != null) {
            instance.sendSourceEvent(hostName, map);
        }
    }

    @Override
    public void trackNetpowerEvent(String eventName,JSONObject custom) {
        if (instance != null) {
            instance.uploadData(eventName, custom);
        }
    }

    /**
     * hostName is passed on as the event name, user as the event json and custom as the extra
     * object.
     */
    public void onNetpowerAnalysisEvent(String hostName, JSONObject user, JSONObject custom) {
        if (instance != null) {
            instance.uploadData(hostName, user, custom);
        }
    }

    /**
     * isGenuine is sent as the text true or false, and signMd5 only when it is non-empty. The
     * other four values are put as they are, nulls included, which HashMap allows.
     */
    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> commonMap = new HashMap<>();
        TrackParamsBean trackParamsBean = Utils.trackParamsBean;
        boolean genuine = trackParamsBean.isGenuine();
        String signMd5 = trackParamsBean.getSignMd5();
        String installSource = trackParamsBean.getInstallSource();
        String updateSource = trackParamsBean.getUpdateSource();
        String firstActiveChannelName = trackParamsBean.getFirstActiveChannelName();
        String channelName = trackParamsBean.getChannelName();

        commonMap.put("isGenuine", Boolean.toString(genuine));
        if (!TextUtils.isEmpty(signMd5)) {
            commonMap.put("signMd5", signMd5);
        }
        commonMap.put("installSource", installSource);
        commonMap.put("updateSource", updateSource);
        commonMap.put("firstActiveChannelName", firstActiveChannelName);
        commonMap.put("channelName", channelName);

        return commonMap;
    }

    @Override
    public void init() {
        initCount ++;
        LogUtil.log("NetpowerAnalysisManager","NetpowerAnalysisManager" + "  init()被调用了" + initCount + "次");
        instance = NetpowerAnalysisCore.getInstance();
        IPParseUtilsNew.requestIpParse();
        if (!TextUtils.isEmpty(AppCore.getInstance().getAppId())) {
            AbTestManager.getInstance().requestAbTestData(AppCore.getInstance().getAppId());
        }
        InstallReferrerUtil.getInstance().init(AppCore.getInstance().getContext());

        // Once this flag is stored as true, later inits skip the user-info request.
        boolean isRequestUserInfo = SPUtil.getBoolean("isRequestUserInfo");
        if (!isRequestUserInfo) {
            //请求用户信息
            Utils.requestUserInfo();
            SPUtil.putBoolean("isRequestUserInfo", true);
        }

        // The single | evaluates both sides, and either condition sends an activation event. With
        // an oaid available the event is sent now; otherwise a retry is scheduled with code
        // RETRY_TO_GET_OAID and 1000L.
        if (!NetpowerAnalysisCore.getInstance().isActive() | Utils.trackParamsBean.isUpdate()) {

            String oaid = DeviceIds.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                InstallSourceEventUtils.getInstance().activeEvent();
            } else {
                InstallSourceEventUtils.getInstance().sendRetryEvent(NetPowerAnalysisConstants.SourceKey.RETRY_TO_GET_OAID, 1000L);
            }
        } else {
            instance.dayActive();
        }

        DataPersistence.getInstance().setActiveFirst(AppCore.getInstance().getFirstActiveChannel());
    }

}
