package com.example.denghailong.musicpad.utils;

/**
 * @description 保存应用程序的全局静态标识，通过单例模式获取
 */
public class AppState {
    /**
     * Single shared instance created at class load. enabled starts true and can be changed through
     * the field or the setter.
     */
    public static AppState instance = new AppState();
    // The same instance under the names the activity/ screens read it by.
    public static final AppState Companion = instance;
    public static final AppState Flag = instance;
    // default value is true
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isKeepPlaying() {
        return enabled;
    }

    public boolean isSet() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
