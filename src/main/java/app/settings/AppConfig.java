/*
 * Holds the app's process-wide settings in one lazily created singleton: payment and login
 * credentials, service and protocol page URLs, ad and store product ids, and subscription prices.
 * Setters return the same instance, so calls can be chained before init() runs. Price setters
 * write each value to SPUtil preferences. Price getters read it back whenever the in-memory value
 * is not positive, so prices survive a restart. init() needs setApplication to have been called
 * first. It records the locale that the protocol URL methods use later, and copies a saved login
 * from preferences into LoginSession before the startup work that waits on privacy consent.
 */
package app.settings;

import app.util.AppInitializer;
import com.velrania.pay.base.util.SPUtil;
import analytics.PurchaseTracker;
import app.session.LoginSession;
import com.wm.common.bean.UserInfo;
import app.billing.products.IapProductFactory;

import android.app.Application;

import com.velrania.pay.base.enums.IAPChannelType;
import com.velrania.pay.base.product.IAPProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppConfig {
    /**
     * Public, and also set through setApplication; init and getIapKey both read it.
     */
    public Application application;

    private String subject;
    
	private String aliPayAppId = "YOUR_ALIPAY_PID";
	private String aliPayKey = "";
	private String weChatPayKey = "";
    private String zhimaKey = "";
    private String serviceUrl;
    public String getServiceUrl() {
        return serviceUrl;
    }
	private String clientId;
	private String clientSecret;
	private String redirectUri;

	private String merchantId;
	private String merchantKey;
	private String notifyUrl;
	/**
	 * Public like application, with its own chaining setter and getter.
	 */
	public String channelCode;

    /**
     * In-memory prices; a value of 0 or less means not yet loaded (see the getters).
     */
    private double oneDayPrice;
    private double oneMonthPrice;
    private double oneYearPrice;
    private double permanentPrice;
    private double sixMonthsPrice;
    private double threeMonthsPrice;
    private double twoYearsPrice;
    private double sevenDaysPrice;
    private double threeDaysPrice;

    /**
     * Default prices, loaded only from preferences through their getters.
     */
    private double defaultOneDayPrice;
    private double defaultOneMonthPrice;
    private double defaultOneYearPrice;
    private double defaultPermanentPrice;
    private double defaultSixMonthsPrice;
    private double defaultThreeMonthsPrice;
    private double defaultTwoYearsPrice;
    private double defaultSevenDaysPrice;
    private double defaultThreeDaysPrice;


    /**
     * Also decides where protocol pages load from: null keeps them in the app's assets. Otherwise
     * the value is put in front of file names as is, so it needs its own trailing slash.
     */
    public AppConfig setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        return this;
    }

    /**
     * Each price setter writes the preference first, as a string under a key equal to the field
     * name, then sets the field. For example, 7.0 is stored as "7.0" under "sevenDaysPrice", which
     * getSevenDaysPrice can parse back after a restart.
     */
    public AppConfig setSevenDaysPrice(double sevenDaysPrice) {
        SPUtil.putString("sevenDaysPrice", String.valueOf(sevenDaysPrice));

        this.sevenDaysPrice = sevenDaysPrice;
        return this;
    }

	public AppConfig setOneDayPrice(double oneDayPrice) {
        SPUtil.putString("oneDayPrice", String.valueOf(oneDayPrice));

        this.oneDayPrice = oneDayPrice;
		return this;
	}

    public AppConfig setThreeDaysPrice(double threeDaysPrice) {
        SPUtil.putString("threeDaysPrice", String.valueOf(threeDaysPrice));

        this.threeDaysPrice = threeDaysPrice;
        return this;
    }

	public AppConfig setOneMonthPrice(double oneMonthPrice) {
        SPUtil.putString("oneMonthPrice", String.valueOf(oneMonthPrice));

        this.oneMonthPrice = oneMonthPrice;
		return this;
	}

	public AppConfig setOneYearPrice(double oneYearPrice) {
        SPUtil.putString("oneYearPrice", String.valueOf(oneYearPrice));

        this.oneYearPrice = oneYearPrice;
		return this;
	}

	public AppConfig setPermanentPrice(double permanentPrice) {
        SPUtil.putString("permanentPrice", String.valueOf(permanentPrice));

        this.permanentPrice = permanentPrice;
		return this;
	}


	public AppConfig setClientCredentials(String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
		return this;
	}

	public AppConfig setPaymentConfig(String merchantId, String merchantKey, String notifyUrl) {
		this.merchantId = merchantId;
		this.merchantKey = merchantKey;
		this.notifyUrl = notifyUrl;
		return this;
	}

	public AppConfig setChannelCode(String channelCode) {
		this.channelCode = channelCode;
		return this;
	}

	public String getChannelCode() {
		return channelCode;
	}

    /**
     * Unlike the other setters this returns void, so it cannot end a chain.
     */
    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public String getSubject() {
        return subject;
    }

    public AppConfig setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public AppConfig setSixMonthsPrice(double sixMonthsPrice) {
        SPUtil.putString("sixMonthsPrice", String.valueOf(sixMonthsPrice));

        this.sixMonthsPrice = sixMonthsPrice;
        return this;
    }

    public AppConfig setThreeMonthsPrice(double threeMonthsPrice) {
        SPUtil.putString("threeMonthsPrice", String.valueOf(threeMonthsPrice));

        this.threeMonthsPrice = threeMonthsPrice;
        return this;
    }

    public AppConfig setTwoYearsPrice(double twoYearsPrice) {
        SPUtil.putString("twoYearsPrice", String.valueOf(twoYearsPrice));

        this.twoYearsPrice = twoYearsPrice;
        return this;
    }

	/**
	 * Launcher and splash resources; the two ids stay 0 until a caller assigns them, and iconName
	 * starts as "ic_launcher".
	 */
	public static class AppIcon {
	    public int splashImageRes;
	    public int iconRes;

        public String iconName =
				"ic_launcher";

	}

	private double cachedPrice;

	public double getCachedPrice() {
		return cachedPrice;
	}

    private String cachedToken = "";

    private String pendingOrderId = "";

    /**
     * Initialization-on-demand holder: INSTANCE is built when getInstance first touches this
     * class, and the JVM's class initialization makes that happen once even with concurrent
     * callers.
     */
    private static abstract class SingletonHolder {
		private static final AppConfig INSTANCE = new AppConfig();
	}
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return SingletonHolder.INSTANCE;
	}

    private String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    private String weiboToken = "";

    /**
     * Returns the shared AppIcon itself, so changes made to it are seen by every later caller.
     */
    public AppIcon getAppIcon() {
        return appIcon;
    }

    private AppIcon appIcon = new AppIcon();
    public int getPageCount() {
        return pageCount;
    }

    private int pageCount = 5;

    /**
     * Each price getter treats zero or a negative value as unset and reloads the stored string,
     * with "0" as the default. For example, after a restart oneDayPrice is 0.0, so a stored "6.0"
     * is parsed and cached. A price never set stays 0 and re-reads preferences on each call. A
     * stored string that is not a number makes parseDouble throw NumberFormatException.
     */
    public double getOneDayPrice() {
        if (oneDayPrice <= 0) {
            oneDayPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("oneDayPrice", "0"));
        }
        return oneDayPrice;
    }

	public double getOneMonthPrice() {
        if (oneMonthPrice <= 0) {
            oneMonthPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("oneMonthPrice", "0"));
        }

        return oneMonthPrice;
    }

	public double getOneYearPrice() {
        if (oneYearPrice <= 0) {
            oneYearPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("oneYearPrice", "0"));
        }
        return oneYearPrice;
	}

	public double getPermanentPrice() {
        if (permanentPrice <= 0) {
            permanentPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("permanentPrice", "0"));
        }

        return permanentPrice;
    }

    public double getSixMonthsPrice() {
        if (sixMonthsPrice <= 0) {
            sixMonthsPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("sixMonthsPrice", "0"));
        }

        return sixMonthsPrice;
    }

    public double getThreeMonthsPrice() {
        if (threeMonthsPrice <= 0) {
            threeMonthsPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("threeMonthsPrice", "0"));
        }

        return threeMonthsPrice;
    }

    public double getTwoYearsPrice() {
        if (twoYearsPrice <= 0) {
            twoYearsPrice = Double.parseDouble(SPUtil.getStringWithDefault
                ("twoYearsPrice", "0"));
        }

        return twoYearsPrice;
    }

    public double getSevenDaysPrice() {
        if (sevenDaysPrice <= 0) {
            sevenDaysPrice = Double.parseDouble(SPUtil.getStringWithDefault("sevenDaysPrice", "0"));
        }

        return sevenDaysPrice;
    }

    public double getThreeDaysPrice() {
        if (threeDaysPrice <= 0) {
            threeDaysPrice = Double.parseDouble(SPUtil.getStringWithDefault("threeDaysPrice", "0"));
        }

        return threeDaysPrice;
    }

    /**
     * Default prices have only getters here; they follow the same reload rule, from keys prefixed
     * with "default" such as "defaultOneDayPrice".
     */
    public double getDefaultOneDayPrice() {
        if (defaultOneDayPrice <= 0) {
            defaultOneDayPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultOneDayPrice", "0"));
        }

        return defaultOneDayPrice;
    }

    public double getDefaultOneMonthPrice() {
        if (defaultOneMonthPrice <= 0) {
            defaultOneMonthPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultOneMonthPrice", "0"));
        }

        return defaultOneMonthPrice;
    }

    public double getDefaultOneYearPrice() {
        if (defaultOneYearPrice <= 0) {
            defaultOneYearPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultOneYearPrice", "0"));
        }

        return defaultOneYearPrice;
    }

    public double getDefaultPermanentPrice() {
        if (defaultPermanentPrice <= 0) {
            defaultPermanentPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultPermanentPrice", "0"));
        }

        return defaultPermanentPrice;
    }

    public double getDefaultSevenDaysPrice() {
        if (defaultSevenDaysPrice <= 0) {
            defaultSevenDaysPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultSevenDaysPrice", "0"));
        }

        return defaultSevenDaysPrice;
    }

    public double getDefaultSixMonthsPrice() {
        if (defaultSixMonthsPrice <= 0) {
            defaultSixMonthsPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultSixMonthsPrice", "0"));
        }

        return defaultSixMonthsPrice;
    }

    public double getDefaultThreeDaysPrice() {
        if (defaultThreeDaysPrice <= 0) {
            defaultThreeDaysPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultThreeDaysPrice", "0"));
        }

        return defaultThreeDaysPrice;
    }

    public double getDefaultThreeMonthsPrice() {
        if (defaultThreeMonthsPrice <= 0) {
            defaultThreeMonthsPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultThreeMonthsPrice", "0"));
        }

        return defaultThreeMonthsPrice;
    }

    public double getDefaultTwoYearsPrice() {
        if (defaultTwoYearsPrice <= 0) {
            defaultTwoYearsPrice = Double.parseDouble(SPUtil.getStringWithDefault("defaultTwoYearsPrice", "0"));
        }

        return defaultTwoYearsPrice;
    }


    /**
     * Call after setApplication. isChinese is fixed here from the default locale's language, so
     * protocol URLs built before init, or after a locale change without another init, use the
     * English pages.
     */
    public void init() {
        isChinese = "zh".equals(Locale.getDefault().getLanguage());
        initDone = true;

        restoreLoginState();

        // This preference is read after restoreLoginState has switched SPUtil back to its default
        // file. Until the user agrees, AppInitializer and PurchaseTracker are not started, though
        // the login state has already been restored.
        if (SPUtil.getBoolean("isPrivacyPolicyAgree", false) == false) {
            return;
        }

        AppInitializer.init(getApplication());

        PurchaseTracker.getInstance().start();
    }

    // Moves a login kept in the "user_info" preferences into the login session.
    private void restoreLoginState() {
        // Every saved-login key below is read from the "user_info" file, so all reads happen
        // before useFile("") switches back.
        SPUtil.useFile("user_info");
        if (SPUtil.getBoolean("isLogin", false)) {
            // Already known to be true inside this branch; it is read again so the same value goes
            // to setLoggedIn.
            boolean isLogin = SPUtil.getBoolean("isLogin", false);
            String platform = SPUtil.getString("loginPlatform");
            boolean isAli = "ALI".equals(platform);
            // Maps the saved platform name to a number: ALI 1, WX 2, ZH 3, QQ 4, WB 5, HUAWEI 6,
            // HONOR 7, XIAOMI 8. An unknown or missing name also keeps 1; "QQ", for example, gives
            // 4.
            int platformType = 1;
            if (!isAli) {
                if ("WX".equals(platform)) {
                    platformType = 2;
                } else if ("ZH".equals(platform)) {
                    platformType = 3;
                } else if ("QQ".equals(platform)) {
                    platformType = 4;
                } else if ("WB".equals(platform)) {
                    platformType = 5;
                } else if ("HUAWEI".equals(platform)) {
                    platformType = 6;
                } else if ("HONOR".equals(platform)) {
                    platformType = 7;
                } else if ("XIAOMI".equals(platform)) {
                    platformType = 8;
                }
            }
            String savedUserId = SPUtil.getString("userId");
            String savedOpenId = SPUtil.getString("openId");
            String timeExpire = SPUtil.getString("timeExpire");
            boolean isR = SPUtil.getBoolean("isR", false);
            String savedAccessToken = SPUtil.getString("accessToken");
            String savedMobile = SPUtil.getString("mobile");
            // Only the expiry, R flag, access token and open id go into the UserInfo; user id,
            // platform and mobile are set on LoginSession directly.
            UserInfo loginInfo = new UserInfo();
            loginInfo.setTimeExpire(timeExpire);
            loginInfo.setR(isR);
            loginInfo.setAccessToken(savedAccessToken);
            loginInfo.setOpenId(savedOpenId);
            // The session is cleared before the restored values are set, so nothing from an
            // earlier session mixes in.
            LoginSession.clear();
            // Both branches end on useFile(""), leaving later SPUtil calls, such as the privacy
            // check and the price getters, on the default file.
            SPUtil.useFile("");
            LoginSession.setLoginInfo(loginInfo, false);
            LoginSession.setLoggedIn(isLogin);
            LoginSession.setUserId(savedUserId);
            LoginSession.setPlatform(platformType);
            LoginSession.setMobile(savedMobile);
        } else {
            SPUtil.useFile("");
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public AppConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    private boolean debugMode ;

    private boolean enableAds = true;

    public Application getApplication() {
        return application;
    }

    public AppConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    private boolean isLoggedIn = false;
    private String userId = "";
    private String openId = "";
    private String accessToken = "";

    private String mobile = "";

    private String nickname = "";
    private String avatarUrl = "";
    private boolean isTrial = false;

    private int pendingVersion = 0;

    private int codeTimeout = 120;

    private String loginToken = "";

    private long lastSyncTime = 0;

    private List orders = new ArrayList<>();

    private List products = new ArrayList<>();
    /**
     * Returns the live list itself, not a copy, so callers' changes land in this singleton.
     */
    public List getProducts() {
        return products;
    }


    private Map priceMap = new HashMap();

    /**
     * Returns the live map itself, not a copy.
     */
    public Map getPriceMap() {
        return priceMap;
    }

    private int retryCount = 0;

    private int maxAttempts = 5;

    public AppConfig setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    private boolean isInitialized = false;

    private String pendingMessage = "";

    private int pendingCount = 0;

    private boolean isChinese;

    private String tokenLoginKey = "androidTokenLogin";

    // 配置文件名
    private String defaultConfigFile = "defaultConfig.json";

    public AppConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    private String channelId = "";
    private boolean forceLogin = false;
    private boolean logEnabled = false;

    /// protocols.
    private String privacyPolicyCn = "privacy_policy_cn.html";
    private String privacyPolicyEn = "privacy_policy_en.html";
    private String privacyPolicyTc = "privacy_policy_tc.html";

    private String userProtocolCn = "user_protocol_cn.html";
    private String userProtocolEn = "user_protocol_en.html";
    private String userProtocolTc = "user_protocol_tc.html";

    private String contentGenerationCn = "content_generation_cn.html";
    private String contentGenerationEn = "content_generation_en.html";
    private String contentGenerationTc = "content_generation_tc.html";

    /**
     * The page for the current language: the Cn file for Chinese (the Tc file in Taiwan, Hong Kong,
     * Macau or the Hant script), the En file otherwise, under serviceUrl, or among the app's assets
     * while no serviceUrl is set.
     */
    private String protocolUrl(String cn, String tc, String en) {
        String file = en;
        if (isChinese) {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country);
            file = traditional ? tc : cn;
        }
        // Example: a Chinese locale in Taiwan with serviceUrl null yields the tc file under the
        // asset folder. A serviceUrl of "" is not null and yields the bare file name.
        return (serviceUrl == null ? "file:///android_asset/" : serviceUrl) + file;
    }

    /**
     * Privacy policy page for the language that init recorded in isChinese.
     */
    public String getPrivacyUrl() {
        return protocolUrl(privacyPolicyCn, privacyPolicyTc, privacyPolicyEn);
    }

    public String getUserAgreementUrl() {
        return protocolUrl(userProtocolCn, userProtocolTc, userProtocolEn);
    }

    /** The open-ad (splash) unit the splash screen shows. */
    private String adSlotId = "";

    public String getAdSlotId() {
        return adSlotId;
    }

    public AppConfig setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
        return this;
    }

    /** Store SKUs of the three VIP subscriptions (monthly, quarterly, annual). */
    private String[] iapSkus = {"vip_monthly", "vip_quarterly", "vip_annual"};

    /** The VIP subscriptions IAPCommon.init offers, on the Play billing channel. */
    public List<IAPProduct> getIapKey() {
        // Builds new products on each call, in the order monthly, quarterly, annual, all on
        // GOOGLE_PAY. application must already be set, because each factory call receives it.
        IapProductFactory factory = new IapProductFactory();
        List<IAPProduct> list = new ArrayList<>();
        list.add(factory.monthlyProduct(application, iapSkus[0], IAPChannelType.GOOGLE_PAY));
        list.add(factory.quarterlyProduct(application, iapSkus[1], IAPChannelType.GOOGLE_PAY));
        list.add(factory.annualProduct(application, iapSkus[2], IAPChannelType.GOOGLE_PAY));
        return list;
    }

    private Map extraParams = new HashMap<>();

    /**
     * A repeated key replaces the earlier value, as HashMap.put does.
     */
    public AppConfig putExtraParam(String key, String value) {
        extraParams.put(key, value);
        return this;
    }

    /**
     * Set true at the start of init, before login state is restored and whether or not the privacy
     * policy was accepted.
     */
    private boolean initDone;

}
