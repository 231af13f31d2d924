/*
 * Loads and shows one Google Mobile Ads interstitial at a time, caching it in a single field.
 * loadAd requests an ad only when none is cached. After a failure it retries on the main looper
 * every five seconds, with a shrinking retry budget. showAd attaches full-screen callbacks,
 * forwards them to the caller's AdCallback and analytics, and clears the cache when the ad is
 * dismissed or fails to show. loadAndShowAd chains the two by showing the ad as soon as the first
 * load callback reports success.
 */
package com.velrania.lib.ad.admob;

import analytics.AdAnalytics;

import ads.AdCallback;
import ads.AdLoadCallback;
import ads.InterstitialAd2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitialAd implements InterstitialAd2 {

    /**
     * Null means no ad is ready. It is set on load success and cleared after a dismissal or a
     * failed show, so each loaded ad can be shown once.
     */
    private InterstitialAd interstitialAd;

    private int retryCount = 3;

    private String adId;

    @Override
    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    @Override
    public void loadAd(Context context, String source, String adId, int retryCount, AdLoadCallback listener) {
        this.adId = adId;
        this.retryCount = retryCount;
        // A request is made only when nothing is cached and retries remain. If an ad is already
        // cached, the else branch reports its unit id instead of loading again.
        if (interstitialAd == null && retryCount > 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "start", "source", source);
            InterstitialAd.load(context, adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.w("LZzz!AD", "abmob插页广告加载失败!!" + adId + " " + loadAdError.getMessage());
                    AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "fail", "source", source);
                    interstitialAd = null;
                    // Only the listener of this call hears about the failure. The retries below
                    // pass no-op callbacks, so the caller is told of the first failure only.
                    if (listener != null) listener.onFailed(loadAdError.getCode(), loadAdError.getMessage());

                    // 失败后延迟重新加载广告，重试次数减一
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Retry trace with a count of 3: after the first failure, a call with 2
                        // runs 5000 ms later, then one with 1. A call with 0 neither loads nor
                        // reports anything, so there are at most three requests.
                        AdmobInterstitialAd.this.loadAd(context, source, adId, retryCount - 1, new AdLoadCallback<String>() {
                            @Override
                            public void onSuccess(String adId) {}

                            @Override
                            public void onFailed(int errCode, String errInfo) {}
                        });
                    }, 5000L);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(interstitialAd);
                    AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "success", "source", source);
                    // The ad is cached before the listener is called, so a listener that calls
                    // showAd finds it ready.
                    interstitialAd = ad;
                    if (listener != null) listener.onSuccess(interstitialAd.getAdUnitId());
                    Log.i("LZzz!AD", "abmob插页广告加载成功...");
                }
            });
        } else {
            // With no cached ad and a retry count of 0 or less, the listener is not called at all.
            if (listener != null && interstitialAd != null) listener.onSuccess(interstitialAd.getAdUnitId());
        }
    }

    @Override
    public void loadAndShowAd(Activity context, String source, String adId, AdCallback adCallback) {
        AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "start", "source", source);
        // Uses a budget of three attempts. If the first attempt fails, the caller gets onFailure
        // right away. An ad that a later retry loads is cached but not shown by this call.
        loadAd(context, source, adId, 3, new AdLoadCallback<String>() {
            @Override
            public void onSuccess(String adId) {
                AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "success", "source", source);
                AdmobInterstitialAd.this.showAd(context, source, adCallback);
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                AdAnalytics.logEvent("load_ad", "type", "interstitial", "step", "fail", "source", source);
                if (adCallback != null) adCallback.onFailure(errCode, errInfo);
            }
        });
    }

    @Override
    public void showAd(Activity context, String source, AdCallback listener) {
        // showAd needs a finished load. Without one it reports error code -1 and returns.
        if (interstitialAd == null) {
            Log.w("LZzz!AD", "先加载再显示广告!!");
            if (listener != null) listener.onFailure(-1, "先加载再显示广告!!");
            return;
        }

        // The success event is logged before show is called, so it counts show attempts, including
        // ones that later fail.
        AdAnalytics.logEvent("show_ad", "type", "interstitial", "step", "success", "source", source);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("LZzz!AD", "abmob插页广告 点击...");
                AdAnalytics.logEvent("show_ad", "type", "interstitial", "step", "click", "source", source);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i("LZzz!AD", "abmob插页广告关闭...");
                AdAnalytics.logEvent("show_ad", "type", "interstitial", "step", "close", "source", source);
                if (listener != null) {
                    // The caller gets onDismissed with the fixed value 99, then onClosed, in that
                    // order.
                    listener.onDismissed(99);
                    listener.onClosed();
                }
                // Clearing the field after dismissal makes the next showAd require a fresh load.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("LZzz!AD", "abmob插页广告显示失败: " + adError.getMessage());
                AdAnalytics.logEvent("show_ad", "type", "interstitial", "step", "fail", "source", source);
                if (listener != null) listener.onFailure(adError.getCode(), adError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) listener.onShown();
            }
        });
        interstitialAd.show(context);
    }
}
