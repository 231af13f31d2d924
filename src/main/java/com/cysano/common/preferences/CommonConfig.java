/*
 * One mutable holder shared through sharedCommonConfig. Its fields are public and are never
 * checked, so each one holds whatever its last writer set. Until set, strings and the array stay
 * null, the booleans false and the count 0.
 */
package com.cysano.common.preferences;

/**
 * The common library's settings, filled by MainApplication before Common.initialize: ad unit ids
 * per network, the interstitial threshold, display flags, the market and service keys.
 */
public class CommonConfig {

    public static final CommonConfig sharedCommonConfig = new CommonConfig();

    /**
     * Each of the four networks has the same seven slots: an app id, a banner id, three native
     * ids, a splash id and an interstitial id.
     */
    public String appID4Admob, bannerAdUnitID4Admob, nativeAdUnitID4Admob, nativeAdUnitID132H4Admob,
            nativeAdUnitID250H4Admob, splashAdUnitID4Admob, interstitialAdUnitID4Admob;
    public String appID4XiaoMi, bannerAdUnitID4XiaoMi, nativeAdUnitID4XiaoMi, nativeAdUnitID132H4XiaoMi,
            nativeAdUnitID250H4XiaoMi, splashAdUnitID4XiaoMi, interstitialAdUnitID4XiaoMi;
    public String appID4OPPO, bannerAdUnitID4OPPO, nativeAdUnitID4OPPO, nativeAdUnitID132H4OPPO,
            nativeAdUnitID250H4OPPO, splashAdUnitID4OPPO, interstitialAdUnitID4OPPO;
    public String appID4Tencent, bannerAdUnitID4Tencent, nativeAdUnitID4Tencent, nativeAdUnitID132H4Tencent,
            nativeAdUnitID250H4Tencent, splashAdUnitID4Tencent, interstitialAdUnitID4Tencent;

    /**
     * Stays 0 until set.
     */
    public int numberOfTimesToPresentInterstitial;
    public String[] testDevices;

    public boolean shouldShowAdButton;
    public boolean shouldShowRateButton;
    public boolean shouldShowBannerView;
    public boolean shouldShowSplashAd;
    public boolean shouldShowInterstitialAd;
    public boolean shouldComfirmBeforeDownloadAppOnBannerViewClick;
    public boolean shouldComfirmBeforeDownloadAppOnSplashAdClick;

    /**
     * The service keys are kept as given; nothing here validates them.
     */
    public String market;
    public String umengAppKey;
    public String leanCloudAppID;
    public String leanCloudAppKey;
}
