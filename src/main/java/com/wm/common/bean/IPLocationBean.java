/*
 * Holds a location's province, city, area code and rectangle string, and exposes them as an
 * IPLocation. Setting the rectangle also splits it into a flat list of coordinate strings.
 * Longitude is read from the first entry and latitude from the second. District, IP and nation are
 * always empty strings. The bean counts as having a value only when city and province are both
 * non-empty.
 */
package com.wm.common.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IPLocationBean implements IPLocation {
    private String adcode;
    private String city;
    private List<String> lonlatValue;
    private String province;
    private String rectangle;

    /**
     * Splits on ';' and then on ',' into one flat list; "116.4,39.9;116.5,40.0" gives [116.4,
     * 39.9, 116.5, 40.0], while null or empty input gives null.
     */
    private static List<String> parseLonLatValue(String rectangle) {
        if (TextUtils.isEmpty(rectangle)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        String[] pairs = rectangle.split(";");
        if (pairs == null) {
            return null;
        }
        for (String pair : pairs) {
            String[] parts = pair.split(",");
            if (parts != null) {
                arrayList.addAll(Arrays.asList(parts));
            }
        }
        return arrayList;
    }

    @Override
    public String getAdcode() {
        return this.adcode;
    }

    @Override
    public String getCity() {
        return this.city;
    }

    @Override
    public String getDistrict() {
        return "";
    }

    @Override
    public String getIp() {
        return "";
    }

    @Override
    public String getLat() {
        return getLatitude();
    }

    public String getLatitude() {
        List<String> list = this.lonlatValue;
        // With no list, or fewer than two entries, latitude is "" rather than null.
        return list != null && list.size() >= 2 ? this.lonlatValue.get(1) : "";
    }

    @Override
    public String getLng() {
        return getLongitude();
    }

    public String getLongitude() {
        List<String> list = this.lonlatValue;
        return list != null && list.size() >= 1 ? this.lonlatValue.get(0) : "";
    }

    @Override
    public String getNation() {
        return "";
    }

    @Override
    public String getProvince() {
        return this.province;
    }

    public String getRectangle() {
        return this.rectangle;
    }

    @Override
    public boolean isHasValue() {
        return (TextUtils.isEmpty(this.city) || TextUtils.isEmpty(this.province)) ? false : true;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Replaces the list directly without touching rectangle, so the two can disagree until
     * setRectangle runs again.
     */
    public void setLonlatValue(List<String> lonlatValue) {
        this.lonlatValue = lonlatValue;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
        this.lonlatValue = parseLonLatValue(rectangle);
    }

    @Override
    public String toString() {
        return "IPLocationBean{province='" + this.province + "', city='" + this.city + "', adcode='" + this.adcode + "', rectangle='" + this.rectangle + "'}";
    }
}
