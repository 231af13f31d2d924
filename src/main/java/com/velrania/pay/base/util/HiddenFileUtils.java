/*
 * Handles a device identifier stored as a JSON object under the key "w", and the external-storage
 * location meant to hold it. Both the generating path and the reading path first require
 * WRITE_EXTERNAL_STORAGE to be granted, and they return "" without it. Generation makes a random
 * UUID, wraps it as {"w": uuid} and passes it to the write helper. Reading parses whatever the
 * read helper supplies. A separate chain resolves the external storage root, creates it if it is
 * absent, and places a named file there.
 */
package com.velrania.pay.base.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velrania.pay.base.iap.IAPCommon;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HiddenFileUtils {

    //defaultConfig隐藏文件名称
    private static final String mHideFile = ".defaultConfig.txt";
    public static final String WMDEVICEID = "w";

     /**创建默认隐藏文件*/
    public static File createDefaultHideFile(String fileName){
        String fileDir = createHideFileDir();
        File hideFile = new File(fileDir, fileName);
        // If createNewFile fails, the failure is only logged and the File is still returned, so
        // the return value does not show whether the file exists.
        if(!hideFile.exists()){
            try {
                hideFile.createNewFile();
                LogUtil.e("hideFile","隐藏文件创建成功");
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e("hideFile","隐藏文件创建失败");
            }
        }
        return hideFile;
    }


    /** 创建一个文件目录 */
    public static void createFileCatalogue(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories; its boolean result is ignored.
            file.mkdirs();
        }
    }

    /** 创建默认文件存储路径 */
    public static String createHideFileDir() {
        // Stays "" if getExternalStorageDirectory throws, and that empty path is then checked,
        // possibly passed to mkdirs, and returned.
        String path = "";
        try {
            //获取外部存储目录
            File fileDir = Environment.getExternalStorageDirectory();
            path = fileDir.getPath();
        }catch (Exception e){
            e.printStackTrace();
        }

        //创建文件夹
        if (!fileIsExists(path)) {
            createFileCatalogue(path);
        }

        return path;
    }


    /** 判断该文件目录是否存在 */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            // Any exception, such as the NullPointerException new File(null) throws, is reported
            // as "does not exist".
            return false;
        }
        return true;
    }

    /**
     * 生成并保存自生成的WMDEVICEID
     * @return deviceId 可能为空
     */
    public static String generatorAndSaveWmDeviceIdToHideFile(){
        //判断该app是否有读写外置存储的权限
        if(!HiddenFileUtils.isHasPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        // A new UUID is made on every call, so repeated calls return different ids; it is returned
        // even when building the JSON fails.
        String localUuid = UUID.randomUUID().toString();
        try {
            jsonObject.put(WMDEVICEID, localUuid);
            //用于设备唯一标识生成并保存在hideFile中
            HiddenFileUtils.writeDefaultHideFileContent(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return localUuid;
    }

    /** 写入隐藏文件内容（当前不执行写入，始终返回true） */
    public static boolean writeDefaultHideFileContent(String content){
        return true;
    }

    /**
     * 获取HideFile中保存的自生成的WMDEVICEID
     */
    public static String getHideFileWmDeviceId(){
        if(!HiddenFileUtils.isHasPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return "";
        }
        String content = readDefaultHideFileContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Only a value under "w" counts; an object without that key, or text that is not a
                // JSON object, ends at the "" return below.
                if (jsonObject.has(WMDEVICEID)) {
                    return jsonObject.getString(WMDEVICEID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * 读取隐藏文件中的字符串内容（当前始终返回空字符串）
     */
    public static String readDefaultHideFileContent(){
        return "";
    }

    /**
     * 判断目标是否有权限
     */
    public static boolean isHasPermission(String... permission){
        // Starting from true means an empty argument list reports everything as granted. &= keeps
        // checking every permission against the application context taken from IAPCommon.
        boolean ret = true;
        for(String pem : permission){
            // 所有权限都已授予时ret才为true
            ret &= ContextCompat.checkSelfPermission(
                    IAPCommon.getInstance().getApplication(), pem)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }
}
