/*
 * Builds a WebView from the values the Builder collects, adds it and a horizontal ProgressBar to
 * the given parent, and exposes them through small inner helper classes; createAgentWeb must run
 * before go, which loads the URL.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Stand-in for AgentWeb (io.github.justson:agentweb-core, not served): the builder chain
 * BaseWebViewActivity calls, over a real WebView put into the given parent, with a progress bar as
 * its indicator. Security type, error view and page-opening policy are taken and not applied.
 */
public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView webView;
    private final ProgressBar progressBar;

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.activity);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        if (builder.webChromeClient != null) webView.setWebChromeClient(builder.webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        builder.parent.addView(webView, builder.index, builder.layoutParams);
        progressBar = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleHorizontal);
        builder.parent.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, builder.indicatorHeight));
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public IndicatorController getIndicatorController() {
        return new IndicatorController();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class IndicatorController {
        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.destroy();
        }
    }

    /** The whole chain: parent, indicator, clients, options, create, ready. */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        /**
         * Without useDefaultIndicator the bar is 3 pixels high, not 3 dp.
         */
        private int indicatorHeight = 3;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private AgentWeb agentWeb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * The color is ignored in this stub, unlike AgentWeb, which tints its default indicator
         * with it; heightDp becomes pixels, e.g. 2 at density 3 gives 6.
         */
        public Builder useDefaultIndicator(int color, int heightDp) {
            this.indicatorHeight = (int) (heightDp * activity.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
