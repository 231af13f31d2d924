/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by the registries here): only the
 * members com.velrania.lib.ad.admob calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
