/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by the registries here): only the
 * members com.velrania.lib.ad.admob calls. A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
