/*
 * Picks an ad platform by string, creates that platform's ad classes by reflection from fixed
 * class names, and forwards show, preload and release requests to them. initialize must run first:
 * it reads the platform strings from AdType constants, runs each initializer that can be created,
 * and records those platforms in initializedPlatforms. The first entry in that list is the default
 * for methods that take no platform. Ad objects are created lazily and kept per platform in maps,
 * so repeated requests reuse one instance. Each show method reports -1 through onFailure when no
 * platform has been initialized.
 */
package ad.mediation;

import ads.AdCallback;
import ads.AdInitializer;
import ads.AdLoadCallback;
import ads.InterstitialAd2;
import ads.NativeAd2;
import ads.OpenAd;

import adsystem.AdSystemConfig;
import adsystem.AdSystemHandler;
import adsystem.ApplicationBinder;

import tools.ConstantReader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrania.lib.ad.constant.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import prefs.PrefsHelper;

/**
 * <h2><b>聚合了 华为.易边云.Admob</b> 广告</h2>
 */
public class AdManager {
    /**
     * 聚合的平台列表
     */
    List initializedPlatforms = new ArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile  AdManager instance;

    /**
     * Key passed to interstitial preloads. preloadInterstitial sets it only while it is still null
     * or empty, so the first non-empty value supplied is kept for every later preload.
     */
    String appKey = "";

    /**
     * Open-ad objects per platform string, filled by getOpenAd. A platform whose class can't be
     * created gets no entry, so each later request tries reflection again.
     */
    private final Map openAdCache = new HashMap(2);
    private final Map bannerAdCache = new HashMap(2);

    /**
     * Interstitial objects per platform, filled by getInterstitialAd. showAnyLoadedAd reads only
     * this map, so a platform is found there only after some interstitial call has created its
     * object.
     */
    private final Map interstitialAdCache = new HashMap(2);
    private final Map rewardedAdCache = new HashMap(2);
    /**
     * Native-ad objects per platform, filled by getNativeAd for release calls.
     */
    private final Map nativeAdCache = new HashMap(2);

    /**
     * Returns the cached open ad for the platform, or creates one from the class name mapped to
     * it. Returns null for a null or unrecognised platform, or when creation fails, for example
     * because the class is missing.
     */
    private OpenAd getOpenAd( String platform) {
        if (platform == null) {
            return null;
        }
       OpenAd ad = (OpenAd) openAdCache.get(platform);
       if (ad != null) {
           return ad;
       }
       // Only three platform strings map to a class; any other value leaves ad null and nothing is
       // cached.
       switch (platform) {
           case "yandex":
               ad = (OpenAd) newInstanceOf("com.velrania.lib.ad.yandex.YandexOpenAd");
               break;
           case "huawei":
               ad = (OpenAd) newInstanceOf("com.velrania.lib.ad.huawei.HuaweiOpenAd");
                break;
           case "admob":
               ad = (OpenAd) newInstanceOf("com.velrania.lib.ad.admob.AdmobOpenAd");
                break;
            default:
                ad = null;
        }
        if (ad != null) {
            openAdCache.put(platform, ad);
            return ad;
        } else {
            return null;
        }
    }

    /**
     * Unlike the ad getters, this creates a fresh initializer on every call and caches nothing;
     * initialize calls it once for each listed platform.
     */
    private AdInitializer getInitializer(String platform) {
        if (platform == null) {
            return null;
        }
        AdInitializer initializer;
        switch (platform) {
            case "huawei":
                initializer = (AdInitializer)newInstanceOf("com.velrania.lib.ad.huawei.HuaweiInitialize");
                break;
            case "admob":
                initializer = (AdInitializer)newInstanceOf("com.velrania.lib.ad.admob.AdmobInitialize");
                break;
            case "yandex":
                initializer = (AdInitializer)newInstanceOf("com.velrania.lib.ad.yandex.YandexInitialize");
                break;
            default:
                initializer = null;
        }

        return initializer;
    }

    /**
     * Throws if a singleton already exists, so a second construction through this private
     * constructor fails.
     */
    private AdManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to create an instance.");
        }
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the check inside the lock stops two threads that both saw null from each building one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized(AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the object through its public no-argument constructor. A missing class or any
     * construction error is logged and turned into null, which every caller treats as an
     * unavailable platform.
     */
    private Object newInstanceOf(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("LZzz!AD", className + " 找不到实例类!!!");
            return null;
        } catch (Exception e) {
            Log.w("LZzz!AD", className + " 初始化报错...", e);
            return null;
        }
    }

    /**
     * Same lookup-then-create pattern as getOpenAd, cached in interstitialAdCache.
     */
    private InterstitialAd2 getInterstitialAd( String platform) {
        if (platform == null) {
            return null;
        }
        InterstitialAd2 ad = (InterstitialAd2) interstitialAdCache.get(platform);
        if (ad != null) {
            return ad;
        }
        switch (platform) {
            case "admob":
                ad = (InterstitialAd2) newInstanceOf("com.velrania.lib.ad.admob.AdmobInterstitialAd");
                break;
            case "yandex":
                ad = (InterstitialAd2) newInstanceOf("com.velrania.lib.ad.yandex.YandexInterstitialAd");
                break;
            case "huawei":
                ad = (InterstitialAd2) newInstanceOf("com.velrania.lib.ad.huawei.HuaweiInterstitialAd");
                break;
            default:
                 ad = null;
        }

        if (ad != null) {
            interstitialAdCache.put(platform, ad);
            return ad;
        }
        return null;
    }

    /**
     * Same lookup-then-create pattern, cached in nativeAdCache.
     */
    private NativeAd2 getNativeAd( String platform) {
        if (platform == null) {
            return null;
        }
        NativeAd2 ad = (NativeAd2) nativeAdCache.get(platform);
        if (ad != null) {
            return ad;
        }
        switch (platform) {
            case "admob":
                ad = (NativeAd2) newInstanceOf("com.velrania.lib.ad.admob.AdmobNativeAd");
                break;
            case "yandex":
                ad = (NativeAd2) newInstanceOf("com.velrania.lib.ad.yandex.YandexNativeAd");
                break;
            case "huawei":
                ad = (NativeAd2) newInstanceOf("com.velrania.lib.ad.huawei.HuaweiNativeAd");
                break;
            default:
                 ad = null;
        }
        if (ad != null) {
            nativeAdCache.put(platform, ad);
            return ad;
        }
        return null;
    }

    /**
     * Skips setup entirely when the stored payIsVip flag is true. Otherwise it binds the
     * application and hands the time and a new handler to the shared config.
     */
    private void initializeAdSystem( Application application, long time) {

        Log.w("LZzz!AD", "initializeAdSystem-vip状态: " + PrefsHelper.getInstance().getBoolean("payIsVip", false));
        if (PrefsHelper.getInstance().getBoolean("payIsVip", false)) {
            return;
        }
        ApplicationBinder.getInstance().bind(application);
        AdSystemConfig config = AdSystemConfig.getInstance();
        config.setTime(time);
        config.setHandler(new AdSystemHandler());
    }


    /**
     * 初始化聚合广告实例<br>
     * @param time 大于0时初始化广告系统
     */
    public void initialize(Context context, long time) {
        // The order of this list sets the default platform: the first platform whose initializer
        // can be created becomes index 0 of initializedPlatforms.
        List platforms = ConstantReader.readValues(AdType.class);

        // A zero or negative time skips the ad system, but platform initialization below still
        // runs. The application context is cast to Application.
        if (time > 0L) {
            this.initializeAdSystem((Application)context.getApplicationContext(), time);
        }



        // Only platforms whose initializer was created are recorded. Calling initialize again
        // appends them again, and the first entry stays the default.
        Iterator iterator = platforms.iterator();
        while(iterator.hasNext()) {
            String platform = (String)iterator.next();

            AdInitializer initializer = this.getInitializer(platform);
            if (initializer == null) {
                Log.w("LZzz!AD", platform + "未获取到广告初始实例对象!");
            } else {
                initializer.initialize(context);
                this.initializedPlatforms.add(platform);
            }
        }
    }

    /**
     * 展示插屏广告
     *
     * @param posId  广告id
     * @param location 广告位置
     * @param callback 展示回调
     */
    public void showInterstitial(Activity activity,  String posId,  String location,  AdCallback callback) {
        // With nothing initialized, the callback gets -1. Otherwise the first initialized platform
        // is used; for example, with the list [a, b], requests go to a.
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (callback != null) {
                callback.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }

        } else {
            this.showInterstitialFromPlatform((String)this.initializedPlatforms.get(0), activity, posId, location, callback);
        }
    }


    /**
     * 指定广告平台展示插屏广告
     *
     * @param platform 指定广告平台
     * @param posId  广告id
     * @param location 广告位置
     * @param callback 展示完成回调
     */
    public void showInterstitialFromPlatform( String platform,  Activity
            activity,  String posId,  String location,  AdCallback callback) {
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (callback != null) {
                callback.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }

        } else {
            // A null here means the platform string is unrecognised or its class could not be
            // created, and the callback then gets -1.
            InterstitialAd2 interstitialAd2 = this.getInterstitialAd(platform);
            if (interstitialAd2 == null) {
                Log.w("LZzz!AD", "未获取到广告实例对象!");
                if (callback != null) {
                    callback.onFailure(-1, "未获取到广告实例对象!");
                }
            } else {
                interstitialAd2.loadAndShowAd(activity, posId, location, callback);
            }
        }
    }

    /**
     * 展示开屏广告
     * @param posId 广告ID
     * @param cb 展示完成回调
     */
    public void showOpenAd(Activity activity,  String posId,  AdCallback cb) {
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (cb != null) {
                cb.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }

        } else {
            this.showOpenAdFromPlatform((String)this.initializedPlatforms.get(0), activity, posId, cb);
        }
    }

    /**
     * 指定广告平台，展示开屏广告
     *
     * @param platform 广告平台
     * @param posId 广告ID
     * @param cb 展示完成回调
     */
    public void showOpenAdFromPlatform( String platform,  Activity activity,  String posId,  AdCallback cb) {
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (cb != null) {
                cb.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }

        } else {
            // Same null handling as the interstitial path, using the open-ad cache.
            OpenAd openAd = this.getOpenAd(platform);
            if (openAd == null) {
                Log.w("LZzz!AD", "未获取到广告实例对象!");
                if (cb != null) {
                    cb.onFailure(-1, "未获取到广告实例对象!");
                }
            } else {
                openAd.loadAndShowAd(activity, posId, cb);
            }
        }
    }


    /**
     * 预加载插屏广告
     */
    public void preloadInterstitial(Context context, String posId, String appKey, int timeout, AdLoadCallback callback) {
        // TextUtils.isEmpty treats null and "" alike, so the field stays open until a non-empty
        // key arrives. For example, calls with "", then "k1", then "k2" leave "k1" and pass it on
        // each time.
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = appKey;
        }

        // Unlike the show methods, no callback is invoked here when nothing is initialized; only a
        // log line records it.
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
        } else {
            this.preloadInterstitialFromPlatform((String)this.initializedPlatforms.get(0), context, posId, this.appKey, timeout, callback);
        }
    }

    /**
     * 指定广告平台，预加载插页广告
     *
     * @param platform 广告平台
     * @param posId 广告id
     */
    public void preloadInterstitialFromPlatform( String platform,  Context context,  String posId,  String appKey,  int timeout, AdLoadCallback callback) {
        if (this.initializedPlatforms.isEmpty()) {//没有初始化成功
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
        } else {
            InterstitialAd2 interstitialAd2 = this.getInterstitialAd(platform);//获取广告实例对象
            if (interstitialAd2 == null) {
                return;
            }
            // Skips the request while an ad is already loaded, so repeated preloads don't reload
            // it; in that case the callback is not called.
            if (!interstitialAd2.isAdLoaded()) { //如果广告尚未加载
                interstitialAd2.loadAd(context, posId, appKey, timeout, callback);
            }
        }
    }

    /**
     * 释放广告
     */
    public void releaseNativeAd(String posId) {
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "[广告]未获取到广告实例!!");
        } else {
            // The release is routed to the first initialized platform.
            this.releaseNativeAdFromPlatform((String)this.initializedPlatforms.get(0), posId);
        }

    }

    /**
     * 指定广告平台释放广告
     */
    public void releaseNativeAdFromPlatform( String platform,  String posId) {
        // Unlike the other entry points, this doesn't check the initialized list, so it may create
        // a native-ad object by reflection just to call releaseAd on it.
        NativeAd2 ad = this.getNativeAd(platform);
        if (ad == null) {
            Log.w("LZzz!AD", "[广告]未获取到广告实例对象!");
        } else {
            ad.releaseAd(posId);
        }

    }


    /**
     * 展示任意已加载成功的广告
     */
    public void showAnyLoadedAd(Activity activity,  String location,  AdCallback callback) {
        if (this.initializedPlatforms.isEmpty()) {
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (callback != null) {
                callback.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }

        } else {
            // Walks the platforms in initialization order and shows the first whose cached
            // interstitial reports loaded. Reaching the end of the loop means none qualified, for
            // example because nothing was preloaded.
            Iterator iterator = this.initializedPlatforms.iterator();
            while(iterator.hasNext()) {
                String platform = (String)iterator.next();
                InterstitialAd2 interstitialAd = (InterstitialAd2)this.interstitialAdCache.get(platform);
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // showAdFromPlatform fetches the same cached object again and shows it with
                    // the caller's callback.
                    this.showAdFromPlatform(platform, activity, location, callback);
                    return;
                }
            }

            if (callback != null) {
                callback.onFailure(-1, "尚未初始化广告实例或无广告填充!");
            }

        }
    }

    /**
     * 尝试指定广告平台展示广告
     *
     * @param callback 展示完成后的回调
     */
    public void showAdFromPlatform(final String platform, Activity activity,  String location,  final AdCallback callback) {
        if (this.initializedPlatforms.isEmpty()) {//如果未经初始化则不展示广告
            Log.w("LZzz!AD", "尚未初始化任何广告聚合实例!");
            if (callback != null) {
                callback.onFailure(-1, "尚未初始化任何广告聚合实例!");
            }
        } else {
            InterstitialAd2 interstitialAd = this.getInterstitialAd(platform);//获取创建的插屏广告实例
            // If no instance can be created, this returns without calling the callback.
            if (interstitialAd == null) {//如果实例创建失败
                return;
            }
            interstitialAd.showAd(activity, location, callback);//展示广告
        }
    }
}
