/*
 * AnalyticsHub casts the "datarangersAnalysis" manager to this to send typed purchase details or
 * named JSON events.
 */
package analytics;

import java.util.HashMap;

import org.json.JSONObject;

public interface DatarangersTracker extends AnalyticsModule {
    void trackDatarangersEvent(HashMap extraParams, String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, double currencyAmount);

    void trackDatarangersJsonEvent(String eventType, JSONObject data);
}
