package com.cysano.common.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cysano.common.preferences.CommonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.Analytics;

/**
 * The one base of the app's screens: the banner and ad-container hooks a screen overrides, toasts,
 * and page/event reports to analytics.Analytics. The banner container is asked for only after the
 * subclass's onCreate has run (subclasses set the fields it reads late); what it receives comes
 * with the ads.
 */
public class BaseActivity extends AppCompatActivity {

    /** Screens that counted towards an interstitial (CommonConfig.numberOfTimesToPresentInterstitial). */
    protected static int adCounter;

    private ViewGroup bannerContainer;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        bannerContainer = shouldShowBannerView() ? getBannerViewContainer() : null;
    }

    /** The view that holds the banner, or null for none. */
    protected ViewGroup getBannerViewContainer() {
        return null;
    }

    public boolean shouldShowBannerView() {
        return CommonConfig.sharedCommonConfig.shouldShowBannerView;
    }

    protected void incrementAdCounter() {
        adCounter++;
    }

    public ViewGroup getPrimaryContainer() {
        return null;
    }

    public int getContainerMode() {
        return 0;
    }

    public ViewGroup getSecondaryContainer() {
        return null;
    }

    public void onRefresh() {
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showTip(String message) {
        showMessage(message);
    }

    public void reportPage(String page, Map<String, String> params) {
        reportEvent(page, params);
    }

    public void reportEvent(String event, Map<String, String> params) {
        List<String> keyValues = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                keyValues.add(e.getKey());
                keyValues.add(e.getValue());
            }
        }
        Analytics.getInstance().logEvent(this, event, keyValues.toArray(new String[0]));
    }
}
