/*
 * Groups stateless static helpers for files, bundled voice assets, background drawable ids and
 * resource URIs. Most file helpers report a failed step through their return value (false, 0 or an
 * empty list), while fileSize declares IOException instead.
 */
package com.example.denghailong.musicpad.utils;

import android.net.Uri;
import android.util.Log;

import com.example.denghailong.musicpad.MainApplication;
import com.example.denghailong.musicpad.BuildConfig;

import res.DrawableRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description FileUtils only provide static method for file operations
 */
public abstract class FileUtils {


    /**
     * 删除文件
     *
     * @param filePath 待删除文件路径
     * @return 是否删除成功，成功即存在并且删除否则为失败
     */
    public static boolean deleteFile(String filePath) {
        boolean isDeleted = false;
        File file = new File(filePath);
        // Directories, missing paths and a file the system refuses to delete give false.
        if (file.exists() && file.isFile()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 形式的本地时间转成毫秒；无法解析时为 0
     */
    public static long parseTime(String time) {
        try {
            // The pattern uses the 24-hour HH and the device's default time zone; text that does
            // not match gives 0 via the catch below.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 目录下的文件和子目录（不递归）；目录不存在时为空列表
     */
    public static List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is missing, is not a directory or cannot be read; each
        // of these cases becomes an empty, modifiable list.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * 重命名文件；源文件不存在或目标已存在时为失败
     */
    public static boolean renameFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        // Refuses when the source is not a regular file or the target already exists, so nothing
        // is overwritten; renameTo can still fail and return false.
        if (!from.isFile() || to.exists()) {
            return false;
        }
        return from.renameTo(to);
    }

    /**
     * 获取文件大小，单位为字节
     *
     * @param file 参数
     * @return 文件大小
     * @throws IOException IOException
     */
    public static long fileSize(File file) throws IOException {

        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The size is the byte count that available() reports on a freshly opened stream.
                size = fis.available();
            }

        } else {
            // A missing file is created empty as a side effect, and 0 is returned.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    public static String getDefaultVoiceDir(){
        return "voice/default/";
    }

    public static String[] listDefaultVoices(){
        String[] filenames = new String[]{};

        try {
            // On IOException, the empty array set above is returned.
            filenames = MainApplication.getSharedApplication().getAssets().list("voice/default");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  filenames;
    }



    // 返回图片资源id列表
    public static ArrayList getBackgroundResIds(boolean hidden5) {

        List resids;
        // True leaves out bg_2, giving five ids instead of six; the order otherwise stays the
        // same.
        if (hidden5) {
            resids = Arrays.asList(
                    DrawableRes.bg_1,
                    DrawableRes.bg_3,
                    DrawableRes.bg_4,
                    DrawableRes.bg_5,
                    DrawableRes.bg_6);
        } else {
            resids = Arrays.asList(
                    DrawableRes.bg_1,
                    DrawableRes.bg_2,
                    DrawableRes.bg_3,
                    DrawableRes.bg_4,
                    DrawableRes.bg_5,
                    DrawableRes.bg_6);
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers may add or
        // remove entries.
        return new ArrayList(resids);
    }


    /**
     * 获取指定资源的URL，可用于声音播放等
     * @param resId 资源id
     * @return 资源对应的URL对象
     */
    public static Uri getResourceUri( int resId) {
        return Uri.parse("android.resource://" + BuildConfig.APPLICATION_ID + "/" + resId);
    }

}
