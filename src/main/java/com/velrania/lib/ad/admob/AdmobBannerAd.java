/*
 * Loads and shows Google Ad Manager banner ads, keeping at most one banner view for each source
 * key. loadAndShowAd first releases any banner already held for that source. It then shows a
 * BannerAdContainerView placeholder in the caller's container and starts the request. The ad
 * listener swaps the placeholder for the real banner on success, or hides the container on
 * failure, and logs analytics events for each step. releaseAd detaches and destroys the view for a
 * source and drops it from the shared map.
 */
package com.velrania.lib.ad.admob;

import analytics.AdAnalytics;

import ads.AdCallback;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.velrania.lib.ad.view.BannerAdContainerView;

import java.util.HashMap;
import java.util.Map;

public class AdmobBannerAd {

    /**
     * Keyed by the caller's source string. An entry is added before the request completes, so it
     * marks a banner that was requested, not one that has loaded.
     */
    private final Map<String, AdManagerAdView> bannerAdMap;

    public AdmobBannerAd() {
        this.bannerAdMap = new HashMap<>();
    }

    /**
     * Becomes true as soon as loadAndShowAd stores a view, even while that view is still loading
     * or after it failed. It returns to false only when every source has been released.
     */
    public boolean isAdLoaded() {
        return !bannerAdMap.isEmpty();
    }

    // 同一来源已有横幅广告时，先销毁旧的广告再加载
    public void loadAndShowAd(Activity context, FrameLayout adContainerView, String source, String adId, AdCallback adCallback) {
        AdManagerAdView bannerAdView = bannerAdMap.get(source);
        // Destroying the old view first keeps a single live banner per source, so a second call
        // with the same source replaces the first.
        if (bannerAdView != null) releaseAd(source);

        adContainerView.setVisibility(View.VISIBLE);
        // Clears whatever the container held before, including a banner from a different source
        // that is still in the map.
        adContainerView.removeAllViews();
        // The placeholder fills the container until onAdLoaded or onAdFailedToLoad removes it.
        BannerAdContainerView bannerAdContainerView = new BannerAdContainerView(context);
        adContainerView.addView(bannerAdContainerView);

        AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdUnitId(adId);
        // Asks for an anchored adaptive size for a 360 dp wide slot in the current orientation.
        // The SDK picks the height.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 360));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("LZzz!AD", "admob横幅广告被点击...");
                AdAnalytics.logEvent("show_ad", "type", "banner", "step", "click", "source", source);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing hides the whole container, but the view stays in the map until releaseAd
                // is called.
                adContainerView.setVisibility(View.GONE);
                Log.d("LZzz!AD", "admob横幅广告被关闭...");
                AdAnalytics.logEvent("show_ad", "type", "banner", "step", "close", "source", source);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adContainerView.setVisibility(View.GONE);
                Log.w("LZzz!AD", "admob横幅广告加载失败!! " + loadAdError.getMessage());
                AdAnalytics.logEvent("load_ad", "type", "banner", "step", "fail", "source", source);
                // On failure the placeholder is removed. The failed view stays mapped, so
                // isAdLoaded still returns true.
                adContainerView.removeView(bannerAdContainerView);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("LZzz!AD", "admob横幅广告加载成功...");
                AdAnalytics.logEvent("load_ad", "type", "banner", "step", "success", "source", source);
                adContainerView.removeView(bannerAdContainerView);
                // The banner is attached only after it loads, so the user never sees an empty ad
                // view.
                adContainerView.addView(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("LZzz!AD", "admob横幅广告显示成功...");
                AdAnalytics.logEvent("show_ad", "type", "banner", "step", "success", "source", source);
            }
        });
        // Stored before loadAd so that releaseAd can destroy a request that is still running.
        bannerAdMap.put(source, adView);

        AdAnalytics.logEvent("load_ad", "type", "banner", "step", "start", "source", source);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Does nothing for an unknown source. The caller's container visibility is left as it is.
     */
    public void releaseAd(String source) {
        AdManagerAdView bannerAdView = bannerAdMap.get(source);
        if (bannerAdView == null) return;

        ViewParent viewParent = bannerAdView.getParent();
        // The banner may not have a parent yet if it never loaded, so it is removed from a parent
        // only when one exists.
        if (viewParent instanceof ViewGroup)
            ((ViewGroup) viewParent).removeView(bannerAdView);
        bannerAdView.destroy();
        bannerAdMap.remove(source);
    }

}
