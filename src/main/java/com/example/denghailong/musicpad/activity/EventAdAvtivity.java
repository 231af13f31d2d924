/*
 * Shows a full-screen web advertisement chosen by the integer type extra. onCreate binds the
 * views, reads the device id, builds the ad URL and then configures and loads the WebView. The URL
 * step must follow the id step because the URL embeds the id. Links open inside the same WebView.
 * Both the close button and the back key step back through its history before closing the screen.
 */
package com.example.denghailong.musicpad.activity;

import android.Manifest;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.denghailong.musicpad.utils.AdUrls;
import com.lz.ad.expand.material.util.PermissionUtils;
import com.cysano.common.BaseActivity;
import com.lanvefen.lauchpad.R;

public class EventAdAvtivity extends BaseActivity implements View.OnClickListener {

    WebView adWebView;
    ImageView closeButton;

    private int adType;
    private String adUrl;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ad);
        initViews();
        // 加载当前设备的设备号
        loadDeviceId();
        //当前应该加载的广告
        resolveAdUrl();
        //初始化widget
        setupWebView();
    }

    @Override
    public ViewGroup getPrimaryContainer() {
        return null;
    }

    @Override
    public int getContainerMode() {
        return 0;
    }

    @Override
    public ViewGroup getSecondaryContainer() {
        return null;
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adWebView = (WebView) findViewById(R.id.wb_custom_ad);
        closeButton.setOnClickListener(this);
        adWebView.setOnClickListener(this);
    }

    private void loadDeviceId(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The id is read only when READ_PHONE_STATE is granted; otherwise an empty id is used, and
        // the URL still carries a device_id parameter.
        if (PermissionUtils.isGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            deviceId = tm.getDeviceId();
        } else {
            deviceId = "";
        }
    }

    private void resolveAdUrl() {
        adType = getIntent().getIntExtra("type", 0);
        // Types 1 and 3 append the device id to their base URL; for example, type 3 gives
        // AD_URL_TYPE_3 followed by &device_id= and the id. Any other type, including the default
        // 0, leaves adUrl unset.
        switch (adType) {
            case 1:
                adUrl = AdUrls.AD_URL_TYPE_1 + "&device_id=" + deviceId;
                break;
            case 3:
                adUrl = AdUrls.AD_URL_TYPE_3 + "&device_id=" + deviceId;
                break;
            default:
        }
    }

    private void setupWebView(){
        adWebView.setWebChromeClient(new WebChromeClient());
        // Mixed-content mode exists only from Lollipop on, hence the version check; compatibility
        // mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded back into this same WebView and reported as handled, so
            // links never leave the screen.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
        adWebView.loadUrl(adUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close :{
                if (adType == 4) {
                }
                // Close acts like back: it steps back through the page history and finishes only
                // when no history remains.
                if (adWebView.canGoBack()){
                    adWebView.goBack();
                }else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (adWebView.canGoBack())) {
            adWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

    }
}
