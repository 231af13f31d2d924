/*
 * Loads and shows one Google Mobile Ads app open ad at a time, keeping it in appOpenAd between the
 * two steps. loadAd reports a cached ad at once when one exists; otherwise it requests one and
 * caches it on success. showAd attaches full-screen callbacks and shows the ad. The reference is
 * cleared once the ad is shown or fails to show, so each loaded ad is shown at most once and a
 * later show needs a fresh load. loadAndShowAd chains the two steps and skips the show when the
 * activity is finishing.
 */
package com.velrania.lib.ad.admob;

import analytics.AdAnalytics;

import ads.AdCallback;
import ads.AdLoadCallback;
import ads.OpenAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdmobOpenAd implements OpenAd {
    private String adId;
    private AppOpenAd appOpenAd;
    private AdLoadCallback requestListener;

    private void clearAppOpenAd() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    /**
     * Turns false as soon as the ad starts showing, not when it is dismissed.
     */
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    public void loadAd(Context context, String adId, AdLoadCallback listener) {
        this.adId = adId;
        this.requestListener = listener;
        // A cached ad is reported to the new listener synchronously, with no request; otherwise
        // the listener is called later from the SDK callback.
        if (appOpenAd != null) {
            listener.onSuccess(appOpenAd.getAdUnitId());
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        AdAnalytics.track("load_ad", "type", "open_ad", "step", "start");
        AppOpenAd.load(
                context,
                adId,
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.i("LZzz!AD", "abmob开屏广告加载成功...");
                        AdAnalytics.track("load_ad", "type", "open_ad", "step", "success");
                        appOpenAd = ad;
                        listener.onSuccess(ad.getAdUnitId());
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w("LZzz!AD", "abmob开屏广告加载失败!!" + loadAdError.getMessage() + "-->" + loadAdError.getCode());
                        AdAnalytics.track("load_ad", "type", "open_ad", "step", "fail");
                        listener.onFailed(loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void loadAndShowAd(Activity activity, String openAdId, AdCallback listener) {
        loadAd(activity, openAdId, new AdLoadCallback<String>() {
            @Override
            public void onSuccess(String adId) {
                // When the activity is finishing, the loaded ad stays in appOpenAd, so a later
                // showAd or loadAndShowAd can use it without loading again.
                if (activity.isFinishing()) {
                    Log.w("LZzz!AD", "abmob加载开屏广告成功，但是页面已关闭!!");
                } else {
                    listener.onLoaded();
                    showAd(activity, listener);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    public void showAd(Activity activity, AdCallback listener) {
        if (appOpenAd == null) {
            Log.w("LZzz!AD", "先加载再显示广告!!");
            // -1 is this class's code for calling showAd with nothing loaded.
            listener.onFailure(-1, "先加载再显示广告!!");
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.i("LZzz!AD", "abmob开屏广告手动关闭...");
                AdAnalytics.track("show_ad", "type", "open_ad", "step", "close");
                listener.onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.w("LZzz!AD", "abmob开屏广告展示失败!!");
                AdAnalytics.track("show_ad", "type", "open_ad", "step", "fail");
                listener.onFailure(adError.getCode(), adError.getMessage());
                appOpenAd = null;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.track("show_ad", "type", "open_ad", "step", "click");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.i("LZzz!AD", "abmob开屏广告展示成功...");
                AdAnalytics.track("show_ad", "type", "open_ad", "step", "success");
                listener.onShown();
                // Clearing the reference here, before onAdDismissedFullScreenContent runs, means
                // isAdLoaded already reports false while the ad is still on screen.
                appOpenAd = null;
            }
        });
        appOpenAd.show(activity);
    }
}
