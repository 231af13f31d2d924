package com.wm.netpoweranalysis;

public final class BuildConfig {
    public static final String AES_KEY_1 = "YOUR_AES_KEY_HEX";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.wm.netpoweranalysis";
}
