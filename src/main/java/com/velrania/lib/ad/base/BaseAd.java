/*
 * Abstract base class that holds shared ad state: a loading flag, the source, the activity and the
 * show callback.
 */
package com.velrania.lib.ad.base;

import ads.AdCallback;

import android.app.Activity;

public abstract class BaseAd {
    protected boolean isLoading = false;
    protected String currentSource;
    protected Activity currentActivity;
    protected AdCallback showListener;
}
