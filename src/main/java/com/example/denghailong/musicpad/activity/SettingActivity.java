/*
 * Builds the settings screen, wires its rows to actions, and keeps two switches tied to stored
 * state. The floating-ad switch is stored under "isFloatingAd" through PrefsHelper. The
 * background-play switch reads and writes the shared BackgroundJudgment object. Both switches are
 * set from stored state before their listeners are attached, so restoring them writes nothing. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. Each onResume hides
 * the login layout and then calls updateLoginState, which shows it again and hides the login
 * prompt.
 */
package com.example.denghailong.musicpad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.denghailong.musicpad.AliPayActivity;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.wm.common.privacy.WebActivity;

import common.Prefs;
import app.settings.AppConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import prefs.PrefsHelper;
import res.R;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppCompatActivity {

    RelativeLayout languageLayout;
    private RelativeLayout topLayout, userAgreementLayout, privacyLayout,
            qqLayout,  loginPromptLayout, versionLayout,aliPayLayout;
    private LinearLayout  loginLayout;
    private SwitchCompat backgroundPlaySwitch;
    private SwitchCompat floatingAdSwitch;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String message) {
        //EventBus事件处理
    }

    private void openQqChat(View view) {
        String qqNumber="123456789";

        // The chat URI is opened only when the package check succeeds. Otherwise a toast reports
        // that the app is missing.
        if(isAppInstalled(this,"com.tencent.mobileqq")){
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber+"&version=1"));
            startActivity(intent);
        }else{
            String qqText = "本机未安装QQ应用";
            Toast.makeText( this, qqText, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideLoginPrompt(View view) {
        loginPromptLayout.setVisibility(View.GONE);
    }

    private void updateLoginState(String loginPlatform) {
        // Shows the login layout and hides the prompt whatever loginPlatform holds.
        loginPromptLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    private void onFloatingAdChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // Stores the new state. Setting the switch to the value it already has fires no
            // further change event.
            PrefsHelper.getInstance().put("isFloatingAd",true);
            floatingAdSwitch.setChecked(true);
        }else{
            PrefsHelper.getInstance().put("isFloatingAd",false);
            floatingAdSwitch.setChecked(false);
        }
    }


    public void onClickSetBackButton(View view) {
        finish();
    }

    public void onClickSetYiJianButton(View view) {
    }

    public void onClickFeiXiangButton(View view) {
        shareApp();
    }

    public void onClickSetWenjuanButton(View view) {

    }

    private void openAliPay(View view){
        Intent intent=new Intent(this,AliPayActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this);

        // The layout is drawn behind the status bar, and the bar is made transparent so the
        // content shows through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        setContentView(R.layout.activity_main_setting_activity);

        topLayout = findViewById(R.id.set_xian_topLayout);
        loginLayout = findViewById(R.id.loginLayout);

        backgroundPlaySwitch = findViewById(R.id.background_play_switch);
        floatingAdSwitch = findViewById(R.id.floating_ad_switch1);

        //浮动广告开关监听
        if((boolean)PrefsHelper.getInstance().get("isFloatingAd",false)){
            floatingAdSwitch.setChecked(true);
        }else{
            floatingAdSwitch.setChecked(false);
        }
        // The listener is attached only after the restored state is set, so restoring it does not
        // write the preference back.
        floatingAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFloatingAdChanged(buttonView, isChecked));

        // The background-play switch is restored before its listener is added further down, for
        // the same reason.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {
            backgroundPlaySwitch.setChecked(false);
        } else {
            backgroundPlaySwitch.setChecked(true);
        }


        aliPayLayout=findViewById(R.id.alipay_content_layout);
        aliPayLayout.setOnClickListener(v->openAliPay(v));

        // These locals hide the fields of the same names. Only the locals get click listeners; the
        // fields are assigned later from other ids and get none here.
        RelativeLayout userAgreementLayout = findViewById(R.id.yong_hu_xieyi);
        userAgreementLayout.setOnClickListener(v -> openUserAgreement(v));

        RelativeLayout privacyLayout = findViewById(R.id.yong_hu_yinsi);
        privacyLayout.setOnClickListener(v -> {
            openPrivacyPolicy(v);

        });

        backgroundPlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBackgroundPlayChanged(buttonView, isChecked));

        RelativeLayout qqLayout = findViewById(R.id.qq_content_layout);
        qqLayout.setOnClickListener(v -> openQqChat(v));

        loginPromptLayout = findViewById(R.id.loginPromptLayout);
        loginPromptLayout.setOnClickListener(view -> hideLoginPrompt(view));

        versionLayout = findViewById(R.id.zhong_bao_banben);
        this.userAgreementLayout = findViewById(R.id.user_agreement_layout);
        this.qqLayout = findViewById(R.id.qq_content_layout);
        this.privacyLayout = findViewById(R.id.privacy_layout);
        Locale.getDefault().getLanguage().equals("zh");
        languageLayout = findViewById(R.id.yu_yan);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveModeHelper.enableImmersiveMode(this);
        // Hidden first and then shown again by updateLoginState on the next line.
        loginLayout.setVisibility(View.GONE);

        String loginPlatform = Prefs.forName("user_info").getString("loginPlatform", "");
        updateLoginState(loginPlatform);
    }

    /**
     * 功能：判断某个第三方应用在手机上是否安装
     * @param appPackageName   应用的包名
     */
    public boolean isAppInstalled(Context context,String appPackageName){
        // A null or empty package name counts as not installed without asking PackageManager.
        if(appPackageName==null || appPackageName.isEmpty()){
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes false.
            context.getPackageManager().getApplicationInfo(appPackageName, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 分享应用
     */
    public void shareApp() {
        // If parsing throws, uri stays null and String.valueOf sends the text "null".
        Uri uri = null;
        try {
            // The market link is sent as the text body of a text/plain share.
            uri = Uri.parse("market://details?id=" + getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(uri));
        sendIntent.setType("text/plain");
        // The chooser lets the user pick the target app, with the string share_to as its title.
        startActivity(Intent.createChooser(sendIntent,
                getString(R.string.share_to)));
    }


    private void openUserAgreement(View view){
        // Opens the user agreement URL from AppConfig in WebActivity.
        WebActivity.start(this, AppConfig.getInstance().getUserAgreementUrl(), getString(R.string.user_agreement1), null);
    }

    private void openPrivacyPolicy(View view) {
        WebActivity.start(this, AppConfig.getInstance().getPrivacyUrl(), getString(R.string.app_title0), null);
    }

    private void onBackgroundPlayChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The choice is kept only in the BackgroundJudgment object that onCreate reads when
            // restoring the switch.
            BackgroundJudgment.backgroundJudgment.setJudgment(true);
            backgroundPlaySwitch.setChecked(true);
            Log.d("TAG", "onCheckedChanged:开启后台播放 ");
        } else {
            BackgroundJudgment.backgroundJudgment.setJudgment(false);
            backgroundPlaySwitch.setChecked(false);
            Log.d("TAG", "onCheckedChanged:关闭后台播放 ");
        }
    }

}
