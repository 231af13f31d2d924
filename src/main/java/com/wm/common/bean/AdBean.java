package com.wm.common.bean;

/**
 * One ad slot's limits from the product configuration (AppConfig.getProducts): platform and type
 * make the limiter key "platform-type"; the daily request, show and click counts (0 = the default)
 * and the seconds between clicks.
 */
public class AdBean {
    private String platform;
    private String type;
    private int requestNum;
    private int showNum;
    private int clickNum;
    private double clickFrequency;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public double getClickFrequency() {
        return clickFrequency;
    }

    public void setClickFrequency(double clickFrequency) {
        this.clickFrequency = clickFrequency;
    }
}
