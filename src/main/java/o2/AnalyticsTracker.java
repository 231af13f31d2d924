package o2;

import android.content.Context;
import android.os.Bundle;

/**
 * An analytics tracker that analytics.Analytics fans events out to (FireBaseTrack, SingularTrack).
 */
public interface AnalyticsTracker {

    void init(Context context);

    void logEvent(Context context, String event, Bundle params);

    void logEvent(Context context, String event, String... keyValues);
}
