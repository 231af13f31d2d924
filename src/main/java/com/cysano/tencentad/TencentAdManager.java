/*
 * Connects the app's generic AdManager interface to the Tencent ad SDK. initAdSdk only stores the
 * app id, and every later SDK constructor uses it, so initAdSdk must run before showAd. showAd
 * reads an AdParams and uses its numeric ad type to build one SDK ad object: native express,
 * splash, banner or reward video. It attaches or loads that ad into the supplied container and
 * forwards each SDK callback to the caller's AdListener, mostly tagged with the same type code.
 * The fields keep the most recent ad objects and container, so destoryAd can later release the
 * banner and the native view.
 */
package com.cysano.tencentad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.analytics.stats.StatsHelper;
import com.cysano.adadapter.AdFlags;
import com.cysano.adadapter.AdListener;
import com.cysano.adadapter.AdManager;
import com.cysano.adadapter.AdParams;
import com.cysano.adadapter.utils.AdViewHelper;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class TencentAdManager implements AdManager {
    private static final String TAG = TencentAdManager.class.getName();

    /**
     * Each getNativeExpressAD call replaces this loader; nativeExpressADView below is the native
     * view currently on screen.
     */
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private SplashAD splashAD;
    private UnifiedBannerView bannerAD;
    private Object interstitialAD;
    private RewardVideoAD rewardVideoAD;

    /**
     * Container taken from the most recent AdParams; native-ad load callbacks read this field when
     * they fire, so a later showAd call changes where a still-pending native ad gets added.
     */
    private ViewGroup mContainer;

    private String appId;

    private int adWidth;
    private int adHeight;
    private boolean isInterstialReady = false;

    private int retryDelayForFailed;

    //是否点击过开屏广告
    private boolean isClickAdBack = false;


    /**
     * Only records the app id; the Application and the debug flag are not used, so no SDK setup
     * happens here.
     */
    @Override
    public void initAdSdk(Application context, String appId, boolean isDebug) {
        this.appId = appId;
    }

    @Override
    public void showAd(AdParams adParams) {
        // Any exception thrown while building or starting an ad, such as addView on a null
        // container, is printed and swallowed, and the AdListener gets no failure callback for it.
        try {
            if (adParams != null) {
                final Activity context = adParams.getActivity();
                int adType = adParams.getAdType();
                final AdListener adListener = adParams.getAdListener();
                adParams.getAdPosition();
                mContainer = adParams.getContainer();
                // Type codes handled here: 2, 3 and 4 load a native express ad with the code
                // passed through; 8 is splash; 9 is banner; 10 is reward video; any other value
                // does nothing.
                switch (adType) {
                    case 2:
                        getNativeExpressAD(adParams, 2);
                        break;
                    case 3:
                        getNativeExpressAD(adParams, 3);
                        break;
                    case 4:
                        getNativeExpressAD(adParams, 4);
                        break;
                    case 5:
                        adParams.getInterstitialId();
                        interstitialAD = new Object();
                        break;
                    case 6:
                        adParams.getVideoId();
                        break;
                    case 7:
                        adParams.getIconId();
                        break;
                    case 8://开屏广告位
                        mContainer = adParams.getContainer();
                        final String splashPosId = adParams.getSplashId();
                        Log.d(TAG, "appId:" + appId + "\t\tadId:" + splashPosId);
                        // Only the splash path reports onAdRequest before loading.
                        adListener.onAdRequest(adType);
                        // The splash ad uses the stored appId and the splash position id, with
                        // 3500 as the final constructor argument; fetchAndShowIn below loads and
                        // displays in one step, so no separate show call exists.
                        splashAD = new SplashAD(context, appId, splashPosId, new SplashADListener() {
                            @Override
                            public void onADDismissed() {//广告关闭
                                adListener.onAdDismissed(adType);
                                Log.e("remoteConfig", "onAdDismissed");
                            }

                            @Override
                            public void onNoAD(AdError adError) {//广告加载失败
                                // Unlike the banner and native paths, this passes the SDK's error
                                // code to onAdFailed, not the ad type.
                                adListener.onAdFailed(adError.getErrorCode());
                                // Only for error code 6000, the message has its full-width comma
                                // and colon removed and is sent as the label of a stats event.
                                if (adError.getErrorCode() == 6000) {
                                    String adSource = adError.getErrorMsg().replace("，", "").replace("：", "");
                                    StatsHelper.onEvent(context, "tcsplashad_onNoAD", adSource, null);
                                }
                                Log.e("remoteConfig", "onNoAD " + adError.getErrorMsg());
                                Log.e("remoteConfig", "onNoAD " + adError.getErrorCode());
                            }

                            @Override
                            public void onADPresent() {//广告展现
                                Log.e("remoteConfig", "onADPresent");
                                adListener.onAdShown(adType);
                            }

                            @Override
                            public void onADClicked() {//广告点击
                                adListener.onAdClicked(adType);
                                Log.e("remoteConfig", "onADClicked");
                                // Records that the user tapped the splash ad.
                                isClickAdBack = true;
                            }

                            @Override
                            public void onADTick(long l) {//广告倒计时
                                Log.e("remoteConfig", "onADTick-》" + l);
                            }

                            @Override
                            public void onADExposure() {
                                Log.e("remoteConfig", "onADExposure");
                            }

                            @Override
                            public void onADLoaded(long l) {//广告加载成功
                                Log.e("remoteConfig", "onADLoaded");
                                adListener.onAdLoaded(adType);
                            }
                        }, 3500);
                        splashAD.fetchAndShowIn(mContainer);
                        break;
                    case 9:
                        mContainer = adParams.getContainer();
                        String bannerId = adParams.getBannerId();
                        bannerAD = new UnifiedBannerView(context, appId, bannerId, new UnifiedBannerADListener() {
                            @Override
                            public void onNoAD(AdError adError) {//广告加载失败
                                Log.e("remoteConfig", adError.getErrorMsg() + "-----" + adError.getErrorCode());
                                // Banner failures report the type code 9, not the SDK error code.
                                adListener.onAdFailed(9);
                            }

                            @Override
                            public void onADReceive() {//广告加载成功
                                Log.e("remoteConfig", "receive");
                                adListener.onAdLoaded(9);
                                // The loading flag is cleared on whichever of receive or exposure
                                // comes first; on failure it is left unchanged.
                                AdFlags.loading = false;
                            }

                            @Override
                            public void onADExposure() {//广告展现
                                adListener.onAdShown(9);
                                AdFlags.loading = false;
                            }

                            @Override
                            public void onADClosed() {//广告关闭

                                adListener.onAdClosed(9);
                            }

                            @Override
                            public void onADClicked() {//广告点击
                                adListener.onAdClicked(9);
                            }

                            @Override
                            public void onADLeftApplication() {//用户点击后离开当前应用
                                // Leaving the app after a banner click is reported to the listener
                                // as a dismiss.
                                adListener.onAdDismissed(9);
                            }

                            @Override
                            public void onADOpenOverlay() {//点击打开新的内容页

                            }

                            @Override
                            public void onADCloseOverlay() {//点击关闭内容页

                            }
                        });
                        // Refresh is configured and the view is attached to the container before
                        // loadAD, so the view is in place and the listener is registered when the
                        // first callback arrives.
                        bannerAD.setRefresh(120);
                        mContainer.addView(bannerAD);
                        bannerAD.loadAD();

                        break;
                    case 10:

                        final String id = adParams.getRewardId();
                        Log.e(TAG, "appId:" + appId + "\t\tadId:" + id);

                        // The reward ad is shown automatically: loadAD starts the request, and
                        // onADLoad calls showAD.
                        rewardVideoAD = new RewardVideoAD(context, appId, id, new RewardVideoADListener() {
                            @Override
                            public void onADLoad() {
                                Log.e(TAG, "onADLoad");
                                adListener.onAdLoaded(10);
                                // Reads the field assigned from the constructor; the assignment
                                // completes before loadAD is called, so the field is set by the
                                // time this runs.
                                rewardVideoAD.showAD();
                            }

                            @Override
                            public void onVideoCached() {
                                Log.e(TAG, "onVideoCached");
                            }

                            @Override
                            public void onADShow() {//激励视频被展示时触发
                                Log.e(TAG, "onADShow");
                            }

                            @Override
                            public void onADExpose() {//激励视频被真实展示触发
                                Log.e(TAG, "onADExpose");
                                // The listener hears "shown" on the real exposure, not on
                                // onADShow.
                                adListener.onAdShown(10);
                            }

                            @Override
                            public void onReward() {//给用户奖励时触发
                                Log.e(TAG, "onReward");
                                // onReward carries no type code, unlike the other forwarded
                                // events.
                                adListener.onReward();
                            }

                            @Override
                            public void onADClick() {//激励视频广告被点击时触发
                                Log.e(TAG, "onADClick");
                                adListener.onAdClicked(10);
                            }

                            @Override
                            public void onVideoComplete() {//激励视频播放完成时触发
                                Log.e(TAG, "onVideoComplete");
                            }

                            @Override
                            public void onADClose() {//激励视频被关闭时触发
                                Log.e(TAG, "onADClose");
                                adListener.onAdClosed(10);
                            }

                            @Override
                            public void onError(AdError adError) {
                                Log.e(TAG, "onError:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                                adListener.onAdFailed(10);
                            }
                        });

                        rewardVideoAD.loadAD();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full screen width by width / 6.4 rounded; for example, a 1080-pixel-wide display gives 1080
     * / 6.4 = 168.75, rounded to 169 pixels high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity context) {
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }


    @Override
    public void disPlayInterstitialAd() {

    }

    /**
     * Ad types 2, 3 and 4 all use the same native position id from getNativeId; the type only
     * travels back through the listener callbacks. The ad size is -1 by auto height, and loadAD(1)
     * below requests a single ad.
     */
    public void getNativeExpressAD(AdParams adParams, final int adType) {
        final Activity activity = adParams.getActivity();
        mContainer = adParams.getContainer();
        final String posId = adParams.getNativeId();
        final AdListener adListener = adParams.getAdListener();

        nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, ADSize.AUTO_HEIGHT), appId, posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError _AdError) {
                        Log.e(TAG, "onNoAD:" + _AdError.getErrorMsg() + " " + _AdError.getErrorCode());
                        adListener.onAdFailed(adType);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> _AdView) {
                        // With an empty list, nothing is added, but onAdLoaded below still fires.
                        if (_AdView.size() > 0) {
                            Log.d(TAG, "onADLoaded");
                            // The previous native view is destroyed before the field is
                            // overwritten, so at most one native view stays alive.
                            if (nativeExpressADView != null) {
                                nativeExpressADView.destroy();
                            }

                            nativeExpressADView = _AdView.get(0);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER;

                            // The view is added centered and wrap-content into the current
                            // mContainer and then rendered; success is reported through
                            // onADExposure, because onRenderSuccess does nothing.
                            AdViewHelper.addAdView(mContainer, nativeExpressADView, layoutParams);

                            nativeExpressADView.render();
                        }
                        adListener.onAdLoaded(adType);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        // A render failure is reported with the ad type, the same as a load
                        // failure.
                        adListener.onAdFailed(adType);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        adListener.onAdShown(adType);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        adListener.onAdClicked(adType);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {

                    }
                });

        // Muted autoplay with policy 0 is set before loadAD, so it applies to this request.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

        nativeExpressAD.loadAD(1);
    }

    /**
     * Destroys the banner and the current native view and drops the interstitial reference; the
     * splash and reward objects are not touched here, and the fields keep their references.
     */
    @Override
    public void destoryAd() {
        if (bannerAD != null) {
            bannerAD.destroy();
        }
        if (interstitialAD != null) {
            interstitialAD = null;
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }
}
