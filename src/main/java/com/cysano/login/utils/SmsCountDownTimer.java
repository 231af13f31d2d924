/*
 * Counts down a "get code" button in one-second steps: each tick shows the seconds left and keeps
 * the button disabled in the muted colour, and the finish restores the label, re-enables the
 * button and sets the active colour.
 */
package com.cysano.login.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysano.login.LoginResIds;

/** The "get code" button's wait: a second-by-second count while disabled, then enabled again. */
public class SmsCountDownTimer extends CountDownTimer {
    private final Context context;
    private final TextView button;

    public SmsCountDownTimer(Context context, long millisInFuture, TextView button) {
        // The interval is fixed at one second; millisInFuture sets the total wait.
        super(millisInFuture, 1000);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast binds to millisUntilFinished before the division, so whole seconds are
        // truncated: 59,600 ms left shows 59, and 999 ms shows 0.
        button.setText("重新获取" + (int) millisUntilFinished / 1000 + "秒");
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(ContextCompat.getColor(context, LoginResIds.color.color_dceaff));
    }

    @Override
    public void onFinish() {
        // Ending restores the original label and re-enables the button, so a new request is
        // possible only after the full count.
        button.setText("获取验证码");
        button.setClickable(true);
        button.setEnabled(true);
        button.setTextColor(ContextCompat.getColor(context, LoginResIds.color.color_alion));
    }
}
