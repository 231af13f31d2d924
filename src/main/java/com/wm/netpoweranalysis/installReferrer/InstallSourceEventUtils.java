/*
 * Reports where the app was installed from and sends an activation event. sendInstallSourceEvent
 * starts once per instance: with an OAID it posts device and app fields to the attribution
 * endpoint, and without one it polls for the OAID briefly and then sends the activation event
 * through PurchaseTracker. Replies update the install source, callback and ad data in
 * DataPersistence. Errors and failure statuses decrement a persisted retry counter and reschedule
 * through the Handler with a growing delay. A failure reply may save an activation link, after
 * which retries send a plain GET to that link instead.
 */
package com.wm.netpoweranalysis.installReferrer;

import P1.AppCore;

import analytics.PurchaseTracker;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrania.pay.base.util.LogUtil;
import com.velrania.pay.base.util.SPUtil;
import com.wm.netpoweranalysis.DataPersistence;
import com.wm.netpoweranalysis.NetPowerAnalysisConstants;
import com.wm.netpoweranalysis.NetPowerAnalysisConstants.SourceKey;
import com.wm.netpoweranalysis.NetpowerAnalysisCore;
import com.wm.netpoweranalysis.abTest.AbTestNetUtil;
import com.wm.netpoweranalysis.bean.TrackParamsBean;
import com.wm.netpoweranalysis.utils.Utils;

import e2.DeviceIds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the install source once per process, retrying through a main-looper Handler with retry
 * state kept in SPUtil so it outlasts restarts.
 */
public class InstallSourceEventUtils {

    protected static InstallSourceEventUtils INSTANCE;

    /**
     * checkPutinChannel compares the app channel against these names case-insensitively; a channel
     * matching none of them counts as a put-in channel.
     */
    protected static String[] INSTALL_SOURCE_CHANNELS = {"baidu", "huawei", "oppo", "qihu360", "samsung", "tencent","vivo", "xiaomi", "wandoujia", "meizu", "googleplay"};
    /**
     * Shared by all instances and never reset, so OAID polling re-posts at most three times per
     * process.
     */
    private static int RETRY_GET_OAID_COUNT=3;
    private static String REMOTE_IP;
    private final boolean isPutinChannel;


    /**
     * Per-instance guard; through the singleton it limits sendInstallSourceEvent to one run per
     * process.
     */
    private boolean isInit = false;
    /**
     * Reloaded from preferences on every sendInstallSourceEvent call, and overwritten by the
     * channel or by the server-reported source during a callback request.
     */
    private String UPDATE_INSTALL_SOURCE;

    /**
     * Built with the no-argument constructor, which binds it to the looper of the thread where
     * this class is initialized; each message is routed back to the singleton.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SourceKey.REDUCE_RETRY_COUNT) {
                InstallSourceEventUtils.getInstance().sendInstallSource();
            }else if (msg.what == SourceKey.RETRY_TO_GET_OAID) {
                // Worked case: the first poll arrives 2 s after sendInstallSourceEvent. While the
                // OAID is empty the counter goes 3, 2, 1, 0 with re-posts 1.5 s apart, so
                // activeEvent runs by about 6.5 s at the latest, whether or not an OAID has
                // appeared.
                if(RETRY_GET_OAID_COUNT>0&&TextUtils.isEmpty(DeviceIds.getOaid())){
                    InstallSourceEventUtils.getInstance().sendRetryEvent(SourceKey.RETRY_TO_GET_OAID, 1500);
                    RETRY_GET_OAID_COUNT--;
                }else{
                    InstallSourceEventUtils.getInstance().activeEvent();
                }
            }else if (msg.what == SourceKey.INIT_REMOTE_IP) {
              // Messages posted through sendRetryEvent carry no object, so this branch acts only
              // on messages sent with a String obj.
              if(msg.obj instanceof String){
                  String ip = (String) msg.obj;
                  setRemoteIp(ip);
                  LogUtil.log("NetpowerTrackUtil","REMOTE_IP="+REMOTE_IP);
              }
            }
        }
    };

    /**
     * delay is in milliseconds. No earlier message of the same type is removed, so repeated calls
     * queue repeated runs.
     */
    public void sendRetryEvent(int typeNumber, long delay) {
        mHandler.sendEmptyMessageDelayed(typeNumber, delay);
    }

    /**
     * The counter is decremented before the delay is computed, so the first retry uses a
     * difference of one.
     */
    private void sendRetryEvent() {
        getInstance().reduceRetryCount();
        sendRetryEvent(SourceKey.REDUCE_RETRY_COUNT, getDelayTime() * 1000);
    }

    private void changeInstallSourceInitToTrue() {
        SPUtil.putBoolean("wm_sp_is_install_source_init", true);
    }

    /**
     * Returns seconds based on how many retries have been used, with d = RETRY_COUNT minus the
     * stored count, as (d³ + d² + d + 3) × 2: d = 1 gives 12 s, d = 2 gives 34 s, d = 3 gives 84
     * s.
     */
    private long getDelayTime() {
        int retryCount = getRetryCount();
        int diffRetryCount = SourceKey.RETRY_COUNT - retryCount;
        return ((diffRetryCount * diffRetryCount * diffRetryCount) + (diffRetryCount * diffRetryCount) + diffRetryCount + 3) * 2;
    }

    /**
     * The constructor is public, so other instances, each with its own isInit, can also exist.
     */
    public static InstallSourceEventUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (InstallSourceEventUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InstallSourceEventUtils();
                }
            }
        }
        return INSTANCE;
    }

    public InstallSourceEventUtils() {
        isPutinChannel = checkPutinChannel();
    }

    public static String getRemoteIp() {
        return REMOTE_IP;
    }

    private String getRetryAdPlatform() {
        return SPUtil.getString("wm_sp_retry_ad_platform");
    }

    /**
     * Defaults to 0 when never stored, which reads as nothing left to send.
     */
    private int getRetryCount() {
        return SPUtil.getInt("wm_sp_retry_install_source", 0);
    }

    private String getRetryUrl() {
        return SPUtil.getString("wm_sp_retry_url");
    }

    /**
     * Persisted, so the counter is seeded with RETRY_COUNT only on the first run ever, not on each
     * launch.
     */
    private boolean isInstallSourceInit() {
        return SPUtil.getBoolean("wm_sp_is_install_source_init", false);
    }

    private boolean isSendInstallSourceEvent() {
        return getRetryCount() > 0;
    }

    /**
     * Stores at least 0 but returns the unclamped result, which can be -1.
     */
    private int reduceRetryCount() {
        int reduceRetryCount = getRetryCount() - 1;
        saveRetryCount(Math.max(reduceRetryCount, 0));
        return reduceRetryCount;
    }

    private void reduceRetryCountToZero() {
        SPUtil.putInt("wm_sp_retry_install_source", 0);
    }

    private void saveRetryAdPlatform(String adPlatform) {
        SPUtil.putString("wm_sp_retry_ad_platform", adPlatform);
    }

    private void saveRetryCount(int count) {
        SPUtil.putInt("wm_sp_retry_install_source", count);
    }

    private void saveRetryUrl(String url) {
        SPUtil.putString("wm_sp_retry_url", url);
    }

    private void sendAdNewUserEvent() {
        JSONObject jSONObject = new JSONObject();
        // Counts how many times this event has fired: the first call sends isNewUser true with
        // requestCount 0 and stores 1, and later calls send false with the running count.
        int requestCount = SPUtil.getInt("wm_is_first_active", 0);
        try {
            jSONObject.put("isNewUser", requestCount == 0);
            jSONObject.put("requestCount", requestCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SPUtil.putInt("wm_is_first_active", requestCount + 1);
        NetpowerAnalysisCore.getInstance().uploadData("wm_ad_plan_new_user", jSONObject);
    }

    /**
     * 发送安装来源事件
     *
     * @deprecated 仅供内部使用，第三接入者无需使用
     */
    @Deprecated
    private void sendInstallSource() {
        // A retry URL is saved only from a failure reply carrying an activation link, and a
        // success clears it; its presence decides which endpoint the next attempt goes to.
        if (TextUtils.isEmpty(getRetryUrl())) {
            sendInstallSourceEventToNetpower();
        } else {
            sendInstallSourceEventToThirdAdPlatform();
        }
    }

    private void sendInstallSourceEventToNetpower() {
        if (!isInstallSourceInit()) {
            saveRetryCount(SourceKey.RETRY_COUNT);
            changeInstallSourceInitToTrue();
        }
        TrackParamsBean trackParamsBean = Utils.trackParamsBean;
        boolean isUpdate = trackParamsBean.isUpdate();

        // Returns without a request once retries are used up, unless the tracked parameters mark
        // an update.
        if (!(isSendInstallSourceEvent() || isUpdate)) {
            return;
        }
        // The local channel is saved before the request, so the install source is set even if the
        // reply never arrives or carries no source.
        SPUtil.putString("wm_sp_update_install_source", AppCore.getInstance().getChannel());
        UPDATE_INSTALL_SOURCE = AppCore.getInstance().getChannel();
        DataPersistence.getInstance().setInstallSourceChannel(AppCore.getInstance().getChannel());
        String uploadUrl = NetPowerAnalysisConstants.getDomain() + "attribute/att/np/callback/v2";
        Map<String, Object> uploadMap = new HashMap();
        uploadMap.put("userId", trackParamsBean.getUserId());
        uploadMap.put("androidId", DeviceIds.getAndroidId());
        uploadMap.put("oaid", DeviceIds.getOaid());
        uploadMap.put("installSource", isPutinChannel() ? "putin" : AppCore.getInstance().getChannel());
        uploadMap.put("appVersion", trackParamsBean.getAppVersion());
        uploadMap.put("appVersionCode", trackParamsBean.getAppVersionCode());
        uploadMap.put("appPackage", trackParamsBean.getAppBundle());
        uploadMap.put("category", trackParamsBean.getCategory());
        uploadMap.put("deviceBrand", trackParamsBean.getDeviceBrand());
        uploadMap.put("deviceModels", trackParamsBean.getDeviceModels());
        uploadMap.put("os", trackParamsBean.getOs());
        uploadMap.put("osVersion", trackParamsBean.getOsVersion());
        uploadMap.put("country", trackParamsBean.getNation());
        uploadMap.put("province", trackParamsBean.getProvince());
        uploadMap.put("city", trackParamsBean.getCity());
        uploadMap.put("oaid_md5", DeviceIds.getOaidMd5());
        uploadMap.put("language", trackParamsBean.getLanguage());
        uploadMap.put("ip", trackParamsBean.getIp());
        uploadMap.put("latitude", trackParamsBean.getLatitude());
        uploadMap.put("longitude", trackParamsBean.getLongitude());
        uploadMap.put("active_time", System.currentTimeMillis());

        Map<String, String> headMap = new HashMap();
        String requestId = UUID.randomUUID().toString();
        headMap.put("request_id", requestId);
        // The token is the MD5 of the request id placed between the letters n and p, so each
        // request carries a fresh id and a matching token.
        headMap.put("request_token", Utils.md5Encrypt("n" + requestId + "p"));

        AbTestNetUtil.getInstance().postNet(uploadUrl, headMap, new JSONObject(uploadMap).toString(), new AbTestNetUtil.Callback() {
            @Override
            public void onError(String message) {
                // A network error spends one retry and reschedules through the Handler.
                sendRetryEvent();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A null reply becomes "", which JSONObject rejects, so it ends in the catch
                    // below and zeroes the counter.
                    if (response == null) {
                        response = "";
                    }
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.has("data")) {
                        jSONObject = jSONObject.getJSONObject("data");
                        if (jSONObject.has("installSource")) {
                            String installSource = jSONObject.getString("installSource");
                            // A missing, empty or literal "null" source leaves the stored source
                            // unchanged; "putin" is replaced by the app's own channel.
                            if (!(TextUtils.isEmpty(installSource) || TextUtils.equals("null", installSource))) {
                                if (installSource.equalsIgnoreCase("putin")) {
                                    installSource = AppCore.getInstance().getChannel();
                                }
                                UPDATE_INSTALL_SOURCE = installSource;
                                SPUtil.putString("wm_sp_update_install_source", installSource);
                                DataPersistence.getInstance().setInstallSourceChannel(installSource);
                                DataPersistence.getInstance().saveInstallSourceChannelToHiddenFile(installSource);
                            }
                        }
                        if (jSONObject.has("callback")) {
                            String callback = jSONObject.getString("callback");
                            DataPersistence.getInstance().setCallbackData(callback);
                            DataPersistence.getInstance().saveCallbackDataToHiddenFile(callback);
                        }
                        if (jSONObject.has("status")) {
                            int status = jSONObject.getInt("status");

                            // Without a status field nothing below runs, so the counter keeps its
                            // value and no retry is scheduled in this process.
                            switch (status) {
                                case SourceKey.INSTALL_SOURCE_SUCCESS:
                                    if (jSONObject.has("ad")) {
                                        String adData = jSONObject.getString("ad");
                                        if (!TextUtils.isEmpty(adData)) {
                                            DataPersistence.getInstance().setAdData(adData);
                                            DataPersistence.getInstance().saveAdDataToHiddenFile(adData);
                                            sendAdNewUserEvent();
                                        }
                                    }
                                    // Success ends all retrying and clears the saved link and
                                    // platform, so later attempts go to the callback endpoint
                                    // again.
                                    reduceRetryCountToZero();
                                    saveRetryUrl("");
                                    saveRetryAdPlatform("");
                                    break;
                                case SourceKey.INSTALL_SOURCE_FAILURE:
                                    if (jSONObject.has("activationLink")) {
                                        String retryUrl = jSONObject.getString("activationLink");
                                        saveRetryUrl(retryUrl);
                                    }
                                    if (jSONObject.has("adPlatName")) {
                                        String adPlatName = jSONObject.getString("adPlatName");
                                        saveRetryAdPlatform(adPlatName);
                                    }
                                    // The next retry sees the saved activation link, if one came,
                                    // and switches to the GET path.
                                    sendRetryEvent();
                                    break;
                                // Parameter errors, unknown statuses and malformed JSON all drop
                                // the counter to zero, so no further attempts are made.
                                case SourceKey.INSTALL_SOURCE_PARAM_ERROR:
                                    getInstance().reduceRetryCountToZero();
                                    break;
                                default:
                                    getInstance().reduceRetryCountToZero();
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    getInstance().reduceRetryCountToZero();
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendInstallSourceEventToThirdAdPlatform() {
        if (isSendInstallSourceEvent() && !TextUtils.isEmpty(getRetryUrl())) {
            AbTestNetUtil.getInstance().getNet(getRetryUrl(), new AbTestNetUtil.Callback() {
                @Override
                public void onError(String message) {
                    sendRetryEvent();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    // Any reply counts as success, whatever its body, and clears the retry state.
                    reduceRetryCountToZero();
                    saveRetryUrl("");
                    saveRetryAdPlatform("");
                }
            });
        } else {
            // With no retries left the counter is pinned at zero, but the saved URL is kept.
            reduceRetryCountToZero();
        }
    }

    public static void setRemoteIp(String remoteIp) {
        REMOTE_IP = remoteIp;
    }

    /**
     * 发激活事件
     */
    public void activeEvent() {
        // Errors while building the fields are only printed; the event is still sent with whatever
        // was added.
        JSONObject jsonData = new JSONObject();
        try {
            TrackParamsBean trackParamsBean = Utils.trackParamsBean;
            jsonData.put("userId", trackParamsBean.getUserId());
            jsonData.put("androidId", DeviceIds.getAndroidId());
            jsonData.put("oaid", DeviceIds.getOaid());
            jsonData.put("installSource", getInstance().isPutinChannel() ? "putin" : AppCore.getInstance().getChannel());
            jsonData.put("appVersion", trackParamsBean.getAppVersion());
            jsonData.put("appVersionCode", trackParamsBean.getAppVersionCode());
            jsonData.put("appPackage", trackParamsBean.getAppBundle());
            jsonData.put("category", trackParamsBean.getCategory());
            jsonData.put("deviceBrand", trackParamsBean.getDeviceBrand());
            jsonData.put("deviceModels", trackParamsBean.getDeviceModels());
            jsonData.put("os", trackParamsBean.getOs());
            jsonData.put("osVersion", trackParamsBean.getOsVersion());
            jsonData.put("country", trackParamsBean.getNation());
            jsonData.put("province", trackParamsBean.getProvince());
            jsonData.put("city", trackParamsBean.getCity());
            jsonData.put("oaid_md5", DeviceIds.getOaidMd5());
            jsonData.put("language", trackParamsBean.getLanguage());
            jsonData.put("ip", trackParamsBean.getIp());
            jsonData.put("latitude", trackParamsBean.getLatitude());
            jsonData.put("longitude", trackParamsBean.getLongitude());
            jsonData.put("active_time", System.currentTimeMillis());

            long firstInstallTime = trackParamsBean.getFirstInstallTime();
            long lastUpdateTime = trackParamsBean.getLastUpdateTime();
            long diff = firstInstallTime - lastUpdateTime;
            // The preference starts true and is set false on the first call, so only the first
            // call can report true. It does so only when the first install time equals the last
            // update time, e.g. for an app never updated since install.
            boolean isInstallNewUser = SPUtil.getBoolean("wm_is_install_user", true);
            if (isInstallNewUser) {
                isInstallNewUser = (diff == 0);
                SPUtil.putBoolean("wm_is_install_user", false);
            }
            jsonData.put("isInstallNewUser", isInstallNewUser);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Sets the activation flag before the event is handed to PurchaseTracker.
        SPUtil.putBoolean("wm_net_power_analysis_is_active", true);
        PurchaseTracker.getInstance().sendEventWithExtras(
                AppCore.getInstance().getContext(),
                "np_callback_event",
                "np_callback_event",
                Utils.getMapForJson(jsonData.toString()),
                Utils.getStringMapForJson(jsonData.toString()),
                111);
    }

    /**
     * Reads AppCore's channel when the instance is built, so a later channel change is not
     * reflected.
     */
    public boolean checkPutinChannel() {
        boolean isPutin = true;
        for (String channel: INSTALL_SOURCE_CHANNELS) {
            // A null or empty channel matches nothing, so it counts as put-in; "Xiaomi" matches
            // "xiaomi" and gives false.
            if ((!TextUtils.isEmpty(channel)) && channel.equalsIgnoreCase(AppCore.getInstance().getChannel())) {
                isPutin = false;
            }
        }
        return isPutin;
    }

    public String getUpdateInstallSource() {
        return UPDATE_INSTALL_SOURCE;
    }

    public boolean isPutinChannel() {
        return isPutinChannel;
    }

    /**
     * 发送安装来源事件，仅发送一次
     */
    public void sendInstallSourceEvent() {
        // Runs before the guard, so repeated calls still refresh the stored source even though
        // they send nothing.
        UPDATE_INSTALL_SOURCE = SPUtil.getString("wm_sp_update_install_source");
        if (isInit) {//防止重复调用接口尝试
            return ;
        }
        isInit = true;
        // With an OAID the install source goes out now. Without one the OAID polling path is
        // taken, which ends in activeEvent rather than sendInstallSource.
        if (!TextUtils.isEmpty(DeviceIds.getOaid())) {
            sendInstallSource();
        } else{
            sendRetryEvent(SourceKey.RETRY_TO_GET_OAID, 2 * 1000L);
        }

    }
}
