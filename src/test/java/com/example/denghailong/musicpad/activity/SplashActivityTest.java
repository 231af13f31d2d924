/*
 * Drives SplashActivity's first-start consent flow under Robolectric. With the agreement flag
 * cleared, the splash shows an alert whose message carries clickable spans. The first test clicks
 * the span over the privacy policy name and follows the started WebActivity. It checks that the
 * URL points at a bundled asset that exists and is loaded into the WebView, then presses the
 * positive button and expects HomeActivity next. The second test builds WebActivity for an ad
 * privacy page and fires onPageFinished by hand. It expects the page to be told the ad switch
 * state through a javascript URL.
 */
package com.example.denghailong.musicpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.denghailong.musicpad.HomeActivity;
import com.lanvefen.lauchpad.R;
import com.velrania.pay.base.util.SPUtil;
import com.wm.common.privacy.WebActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.settings.AppConfig;

/** First start: the consent dialog's document links open and load their shipped pages; agree leads home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void privacyLinkLoadsItsShippedPageBeforeConsentAndAgreeLeadsHome() throws Exception {
        // The flag is set before the activity is built, so the splash sees a first start and shows
        // the consent dialog that the test reads.
        SPUtil.putBoolean("isPrivacyPolicyAgree", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        String name = splash.getString(R.string.privacy_policy_name);
        // The link is located by the position of the localized policy name inside the message
        // text. Exactly one ClickableSpan must cover that range.
        int at = text.toString().indexOf(name);
        ClickableSpan[] links = text.getSpans(at, at + name.length(), ClickableSpan.class);
        assertEquals(1, links.length);

        links[0].onClick(message);

        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = AppConfig.getInstance().getPrivacyUrl();
        assertEquals(url, web.getStringExtra("webUrl"));
        assertEquals(name, web.getStringExtra("title"));
        String prefix = "file:///android_asset/";
        // The URL must point into the app's assets. Stripping the prefix gives the asset path, and
        // reading one byte proves the page is shipped and not empty.
        assertTrue(url, url.startsWith(prefix));
        try (InputStream page = splash.getAssets().open(url.substring(prefix.length()))) {
            assertTrue(page.read() >= 0);
        }
        // WebActivity is built from the very intent the span started, so it receives the same
        // webUrl and title extras.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper by the button's handler is drained before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPrivacyPageIsToldTheAdSwitchWhenItHasLoaded() {
        String url = "https://www.example.com/moreapps/privacy_policy/programmatic-ad";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("webUrl", url).putExtra("title", "Ads");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.webView);

        // Robolectric's WebView loads no pages, so the page-finished callback of the client that
        // WebActivity installed is invoked directly with the page URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);

        assertEquals("javascript:setAdSwitch(true)", shadowOf(view).getLastLoadedUrl());
    }
}
