/*
 * Shows a web page by URL in a WebView and falls back to a bundled asset file when the page can't
 * be loaded. The fallback is used when there is no network or the URL is empty, when the main URL
 * reports a load or HTTP error, or when loading has not reached 100% within 3000 ms of the first
 * page start. A shared set of flags coordinates the timeout runnable, the WebViewClient and the
 * WebChromeClient, and the asset is loaded at most once. The page can call setAdSwitch through a
 * JavaScript interface named "android" to store an ad switch flag, which is sent back to a
 * specific page after it finishes loading.
 */
package com.wm.common.privacy;

import com.velrania.pay.base.util.SPUtil;
import util.ActivityGate;
import com.velrania.pay.base.util.LoadingUtil;
import com.velrania.pay.base.util.LogUtil;
import com.blankj.utilcode.util.NetworkUtils;

import app.settings.ImageIds;
import app.settings.LayoutIds;
import app.settings.StringIds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WebActivity extends AppCompatActivity {

    // WebView
    private WebView webView;

    // 页面标题
    TextView titleView;

    // 返回按钮
    ImageView backButton;

    // 网络页面地址
    private String webUrl;

    // 页面标题
    private String pageTitle;

    // 本地文件名
    private String localFileName;

    // 本地文件是否已加载的标记
    private boolean localFileLoaded;

    /**
     * Read from the "isGoBack" extra. When false, the back key closes the activity instead of
     * moving back in the WebView history.
     */
    private boolean goBackEnabled;

    // 超时后是否改为加载本地文件
    boolean fallbackEnabled = true;

    /**
     * 启动
     *
     * @param context    上下文
     * @param webUrl     网络页面地址
     * @param title      页面标题
     * @param backupFile 备份的本地资源文件地址
     */
    public static void start(Activity context, String webUrl, String title, String backupFile) {
        // Same as startWithOptions with in-WebView back navigation turned off.
        startWithOptions(context, webUrl, title, backupFile, false);
    }

    /**
     * These keys must match the ones read in onCreate. The "isPC" extra read in setupWebView is
     * not set here.
     */
    public static void startWithOptions(Activity context, String webUrl, String title, String backupFile, boolean goBack) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("localFileName", backupFile);
        intent.putExtra("isGoBack", goBack);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Both conditions are needed: the WebView must have history, and the caller must have
        // opted in.
        if (webView.canGoBack() && goBackEnabled)
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWeb);

        if (this.getIntent() != null) {
            webUrl = this.getIntent().getStringExtra("webUrl");
            pageTitle = this.getIntent().getStringExtra("title");
            localFileName = this.getIntent().getStringExtra("localFileName");
            // Missing extras leave the strings null and goBackEnabled false, and a null
            // localFileName turns off the asset fallback.
            goBackEnabled = this.getIntent().getBooleanExtra("isGoBack", false);
        }

        initViews();

        // The error layout and retry button must be found before the gate check, because
        // onRetryClick reuses them.
        retryButton = findViewById(ImageIds.retryButton);
        errorLayout = findViewById(ImageIds.errorLayout);
        retryButton.setOnClickListener(v -> {
            onRetryClick(v);
        });

        // When ActivityGate.canShow returns false, the WebView is not set up and no page load
        // starts.
        if (ActivityGate.canShow(this)) {
            showErrorView();
        }
    }

    /**
     * Despite its name, this sets up the WebView and starts the load, shows the progress dialog,
     * and hides the error layout. Both onCreate and the retry button use it.
     */
    private void showErrorView() {
        setupWebView();

        // The text view returned by LoadingUtil receives the percentage from onProgressChanged. It
        // may be null, so every use is guarded.
        errorTextView = LoadingUtil.showProgressLoading(this);
        if (errorTextView != null) errorTextView.setText(getString(StringIds.loadingHint));

        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Posted by onPageStarted with a 3000 ms delay. If progress has not reached 100 by then, it
     * stops the network load and switches to the asset.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (fallbackEnabled) {
                webView.stopLoading();
                loadLocalFile(webView);
            }
        }
    };
    private TextView errorTextView;

    private void setupWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (errorTextView != null) {
                    errorTextView.setText(newProgress + "%");
                    LogUtil.d("WebActivity progress:", newProgress + "%");
                }

                // Reaching 100% turns off the fallback and cancels the pending timeout, so the
                // loaded page is not replaced.
                if (newProgress == 100) {
                    fallbackEnabled = false;
                    loadCompleted = true;
                    loadTimerStarted = false;
                    LoadingUtil.dismissLoading();
                    mainHandler.removeCallbacks(loadTimeoutTask);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // 按需使用PC端的UA
        if (getIntent() != null && getIntent().getBooleanExtra("isPC", false))
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.3");

        // 判断网络连接是否可用
        if (NetworkUtils.isConnected() && !TextUtils.isEmpty(webUrl))
            webView.loadUrl(webUrl);
        else {
            // 网络不可用，直接显示本地备用的页面
            loadLocalFile(webView);
        }

        // 注册供H5调用的JS接口
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * 加载本地文件
     *
     * @param webView webView
     */
    private void loadLocalFile(WebView webView) {
        // The check on localFileLoaded makes the timeout and error paths load the asset only once,
        // even if several of them fire.
        if (!TextUtils.isEmpty(localFileName) && !localFileLoaded) {
            webView.loadUrl("file:///android_asset/" + localFileName);
            localFileLoaded = true;
        }
    }

    private boolean loadTimerStarted = false;
    private boolean loadCompleted = false;
    /**
     * Built from the looper of the thread that creates the activity. The timeout is posted and
     * removed on this same handler.
     */
    Handler mainHandler = new Handler(Looper.myLooper());

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only this page receives the stored ad switch state, and the value defaults to true
            // when nothing has been saved.
            if (url != null && url.contains("moreapps/privacy_policy/programmatic-ad")) {
                //* 向H5发送当前广告开关状态
                webView.loadUrl("javascript:setAdSwitch(" + (SPUtil.getBoolean("wm_webView_is_show_switch", true) ? "true" : "false") + ")");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String
                request) {
            super.shouldOverrideUrlLoading(view, request);
            // Each navigation is loaded inside this WebView, and returning true keeps any other
            // app from handling it.
            view.loadUrl(request);//在webView内部打开跳转的页面
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadingUtil.dismissLoading();
            // Only an error for the main URL, compared ignoring case, triggers the fallback.
            // Errors for other resources just dismiss the loading dialog.
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(failingUrl)) {
                loadTimerStarted = false;
                mainHandler.removeCallbacks(loadTimeoutTask);
                // The asset load is deferred by 200 ms instead of replacing the failing page at
                // once inside the callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLocalFile(view);
                    }
                }, 200);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LoadingUtil.dismissLoading();
            // Same fallback for HTTP error responses, such as a 404 for webUrl itself.
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(request.getUrl().toString())) {
                loadTimerStarted = false;
                mainHandler.removeCallbacks(loadTimeoutTask);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLocalFile(view);
                    }
                }, 200);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The timer starts once per load. Redirects and later page starts don't re-arm it
            // until loadTimerStarted is cleared by completion or an error.
            if (!loadTimerStarted && !loadCompleted) {
                loadTimerStarted = true;
                mainHandler.postDelayed(loadTimeoutTask, 3000);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }
    };

    /**
     * 初始化控件布局
     */
    private void initViews() {
        Toolbar toolbar = findViewById(ImageIds.toolbar);
        if (toolbar != null)
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
                // The top system bar inset becomes the toolbar's top padding, so its content sits
                // below the status bar.
                int inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                v.setPadding(0, inset, 0, 0);
                return windowInsets;
            });

        backButton = findViewById(ImageIds.backButton);
        titleView = findViewById(ImageIds.titleText);
        webView = findViewById(ImageIds.webView);
        //开启硬件加速层
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 设置标题
        titleView.setText(pageTitle);
        // 监听返回事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Switches the WebView off the hardware layer that initViews turned on.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private LinearLayout errorLayout;
    private Button retryButton;

    /**
     * 重试
     *
     * @param v button
     */
    private void onRetryClick(View v) {
        // Runs the same gated setup as onCreate, so a retry restarts the network load with the
        // same flags.
        if (ActivityGate.canShow(this))
            showErrorView();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @JavascriptInterface
    public void setAdSwitch(String isShowStr) {
        // An empty value is ignored. parseBoolean returns true only for "true" in any case, so
        // "yes" stores false.
        if (!TextUtils.isEmpty(isShowStr)) {
            LogUtil.d("WebActivity", "setAdSwitch() : name = " + isShowStr);
            SPUtil.putBoolean("wm_webView_is_show_switch", Boolean.parseBoolean(isShowStr));
        }
    }
}
