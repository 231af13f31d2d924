/*
 * Native ad placeholder that, as soon as it is constructed, inflates the native container layout
 * into itself and starts the shimmer animation.
 */
package com.velrania.lib.ad.view;

import adlayout.AdLayout;

import android.content.Context;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

public class NativeAdContainerView extends ShimmerFrameLayout {
    public NativeAdContainerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        View.inflate(context, AdLayout.nativeAdContainer, this);
        // The shimmer starts at construction, so it runs before any ad content is added.
        startShimmer();
    }
}
