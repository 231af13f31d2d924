/*
 * Keeps four attribution values (first activation, ad data, callback data and install channel) in
 * two places: a preference entry through SPUtil, and a prefixed field of the JSON text that
 * HiddenFileUtils reads and writes, the latter only while the write-external-storage permission is
 * held. Each getter passes the static field, the preference key and the JSON text to getWrapData,
 * which reconciles the two stores and prefers the JSON copy. Setters go through setWrapData, which
 * also prefers a JSON value over the given one. The save...ToHiddenFile methods add a field only
 * when it is absent, except the callback path, which overwrites.
 */
package com.wm.netpoweranalysis;

import P1.AppCore;

import android.Manifest;
import android.text.TextUtils;

import com.velrania.pay.base.util.HiddenFileUtils;
import com.velrania.pay.base.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance; each value lives both in a preference entry and as a field of a JSON
 * text that HiddenFileUtils reads and writes.
 */
public class DataPersistence {
    /**
     * Passed to getWrapData as the first-choice preference value; when empty, the stored
     * preference is read instead. No code in this class assigns them.
     */
    public static String ACTIVE_FIRST;
    public static String AD_DATA;
    public static String CALLBACK_DATA;
    public static String INSTALL_SOURCE_CHANNEL;

    /**
     * Suffixes appended to AppCore's hidden key prefix to form the JSON field names; the
     * preference keys are separate literals.
     */
    interface Key {
        String ACTIVE_FIRST = "_first_active";
        String AD_DATA = "_ad_data";
        String CALLBACK_DATA = "_callback_data";
        String CHANNEL = "_channel";
    }

    public void setActiveFirst(String activeFirst) {
        // The existing JSON copy is passed as the hidden-file value, so setWrapData stores that
        // copy instead of activeFirst whenever one exists; without permission the text is empty
        // and activeFirst is stored.
        setActiveFirst(activeFirst, getWrapDataFromHiddenFile(Key.ACTIVE_FIRST, isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : ""));
    }

    public void setAdData(String adData) {
        setAdData(adData, getWrapDataFromHiddenFile(Key.AD_DATA, isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : ""));
    }

    public void setCallbackData(String callbackData) {
        // Passing null makes setWrapData fall back to callbackData, so the given value always
        // reaches preferences, unlike the other one-argument setters.
        setCallbackData(callbackData, null);
    }

    public void setInstallSourceChannel(String installSourceChannel) {
        setInstallSourceChannel(installSourceChannel, getWrapDataFromHiddenFile(Key.CHANNEL, isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : ""));
    }

    public void setCallbackData(String callbackData, String hiddenFileCallbackData) {
        setWrapData("wm_sp_callback_data", callbackData, hiddenFileCallbackData);
    }

    public void setActiveFirst(String activeFirst, String hiddenFileActiveFirst) {
        setWrapData("wm_sp_active_first", activeFirst, hiddenFileActiveFirst);
    }

    public void setAdData(String adData, String hiddenFileAdData) {
        setWrapData("wm_sp_ad_data", adData, hiddenFileAdData);
    }

    public void setInstallSourceChannel(String installSourceChannel, String hiddenFileInstallSourceChannel) {
        setWrapData("wm_sp_install_source_channel", installSourceChannel, hiddenFileInstallSourceChannel);
    }

    public static DataPersistence getInstance() {
        return DataPersistenceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when the holder is first initialised, which happens on the first
     * getInstance call.
     */
    interface DataPersistenceHolder {
        DataPersistence INSTANCE = new DataPersistence();
    }

    // Keeps the preference value and the hidden file copy in sync, the hidden file value winning.
    private String getWrapData(String hiddenFileKey, String sharedPreferenceKey, String sharedPreferenceValue, String hiddenFileValue) {
        // Reconciles the preference copy and the JSON copy. Example: with "A" in preferences and
        // "B" in JSON, the check further down rewrites the preference to "B" and returns "B". With
        // only "B" in JSON, "B" is copied into preferences. With only "A", "A" is added to the
        // JSON. With both empty, "" is returned.
        if (TextUtils.isEmpty(sharedPreferenceValue)) {
            sharedPreferenceValue = SPUtil.getString(sharedPreferenceKey, "");
        }
        String tempValue = getWrapDataFromHiddenFile(hiddenFileKey, hiddenFileValue);
        if (TextUtils.isEmpty(sharedPreferenceValue)) {
            if (!TextUtils.isEmpty(tempValue)) {
                setWrapData(sharedPreferenceKey, tempValue, tempValue);
            }
            sharedPreferenceValue = tempValue;
        } else if (TextUtils.isEmpty(tempValue)) {
            // Passing the empty value makes saveWrapToHiddenFile re-read the file content itself
            // before adding the field.
            saveWrapToHiddenFile(hiddenFileKey, sharedPreferenceValue, tempValue);
        }
        if (!TextUtils.isEmpty(tempValue) && !TextUtils.equals(tempValue, sharedPreferenceValue)) {
            setWrapData(sharedPreferenceKey, sharedPreferenceValue, tempValue);
            sharedPreferenceValue = tempValue;
        }
        return sharedPreferenceValue;
    }

    private String getWrapDataFromHiddenFile(String key, String filePath) {
        // Returns "" without permission or with empty text; every caller treats "" as meaning
        // there is no hidden copy.
        if (!isHasWrittenPermission() || TextUtils.isEmpty(filePath))
            return "";
        // The key is prefixed with AppCore.getInstance().getHiddenKeyPrefix(), so lookups only match entries stored under the
        // same prefix.
        String fileName = AppCore.getInstance().getHiddenKeyPrefix() + key;
        return getDataFromHiddenFile(fileName, filePath);
    }

    public String getAdData() {
        String filePath = isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : "";
        return getWrapData(Key.AD_DATA, "wm_sp_ad_data", AD_DATA, filePath);
    }

    public String getCallbackData() {
        String filePath = isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : "";
        return getWrapData(Key.CALLBACK_DATA, "wm_sp_callback_data", CALLBACK_DATA, filePath);
    }

    /**
     * The parameter holds JSON content, not a path. A missing field or unparsable text yields "",
     * and getString turns a non-string value into its string form.
     */
    String getDataFromHiddenFile(String key, String filePath) {
        try {
            JSONObject jsonObject = new JSONObject(filePath);
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getFirstActive() {
        String filePath = isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : "";
        return getWrapData(Key.ACTIVE_FIRST, "wm_sp_active_first", ACTIVE_FIRST, filePath);
    }

    public String getInstallSourceChannel() {
        String filePath = isHasWrittenPermission() ? HiddenFileUtils.readDefaultHideFileContent() : "";
        return getWrapData(Key.CHANNEL, "wm_sp_install_source_channel", INSTALL_SOURCE_CHANNEL, filePath);
    }

    public boolean isHasWrittenPermission() {
        // Every hidden-file read and write depends on this check. Without the permission, the
        // getters fall back to preferences alone.
        return HiddenFileUtils.isHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void saveAdDataToHiddenFile(String adData) {
        if (!isHasWrittenPermission())
            return;

        String filePath = HiddenFileUtils.readDefaultHideFileContent();
        // An existing non-empty value in the JSON is kept, so only the first ad data ever stored
        // survives there.
        if (!TextUtils.isEmpty(getWrapDataFromHiddenFile(Key.AD_DATA, filePath)))
            return;
        saveWrapToHiddenFile(Key.AD_DATA, adData, filePath);
    }

    public void saveCallbackDataToHiddenFile(String callbackData) {
        if (!isHasWrittenPermission())
            return;

        String filePath = HiddenFileUtils.readDefaultHideFileContent();

        // Unlike the ad data and channel paths, this one skips the existence check, so a non-empty
        // value replaces any earlier one. An empty value writes nothing.
        if (TextUtils.isEmpty(callbackData))
            return;
        saveDataToHiddenFile(Key.CALLBACK_DATA, callbackData, filePath);
    }

    /**
     * Empty content returns before parsing, so this method never starts a JSON text from nothing.
     */
    void saveDataToHiddenFile(String key, String data, String filePath) {
        // The whole JSON is rewritten with the key added or replaced, under the same prefix that
        // getWrapDataFromHiddenFile reads; parse failure leaves the file untouched.
        if (!isHasWrittenPermission() || TextUtils.isEmpty(filePath))
            return;
        try {
            JSONObject jsonObject = new JSONObject(filePath);
            jsonObject.put(AppCore.getInstance().getHiddenKeyPrefix() + key, data);
            HiddenFileUtils.writeDefaultHideFileContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveInstallSourceChannelToHiddenFile(String channel) {
        if (!isHasWrittenPermission())
            return;

        String filePath = HiddenFileUtils.readDefaultHideFileContent();
        if (!TextUtils.isEmpty(getWrapDataFromHiddenFile(Key.CHANNEL, filePath)))
            return;
        saveWrapToHiddenFile(Key.CHANNEL, channel, filePath);
    }

    public void saveWrapToHiddenFile(String key, String data, String filePath) {
        if (!isHasWrittenPermission())
            return;

        // An empty text is treated as "not yet read", and the file content is loaded here.
        if (TextUtils.isEmpty(filePath)) {
            filePath = HiddenFileUtils.readDefaultHideFileContent();
        }

        if (!TextUtils.isEmpty(getWrapDataFromHiddenFile(key, filePath)))
            return;
        saveDataToHiddenFile(key, data, filePath);
    }

    public void setWrapData(String sharedPreferenceKey, String sharedPreferenceValue, String hiddenFileValue) {
        // The hidden-file value wins, so passing the same value as both arguments simply stores
        // it.
        if (!TextUtils.isEmpty(hiddenFileValue)) {
            SPUtil.putString(sharedPreferenceKey, hiddenFileValue);
        } else {
            SPUtil.putString(sharedPreferenceKey, sharedPreferenceValue);
        }
    }
}
