/*
 * Gathers H.264 video encoder settings with chained setters, and create hands the builder itself
 * to VideoConfig. Frame size lives in static fields shared by every instance. initScreenSize sets
 * it from the display and setResolution sets it from a string, and VideoConfig and
 * VideoBuilderHorizontal both read it from there.
 */
package com.cyvevo.screenrecord;

import android.content.Context;
import android.util.DisplayMetrics;

public class VideoBuilder {

    /**
     * Static, so the last initScreenSize or setResolution call from any builder sets the size for
     * all configs.
     */
    public static int width;// 视频宽度
    public static int height;// 视频高度

    int bitrate = 10000000;
    int framerate = 15;
    int iframeInterval = 1;
    String codecName = "OMX.google.h264.encoder";
    String mimeType = "video/avc";
    boolean isLandscape = false;

    public VideoBuilder() {
    }

    /**
     * 屏幕是否是横版模式
     */
    public VideoBuilder setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        return this;
    }
    /**
     * 初始化屏幕大小
     */
    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * 设置视频显示大小
     */
    public VideoBuilder setResolution(String resolution){
        // Call setScreenOrientation first: with isLandscape false, "1280x720" gives width 720 and
        // height 1280, and with true it gives width 1280 and height 720.
        String[] xes = resolution.split("x");
        int[] selectedWithHeight = new int[]{Integer.parseInt(xes[0]),Integer.parseInt(xes[1])};
        width = selectedWithHeight[isLandscape ? 0 : 1];
        height = selectedWithHeight[isLandscape ? 1 : 0];
        return this;
    }

    /**
     * 视频编码格式
     */
    public VideoBuilder setVideoEncodeName(String videoEncode){
        codecName = videoEncode;
        return this;
    }

    /**
     * 设置视频比特率 (默认10000000)
     */
    public VideoBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoConfig create() {
        return new VideoConfig(this);
    }
}
