/*
 * Hosts a web page inside an AgentWeb instance. The caller passes the address and the header text
 * as the webUrl and title intent extras. onCreate finds the views, then builds AgentWeb inside the
 * rl_info container and starts loading. The shared webViewClient shows the loading overlay
 * (rl_load, its text and the spinner) when a page starts and hides it when the page finishes,
 * pushing AgentWeb's own bar to 100. Back keys first walk the WebView history, and pause, resume
 * and destroy are forwarded to AgentWeb's lifecycle before the activity's own handling.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import jiguang.chat.R;

public class BaseWebViewActivity extends Activity {

    private String webUrl;
    private String pageTitle;
    ImageView backIcon;
    TextView titleView;
    RelativeLayout webContainer;
    AVLoadingIndicatorView loadingIndicator;
    TextView loadingText;
    RelativeLayout loadingLayout;

    private AgentWeb agentWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        // Both values stay null when the extras are missing.
        if (getIntent() != null){
            webUrl = getIntent().getStringExtra("webUrl");
            pageTitle = getIntent().getStringExtra("title");
        }
        // initViews must run before initWebView: AgentWeb is attached to webContainer, and the
        // page callbacks touch the loading views, so both must already be looked up.
        initViews();
        //初始化webview
        initWebView();
    }

    private void initViews(){
        backIcon = (ImageView) findViewById(com.lanvefen.lauchpad.R.id.iv_back);
        titleView = (TextView) findViewById(com.lanvefen.lauchpad.R.id.tv_title);
        webContainer = (RelativeLayout) findViewById(R.id.rl_info);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loadingText = (TextView) findViewById(R.id.tv_load);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load);
        titleView.setText(pageTitle);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The close press also reports a TCAgent event, after finish has been requested.
                TCAgent.onEvent(BaseWebViewActivity.this,"广告展示界面-关闭按钮");
            }
        });
    }

    /**
     * Installed into AgentWeb in initWebView, so a change to this client only takes effect if it
     * is made before that call.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        // Start time in milliseconds per URL, written in onPageStarted and looked up in
        // onPageFinished; a URL seen again overwrites its earlier entry.
        private HashMap<String, Long> timer = new HashMap<>();
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("url", "onReceivedError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldOverrideUrlLoading");
            // The request form is funneled into the String overload, so both callback forms share
            // one URL rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true;
            }
            Log.i("url", "shouldOverrideUrlLoading" + url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("url", "onPageStarted" + url);
            timer.put(url, System.currentTimeMillis());
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Forces AgentWeb's indicator to its end and hides the overlay that onPageStarted
            // showed, so a finished page clears the spinner.
            agentWeb.getIndicatorController().setProgress(100);
            loadingLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            loadingIndicator.hide();
            Log.i("url", "onPageFinished" + url);
            if (timer.get(url) != null) {
                long finish = System.currentTimeMillis();
                Long start = timer.get(url);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("url", "onReceivedHttpError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("url", "onProgressChanged:" + newProgress);
        }
    };

    private void initWebView() {
        // The WebView is added with -1 by -1 layout params, which is MATCH_PARENT in both
        // directions, so it fills rl_info. Loading starts at go(webUrl), so webUrl must already
        // have been read from the intent.
        agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webContainer, -1, new RelativeLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。

                    .useDefaultIndicator(-1, 3)// 使用默认进度条

                    .setWebViewClient(webViewClient)

                    .setWebChromeClient(webChromeClient)

                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)

                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新

                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)

                    .interceptUnkownUrl()//拦截找不到相关页面的Url

                    .createAgentWeb()

                    .ready().go(webUrl);
        // Back is consumed only while the WebView has history to return to; otherwise returning
        // false passes the key on to the activity's default back handling.
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new WebView.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                        agentWeb.back();
                        return true;
                    }
                }
                return false;
            }
        });
        // Turns off the over-scroll effect at the page edges.
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        // These lifecycle forwards assume agentWeb was built in onCreate. Web content is paused
        // before super.onPause and destroyed before super.onDestroy.
        agentWeb.getWebLifeCycle().onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        agentWeb.getWebLifeCycle().onDestroy();

        super.onDestroy();
    }



}
