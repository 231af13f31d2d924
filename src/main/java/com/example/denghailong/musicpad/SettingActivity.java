/*
 * Shows the settings screen: a switch for the shared background-playback flag, an entry to the pay
 * screen, a rate button, app sharing and a feedback questionnaire. The switch starts from
 * BackgroundJudgment's flag, and its listener writes each change back to that shared object.
 * onResume hides the red dot once the current version's questionnaire check passes. The same check
 * decides whether tapping feedback opens the questionnaire.
 */
package com.example.denghailong.musicpad;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRateButton;

public class SettingActivity extends BaseActivity{

    private LinearLayout banner;

    private RelativeLayout rl_super_vip;

    private SwitchCompat mSwitch;
    private AliPayCommonConfig aliPayCommonConfig;

    private ImageView hong_dian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the layout is drawn under a transparent status bar; on API 19 and 20
        // the translucent status flag is OR-ed into the existing window flags so the other flags
        // are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // getBannerViewContainer reads this config without a null check, so it is fetched here
        // before setContentView.
        aliPayCommonConfig = AliPayCommonConfig.sharedCommonConfig;
        setContentView(R.layout.activity_setting1);

        hong_dian = (ImageView)findViewById(R.id.hong_dian);

        mSwitch = (SwitchCompat)findViewById(R.id.swth);
        // The listener is attached only after this initial setChecked, so restoring the state does
        // not write the flag back.
        if (BackgroundJudgment.backgroundJudgment.isJudgment() == false) {
            mSwitch.setChecked(false);
        } else {
            mSwitch.setChecked(true);
        }

        rl_super_vip = (RelativeLayout) findViewById(R.id.rl_super_vip);
        rl_super_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AliPayActivity.class));
            }
        });

       AppRateButton rate_iv = (AppRateButton) findViewById(R.id.rate_iv);
        rate_iv.setAttachedActivity(this);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setChecked call here passes the state the switch already has, so it does not
                // fire this listener again.
                if (isChecked) {

                    BackgroundJudgment.backgroundJudgment.setJudgment(true);
                    mSwitch.setChecked(true);
                    Log.d("TAG", "onCheckedChanged:开启后台播放 ");
                } else {
                    BackgroundJudgment.backgroundJudgment.setJudgment(false);
                    mSwitch.setChecked(false);
                    Log.d("TAG", "onCheckedChanged:关闭后台播放 ");
                }
            }
        });

    }

    public void onClickSetBackButton(View view) {
        finish();
    }

    public void onClickFeiXiangButton(View view) {
        fenXiang();
    }

    public void fenXiang() {
        Uri uri = null;
        try {
            // This is the store link for this app's own package. It is sent as the text of a
            // text/plain intent.
            uri = Uri.parse("market://details?id=" + getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        final Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, uri.toString());
        i.setType("text/plain");
        // The chooser title comes from the video_share string resource.
        startActivity(Intent.createChooser(i, getString(R.string.video_share)));
    }

    public void onClickSetYiJianButton(View view) {
        sendEmail();
    }

    /**
     * If no installed app can open the market link, startActivity throws; the exception is caught
     * and a toast is shown instead.
     */
    private void shareAppShop(String appID) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appID);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_app_shangdian), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing in this activity makes the red dot visible again once it has been hidden here.
        if(WenJuanActivity.isCurrentVersionQuestionnaire(this) == true){
            hong_dian.setVisibility(View.GONE);
        }

        ImmersiveModeHelper.enableImmersiveMode(this);
    }

    private void sendEmail() {
        // When isCurrentVersionQuestionnaire reports true, tapping feedback does nothing.
        if(WenJuanActivity.isCurrentVersionQuestionnaire(this) == false){
            WenJuanActivity.present(this, "https://www.wenjuan.in/s/N7JBva2/");
        }

    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The banner layout is looked up once and cached, and it is returned only while the
        // product is not valid; otherwise null is returned.
        if(aliPayCommonConfig.getProductIsValid(this) == false){
            if(banner == null){
                banner = (LinearLayout) findViewById(R.id.set_banner);
            }
            return banner;
        }else{
            return null;
        }
    }
}
