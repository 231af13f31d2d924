/*
 * Loads and shows Google Mobile Ads rewarded ads, with delayed retries after a failed load and an
 * automatic reload after each show. State is split between this class's rewardedAd, adId and
 * retryCount and the isLoading, showListener, currentActivity and currentSource fields inherited
 * from BaseAd. A failed load retries with one attempt fewer. A showAd call made while a load is
 * running parks its request in the inherited fields, and the load's success replays it. After the
 * ad is dismissed or fails to show, the reference is dropped and loadAd runs again for the same
 * unit.
 */
package com.velrania.lib.ad.admob;

import analytics.AdAnalytics;

import ads.AdCallback;
import ads.AdLoadCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velrania.lib.ad.base.BaseAd;

public class AdmobRewardAd extends BaseAd {
    private String adId;
    private RewardedAd rewardedAd;
    /**
     * Holds the attemptsLeft of the latest loadAd call; the retry and the post-show reload both
     * read it when they run. Example: an ad that loaded on the third attempt of a 3-attempt chain
     * leaves this at 1, so the reload after dismissal gets a single attempt.
     */
    private int retryCount = 3;

    public boolean isAdLoaded() {
        return rewardedAd != null;
    }

    public void loadAd(Context context, String source, String adId, int attemptsLeft, AdLoadCallback listener) {
        this.retryCount = attemptsLeft;
        this.adId = adId;
        // With no attempts left (0 or less) the retry chain stops. With 3 the load
        // is tried at most three times, 5 seconds apart.
        if (rewardedAd == null && attemptsLeft > 0) {
            // Stays true across the whole retry chain and is cleared only on success or when the
            // last attempt (attemptsLeft 1) fails, so showAd keeps queuing requests until then.
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AdAnalytics.track("load_ad", "type", "rewarded", "step", "start", "source", source);
            RewardedAd.load(context, adId, request, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    isLoading = false;
                    Log.i("LZzz!AD", "abmob激励广告加载成功...");
                    AdAnalytics.track("load_ad", "type", "rewarded", "step", "success", "source", source);
                    rewardedAd = ad;
                    // A showAd call that arrived during loading takes precedence: the ad is shown
                    // for it, and this call's listener is not told of success.
                    if (showListener != null) {
                        Log.i("LZzz!AD", "showListener != null");
                        showAd(currentActivity, currentSource, showListener);
                    } else {
                        if (listener != null) listener.onSuccess(rewardedAd.getAdUnitId());
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (attemptsLeft == 1) isLoading = false;
                    Log.w("LZzz!AD", "abmob激励广告加载失败!! " + adId + " " + loadAdError.getMessage());
                    AdAnalytics.track("load_ad", "type", "rewarded", "step", "fail", "source", source);
                    // Only the last attempt fails a pending show; earlier failures leave
                    // showListener waiting for the next retry.
                    if (showListener != null && attemptsLeft == 1) {
                        showListener.onFailure(loadAdError.getCode(), loadAdError.getMessage());
                        showListener = null;
                    }
                    // The listener hears every failed attempt, not only the last, so loadAndShowAd
                    // reports failure after the first attempt even while retries continue.
                    if (listener != null)
                        listener.onFailed(loadAdError.getCode(), loadAdError.getMessage());
                    rewardedAd = null;
                    // Retries pass empty callbacks, so only a parked show request learns their
                    // outcome. Once the attempt with attemptsLeft 1 fails, the retry gets 0 and
                    // ends without calling anything.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(context, source, adId, retryCount - 1, new AdLoadCallback<String>() {
                        @Override
                        public void onSuccess(String adId) {

                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }
                    }), 5000);
                }
            });
        } else {
            // This branch runs when an ad is already cached, which is reported at once, or when
            // the attempts are used up with no ad, in which case the listener is never called.
            if (listener != null && rewardedAd != null)
                listener.onSuccess(rewardedAd.getAdUnitId());
        }
    }

    public void loadAndShowAd(Activity activity, String source, String adId, AdCallback listener) {
        AdAnalytics.track("load_ad", "type", "rewarded", "step", "start", "source", source);
        loadAd(activity, source, adId, 3, new AdLoadCallback<String>() {
            @Override
            public void onSuccess(String adId) {
                AdAnalytics.track("load_ad", "type", "rewarded", "step", "success", "source", source);
                showAd(activity, source, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                AdAnalytics.track("load_ad", "type", "rewarded", "step", "fail", "source", source);
                if (listener != null) listener.onFailure(code, message);
            }
        });
    }

    public void showAd(Activity activity, String source, AdCallback listener) {
        // While a load is running, the request is stored instead of failing; onAdLoaded replays
        // it, or the final failed attempt reports to this listener.
        if (isLoading) {
            currentActivity = activity;
            currentSource = source;
            showListener = listener;
            return;
        }
        if (rewardedAd == null) {
            Log.w("LZzz!AD", "先加载再显示广告!!");
            // 404 is this class's code for showing when nothing is loaded and no load is running.
            if (listener != null) listener.onFailure(404, "先加载再显示广告!!");
            return;
        }
        AdAnalytics.track("show_ad", "type", "rewarded", "step", "start", "source", source);
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.track("show_ad", "type", "rewarded", "step", "click", "source", source);
                // A click also drops any parked request, so it is not replayed later.
                currentActivity = null;
                currentSource = null;
                showListener = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.i("LZzz!AD", "abmob激励广告关闭...");
                AdAnalytics.track("show_ad", "type", "rewarded", "step", "close", "source", source);
                if (listener != null) listener.onClosed();
                // The ad is dropped before reloading so that loadAd requests a new one instead of
                // reporting this used ad.
                rewardedAd = null;
                currentActivity = null;
                currentSource = null;
                showListener = null;
                if (adId != null) {
                    loadAd(activity, source, adId, retryCount, new AdLoadCallback<String>() {
                        @Override
                        public void onSuccess(String adId) {

                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }
                    });
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e("LZzz!AD", "abmob激励广告显示失败: " + adError.getMessage());
                AdAnalytics.track("show_ad", "type", "rewarded", "step", "fail", "source", source);
                if (listener != null) listener.onFailure(adError.getCode(), adError.getMessage());
                rewardedAd = null;
                currentActivity = null;
                currentSource = null;
                showListener = null;
                if (adId != null) {
                    loadAd(activity, source, adId, retryCount, new AdLoadCallback<String>() {
                        @Override
                        public void onSuccess(String adId) {

                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }
                    });
                }
            }
        });
        // The reward callback passes on only the amount; the reward type is not forwarded.
        rewardedAd.show(activity, item -> {
            Log.i("LZzz!AD", "abmob激励广告播放完毕：" + item.getAmount());
            AdAnalytics.track("show_ad", "type", "rewarded", "step", "done", "source", source);
            if (listener != null) listener.onRewarded(item.getAmount());
        });
    }
}
