/*
 * Gathers device, app, install-channel, A/B-test, IP-location and signing attributes used as
 * tracking parameters. Most getters fill an instance field on first use and then return the cached
 * value. A result that comes back empty is not cached, so the next call tries again. Some getters
 * re-read their source on every call instead: install source, first-active channel, wmDeviceId and
 * A/B labels. The three MAC getters share one retry counter, getAbTestLabels refreshes the A/B
 * list that getUsefulAbTestData reuses, and getSignMd5 and isGenuine share one signature
 * validator.
 */
package com.wm.netpoweranalysis.bean;

import P1.AppCore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.velrania.pay.base.util.HiddenFileUtils;
import com.velrania.pay.base.util.LogUtil;
import com.velrania.pay.base.util.SPUtil;
import com.wm.common.bean.IPLocation;
import com.wm.netpoweranalysis.DataPersistence;
import com.wm.netpoweranalysis.abTest.AbTestManager;
import com.wm.netpoweranalysis.abTest.AbTestParseUtil;
import com.wm.netpoweranalysis.bean.abtest.AbTestTaskBean;
import com.wm.netpoweranalysis.installReferrer.InstallReferrerUtil;
import com.wm.netpoweranalysis.installReferrer.InstallSourceEventUtils;
import com.wm.netpoweranalysis.utils.IPParseUtilsNew;
import com.wm.netpoweranalysis.utils.Utils;

import e2.AppVersionUtils;
import e2.DeviceIds;
import e2.MacUtils;
import e2.SignValidator;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class TrackParamsBean {
    private String mac;
    private String mac_md5;
    private String mac1_md5;
    private String os;
    private String osVersion;
    private String deviceBrand;
    private String deviceModels;
    private String physicalMemory;
    private String language;
    private String appVersion;

    /**
     * Created lazily by getSignMd5 or isGenuine and then shared by both, so the validator is built
     * only once per instance.
     */
    private SignValidator isValidateSign;
    private String appVersionCode;
    private String appBundle;
    private String deviceId;
    private Location location;
    public String category;
    //屏幕宽度
    public String screenWidth;
    //屏幕高度
    public String screenHeight;
    //分辨率
    public String screen;
    //Android系统UA
    private String android_ua;
    //WebView的UA
    private String webView_ua;
    private String updateSource;
    private String installSource;
    private String firstActive;
    private String wmDeviceId;
    private List<AbTestTaskBean> abTestBeans;
    private JSONObject abTestData;
    private IPLocation ipLocationBean;
    private String userId;

    private long firstInstallTime;
    private long lastUpdateTime;

    /**
     * Counts MAC lookups that came back empty, across all three MAC getters together. Failures
     * raise it to 1, 2, then 3. At 3 the "> 2" checks stop every further lookup, and each MAC
     * getter returns "" from then on.
     */
    private int macRetryCount = 0;

    public String getMac() {
        if (macRetryCount > 2) {
            return "";
        }

        if (!HiddenFileUtils.isHasPermission(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET)) {
            return "";
        }

        // Only an empty lookup result counts as a failure. A non-empty address is cached and
        // reused without asking MacUtils again.
        if (TextUtils.isEmpty(mac)) {
            mac = MacUtils.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                macRetryCount++;
            }
        }

        // Guards against a null lookup result, so callers always get a non-null string.
        return mac == null ? "" : mac;
    }

    public String getOs() {
        if (TextUtils.isEmpty(os)) {
            os = "android";
        }
        return os;
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public String getDeviceBrand() {
        if (TextUtils.isEmpty(deviceBrand)) {
            deviceBrand = Build.BRAND;
        }
        return deviceBrand;
    }

    public String getDeviceModels() {
        if (TextUtils.isEmpty(deviceModels)) {
            deviceModels = Build.MODEL;
        }
        return deviceModels;
    }

    public String getPhysicalMemory() {
        if (TextUtils.isEmpty(physicalMemory)) {
            physicalMemory = Utils.getTotalMemory(AppCore.getInstance().getContext());
        }
        return physicalMemory;
    }

    public String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            language = AppVersionUtils.getLanguage();
        }
        return language;
    }


    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppVersionUtils.getVersionName(AppCore.getInstance().getContext());
        }
        return appVersion;
    }


    public String getMac_md5() {
        if (macRetryCount > 2) {
            return "";
        }

        if (!HiddenFileUtils.isHasPermission(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET)) {
            return "";
        }

        // The digest is cached only after a non-empty address has been hashed. An empty lookup
        // returns "" and leaves the field empty so a later call can retry.
        if (TextUtils.isEmpty(mac_md5)) {
            String mac = MacUtils.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                macRetryCount++;
                return "";
            }
            // Colons are stripped and the text upper-cased before hashing: "aa:bb:cc:dd:ee:ff" is
            // hashed as "AABBCCDDEEFF".
            mac = mac.replaceAll(":", "");
            mac_md5 = Utils.md5Encrypt(mac.toUpperCase());
        }
        return mac_md5;
    }

    public String getMac1_md5() {
        if (macRetryCount > 2) {
            return "";
        }

        if (!HiddenFileUtils.isHasPermission(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET)) {
            return "";
        }

        if (TextUtils.isEmpty(mac1_md5)) {
            String mac = MacUtils.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                macRetryCount++;
                return "";
            }
            // Unlike getMac_md5, the colons are kept: "aa:bb:cc:dd:ee:ff" is hashed as
            // "AA:BB:CC:DD:EE:FF", so the two digests of the same address differ.
            mac1_md5 = Utils.md5Encrypt(mac.toUpperCase());
        }
        return mac1_md5;
    }


    public String getAppVersionCode() {
        if (TextUtils.isEmpty(appVersionCode)) {
            appVersionCode = String.valueOf(AppVersionUtils.getVersionCode());
        }
        return appVersionCode;
    }

    public String getAppBundle() {
        if (TextUtils.isEmpty(appBundle)) {
            appBundle = AppCore.getInstance().getContext().getPackageName();
        }
        // A non-empty stored "wm_package_name" overrides the real package name on every call. The
        // cached appBundle field still holds the real package name.
        if (!TextUtils.isEmpty(SPUtil.getString("wm_package_name"))) {
            return SPUtil.getString("wm_package_name");
        }
        return appBundle;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.getDeviceId();
        }
        return deviceId;
    }

    public String getChannelName() {
        return AppCore.getInstance().getDefaultChannel();
    }

    public Location getLocation() {
        if (location == null) {
            location = Utils.getLocationInfo();
        }
        return location;
    }

    /**
     * The coordinates come from the IP lookup bean, not from getLocation. Each accessor calls
     * getIpLocationBean twice, and each call may trigger a new lookup if the bean still has no
     * value.
     */
    public String getLatitude() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getLat();
        } else {
            return "";
        }
    }

    public String getLongitude() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getLng();
        } else {
            return "";
        }
    }

    public String getNation() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getNation();
        } else {
            return "";
        }
    }

    public String getProvince() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getProvince();
        } else {
            return "";
        }
    }

    public String getCity() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getCity();
        } else {
            return "";
        }
    }

    public String getDistrict() {
        if (getIpLocationBean() != null) {
            return getIpLocationBean().getDistrict();
        } else {
            return "";
        }
    }

    /**
     * The screen getters return whatever their public field holds after Utils.initScreenInfo runs.
     * If the field is still empty afterwards, the next call runs initScreenInfo again.
     */
    public String getScreenWidth() {
        if (TextUtils.isEmpty(screenWidth)) {
            Utils.initScreenInfo();
        }
        return screenWidth;
    }

    public String getScreenHeight() {
        if (TextUtils.isEmpty(screenHeight)) {
            Utils.initScreenInfo();
        }
        return screenHeight;
    }

    public String getScreen() {
        if (TextUtils.isEmpty(screen)) {
            Utils.initScreenInfo();
        }
        return screen;
    }

    public String getCategory() {
        if (TextUtils.isEmpty(category)) {
            Utils.initScreenInfo();
        }
        return category;
    }

    public String getAndroid_UA() {
        if (TextUtils.isEmpty(android_ua)) {
            // Reads the JVM "http.agent" property and URL-encodes it. A null or empty property
            // becomes "", which leaves the field empty so it is re-read on the next call.
            android_ua = toURLEncoded(System.getProperty("http.agent"));
        }
        return android_ua;
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public String getWebView_UA() {
        if (TextUtils.isEmpty(webView_ua)) {
            try {
                // Any exception from the WebView user-agent lookup is caught and stored as "".
                // Because that value is empty, the next call tries again.
                webView_ua = toURLEncoded(getUserAgent(AppCore.getInstance().getContext()));
            } catch (Exception e) {
                webView_ua = "";
                e.printStackTrace();
            }
        }
        return webView_ua;
    }

    public String getUpdateSource() {
        if (TextUtils.isEmpty(updateSource)) {
            updateSource = InstallSourceEventUtils.getInstance().getUpdateInstallSource();
        }
        // Only a non-empty update source is cached. When it is empty, the default channel is
        // returned, and that fallback is not stored in the field.
        return TextUtils.isEmpty(updateSource) ? AppCore.getInstance().getDefaultChannel() : updateSource;
    }

    public String getInstallSource() {
        // Recomputed on every call. The order is the install referrer first, then the persisted
        // install-source channel, then the default channel.
        installSource = InstallReferrerUtil.getInstance().getInstallReferrer();
        if (TextUtils.isEmpty(installSource)) {
            installSource = DataPersistence.getInstance().getInstallSourceChannel();
        }
        return TextUtils.isEmpty(installSource) ? AppCore.getInstance().getDefaultChannel() : installSource;
    }

    public String getFirstActiveChannelName() {
        // Read from persistence on every call, falling back to the default channel when nothing is
        // stored.
        firstActive = DataPersistence.getInstance().getFirstActive();
        return TextUtils.isEmpty(firstActive) ? AppCore.getInstance().getDefaultChannel() : firstActive;
    }

    /**
     * 写入并获取wmDeviceId
     */
    public synchronized String getAndWriteWmDeviceId() {
        // The method is synchronized so that two threads using the same instance cannot both find
        // the hidden file empty and each generate a different ID.
        wmDeviceId = HiddenFileUtils.getHideFileWmDeviceId();
        if (TextUtils.isEmpty(wmDeviceId)) {
            wmDeviceId = HiddenFileUtils.generatorAndSaveWmDeviceIdToHideFile();
        }
        return wmDeviceId;
    }

    public String getAbTestLabels() {
        // Refreshes abTestBeans on every call. getUsefulAbTestData reuses this list when its own
        // cache is still empty.
        abTestBeans = AbTestManager.getInstance().getUsefulAbTestData();
        StringBuffer stringBuffer = null;
        if (abTestBeans != null && abTestBeans.size() > 0) {
            stringBuffer = new StringBuffer();
            for (int i = 0; i < abTestBeans.size(); i++) {
                AbTestTaskBean bean = abTestBeans.get(i);
                // Beans without client A/B info are skipped. For three beans with version names A,
                // B and C, the result is "A,B,C".
                if (bean.getClientAbInfoVOs() != null) {
                    if (abTestBeans.size() - 1 == i) {
                        stringBuffer.append(bean.getClientAbInfoVOs().getVersionName());
                    } else {
                        stringBuffer.append(bean.getClientAbInfoVOs().getVersionName());
                        stringBuffer.append(",");
                    }
                }
            }
        }

        // Returns "" when the manager supplies a null or empty list.
        return stringBuffer != null ? stringBuffer.toString() : "";
    }

    public JSONObject getUsefulAbTestData() {
        // The JSON is cached once it has been built. While no A/B tasks exist it stays null, and
        // this method returns null, retrying on the next call.
        if (abTestData == null) {
            if (abTestBeans == null) {
                abTestBeans = AbTestManager.getInstance().getUsefulAbTestData();
            }
            if (abTestBeans != null && abTestBeans.size() > 0) {
                abTestData = AbTestParseUtil.parseAbTestTaskBeanToJson(abTestBeans);
            }
        }
        return abTestData;
    }

    public IPLocation getIpLocationBean() {
        // The lookup is re-run while there is no bean yet, or while the bean reports no value.
        if (ipLocationBean == null || !ipLocationBean.isHasValue()) {
            ipLocationBean = IPParseUtilsNew.getIPInfo();
        }
        return ipLocationBean;
    }

    public String getIp() {
        // A remote IP recorded by InstallSourceEventUtils takes precedence over the IP from the
        // location lookup.
        if (!TextUtils.isEmpty(InstallSourceEventUtils.getRemoteIp())) {
            return InstallSourceEventUtils.getRemoteIp();
        }
        if (getIpLocationBean() != null && !TextUtils.isEmpty(getIpLocationBean().getIp())) {
            return getIpLocationBean().getIp();
        } else {
            return "";
        }
    }

    public String getOaid() {
        // A cached OAID from AppCore is preferred, and DeviceIds is queried only when that cache
        // is empty.
        String oaid = AppCore.getInstance().getOaidCache();
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceIds.getOaid();
        }
        return oaid;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            // The token is derived from the device ID concatenated with getAppBundle, so a stored
            // package-name override changes the user ID built on the first call.
            userId = Utils.generateToken(getDeviceId() + getAppBundle());
        }
        return userId;
    }

    /**
     * Reads install and update times for the stored package-name override, or for the app's own
     * package if none is stored. If the package cannot be found, both fields stay 0 and the
     * getters retry on the next call.
     */
    private void initInstalTime() {
        PackageManager packageManager = AppCore.getInstance().getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(TextUtils.isEmpty(SPUtil.getString("wm_package_name"))
                            ? AppCore.getInstance().getContext().getPackageName() : SPUtil.getString("wm_package_name"),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }

        firstInstallTime = packageInfo.firstInstallTime;
        lastUpdateTime = packageInfo.lastUpdateTime;
        LogUtil.log("NetpowerTrackUtil", "first install time : " + firstInstallTime + " last update time :" + lastUpdateTime);
    }

    public long getFirstInstallTime() {
        // A value of 0 means not loaded yet, so the package lookup runs again until it yields a
        // non-zero time.
        if (firstInstallTime == 0) {
            initInstalTime();
        }
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        if (lastUpdateTime == 0) {
            initInstalTime();
        }
        return lastUpdateTime;
    }

    public static String toURLDecoded(String s) {
        try {
            if (s == null || s.equals("")) {
                LogUtil.log("urlencode", "toURLDecoded error:" + s);
                return "";
            } else {
                // The string is re-encoded with the platform default charset and decoded as UTF-8,
                // which is UTF-8 on Android. A null or empty input, or any decoding exception,
                // yields "".
                return URLDecoder.decode(new String(s.getBytes(), "UTF-8"), "UTF-8");
            }
        } catch (Exception e) {
            LogUtil.log("urlencode", "toURLDecoded error:" + s + e);
            return "";
        }

    }

    public static String toURLEncoded(String s) {
        try {
            if (s == null || s.equals("")) {
                LogUtil.log("urlencode", "toURLEncoded error:" + s);
                return "";
            }
            // URLEncoder uses form encoding: "Mozilla/5.0 (Linux)" becomes
            // "Mozilla%2F5.0+%28Linux%29". Null, empty or failing input yields "".
            return URLEncoder.encode(new String(s.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            LogUtil.log("urlencode", "toURLEncoded error:" + s + e);
            return "";
        }
    }

    /**
     * @return 签名摘要
     */
    public String getSignMd5() {
        // The validator is built and validated only on the first call, and later calls return its
        // stored digest. Any non-empty algorithm from AppCore switches the static SignValidator
        // algorithm to "SHA-256" before validate runs.
        if (isValidateSign == null) {
            isValidateSign = new SignValidator(AppCore.getInstance().getContext());
            if (!TextUtils.isEmpty(AppCore.getInstance().getSignAlgorithm())) {
                SignValidator.setAlgorithm("SHA-256");
            }
            isValidateSign.validate();
        }
        return isValidateSign.getSignMd5();
    }

    /**
     * @return 校验signature
     */
    public boolean isGenuine() {
        // Unlike getSignMd5, validate runs again on every call, reusing the shared validator
        // instance.
        if (isValidateSign == null) {
            isValidateSign = new SignValidator(AppCore.getInstance().getContext());
        }
        if (!TextUtils.isEmpty(AppCore.getInstance().getSignAlgorithm())) {
            SignValidator.setAlgorithm("SHA-256");
        }
        return isValidateSign.validate();
    }

    /**
     * 判断当前版本是否是首次升级的版本
     */
    public boolean isUpdate() {
        // Returns true only on the first call after the version code rises, because the current
        // code is written back. Stored 5 with current 6: it stores 6 and returns true, and the
        // next call finds 6 < 6 false. On a fresh install the stored default is 0, so the first
        // call also returns true.
        boolean res = false;
        int cVersion = AppVersionUtils.getVersionCode();
        int lastVersion = SPUtil.getInt("wm_sp_last_version_code", 0);
        if (lastVersion < cVersion) {
            SPUtil.putInt("wm_sp_last_version_code", cVersion);
            res = true;
        }
        return res;
    }

}
