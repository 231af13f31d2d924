/*
 * Collects analytics events and uploads them to the api/log/gzip/receive endpoint, and separately
 * sends a callback event to an ad tracking URL. uploadDataWithUserInfo builds the event JSON. Four
 * ad events go straight to threadPoolExecutorNew; every other event is posted as UPLOAD_DATA to
 * the shared static Handler, which stores ordinary events in SQLite and keeps the callback and
 * launch events in SharedPreferences. The constructor starts self-rescheduling Handler loops: a
 * one-second retry tick and a five-second check for rows stuck in sending, while UPLOAD_DATA
 * starts a drain loop of batches of five. doExecute marks a row as sending and runs the upload on
 * threadPoolExecutor. Results return as UPDATE_SUCCESS or UPDATE_FAILED messages that delete the
 * row or re-flag it. The Handler uses mSp and instance, so a subclass must be constructed before
 * these messages arrive.
 */
package com.wm.netpoweranalysis;

import P1.AppCore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrania.pay.base.util.LogUtil;
import com.wm.netpoweranalysis.abTest.AbTestNetUtil;
import com.wm.netpoweranalysis.bean.TrackParamsBean;
import com.wm.netpoweranalysis.sqlite.TrackData;
import com.wm.netpoweranalysis.sqlite.WmTrackSqliteManager;
import com.wm.netpoweranalysis.utils.Utils;

import e2.DeviceIds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetPowerAnalysis {
    /**
     * Both pools use an unbounded queue, so they never grow past their seven core threads.
     * DiscardPolicy only comes into play once a pool is shut down, and then drops tasks silently.
     */
    static final ThreadPoolExecutor threadPoolExecutor;
    static final ThreadPoolExecutor threadPoolExecutorNew;

    static {
        threadPoolExecutor = new ThreadPoolExecutor(7, Integer.MAX_VALUE,
                3L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
        threadPoolExecutorNew = new ThreadPoolExecutor(7, Integer.MAX_VALUE,
                3L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Loaded lazily from DataPersistence and cached per instance once non-empty.
     */
    private String callbackData;

    /**
     * 对外提供上报渠道的定义事件的方法
     *
     * @param event_type 事件的类型
     * @param params     事件需要上报的参数
     */
    public void sendSourceEvent(String event_type, Map<String, String> params) {
        sendSourceEvent(event_type, params, true);
    }

    private void sendSourceEvent(final String event_type, final Map<String, String> params, final boolean isFirst) {
        // If nothing is stored even after the reload, the event is dropped and no request is made.
        if (TextUtils.isEmpty(callbackData)) {
            callbackData = DataPersistence.getInstance().getCallbackData();
        }
        if (TextUtils.isEmpty(callbackData)) {
            return;
        }

        // A caller-supplied map is filled in place with the extra keys.
        Map<String, String> finalParams = params == null ? new HashMap<String, String>() : params;
        if(!TextUtils.isEmpty(DeviceIds.getOaid())){
            finalParams.put("oaid" , DeviceIds.getOaid());
        }
        finalParams.put("os", "0");
        finalParams.put("event_type", event_type);
        finalParams.put("callback", callbackData);
        // A configured URL takes precedence over the built-in default.
        String url = NetPowerAnalysisConstants.oceanEngineUrl != null ? NetPowerAnalysisConstants.oceanEngineUrl : "https://ad.oceanengine.com/track/activate/";
        url = Utils.mergeUrlAndParams(url, finalParams);
        // An error callback, or a JSON reply whose code is not 0, triggers one resend with isFirst
        // false and the same finalParams. A second failure, a reply without code, or an unparsable
        // reply ends it.
        AbTestNetUtil.getInstance().getNet(url, new AbTestNetUtil.Callback() {
            @Override
            public void onError(String Error) {
                if (isFirst) {
                    sendSourceEvent(event_type, finalParams, false);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") != 0 ) {
                            if (isFirst) {
                                sendSourceEvent(event_type, finalParams, false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True while a LOOP_TIME drain is scheduled; UPLOAD_DATA checks it so that only one drain loop
     * runs at a time.
     */
    private static boolean isStartLoop;
    private static boolean isFirstUploadTrackData = true;
    /**
     * Message what codes for mHandler. The *_TIME and *_DELAY_TIME values in milliseconds are the
     * loop intervals.
     */
    protected static final int UPDATE_SUCCESS = 2;
    protected static final int UPDATE_FAILED = 3;
    protected static final int UPLOAD_DATA = 4;
    private static final int LOOP_TIME = 6;
    private static final int LOOP_SENDING_TIME = 7;
    private static final int DELAY_TIME = 5;
    private static final int LOOP_SENDING_DELAY_TIME = 5000;
    protected static final int LOOP_DELAY_TIME = 3000;
    private static final int LOOP_RETRY_DELAY_TIME = 1000;
    private static SharedPreferences mSp;

    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class,
     * so that thread must have one. All database bookkeeping below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    protected static final Handler mHandler = new Handler() {

        // Counts one-second ticks and drives the retry schedule below.
        private int count = 0;
        // Maps row id to row for rows already seen marked as sending on an earlier check.
        private Map<Integer, TrackData> isSendingData;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAY_TIME) {
                count++;
                // Runs on ticks 1 to 5 and then on every fifth tick (10, 15, ...). A stored event
                // is resent unless its sending flag is set.
                if ((count >= 1
                        && count <= 5) || count % 5 == 0) {
                    if (mSp != null) {
                        String callbackEventData = mSp.getString("np_callback_event", "");
                        boolean isSending = mSp.getBoolean("is_np_callback_event_sending", false);
                        if (!TextUtils.isEmpty(callbackEventData) && !isSending) {
                            threadPoolExecutor.execute(getEventTrackDataRunnable(-1, callbackEventData));
                        }
                        Set<String> launchs = mSp.getStringSet("wm_launch_event", new HashSet<String>());
                        isSending = mSp.getBoolean("is_wm_launch_event_sending", false);
                        for (String launchEventData : launchs) {
                            if (!TextUtils.isEmpty(launchEventData) && !isSending) {
                                threadPoolExecutor.execute(getEventTrackDataRunnable(-2, launchEventData));
                            }
                        }
                        // Set true whenever the launch set is non-empty, even if the loop above
                        // skipped sending because the flag was already set.
                        mSp.edit().putBoolean("is_wm_launch_event_sending", launchs.size() > 0).apply();
                    }
                }

                // Staggered retry groups: groups 1 and 2 on ticks 1, 3, 6, 9, ...; group 3 on
                // ticks 3, 6, 12, 18, ...; group 4 on ticks 5, 50, 100, ...; group 5 on ticks 7,
                // 300, 600, ....
                if (count % 3 == 0 || count == 1) {
                    retryDataTrack(1);
                    retryDataTrack(2);
                }
                if (count % 6 == 0 || count == 3) {
                    retryDataTrack(3);
                }
                if (count % 50 == 0 || count == 5) {
                    retryDataTrack(4);
                }
                if (count % 300 == 0 || count == 7) {
                    retryDataTrack(5);
                }
                mHandler.sendEmptyMessageDelayed(DELAY_TIME, LOOP_RETRY_DELAY_TIME);
            } else if (msg.what == LOOP_SENDING_TIME) {
                isSendingDataTrack();
                // Repeats every 5000 ms, also while no row is marked sending, so a row that
                // doExecute marks and skips later is still found.
                mHandler.sendEmptyMessageDelayed(LOOP_SENDING_TIME, LOOP_SENDING_DELAY_TIME);
            } else if (msg.what == UPLOAD_DATA) {
                if (msg.obj instanceof String) {
                    // arg1 0 stores a normal row and then falls through to start the drain loop.
                    // arg1 1 replaces the single stored callback event and sends it at once. arg1
                    // 2 adds to the launch set and sends every entry. The last two return without
                    // touching the database loop.
                    if (msg.arg1 == 0) {
                        instance.insert((String) msg.obj);
                    } else if (msg.arg1 == 1) {
                        if (mSp != null) {
                            mSp.edit().putString("np_callback_event", (String) msg.obj).apply();
                            mSp.edit().putBoolean("is_np_callback_event_sending", true).apply();
                        }
                        threadPoolExecutor.execute(getEventTrackDataRunnable(-1, (String) msg.obj));
                        return;
                    } else if (msg.arg1 == 2) {
                        if (mSp != null) {
                            // A fresh HashSet is written back because the set returned by
                            // getStringSet must not be modified.
                            Set<String> launchs = mSp.getStringSet("wm_launch_event", new HashSet<String>());
                            Set<String> removeSet = new HashSet<>();
                            if (launchs != null) {
                                removeSet.addAll(launchs);
                                removeSet.add((String) msg.obj);
                            }
                            mSp.edit().putStringSet("wm_launch_event", removeSet).apply();
                            mSp.edit().putBoolean("is_wm_launch_event_sending", true).apply();
                            for (String launchEventData : removeSet) {
                                threadPoolExecutor.execute(getEventTrackDataRunnable(-2, launchEventData));
                            }
                        }
                        return;
                    }
                }

                // With no network, the row stays in the database and the retry ticks pick it up
                // later.
                if (!Utils.isNetworkConnected())
                    return;

                if (!isStartLoop) {
                    mHandler.sendEmptyMessage(LOOP_TIME);
                }
            } else if (msg.what == LOOP_TIME) {
                if (!Utils.isNetworkConnected()) {
                    isStartLoop = false;
                    return;
                }
                // Fetches up to five rows that are not sending, using the same selection shape as
                // retryDataTrack with count 0. A full batch of five keeps the loop running every
                // 3000 ms; fewer ends it.
                List<TrackData> trackDataList = instance.find(-1, 0, 5, new String[]{String.valueOf(false), String.valueOf(0)}, true, true);
                isStartLoop = trackDataList.size() == 5;
                for (TrackData trackData : trackDataList) {
                    // Rows past the limit are deleted instead of sent. For the others, the
                    // incremented count is stored by doExecute along with the sending flag.
                    if (trackData.getRetryCount() > NetPowerAnalysisConstants.AnalysisKey.RETRY_COUNT_LIMIT) {
                        instance.delete(trackData.get_id());
                        if (isSendingData != null) {
                            isSendingData.remove(trackData.get_id());
                        }
                    } else {
                        trackData.setRetryCount(trackData.getRetryCount() + 1);
                        NetPowerAnalysis.doExecute(trackData);
                        isFirstUploadTrackData = true;
                    }
                }
                if (isStartLoop) {
                    mHandler.sendEmptyMessageDelayed(LOOP_TIME, LOOP_DELAY_TIME);
                }
            } else if (msg.what == UPDATE_SUCCESS) {
                // Looks up the row for the id carried in arg1 and removes it from both the
                // database and the sending map.
                List<TrackData> trackDataList = instance.find(msg.arg1, 0, 1, null);
                for (TrackData trackData : trackDataList) {
                    instance.delete(trackData.get_id());
                    if (isSendingData != null) {
                        isSendingData.remove(trackData.get_id());
                    }
                }
            } else if (msg.what == UPDATE_FAILED) {
                List<TrackData> trackDataList = instance.find(msg.arg1, 0, 1, null);
                for (TrackData trackData : trackDataList) {
                    // A row exactly at the limit is deleted. Otherwise it is stored with one more
                    // retry and sending false, which moves it into the next retry group.
                    if (trackData.getRetryCount() == NetPowerAnalysisConstants.AnalysisKey.RETRY_COUNT_LIMIT) {
                        instance.delete(trackData.get_id());
                        continue;
                    }
                    instance.update(
                            trackData.get_id(),
                            trackData.getTrackData(),
                            trackData.getRetryCount() + 1, String.valueOf(false));
                }
            }
        }

        // Re-sends records that are still marked as sending after being seen on a previous pass.
        private boolean isSendingDataTrack() {
            // The first check only records each sending row; a row still marked sending on the
            // next check, 5000 ms later, is sent again. It stays in the map until success or
            // deletion removes it, so it is resent on every check until then.
            List<TrackData> isSendingList = instance.find(-1, 0, 10, new String[]{String.valueOf(true)}, true, false);
            if (isSendingList.size() == 0) {
                return false;
            }

            for (TrackData trackData : isSendingList) {
                if (isSendingData == null) {
                    isSendingData = new HashMap<>();
                }
                if (isSendingData.containsKey(trackData.get_id())) {
                    NetPowerAnalysis.doExecute(trackData);
                } else {
                    isSendingData.put(trackData.get_id(), trackData);
                }
            }

            return true;
        }

        // Sends up to ten idle rows whose stored retry count equals retryCount.
        private void retryDataTrack(int retryCount) {
            // Matched against the stored retry count, so each group covers rows with that
            // many failures.
            List<TrackData> trackDataIdList = instance.find(-1, 0, 10, new String[]{String.valueOf(false), String.valueOf(retryCount)}, true, true);
            if (trackDataIdList.size() == 0) {
                return;
            }
            for (TrackData trackData : trackDataIdList) {
                NetPowerAnalysis.doExecute(trackData);
            }
        }
    };

    private static WmTrackSqliteManager instance;

    public NetPowerAnalysis() {
        // The preferences and the database manager are held in static fields shared by every
        // instance and by the Handler.
        mSp = AppCore.getInstance().getContext().getSharedPreferences("netpower_analysis_sp", Context.MODE_PRIVATE);
        // No upload of this process is in flight yet: sending flags left by a killed process are
        // cleared, so the stored callback and launch events are sent again.
        mSp.edit().putBoolean("is_np_callback_event_sending", false).putBoolean("is_wm_launch_event_sending", false).apply();
        instance = WmTrackSqliteManager.getInstance();
        // Each construction posts one more message of each loop kind. The first sending check runs
        // after 3000 ms.
        mHandler.sendEmptyMessageDelayed(DELAY_TIME, LOOP_RETRY_DELAY_TIME);
        mHandler.sendEmptyMessageDelayed(LOOP_SENDING_TIME, LOOP_SENDING_DELAY_TIME - 2000);
    }

    public abstract void onDestroyed();

    /**
     * The row is marked sending before the queue check, so when more than 90 tasks are queued it
     * stays marked without an upload, and isSendingDataTrack resends it later. A shut-down pool or
     * a rejection clears the mark.
     */
    private static void doExecute(TrackData trackData) {
        long queue = threadPoolExecutor.getQueue().size();
        instance.update(
                trackData.get_id(),
                trackData.getTrackData(),
                trackData.getRetryCount(), String.valueOf(true));
        if (queue > 90) {
            return;
        }
        if (!threadPoolExecutor.isShutdown()) {
            try {
                threadPoolExecutor.execute(getEventTrackDataRunnable(trackData.get_id(), trackData.getTrackData()));
            } catch (RejectedExecutionException e) {
                instance.update(
                        trackData.get_id(),
                        trackData.getTrackData(),
                        trackData.getRetryCount(), String.valueOf(false));
            }
        } else {
            instance.update(
                    trackData.get_id(),
                    trackData.getTrackData(),
                    trackData.getRetryCount(), String.valueOf(false));
        }
    }

    // id -1 is the callback event and id -2 a launch event, both kept in preferences rather than the database.
    private static Runnable getEventTrackDataRunnable(final int id, final String trackData) {
        return () -> new NetpowerTrackUtil().upload(NetPowerAnalysisConstants.getDomain() + "api/log/gzip/receive", id,
                trackData, new NetpowerTrackUtil.Callback() {
                    @Override
                    public void onError(int id, String errorMsg) {
                        LogUtil.log(NetpowerTrackUtil.class.getSimpleName(), "upload:onError()   id=" + id + "  errorMsg=" + errorMsg);
                        if (id == -1) {
                            if (mSp != null) {
                                mSp.edit().putBoolean("is_np_callback_event_sending", false).apply();
                            }
                        } else if (id == -2) {
                            if (mSp != null) {
                                mSp.edit().putBoolean("is_wm_launch_event_sending", false).apply();
                            }
                        } else {
                            sendTrackData(UPDATE_FAILED, id);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int id, String origin, String data) {
                        if (id == -1) {
                            if (mSp != null) {
                                mSp.edit().putString("np_callback_event", "").apply();
                                mSp.edit().putBoolean("is_np_callback_event_sending", false).apply();
                            }

                            // After a successful callback-event upload, dayActive runs when
                            // isSameDay reports false.
                            if (!NetpowerAnalysisCore.getInstance().isSameDay()) {
                                NetpowerAnalysisCore.getInstance().dayActive();
                            }
                        } else if (id == -2) {
                            if (mSp != null) {
                                Set<String> launchs = mSp.getStringSet("wm_launch_event", new HashSet<String>());
                                Set<String> removeSet = new HashSet<>();
                                if (launchs != null) {
                                    removeSet.addAll(launchs);
                                    // Removes only the entry matching origin, so other pending
                                    // launch events stay queued.
                                    removeSet.remove(origin);
                                }
                                mSp.edit().putStringSet("wm_launch_event", removeSet).apply();
                                mSp.edit().putBoolean("is_wm_launch_event_sending", false).apply();
                            }
                        } else {
                            sendTrackData(UPDATE_SUCCESS, id);
                        }
                    }
                });
    }

    /**
     * Routes a result to mHandler, so every change to the database happens on one thread.
     */
    protected static void sendTrackData(int what, int arg) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg;
        mHandler.sendMessage(message);
    }

    /**
     * 生成事件数据
     *
     * @param eventName  事件名
     * @param customInfo 事件通用信息
     * @return 待上报的事件
     */
    protected String generatorDataStr(String eventName, JSONObject customInfo, JSONObject propertyInfo) {
        // Any exception is caught, and the JSON is returned with whatever keys were added before
        // the failure.
        JSONObject dataJson = new JSONObject();
        try {
            TrackParamsBean trackParamsBean = Utils.trackParamsBean;
            dataJson.put("id", trackParamsBean.getUserId());
            dataJson.put("u", propertyInfo);
            dataJson.put("a", Utils.getAppInfo());
            dataJson.put("c", trackParamsBean.getChannelName());
            dataJson.put("d", Utils.getDeviceInfoNew());
            dataJson.put("s", Utils.SESSION_ID);
            dataJson.put("en", eventName);
            dataJson.put("et", System.currentTimeMillis());
            if (customInfo == null) {
                customInfo = new JSONObject();
            }
            // A customInfo passed by the caller is changed in place by these puts.
            customInfo.put("totalCount", Utils.getEventCount());
            customInfo.put("serialNo", Utils.getEventCountByName(eventName));
            customInfo.put("uuid", UUID.randomUUID().toString());
            dataJson.put("ep", customInfo);
            dataJson.put("g", Utils.getGeoInfoNew());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    protected void uploadDataWithUserInfo(String eventName, JSONObject customInfo, JSONObject propertyInfo) {
        final String dataStr = generatorDataStr(eventName, customInfo, propertyInfo);
        // The four ad events are uploaded once with id 0 on the separate pool. They are never
        // stored, and failures are not retried.
        if ("ad_request".equals(eventName) || "ad_show".equals(eventName)
                || "ad_clicked".equals(eventName) || "ad_close".equals(eventName)) {
            if (NetPowerAnalysis.threadPoolExecutorNew.isShutdown()) {
                return;
            }

            NetPowerAnalysis.threadPoolExecutorNew.execute(() -> new NetpowerTrackUtil().upload(
                    NetPowerAnalysisConstants.getDomain() + "api/log/gzip/receive", 0, dataStr,
                    new NetpowerTrackUtil.Callback() {
                        @Override
                        public void onError(int id, String errorMsg) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int id, String origin, String data) {
                            LogUtil.log(NetpowerTrackUtil.class.getSimpleName(), "upload:onSuccess()   id=" + id + "  origin=" + origin + "   data=" + data);
                        }
                    }));
        } else {
            Message msg = Message.obtain();
            msg.what = NetPowerAnalysis.UPLOAD_DATA;
            msg.obj = dataStr;
            //控制云控这种事件唯一
            if ("np_callback_event".equals(eventName)) {
                msg.arg1 = 1;
            } else if ("wm_launch_event".equals(eventName)) {
                msg.arg1 = 2;
            } else {
                msg.arg1 = 0;
            }
            NetPowerAnalysis.mHandler.sendMessage(msg);
        }
    }
}
