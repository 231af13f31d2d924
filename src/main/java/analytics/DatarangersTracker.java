package analytics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implemented by the manager under the "datarangersAnalysis" key.
 */
public interface DatarangersTracker extends AnalyticsModule {
    void trackDatarangersEvent(HashMap hashMap, String str, String str2, String str3, int i, String str4, String str5, boolean z, double d);

    void trackDatarangersJsonEvent(String eventType, JSONObject data);
}
