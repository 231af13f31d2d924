/*
 * Static helpers that gather device, app and location fields into compact JSON objects for event
 * reporting, alongside hashing, gzip, JSON-to-map and URL-building helpers. Most builders read the
 * shared trackParamsBean, which initScreenInfo and other code must fill before the getters are
 * read; most string fields are left out when empty rather than sent as blanks. The daily counters
 * depend on isNewDay, which both detects and records a day change in SPUtil, so the first counter
 * called on a new day clears the whole count store. requestUserInfo posts a gzipped identity
 * payload on a background thread and, on state 200, stores the server's user and device ids, which
 * getUserIdFromServer and getDeviceIdFromServer later read.
 */
package com.wm.netpoweranalysis.utils;

import P1.AppCore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velrania.pay.base.util.HiddenFileUtils;
import com.velrania.pay.base.util.SPUtil;
import com.wm.netpoweranalysis.NetPowerAnalysisConstants;
import com.wm.netpoweranalysis.bean.TrackParamsBean;

import e2.DeviceIds;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，一些常用的方法
 */

public class Utils {

    /**
     * One shared, mutable holder that the JSON builders below read; the reference is final but its
     * fields are not, so every caller sees and changes the same instance.
     */
    public final static TrackParamsBean trackParamsBean = new TrackParamsBean();

    /**
     * Generated once when the class loads, so it stays the same for the life of the process and
     * differs after each restart.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    private static String androidId;

    @SuppressLint("HardwareIds")
    public static String getAnzhuoID() {
        return DeviceIds.getAndroidId();
    }

    /**
     * Turns each byte into two lowercase hex digits. The 0xff mask maps negative bytes into
     * 0..255, and the leading zero is added below 0x10 because Long.toString drops it; for example
     * 0x0a gives "0a" and -1 gives "ff".
     */
    private static String byte2hexString(byte[] bytes) {
        StringBuilder bf = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            if ((aByte & 0xff) < 0x10) {
                bf.append("0");
            }
            bf.append(Long.toString(aByte & 0xff, 16));
        }
        return bf.toString();
    }

    /**
     * Gzips the string's bytes in the platform default charset and returns the compressed bytes;
     * null or empty input, or an IOException, gives null instead.
     */
    public static byte[] compressForGzip(String unGzipStr) {
        if (TextUtils.isEmpty(unGzipStr)) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(baos);
            gzip.write(unGzipStr.getBytes());
            // Closing the gzip stream writes the trailer into baos, so it must come before
            // toByteArray or the archive would be cut short.
            gzip.close();
            byte[] encode = baos.toByteArray();
            baos.flush();
            baos.close();

            return encode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * MD5 of the key's default-charset bytes, Base64 encoded, with whitespace removed so the
     * newline that the DEFAULT flag appends does not reach the token. A 16-byte digest gives 24
     * characters ending in "==".
     */
    public static String generateToken(String key) {
        byte[] result;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("md5");
            result = md.digest(key.getBytes());
            return Base64.encodeToString(result, Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }


    /**
     * Packs app-level fields under short keys. Only the signing hash is guarded by an emptiness
     * check; a key whose value is null is left out anyway, since JSONObject.put removes the key on
     * null.
     */
    public static JSONObject getAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("ad", trackParamsBean.getAppBundle());
            appInfo.put("av", trackParamsBean.getAppVersion());
            appInfo.put("vc", trackParamsBean.getAppVersionCode());
            appInfo.put("g", trackParamsBean.isGenuine());
            appInfo.put("androidUa", trackParamsBean.getAndroid_UA());
            appInfo.put("webViewUa", trackParamsBean.getWebView_UA());
            if (!TextUtils.isEmpty(trackParamsBean.getSignMd5())) {
                appInfo.put("sm", trackParamsBean.getSignMd5());
            }
            appInfo.put("fa", trackParamsBean.getFirstActiveChannelName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }


    /**
     * 获取当前时区
     */
    public static String getCurrentTimeZone() {
        String currentTimeZone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            // Short standard-time name of the default zone, because the daylight flag is false, so
            // the value does not change across a daylight-saving switch.
            currentTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            Log.e("ERROR", "testAssertionError: AssertionError---" + e.getMessage());
        }
        return currentTimeZone;
    }


    /**
     * Same result as getDeviceIdWithPermission: an empty string when the phone-state permission is
     * missing or no identifier is found.
     */
    public static String getDeviceId() {
        return getDeviceIdWithPermission();
    }

    private static int androidIdRetryCount = 0;

    /**
     * Reads the value that requestUserInfo stores after a state-200 reply; before that it gives
     * whatever SPUtil returns for a missing key.
     */
    public static String getDeviceIdFromServer() {
        return SPUtil.getString("deviceIdFromServer");
    }

    public static String getUserIdFromServer() {
        return SPUtil.getString("userIdFromServer");
    }

    /**
     * Tries getDeviceId, then getImei, then getMeid and returns the first non-empty value. A
     * missing READ_PHONE_STATE grant, any Exception such as a SecurityException, or three empty
     * results all give "".
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdWithPermission() {
        String deviceID = "";
        try {
            // 检查是否有READ_PHONE_STATE权限
            if (ContextCompat.checkSelfPermission(AppCore.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Returning here before touching TelephonyManager avoids the calls that need the
                // phone-state permission.
                return deviceID;
            }

            TelephonyManager tm = getTelephonyManager();

            // 1、获取DeviceId
            deviceID = tm.getDeviceId();

            if (!TextUtils.isEmpty(deviceID)) {
                return deviceID;
            }

            // 2、获取IMEI
            deviceID = tm.getImei();

            if (!TextUtils.isEmpty(deviceID)) {
                return deviceID;
            }

            // 3、获取MEID
            deviceID = tm.getMeid();

            if (!TextUtils.isEmpty(deviceID)) {
                return deviceID;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 获取设备信息
     *
     * @return JSONObject
     */
    public static JSONObject getDeviceInfoNew() {
        // Each string field is put only when non-empty, while the install and update times below
        // are put in every case; one failing put ends the filling but keeps earlier keys.
        JSONObject deviceInfo = new JSONObject();
        try {


            //设备唯一标识
            if (!TextUtils.isEmpty(trackParamsBean.getDeviceId())) {
                deviceInfo.put("d", trackParamsBean.getDeviceId());
            }

            //设备唯一id(写入)
            if (!TextUtils.isEmpty(trackParamsBean.getAndWriteWmDeviceId())) {
                deviceInfo.put("w", trackParamsBean.getAndWriteWmDeviceId());
            }

            //oaid
            if (!TextUtils.isEmpty(trackParamsBean.getOaid())) {
                deviceInfo.put("o", trackParamsBean.getOaid());
            }

            //安卓ID
            if (!TextUtils.isEmpty(DeviceIds.getAndroidId())) {
                // The Android id is fetched twice from DeviceIds, once for the check and once for
                // the value.
                deviceInfo.put("a", DeviceIds.getAndroidId());
            }


            //设备类型（mobile/pad)
            if (!TextUtils.isEmpty(trackParamsBean.getCategory())) {
                deviceInfo.put("c", trackParamsBean.getCategory());
            }

            //设备操作系统
            if (!TextUtils.isEmpty(trackParamsBean.getOs())) {
                deviceInfo.put("os", trackParamsBean.getOs());
            }

            //设备操作系统版本
            if (!TextUtils.isEmpty(trackParamsBean.getOsVersion())) {
                deviceInfo.put("ov", trackParamsBean.getOsVersion());
            }

            //语言
            if (!TextUtils.isEmpty(trackParamsBean.getLanguage())) {
                deviceInfo.put("lg", trackParamsBean.getLanguage());
            }

            //设备厂商
            if (!TextUtils.isEmpty(trackParamsBean.getDeviceBrand())) {
                deviceInfo.put("db", trackParamsBean.getDeviceBrand());
            }

            //设备型号
            if (!TextUtils.isEmpty(trackParamsBean.getDeviceModels())) {
                deviceInfo.put("dm", trackParamsBean.getDeviceModels());
            }

            //手机物理内存
            if (!TextUtils.isEmpty(trackParamsBean.getPhysicalMemory())) {
                deviceInfo.put("pm", trackParamsBean.getPhysicalMemory());
            }

            //手机屏幕高度
            if (!TextUtils.isEmpty(trackParamsBean.getScreenHeight())) {
                deviceInfo.put("sh", trackParamsBean.getScreenHeight());
            }

            //手机屏幕宽度
            if (!TextUtils.isEmpty(trackParamsBean.getScreenWidth())) {
                deviceInfo.put("sw", trackParamsBean.getScreenWidth());
            }

            //手机屏幕比例
            if (!TextUtils.isEmpty(trackParamsBean.getScreen())) {
                deviceInfo.put("s", trackParamsBean.getScreen());
            }

            //第一次安装时间
            deviceInfo.put("fi", trackParamsBean.getFirstInstallTime());

            //最后更新时间
            deviceInfo.put("lu", trackParamsBean.getLastUpdateTime());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 当天的事件总计数，新的一天重新计数
     */
    public static int getEventCount() {
        // The day check runs before counting, so the first call after local midnight clears every
        // stored count, per-event ones included, not only this key.
        if (isNewDay()) {
            SPEventCountUtil.clear();
        }
        // The -1 default makes the first stored value 0 for an absent key, the day-change call
        // included, so the next call gives 1.
        SPEventCountUtil.putInt("np_event_total_count", SPEventCountUtil.getInt("np_event_total_count", -1) + 1);

        return SPEventCountUtil.getInt("np_event_total_count", 0);

    }


    /**
     * 每次同一个事件，增加id
     *
     * @param eventName 事件名
     */
    public static int getEventCountByName(String eventName) {
        // Each event name is its own key in the same store as the total counter, and a new day
        // clears both. The first call for a name on a day returns 0 and the next returns 1; an
        // event named np_event_total_count would share the total's counter.
        if (isNewDay()) {
            SPEventCountUtil.clear();
        }
        SPEventCountUtil.putInt(eventName, SPEventCountUtil.getInt(eventName, -1) + 1);
        return SPEventCountUtil.getInt(eventName, 0);
    }

    /**
     * 获取地理位置信息
     */
    public static JSONObject getGeoInfo() {
        // Long-key variant: zone and country are put in every case, even as empty strings, while
        // coordinates and region parts are added only when non-empty.
        JSONObject locationInfo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(Utils.getGeoValue("longitude"))) {
                locationInfo.put("longitude", Utils.getGeoValue("longitude"));
            }
            if (!TextUtils.isEmpty(Utils.getGeoValue("latitude"))) {
                locationInfo.put("latitude", Utils.getGeoValue("latitude"));
            }

            // 时区
            locationInfo.put("zone", Utils.getCurrentTimeZone());
            // 国家
            locationInfo.put("country", Utils.getGeoValue("country"));
            // 省市
            if (!TextUtils.isEmpty(Utils.getGeoValue("provice"))) {
                locationInfo.put("provice", Utils.getGeoValue("provice"));
            }

            if (!TextUtils.isEmpty(Utils.getGeoValue("city"))) {
                locationInfo.put("city", Utils.getGeoValue("city"));
            }

            if (!TextUtils.isEmpty(Utils.getGeoValue("district"))) {
                locationInfo.put("district", Utils.getGeoValue("district"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationInfo;
    }

    /**
     * 获取地理位置地信息(新)
     */
    public static JSONObject getGeoInfoNew() {
        // Same content as getGeoInfo with short keys; lt holds the longitude and lu the latitude,
        // and district keeps its long key.
        JSONObject locationInfo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(Utils.getGeoValue("longitude"))) {
                locationInfo.put("lt", Utils.getGeoValue("longitude"));
            }
            if (!TextUtils.isEmpty(Utils.getGeoValue("latitude"))) {
                locationInfo.put("lu", Utils.getGeoValue("latitude"));
            }

            // 时区
            locationInfo.put("z", Utils.getCurrentTimeZone());
            // 国家
            locationInfo.put("c", Utils.getGeoValue("country"));
            // 省
            if (!TextUtils.isEmpty(Utils.getGeoValue("provice"))) {
                locationInfo.put("p", Utils.getGeoValue("provice"));
            }
            //市
            if (!TextUtils.isEmpty(Utils.getGeoValue("city"))) {
                locationInfo.put("cy", Utils.getGeoValue("city"));
            }

            if (!TextUtils.isEmpty(Utils.getGeoValue("district"))) {
                locationInfo.put("district", Utils.getGeoValue("district"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationInfo;
    }

    /**
     * 按类型取地理位置值，没有IP定位信息时返回空串
     *
     * @param type 字段类型
     */
    public static String getGeoValue(String type) {
        // Without an IP location object every type yields "", country included, so the locale
        // fallback below only applies when that object exists but has no nation.
        if (Utils.trackParamsBean.getIpLocationBean() == null) {
            return "";
        }
        String result = "";
        // An unknown type falls to default and gives ""; bean values may be null, which the
        // callers' TextUtils.isEmpty checks treat as empty.
        switch (type) {
            case "longitude":
                result = Utils.trackParamsBean.getLongitude();
                break;
            case "latitude":
                result = Utils.trackParamsBean.getLatitude();
                break;
            case "country":
                if (!TextUtils.isEmpty(Utils.trackParamsBean.getNation())) {
                    result = Utils.trackParamsBean.getNation();
                } else {
                    result = Locale.getDefault().getCountry();
                }
                break;
            case "provice":
                result = Utils.trackParamsBean.getProvince();
                break;
            case "city":
                result = Utils.trackParamsBean.getCity();
                break;
            case "district":
                result = Utils.trackParamsBean.getDistrict();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Created lazily on the first getLocationInfo call that passes the permission check, then
     * reused; it is public, so other code may also set it.
     */
    public static LocationManager locationManager;

    /**
     * 获取当前位置信息
     */
    public static Location getLocationInfo() {
        // Returns null unless at least one of fine or coarse location is granted.
        if (ContextCompat.checkSelfPermission(AppCore.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppCore.getInstance().getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            //判断权限
            return null;
        }
        if (locationManager == null) {
            locationManager = (LocationManager) AppCore.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        // Only the GPS provider's cached fix is read. This returns null when there is none; no new
        // fix is requested. Before Android 12 the GPS provider needs the fine permission, so with
        // the coarse one alone this also returns null.
        try {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }


    /**
     * 获取json的Map
     *
     * @param json json字符串
     */
    public static Map<String, Object> getMapForJson(String json) {
        // Copies top-level entries only, so nested objects and arrays stay as JSONObject or
        // JSONArray values. Invalid json is logged and gives null, not an empty map.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Utils", e.toString());
            return null;
        }
    }

    /**
     * 获取全局伪ID
     */
    public static String getPseudoID() {
        // Joins the last decimal digit of the length of each of fifteen build strings into a
        // 15-digit string; the leading "" makes every + a concatenation, so digits are joined, not
        // added. A MODEL of 12 characters contributes 2. Only build data is used, so devices with
        // equal build fields give the same value.
        return "" + Build.BOARD.length() % 10
                + Arrays.deepToString(Build.SUPPORTED_ABIS).length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.BRAND.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.BOOTLOADER.length() % 10
                + Build.HARDWARE.length() % 10
                + Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }

    /**
     * 获取json的Map，值转为字符串
     *
     * @param json json字符串
     */
    public static Map<String, String> getStringMapForJson(String json) {
        // Like getMapForJson, but each value goes through String.valueOf, so numbers and nested
        // objects become their text and a JSON null becomes "null".
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, String.valueOf(jsonObject.get(key)));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Utils", e.toString());
            return null;
        }
    }

    /**
     * 获取TelephonyManager对象
     *
     * @return TelephonyManager
     */
    private static TelephonyManager getTelephonyManager() {
        // Uses the application context from AppCore for the system service lookup.
        return (TelephonyManager) AppCore.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }


    // 获取物理内存
    public static String getTotalMemory(Context context) {
        // Reads only the first line of /proc/meminfo, which holds MemTotal in kB. For example
        // "MemTotal: 3809036 kB" splits into three tokens, token 1 is parsed, multiplied by 1024
        // into bytes in long arithmetic and formatted by Formatter.formatFileSize.
        long mTotal = 0;
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr, 8192);
            String[] arrayOfString = br.readLine().split("\\s+");
            mTotal = Integer.valueOf(arrayOfString[1]);
            mTotal = mTotal * 1024;
            br.close();
        } catch (IOException e) {
        }
        // After an IOException mTotal is still 0, so the formatted zero size is returned.
        return Formatter.formatFileSize(context, mTotal);
    }

    /**
     * 向服务器请求用户ID和设备ID
     */
    public static void requestUserInfo() {
        // Builds {appInfo:{appBundle}, deviceInfo:{os, deviceId, androidId, oaid}, pseudoID},
        // gzips it and posts it as a multipart file part named body. The request is prepared on
        // the caller's thread and sent on a new thread, so this returns at once with no result.
        JSONObject parentObj = new JSONObject();
        JSONObject appInfo = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        try {
            appInfo.put("appBundle", trackParamsBean.getAppBundle());
            deviceInfo.put("os", trackParamsBean.getOs());
            deviceInfo.put("deviceId", trackParamsBean.getDeviceId());
            deviceInfo.put("androidId", DeviceIds.getAndroidId());
            deviceInfo.put("oaid", trackParamsBean.getOaid());
            parentObj.put("appInfo", appInfo);
            parentObj.put("deviceInfo", deviceInfo);
            parentObj.put("pseudoID", getPseudoID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = parentObj.toString();
        Log.e("RequestUserInfo", jsonData);

        // jsonData is at least "{}" here, so compressForGzip only returns null after an I/O
        // failure.
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), compressForGzip(jsonData));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("body", "test", requestBody).build();
        Request request = new Request.Builder()
                .url(NetPowerAnalysisConstants.getDomain() + "api/log/gzip/plat/user")
                .post(multipartBody)
                .build();
        Thread thread = new Thread(() -> {
            try {
                // A fresh client is built for each call, with 10-second connect, read and write
                // timeouts and no retry after a connection failure.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10,
                                TimeUnit.SECONDS)
                        .readTimeout(10,
                                TimeUnit.SECONDS)
                        .writeTimeout(10,
                                TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .build();
                Response execute;

                execute = client.newCall(request).execute();

                if (execute.body() == null) {
                    return;
                }

                if (execute.isSuccessful()) {
                    JSONObject jsonObject =
                            new JSONObject(AESUtil.decrypt(execute.body().string()));
                    Log.e("RequestUserInfo", jsonObject.toString());
                    // Only state 200 stores ids. userId is stored before deviceId is read, so a
                    // reply lacking deviceId still updates userId; a missing data object throws
                    // here and is logged by the catch, leaving the stored values as they were.
                    if (jsonObject.optInt("state") == 200) {


                        setUserIdFromServer(jsonObject.optJSONObject("data").getString("userId"));
                        setDeviceIdFromServer(jsonObject.optJSONObject("data").getString("deviceId"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RequestUserInfo", e.toString());
            }
        });
        thread.start();
    }

    private static void setUserIdFromServer(String value) {
        SPUtil.putString("userIdFromServer", value);
    }

    private static void setDeviceIdFromServer(String value) {
        SPUtil.putString("deviceIdFromServer", value);
    }

    /**
     * 是否是新用户
     * 首次激活当天，且首次安装时间与最后更新时间相同
     *
     * @return 是否为新用户
     */
    public static boolean isNewUser() {
        // The first call ever records now as the first-active time and answers from install
        // equality alone; later calls also need the current local day to match that first call's
        // day. Installed and first called on one day, it stays true until local midnight, then
        // false; whenever the bean's first-install and last-update times differ, it is false.
        long currentTimeMillis = System.currentTimeMillis();
        long firstActiveTime = SPUtil.getLong("wm_first_active_time_millis", 0);
        long installDiffMillis = trackParamsBean.getFirstInstallTime() - trackParamsBean.getLastUpdateTime();
        if (firstActiveTime == 0) {
            SPUtil.putLong("wm_first_active_time_millis", currentTimeMillis);
            return installDiffMillis == 0;
        } else {
            // Each time is shifted by its zone offset before the integer division by 86,400,000
            // ms, so local day numbers are compared, as isNewDay does.
            TimeZone zone = TimeZone.getDefault();
            return (currentTimeMillis + zone.getOffset(currentTimeMillis)) / (60 * 60 * 24 * 1000)
                    == (firstActiveTime + zone.getOffset(firstActiveTime)) / (60 * 60 * 24 * 1000)
                    && installDiffMillis == 0;
        }
    }

    /**
     * 是否是新的一天
     */
    private static boolean isNewDay() {
        // Compares the stored day start with today's local midnight from the default Calendar.
        // When the stored value is older it stores today's start and returns true, so only the
        // first call each day sees true; the 0 default makes the very first call true, and a clock
        // moved back leaves the stored value ahead, giving false until that day arrives.
        long netpowerEventDaily = SPUtil.getLong("netpower_event_daily", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dayBeginTime = calendar.getTimeInMillis();
        if (netpowerEventDaily < dayBeginTime) {
            SPUtil.putLong("netpower_event_daily", dayBeginTime);
            //是新的一天
            return true;
        } else {
            return false;
        }

    }

    /**
     * Hex MD5 of the default-charset bytes: 32 lowercase characters through byte2hexString, unlike
     * the Base64 form of generateToken. Any exception, such as a null input, gives null.
     */
    public static String md5Encrypt(String strSrc) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bt = strSrc.getBytes();
            md.update(bt);
            return byte2hexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把参数拼接到url后面
     */
    public static String mergeUrlAndParams(String url, Map<String, String> params) {
        // Appends ?k=v&k=v in the map's iteration order without URL encoding; a null or empty map
        // returns the url unchanged. With url "a" and entries x=1 then y=2 the result is
        // "a?x=1&y=2".
        StringBuilder sb = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            sb.append("?");
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    isFirst = false;
                    continue;
                }
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Fills screenWidth, screenHeight, the screen ratio and category on the shared bean, and
     * returns true when the device is classed as pad.
     */
    public static boolean initScreenInfo() {
        WindowManager wm = (WindowManager) AppCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height are taken as floats so the ratio below keeps its fraction; 1080 by 2340
        // stores "1080.0", "2340.0" and about 0.4615.
        float fScreenWidth = display.getWidth();
        // 手机像素的宽
        trackParamsBean.screenWidth = Float.toString(fScreenWidth);
        float fScreenHeight = display.getHeight();
        // 手机像素的高
        trackParamsBean.screenHeight = Float.toString(fScreenHeight);
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        trackParamsBean.screen = Float.toString(fScreenWidth / fScreenHeight);

        // dm.widthPixels/dm.xdpi 为屏幕宽度（英寸），dm.heightPixels/dm.ydpi 为屏幕高度（英寸）
        // 屏幕对角线不小于7英寸视为平板
        if (Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2)) >= 7) {
            trackParamsBean.category = "pad";
            return true;
        } else {
            trackParamsBean.category = "mobile";
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        // Without ACCESS_NETWORK_STATE, or without a ConnectivityManager, this reports connected,
        // so a caller gating on it proceeds; otherwise it needs an active network that is
        // connected or connecting.
        boolean granted = HiddenFileUtils.isHasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (!granted) return true;

        ConnectivityManager cm =
                (ConnectivityManager) AppCore.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

}
