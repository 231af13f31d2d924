/*
 * Hides the status and navigation bars of an activity in sticky immersive mode.
 */
package com.example.denghailong.musicpad.utils;

import android.app.Activity;
import android.view.View;

public abstract class ImmersiveModeHelper {



    /**
     * 隐藏虚拟按键和状态栏
     *
     * @param activity
     */
    public static void enableImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        // 使用沉浸式模式
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // This value replaces all earlier flags, including the layout flags set by
        // VideoPreViewActivity.onCreate.
        decorView.setSystemUiVisibility(uiOptions);
    }



}
