/*
 * Shows three subscription plans and starts a purchase through the shared pay configuration when a
 * plan button is tapped. onCreate inflates the layout and wires the views through initViews. It
 * then logs install details and registers the activity with the default EventBus, so that the
 * PayEvent handler receives events on the main thread. onDestroy removes that registration, and
 * immersive mode is reapplied on every onResume.
 */
package com.example.denghailong.musicpad;

import com.cysano.paycommon.event.PayEvent;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.example.denghailong.musicpad.utils.InstallUtils;

import res.IdRes;
import res.LayoutRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Payment screen with three plan buttons and struck-through prices. Each plan button starts the
 * Alipay purchase of its plan; the WeChat pay event handler has an empty body.
 */
public class AliPayActivity extends AppCompatActivity implements View.OnClickListener {
    private Button buttonOne;
    private Button buttonTwo;
    private Button buttonThree;
    private ImageView qrImage;
    private LinearLayout container;
    private TextView label;
    private TextView strikePrice1;
    private TextView strikePrice2;
    private TextView strikePrice3;
    private int selectedPlan = 1;
    private long lastClickTime = 0;
    private boolean checked = false;
    private int clickCount = 0;
    private boolean registered = false;
    private boolean ready = false;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; all five
     * clickable views share this activity as their one listener and are told apart by identity in
     * onClick.
     */
    private void initViews() {
        this.buttonOne = (Button) findViewById(IdRes.button_one);
        this.buttonTwo = (Button) findViewById(IdRes.button_two);
        this.buttonThree = (Button) findViewById(IdRes.button_three);
        this.qrImage = (ImageView) findViewById(IdRes.qr_image);
        this.container = (LinearLayout) findViewById(IdRes.pay_container);
        this.label = (TextView) findViewById(IdRes.pay_label);
        this.strikePrice1 = (TextView) findViewById(IdRes.strike_price_1);
        this.strikePrice2 = (TextView) findViewById(IdRes.strike_price_2);
        this.strikePrice3 = (TextView) findViewById(IdRes.strike_price_3);
        this.applyStrikeThrough();
        this.buttonOne.setOnClickListener(this);
        this.buttonTwo.setOnClickListener(this);
        this.buttonThree.setOnClickListener(this);
        this.qrImage.setOnClickListener(this);
        this.container.setOnClickListener(this);
    }

    private void applyStrikeThrough() {
        this.strikePrice1.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's whole flag set with the given value rather than adding to
        // it.
        this.strikePrice1.getPaint().setFlags(17);
        this.strikePrice2.getPaint().setAntiAlias(true);
        this.strikePrice2.getPaint().setFlags(17);
        this.strikePrice3.getPaint().setAntiAlias(true);
        this.strikePrice3.getPaint().setFlags(17);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by reference; taps on the QR image or the container match none
        // of the branches and do nothing.
        if (v == buttonOne) {
            AliPayCommonConfig.sharedCommonConfig.pay(AliPayCommonConfig.ONEMONTH, this, null);
        } else if (v == buttonTwo) {
            AliPayCommonConfig.sharedCommonConfig.pay(AliPayCommonConfig.THREEMONTH, this, null);
        } else if (v == buttonThree) {
            AliPayCommonConfig.sharedCommonConfig.pay(AliPayCommonConfig.ONEYEAR, this, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_ali_pay);
        initViews();
        // Only logs, under the tag aaa, whether installation is complete and, only when it is, the
        // install time.
        boolean isInstallCompletely = InstallUtils.isInstallCompletely(this);
        Log.i("aaa", "" + isInstallCompletely);
        if (isInstallCompletely) {
            Log.i("aaa", "" + InstallUtils.getInstallTime(this));
        }
        // Registered last, after the views exist; EventBus requires a subscriber to declare at
        // least one @Subscribe method, which the Event handler provides.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check limits unregister to a subscriber that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied in onResume rather than once in onCreate, so it is set again each time the
        // screen returns to the foreground.
        ImmersiveModeHelper.enableImmersiveMode(this);
    }
}
