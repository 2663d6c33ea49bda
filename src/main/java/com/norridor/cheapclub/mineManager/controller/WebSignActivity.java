/*
 * Shows a web page in a WebView. When the "Tittle" extra is non-empty, it uses that extra as the
 * header text and loads the "WebUrl" extra directly. Otherwise it builds the sign page URL from
 * the user id and runs initController, which enables JavaScript, adds a bridge and a
 * WebViewClient, and hides scrollbars before loading.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_sign)
public class WebSignActivity extends BaseActivity {

    @ViewInject(R.id.web_sign)
    private WebView webview;
    private String requestUrl = "https://www.baidu.com";

    @Override
    public void initView(String title) {
        super.initView("签到");

        // In this branch initController is skipped, so the page loads with the WebView's default
        // settings and no bridge.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("Tittle"))) {
            String name = getIntent().getStringExtra("Tittle");
            tv_top_center.setText(name);
            requestUrl = getIntent().getStringExtra("WebUrl");
            webview.loadUrl(requestUrl);
        }
        else {
            // Example: the base web URL + requestSignUrl + "F_UserId=" + the stored user id.
            requestUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestSignUrl + "F_UserId=" + commonPreferences.getUserId();
            initController();
        }
    }

    public void initController() {
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "android"; getClient is the only such method.
        webview.addJavascriptInterface(this, "android");
        webview.setWebViewClient(webViewClient);
        WebSettings webSettings = webview.getSettings();
        /* 设置支持内滑的第一步 */
        webview.setScrollContainer(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);

        // 设置WebView属性，能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);  // 设置支持Javascript
        webview.loadUrl(requestUrl);
    }

    @JavascriptInterface
    public void getClient(String json) {
    }

    /**
     * Returning the default from shouldOverrideUrlLoading leaves navigation to the WebView itself.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field nulled, so nothing may touch webview after
        // onDestroy.
        webview.setVisibility(View.GONE);
        webview.destroy();
        webview = null;
    }

}
