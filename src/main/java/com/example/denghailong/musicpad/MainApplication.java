/*
 * Sets up the app once per process start: it stores itself for static access, fills the shared
 * CommonConfig with ad unit IDs for several ad networks, replaces one network's IDs by build
 * flavor, and copies the BuildConfig display switches. It then starts the purchase, common,
 * database, tracking, ad and session libraries, configures analytics, sets payment details and
 * prices, and last adjusts the ad switches from the stored purchase state. The order matters: the
 * splash ID must be set before AppConfig reads it, and the purchase check runs after the
 * BuildConfig copies so its values win.
 */
package com.example.denghailong.musicpad;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.Common;
import com.cysano.common.preferences.CommonConfig;
import com.velrania.pay.base.iap.IAPCommon;

import com.example.denghailong.musicpad.utils.InstallUtils;
import com.velrania.lib.track.TrackLoader;

import org.litepal.LitePal;

import ad.mediation.AdManager;
import app.ads.AppLifecycleTracker;
import app.ads.ForegroundAdManager;
import app.ads.InterstitialAdStrategy;
import app.session.UsageCounter;
import app.settings.AppConfig;

public class MainApplication extends Application {

    private static final String TAG = MainApplication.class.getCanonicalName();

    /**
     * Returns null until onCreate has run; after that it returns this process's Application
     * instance.
     */
    public static MainApplication getSharedApplication() {
        return sharedApplication;
    }

    private static MainApplication  sharedApplication;
    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first, before any library startup below, so getSharedApplication already returns
        // the instance if called during that startup.
        sharedApplication = this;

        // Each ad network gets an app ID plus unit IDs for banner, native, two sized native slots,
        // splash and interstitial, all held in the one shared config object.
        CommonConfig.sharedCommonConfig.appID4Admob="YOUR_ADMOB_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Admob="YOUR_ADMOB_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4Admob="YOUR_ADMOB_NATIVE_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Admob="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Admob="YOUR_ADMOB_NATIVE_250H_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Admob="YOUR_ADMOB_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Admob="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

        CommonConfig.sharedCommonConfig.appID4XiaoMi="YOUR_XIAOMI_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4XiaoMi="YOUR_XIAOMI_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4XiaoMi="YOUR_XIAOMI_NATIVE_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4XiaoMi="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4XiaoMi="YOUR_XIAOMI_NATIVE_250H_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.splashAdUnitID4XiaoMi="YOUR_XIAOMI_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4XiaoMi="YOUR_XIAOMI_INTERSTITIAL_AD_UNIT_ID";

        CommonConfig.sharedCommonConfig.appID4OPPO="YOUR_OPPO_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4OPPO="YOUR_OPPO_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4OPPO="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4OPPO="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4OPPO="";
        CommonConfig.sharedCommonConfig.splashAdUnitID4OPPO="YOUR_OPPO_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4OPPO="";

        CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
        CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
        CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
        CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID";
        CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        
        // Each flavor block below rewrites only the appID4Tencent group of fields, matched
        // case-insensitively against BuildConfig.FLAVOR. With the current FLAVOR value none of
        // them match, so the values set above stand. The checks are separate ifs rather than
        // else-ifs, so every matching block runs in turn.
        if ("oppo".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID_OPPO";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID_OPPO";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("vivo".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("huawei".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("qihu360".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID_QIHU360";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID_QIHU360";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("tencent".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("samsung".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID_SAMSUNG";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID_SAMSUNG";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("qihu360".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID_QIHU360";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID_QIHU360";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }
        if ("baidu".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            CommonConfig.sharedCommonConfig.appID4Tencent="YOUR_TENCENT_APP_ID";
            CommonConfig.sharedCommonConfig.bannerAdUnitID4Tencent="YOUR_TENCENT_BANNER_AD_UNIT_ID_BAIDU";
            CommonConfig.sharedCommonConfig.nativeAdUnitID4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID132H4Tencent="";
            CommonConfig.sharedCommonConfig.nativeAdUnitID250H4Tencent="";
            CommonConfig.sharedCommonConfig.splashAdUnitID4Tencent="YOUR_TENCENT_SPLASH_AD_UNIT_ID_BAIDU";
            CommonConfig.sharedCommonConfig.interstitialAdUnitID4Tencent="";
        }

        CommonConfig.sharedCommonConfig.numberOfTimesToPresentInterstitial=500;

        CommonConfig.sharedCommonConfig.testDevices= new String[]{"YOUR_TEST_DEVICE_ID_1","YOUR_TEST_DEVICE_ID_2","YOUR_TEST_DEVICE_ID_3","YOUR_TEST_DEVICE_ID_4","YOUR_TEST_DEVICE_ID_5","YOUR_TEST_DEVICE_ID_6"};

        // Copies the build switches; with the values in BuildConfig, the banner, splash ad and
        // rate button are on and the ad button and interstitial are off. The purchase check at the
        // end of onCreate may overwrite the ad button, banner and splash switches.
        CommonConfig.sharedCommonConfig.shouldShowAdButton= BuildConfig.showAdButton;
        CommonConfig.sharedCommonConfig.shouldShowRateButton=BuildConfig.showRateButton;
        CommonConfig.sharedCommonConfig.shouldShowBannerView=BuildConfig.showBannerView;
        CommonConfig.sharedCommonConfig.shouldShowSplashAd=BuildConfig.showSplashAd;
        CommonConfig.sharedCommonConfig.shouldShowInterstitialAd=BuildConfig.showInterstitialAd;
        CommonConfig.sharedCommonConfig.shouldComfirmBeforeDownloadAppOnBannerViewClick=BuildConfig.showComfirmBeforeDownloadAppOnBannerViewClick;
        CommonConfig.sharedCommonConfig.shouldComfirmBeforeDownloadAppOnSplashAdClick=BuildConfig.showComfirmBeforeDownloadAppOnSplashAdClick;
        // The same flavor string also becomes the analytics channel further down.
        CommonConfig.sharedCommonConfig.market = BuildConfig.FLAVOR;

        CommonConfig.sharedCommonConfig.umengAppKey = "YOUR_UMENG_APP_KEY";
        CommonConfig.sharedCommonConfig.leanCloudAppID = "YOUR_LEANCLOUD_APP_ID";
        CommonConfig.sharedCommonConfig.leanCloudAppKey = "YOUR_LEANCLOUD_APP_KEY";

        // The purchase library's context (SPUtil, LoadingUtil, HiddenFileUtils).
        IAPCommon.getInstance().setApplication(this);

        // 初始化common
        Common.initialize(this);
        // The database library needs the application context before any of its database calls, so
        // it is initialized here at startup.
        LitePal.initialize(this);
        TrackLoader.load(this);
        // Reads splashAdUnitID4Admob, so that field must already be assigned earlier in this
        // method, as it is above.
        AppConfig.getInstance().setApplication(this)
                .setAdSlotId(CommonConfig.sharedCommonConfig.splashAdUnitID4Admob)
                .init();
        // The ad manager receives the install time that InstallUtils reports for this app.
        AdManager.getInstance().initialize(this, InstallUtils.getInstallTime(this));
        // The foreground ad strategy is set before the lifecycle tracker is registered on the next
        // line.
        ForegroundAdManager.getInstance().setStrategy(new InterstitialAdStrategy());
        // Both trackers are handed this Application here, and Application.onCreate runs before the
        // process's first activity is created.
        AppLifecycleTracker.getInstance().register(this);
        app.session.ActivityTracker.register(this);
        // Application.onCreate runs once per process, so this counts process starts, not activity
        // openings.
        UsageCounter.getInstance().countLaunch();

        // 初始化第三方埋点
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments()
                .setBulkSize(10)
                .setFlushInterval(20 * 1000)
                .setChannel(BuildConfig.FLAVOR)
                .setDebugMode(BuildConfig.DEBUG));


        // 支付宝初始化数据
        String currenttime = AliPayCommonConfig.sharedCommonConfig.getCurrentTime();
       
        // The current time is read just before these payment fields are set and is used only by
        // the expiry check at the end of onCreate.
        AliPayCommonConfig.sharedCommonConfig.setOrderInformation("电鼓垫");
        AliPayCommonConfig.APPID = "YOUR_ALIPAY_APP_ID";
        // Prices are static fields, so they apply to every use of AliPayCommonConfig in the
        // process.
        AliPayCommonConfig.ONEMONTH_PRICE = 6.88;
        AliPayCommonConfig.THREEMONTH_PRICE = 18.88;
        AliPayCommonConfig.ONEYEAR_PRICE = 68.88;
       
        AliPayCommonConfig.RSA2_PRIVATE ="YOUR_RSA2_PRIVATE_KEY";



        // Runs only when a stored product is valid; otherwise the switches copied from BuildConfig
        // stay. Both branches turn the ad button off and the splash ad on; they differ in the
        // banner switch and in setInitSharePrefence, which runs only in the unexpired branch.
        if(AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)){
            String deadtime = AliPayCommonConfig.sharedCommonConfig.getDeadTime(this);
            // isExpired compares the time read before payment setup with the stored deadline from
            // getDeadTime.
            if(AliPayCommonConfig.sharedCommonConfig.isExpired(currenttime, deadtime)){
                CommonConfig.sharedCommonConfig.shouldShowAdButton = false;
                CommonConfig.sharedCommonConfig.shouldShowBannerView=false;
                CommonConfig.sharedCommonConfig.shouldShowSplashAd=true;
            }else{
                AliPayCommonConfig.sharedCommonConfig.setInitSharePrefence(this);
                CommonConfig.sharedCommonConfig.shouldShowAdButton = false;
                CommonConfig.sharedCommonConfig.shouldShowBannerView=true;
                CommonConfig.sharedCommonConfig.shouldShowSplashAd=true;
            }
        }
    }
}
