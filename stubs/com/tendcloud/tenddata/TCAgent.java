package com.tendcloud.tenddata;

import android.content.Context;

/** Stand-in for TalkingData's TCAgent (not served): events are not sent anywhere. */
public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
