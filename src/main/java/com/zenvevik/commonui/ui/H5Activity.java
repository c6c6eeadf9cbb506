/*
 * Shows a web page whose url and title come from the launching Intent, with a progress bar and an
 * error view that replaces the page. setUpWebView configures the settings and both clients. The
 * loadFailed flag, set on a main-frame error, keeps onPageFinished from showing the WebView over
 * the error view. A broadcast receiver registered in initView and unregistered in onDestroy clears
 * the WebView and reloads the page on network changes once a connection is available. The close
 * icon steps back through WebView history before finishing.
 */
package com.zenvevik.commonui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;

import unnamed.R;
import unnamed.SystemUtils;

/**
 * 网页界面
 */
@Route(path = "/commonui/H5Activity")
public class H5Activity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.ll_net_error)
    LinearLayout ll_net_error;
    /**
     * Read from the "url" extra; when empty, nothing is loaded.
     */
    private String url;
    private String title;
    /**
     * Reset by setUpWebView before each load or reload, so a page that failed earlier can be shown
     * again.
     */
    private boolean loadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // A missing title is shown as an empty string rather than null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        tv_title.setText(title);
        // Without a url the WebView is neither configured nor loaded.
        if (!TextUtils.isEmpty(url)) {
            setUpWebView();
            webView.loadUrl(url);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, mFilter);

    }


    /**
     * 配置 WebView
     */
    private void setUpWebView() {

        loadFailed = false;
        WebSettings setting = webView.getSettings();

        setting.setDomStorageEnabled(true);

        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        // File access, and access from file URLs to other origins, is turned off.
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setAppCacheEnabled(true);
        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //禁止越界滚动
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        setting.setSupportZoom(true);
        setting.setGeolocationEnabled(false);
        setting.setDatabaseEnabled(true);

        // From Lollipop (API 21), http resources inside an https page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate fails.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (pb_loading != null)
                    pb_loading.setVisibility(View.GONE);
                // After a main-frame error the error view stays up and the WebView stays hidden.
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    ll_net_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script keeps the page; only a failed page shows the error view.
                if (!request.isForMainFrame()) return;
                loadFailed = true;
                Log.e("H5Activity", "" + error.getErrorCode());
                webView.setVisibility(View.GONE);
                ll_net_error.setVisibility(View.VISIBLE);
            }

            //页面内的链接跳转一律拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything leaves the current page in place, so
                // only loadUrl and reload change what is shown.
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pb_loading != null)
                    pb_loading.setProgress(newProgress);
                // At 100 the bar becomes INVISIBLE and keeps its space; onPageFinished later sets
                // it to GONE.
                if (newProgress == 100 && pb_loading != null) {
                    pb_loading.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * 清除 WebView 的缓存和历史
     */
    private void clearWebView() {
        // Clears find highlights, cache including disk files, form data, back history and stored
        // SSL choices before a network-triggered reload.
        webView.clearMatches();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();

    }

    @OnClick(R.id.iv_close)
    public void onBackClick() {
        // Goes back through the WebView's own history first, and leaves the screen only when there
        // is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change that leaves the network available triggers a reload; losing the
            // connection does nothing here.
            if(SystemUtils.isNetworkAvailable(H5Activity.this)){
                clearWebView();
                // setUpWebView resets loadFailed before the reload, so a successful reload can
                // replace the error view.
                setUpWebView();
                webView.reload();
            }
        }
    };
}
