/*
 * Supplies the settings BaseSplashActivity reads for the launch screen: a 4000 ms countdown, the
 * ad slot from AppConfig, the splash image, HomeActivity as the next screen and the privacy entry.
 * It also starts in-app payment setup after the base onCreate.
 */
package com.example.denghailong.musicpad.activity;

import android.content.Intent;
import android.os.Bundle;

import app.splash.BaseSplashActivity;

import com.velrania.pay.base.iap.IAPCommon;

import app.settings.AppConfig;
import app.privacy.PrivacyEntry;
import com.example.denghailong.musicpad.HomeActivity;
import res.PrivacyEntryImpl;
import res.R;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected int getCountdownMillis() {
        // Countdown length in milliseconds, 4000 = 4 seconds.
        return 4000;
    }

    @Override
    public String getAdSlotId() {
        return AppConfig.getInstance().getAdSlotId();
    }

    @Override
    public int getSplashImageRes() {
        return R.drawable.splash_image;
    }

    @Override
    public Class getNextActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Intent getNextIntent() {
        return null;
    }

    @Override
    public String getSplashTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getPrivacyTitle() {
        // Returns the privacy URL from AppConfig, not a display title.
        return AppConfig.getInstance().getPrivacyUrl();
    }

    @Override
    public String getPrivacyContent() {
        // Returns the user agreement URL from AppConfig.
        return AppConfig.getInstance().getUserAgreementUrl();
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getProgressTint() {
        return R.color.splash_progress;
    }

    @Override
    public int getTextColorRes() {
        return android.R.color.white;
    }

    @Override
    protected boolean isFooterVisible() {
        return false;
    }

    @Override
    public PrivacyEntry getPrivacyEntry() {
        return new PrivacyEntryImpl(this);
    }

    /**
     * iap初始化
     */
    private void initIapPayment(){
        // The callback leaves VIP status and prices unused here.
        IAPCommon.getInstance().init(this, AppConfig.getInstance().getIapKey(),
                (isVip, price, displayYearMonthPrice) -> {
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base class has finished its own onCreate.
        initIapPayment();
    }
}
