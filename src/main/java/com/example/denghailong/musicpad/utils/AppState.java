/*
 * Holds one process-wide enabled flag, true until setEnabled changes it; the static instance and
 * the public field can also be read or written directly.
 */
package com.example.denghailong.musicpad.utils;

/**
 * @description 保存应用程序的全局静态标识，通过单例模式获取
 */
public class AppState {
    public static AppState instance = new AppState();
    // default value is true
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
