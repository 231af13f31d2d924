/*
 * Routes tracking calls to analytics back-ends that are loaded by reflection when their classes
 * can be instantiated. The constructor fills a static table from key to class name. Once privacy
 * consent and SDK readiness hold, init creates each class, stores it under the same key in the
 * static managers map and calls its init. Each tracker method looks up its key, casts the manager
 * to its interface and forwards the call. Before init, or when a back-end is absent, the call is
 * dropped and getCommonParams returns null.
 */
package analytics;

import utils.AppUtils;
import com.velrania.pay.base.util.SPUtil;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class AnalyticsHub implements AnalyticsModule, DatarangersTracker, FirebaseTracker, HuaweiTracker, NetpowerTracker {
    /**
     * Key to fully qualified class name; the same keys are used later to look up loaded managers.
     */
    private static HashMap managerClasses;
    /**
     * Filled only by init; holds the manager instances whose class loaded and whose constructor
     * succeeded.
     */
    private static HashMap managers;
    protected boolean initialized = false;
    private int version = 1;

    protected AnalyticsHub() {
        // Both maps are static, so constructing another instance replaces them and empties any
        // managers loaded before.
        managerClasses = new HashMap();
        managerClasses.put("baiduAnalysis", "com.wm.baiduanalysis.BaiduAnalysisManager");
        managerClasses.put("talkingdataAnalysis", "com.wm.talkingdataanalysis.TalkingdataAnalysisManager");
        managerClasses.put("datarangersAnalysis", "com.wm.datarangersanalysis.DatarangersAnalysisManager");
        managerClasses.put("firebaseAnalysis", "com.wm.firebaseanalysis.FirebaseAnalysisManager");
        managerClasses.put("huaweiAnalysis", "com.wm.huaweianalysis.HuaweiAnalysisManager");
        managerClasses.put("netpowerAnalysis", "com.wm.netpoweranalysis.NetpowerAnalysisManager");
        managerClasses.put("umengAnalysis", "com.wm.umenganalysis.UmengAnalysisManager");
        managers = new HashMap();
    }

    @Override // analytics.FirebaseTracker
    public void logFirebaseEvent(String event, Bundle params) {
        // Null before init or when the Firebase class could not be created; the event is then
        // dropped.
        FirebaseTracker firebaseTracker = (FirebaseTracker) managers.get("firebaseAnalysis");
        if (firebaseTracker != null) {
            firebaseTracker.logFirebaseEvent(event, params);
        }
    }

    @Override // analytics.NetpowerTracker
    public void trackNetpowerEvent(String name, JSONObject args) {
        NetpowerTracker netpowerTracker = (NetpowerTracker) managers.get("netpowerAnalysis");
        if (netpowerTracker != null) {
            netpowerTracker.trackNetpowerEvent(name, args);
        }
    }

    @Override // analytics.NetpowerTracker
    public Map getCommonParams() {
        NetpowerTracker netpowerTracker = (NetpowerTracker) managers.get("netpowerAnalysis");
        if (netpowerTracker != null) {
            return netpowerTracker.getCommonParams();
        }
        // Callers must handle null; mergeCommonParams in PurchaseTracker returns early on it.
        return null;
    }

    /**
     * Runs once, only after the privacy-policy preference is true. initialized is set only once
     * the SDK is ready, so a call made while it is not ready is retried by the next init.
     */
    @Override // analytics.AnalyticsModule
    public void init() {
        // Both conditions are tested on every call, so a call made before consent does nothing and
        // can be repeated later.
        if (SPUtil.getSpBoolean("isPrivacyPolicyAgree", false) && !this.initialized) {
            if (AppUtils.isSdkReady()) {
                // Set before the loop, so a manager that fails to load is not retried by a later
                // init.
                this.initialized = true;
                // Load each analytics manager by reflection; missing SDKs are skipped
                for (String name : (Set<String>) managerClasses.keySet()) {
                    try {
                        String className = (String) managerClasses.get(name);
                        if (className != null) {
                            // newInstance needs an accessible no-argument constructor, and the
                            // object must implement AnalyticsModule or the cast throws.
                            AnalyticsModule manager = (AnalyticsModule) Class.forName(className).newInstance();
                            // Stored before its own init runs, so a manager whose init throws
                            // stays registered and still receives events.
                            managers.put(name, manager);
                            manager.init();
                        }
                    } catch (Exception e) {
                        // The catch is inside the loop, so any failure skips only that one
                        // manager.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override // analytics.HuaweiTracker
    public void logHuaweiEvent(String eventName, Bundle args) {
        HuaweiTracker huaweiTracker = (HuaweiTracker) managers.get("huaweiAnalysis");
        if (huaweiTracker != null) {
            huaweiTracker.logHuaweiEvent(eventName, args);
        }
    }

    @Override // analytics.DatarangersTracker
    public void trackDatarangersEvent(HashMap extraParams, String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, double currencyAmount) {
        // extraParams goes through unchanged and may be null; trackPurchase passes null for states
        // other than success.
        DatarangersTracker datarangersTracker = (DatarangersTracker) managers.get("datarangersAnalysis");
        if (datarangersTracker != null) {
            datarangersTracker.trackDatarangersEvent(extraParams, contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
        }
    }

    @Override // analytics.DatarangersTracker
    public void trackDatarangersJsonEvent(String eventName, JSONObject args) {
        DatarangersTracker datarangersTracker = (DatarangersTracker) managers.get("datarangersAnalysis");
        if (datarangersTracker != null) {
            datarangersTracker.trackDatarangersJsonEvent(eventName, args);
        }
    }
}
