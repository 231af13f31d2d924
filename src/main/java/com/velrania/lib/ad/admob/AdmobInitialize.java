/*
 * Starts the Google Mobile Ads SDK with the given context when the AdInitializer hook runs.
 */
package com.velrania.lib.ad.admob;

import ads.AdInitializer;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdmobInitialize implements AdInitializer {

    @Override
    public void initialize(Context context) {
        MobileAds.initialize(context);
    }

}
