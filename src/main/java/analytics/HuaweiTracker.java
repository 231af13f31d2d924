/*
 * AnalyticsHub casts the "huaweiAnalysis" manager to this to log Bundle events.
 */
package analytics;

import android.os.Bundle;

public interface HuaweiTracker extends AnalyticsModule {
    void logHuaweiEvent(String event, Bundle params);
}
