package com.example.denghailong.musicpad.utils;

/**
 * Addresses of the event ad pages of EventAdAvtivity ("type" 1 and 3). The source gives none, so
 * they are empty.
 */
public final class AdUrls {

    public static final String AD_URL_TYPE_1 = "";
    public static final String AD_URL_TYPE_3 = "";

    private AdUrls() {
    }
}
