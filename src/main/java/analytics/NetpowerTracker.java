/*
 * AnalyticsHub casts the "netpowerAnalysis" manager to this for JSON events and shared parameters.
 */
package analytics;

import java.util.Map;

import org.json.JSONObject;

public interface NetpowerTracker extends AnalyticsModule {
    Map getCommonParams();

    void trackNetpowerEvent(String eventName, JSONObject params);
}
