/*
 * Formats millisecond durations and timestamp strings, and drives simple attention animations on
 * views. The blink pair, startBlinking and stopAnimation, is used on the video preview's share
 * button.
 */
package com.example.denghailong.musicpad.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeFormatter {


    /**
     * 获取格式化时间，如3:05
     * @param recordTime 时间，单位为毫秒
     * @return
     */
    public static String formatDuration(int recordTime) {
        // Trace: 185000 ms becomes 185 s and the remainder 5 is padded, giving "3:05"; minutes are
        // not wrapped, so 3600000 gives "60:00".
        recordTime = recordTime / 1000;
        int tmpTimer = recordTime % 60;
        String stringTimer;
        if (tmpTimer < 10) {
            stringTimer = recordTime / 60 + ":0" + tmpTimer;
        } else {
            stringTimer = recordTime / 60 + ":" + tmpTimer;
        }
        return stringTimer;
    }


    /**
     * 将字符串时间格式化为yyyy-MM-dd hh:mm:ss格式的字符串
     * @param strtime
     * @return
     */
    public static String formatTimestamp(String strtime) {

        // Uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The string must hold epoch milliseconds in decimal; anything else throws
        // NumberFormatException.
        long lcc_time = Long.valueOf(strtime);
        String re_StrTime = sdf.format(new Date(lcc_time));
        Log.d("TAG", "getStrTime: " + re_StrTime);
        return re_StrTime;
    }


    /**
     * 开始闪烁
     * @param control
     */
    public static void startBlinking(View control) {
        if (control == null) {
            return;
        }
        // Fades from full to 40% opacity over 300 ms and back, so one visible pulse lasts 600 ms,
        // repeating until stopAnimation clears it.
        AlphaAnimation anim = new AlphaAnimation(1, 0.4f);
        anim.setDuration(300);//闪烁时间间隔
        anim.setInterpolator(new LinearInterpolator());//匀速闪烁控制
        //设置动画重复次数-1表示无限循环
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        control.startAnimation(anim);//开始动画
    }



    /**
     * 停止动画
     * @param control
     */
    public static void stopAnimation(View control) {
        if (control == null) {
            return;
        }
        control.clearAnimation();
    }


    /**
     * 开始滑动动画
     * @param controlBar
     * @return
     */
    public static TranslateAnimation startSlideAnimation(View controlBar) {
        // Shifts the view 50 px to the right and back, 100 ms each way, forever.
        TranslateAnimation animation = new TranslateAnimation(0, 50, 0,0);
        animation.setDuration(100);
        //设置动画重复次数-1表示无限循环
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        // setAnimation attaches the animation without starting it at once; the returned object
        // lets the caller start or cancel it.
        controlBar.setAnimation(animation);
        return animation;
    }


    /**
     * The slide of startSlideAnimation as an animator set (translationX 0 to 50, 100 ms each way,
     * reversing forever); the caller starts or cancels it.
     * @param controlBar
     * @return
     */
    public static AnimatorSet startSlideAnimator(View controlBar) {
        // Unlike the TranslateAnimation version, this changes the view's real translationX
        // property, so the offset stays wherever the set is cancelled.
        ObjectAnimator slide = ObjectAnimator.ofFloat(controlBar, "translationX", 0, 50);
        slide.setDuration(100);
        slide.setRepeatCount(ValueAnimator.INFINITE);
        slide.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slide);
        return animatorSet;
    }


}
