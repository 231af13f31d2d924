/*
 * Account deregistration screen: the user must tick agreeCheckBox before nextButton calls
 * LogoutHelper.logout, which reports back through a callback. Success shows a confirmation toast
 * and closes the screen; failure shows the returned message and keeps it open.
 */
package com.cysano.login.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cysano.login.LoginResIds;
import com.cysano.login.utils.LogoutHelper;
import com.cysano.login.utils.StatusBarUtils;

public class LogoutActivity extends AppCompatActivity {
    Button nextButton;
    CheckBox agreeCheckBox;

    /**
     * Mirrors agreeCheckBox and starts false, so nextButton refuses until the box is ticked.
     */
    boolean agreed;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LoginResIds.LayoutIds.activity_logout);
        StatusBarUtils.setLightStatusBar(this, true);

        StatusBarUtils.setStatusBarPadding(this);

        // Looked up before the checkbox listener is set, since that listener recolours nextButton.
        nextButton = findViewById(LoginResIds.ViewIds.bt_next);

        findViewById(LoginResIds.ViewIds.iv_login_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        agreeCheckBox = findViewById(LoginResIds.ViewIds.cb_ok);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreed = isChecked;
                // Only the background colour changes; the button stays clickable and the real gate
                // is the agreed check in its click handler.
                nextButton.setBackgroundColor(getResources().getColor(
                    isChecked ? LoginResIds.ColorIds.out_number : LoginResIds.ColorIds.out_number_gray));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A finishing activity also gets the same tick-the-box prompt and no logout call.
                if (!agreed || isFinishing()) {
                    Toast.makeText(LogoutActivity.this, "请勾选我已阅读并充分理解以上内容", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                LogoutHelper.logout(LogoutActivity.this, new LogoutHelper.LogoutCallback() {
                    @Override public void onSuccess() {
                        Toast.makeText(LogoutActivity.this, "您已注销成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // The activity stays open after a failure, so the user can press nextButton
                    // again.
                    @Override public void onFailure(String msg) {
                        Toast.makeText(LogoutActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
