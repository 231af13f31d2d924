package com.wm.common.bean;

/**
 * A location looked up from an IP address.
 */
public interface IPLocation {
    String getAdcode();

    String getCity();

    String getDistrict();

    String getIp();

    String getLat();

    String getLng();

    String getNation();

    String getProvince();

    boolean isHasValue();
}
