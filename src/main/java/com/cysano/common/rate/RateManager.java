package com.cysano.common.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page so the user can rate it: the market app first, the Play web page
 * when no market app is there.
 */
public class RateManager {

    public static final RateManager sharedInstance = new RateManager();

    public void rate(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + pkg));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + pkg));
        }
    }

    private Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The store opens in its own task; outside an activity a new task is required anyway.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
