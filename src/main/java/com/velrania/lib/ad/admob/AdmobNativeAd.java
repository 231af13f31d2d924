/*
 * Loads Google Mobile Ads native ads and renders them into a caller-supplied FrameLayout, keeping
 * at most one loaded ad per source string in nativeAdMap. Both load methods show a
 * NativeAdContainerView placeholder and start an AdLoader. On success they store the ad, inflate a
 * small or medium NativeAdView template, fill it through populateNativeAdView and put it in place
 * of the placeholder. On failure the placeholder is removed, the container is hidden and the
 * callback is told. A map entry blocks further loads for its source until releaseAd destroys and
 * removes it.
 */
package com.velrania.lib.ad.admob;

import analytics.AdAnalytics;

import ads.AdCallback;
import ads.NativeAd2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.lanvefen.lauchpad.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velrania.lib.ad.view.NativeAdContainerView;

import java.util.HashMap;
import java.util.Map;

public class AdmobNativeAd implements NativeAd2 {
    /**
     * Keyed by the caller's source string; a present key both marks that source as loaded and
     * holds the ad that releaseAd must destroy.
     */
    private final Map<String, NativeAd> nativeAdMap = new HashMap<>();

    /**
     * True when any source holds an ad, not one particular source; a request still in flight does
     * not count, because entries are added only in the success callback.
     */
    public boolean isAdLoaded() {
        return !nativeAdMap.isEmpty();
    }

    public void loadAndShowAd(Activity activity, FrameLayout containerView, String source, String adId, AdCallback listener) {
        // The check sees only finished loads, so calls made for the same source while a request is
        // still pending each start their own request.
        if (nativeAdMap.get(source) != null) return;
        AdAnalytics.track("load_ad", "type", "native", "step", "start", "source", source);
        // Anything from an earlier ad is cleared before the placeholder goes in, so the container
        // holds only the loading view until a callback replaces it.
        containerView.setVisibility(View.VISIBLE);
        containerView.removeAllViews();
        NativeAdContainerView loadingView = new NativeAdContainerView(activity);
        containerView.addView(loadingView);
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(nativeAd -> {
                    Log.d("LZzz!AD", "[ADMOB广告]原生广告加载成功...");
                    AdAnalytics.track("load_ad", "type", "native", "step", "success", "source", source);
                    // Stored before it is shown so that releaseAd can destroy it later; a later
                    // success for the same source replaces the entry and destroys the earlier ad.
                    NativeAd earlier = nativeAdMap.put(source, nativeAd);
                    if (earlier != null) earlier.destroy();
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.gnt_small_template_view, null);
                    populateNativeAdView(nativeAd, adView);
                    // Only the placeholder created by this call is removed; the inflated ad view
                    // then takes its place.
                    containerView.removeView(loadingView);
                    containerView.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.w("LZzz!AD", "[ADMOB广告]原生广告加载失败：" + adId + adError.getMessage());
                        AdAnalytics.track("load_ad", "type", "native", "step", "fail", "source", source);
                        containerView.removeView(loadingView);
                        // The slot is hidden as well as emptied so it takes no layout space; the
                        // listener hears only about failures, because the success path never calls
                        // it.
                        containerView.setVisibility(View.GONE);
                        if (listener != null) listener.onFailure(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("LZzz!AD", "[ADMOB广告]原生广告点击...");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        // Loading is asynchronous: the callbacks above run later, so this method returns before
        // the container shows any ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The media view is optional in the template; when the layout has none, the ad is shown
        // without media content.
        MediaView mediaView = adView.findViewById(R.id.media_view);
        if (mediaView != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);
        }
        // Set other ad assets.
        ImageView iconView = adView.findViewById(R.id.icon);
        NativeAd.Image icon = nativeAd.getIcon();
        // With no icon, the ImageView keeps whatever the layout gave it, but it is still
        // registered as the icon view below.
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        }
        adView.setIconView(iconView);

        adView.setHeadlineView(adView.findViewById(R.id.primary));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.findViewById(R.id.secondary)).setText(nativeAd.getBody());

        adView.setCallToActionView(adView.findViewById(R.id.cta));
        ((AppCompatButton) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Same flow as loadAndShowAd but inflates the medium template; both methods share nativeAdMap,
     * so a source loaded by either one blocks the other until it is released.
     */
    public void loadAndShowMediumAd(Activity activity, FrameLayout containerView, String source, String adId, AdCallback listener) {
        if (nativeAdMap.get(source) != null) return;
        AdAnalytics.track("load_ad", "type", "native", "step", "start", "source", source);
        containerView.setVisibility(View.VISIBLE);
        containerView.removeAllViews();
        NativeAdContainerView loadingView = new NativeAdContainerView(activity);
        containerView.addView(loadingView);
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(nativeAd -> {
                    Log.d("LZzz!AD", "[ADMOB广告]原生广告加载成功...");
                    AdAnalytics.track("load_ad", "type", "native", "step", "success", "source", source);
                    NativeAd earlier = nativeAdMap.put(source, nativeAd);
                    if (earlier != null) earlier.destroy();
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.gnt_medium_template_view, null);
                    populateNativeAdView(nativeAd, adView);
                    containerView.removeView(loadingView);
                    containerView.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.w("LZzz!AD", "[ADMOB广告]原生广告加载失败：" + adId + adError.getMessage());
                        AdAnalytics.track("load_ad", "type", "native", "step", "fail", "source", source);
                        containerView.removeView(loadingView);
                        containerView.setVisibility(View.GONE);
                        if (listener != null) listener.onFailure(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("LZzz!AD", "[ADMOB广告]原生广告点击...");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void releaseAd(String source) {
        NativeAd nativeAd = nativeAdMap.get(source);
        // Unknown or already released sources are ignored, so a second call for the same source
        // does nothing.
        if (nativeAd == null) return;
        nativeAd.destroy();
        // Removing the key lets the next load call for this source send a request again.
        nativeAdMap.remove(source);
    }
}
