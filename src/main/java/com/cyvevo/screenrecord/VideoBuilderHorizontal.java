/*
 * Holds the same chained video settings as VideoBuilder, but width and height are per-instance
 * fields. They are seeded from VideoBuilder's static size, swapped, when the object is
 * constructed, so a 1080x1920 screen starts as width 1920, height 1080. create passes the builder
 * itself to VideoConfigHorizontal, which reads these fields later.
 */
package com.cyvevo.screenrecord;

public class VideoBuilderHorizontal {
    /**
     * Copied swapped from VideoBuilder's static size when this object is built; both are 0 unless
     * initScreenSize or setResolution ran before.
     */
    int width = VideoBuilder.getHeight();
    int height = VideoBuilder.getWidth();
    int bitrate = 10000000;
    int framerate = 15;
    int iframeInterval = 1;
    String codecName = "OMX.google.h264.encoder";
    String mimeType = "video/avc";
    boolean isLandscape = false;

    public VideoBuilderHorizontal() {
    }

    /**
     * 屏幕是否是横版模式
     */
    public VideoBuilderHorizontal setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        return this;
    }
    /**
     * 设置视频显示大小
     */
    public VideoBuilderHorizontal setResolution(String resolution){
        // Replaces the seeded size without touching VideoBuilder's statics: with isLandscape
        // false, "1280x720" becomes width 720 and height 1280. A string lacking "x" or holding
        // non-digits throws.
        String[] xes = resolution.split("x");
        int[] selectedWithHeight = new int[]{Integer.parseInt(xes[0]),Integer.parseInt(xes[1])};
        width = selectedWithHeight[isLandscape ? 0 : 1];
        height = selectedWithHeight[isLandscape ? 1 : 0];
        return this;
    }

    // 设置视频编码格式
    public VideoBuilderHorizontal setVideoEncodeName(String videoEncode){
        codecName = videoEncode;
        return this;
    }

    /**
     * 设置视频比特率 (默认10000000)
     */
    public VideoBuilderHorizontal setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoConfigHorizontal create() {
        return new VideoConfigHorizontal(this);
    }
}
