/*
 * AnalyticsHub casts the "firebaseAnalysis" manager to this to log Bundle events.
 */
package analytics;

import android.os.Bundle;

public interface FirebaseTracker extends AnalyticsModule {
    void logFirebaseEvent(String event, Bundle params);
}
