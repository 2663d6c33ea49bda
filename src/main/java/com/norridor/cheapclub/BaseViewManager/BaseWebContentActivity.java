/*
 * Base activity that shows a page in a WebView. initWebView sets up storage, caching, mixed
 * content and JavaScript, and exposes JsInterface to pages as "AndroidWebView". showWebViews
 * either shows the empty view for an empty url or shows the loading dialog and loads the page.
 * onPageFinished then dismisses the dialog and calls the finishWebLoading hook. Pages can call
 * gotoNavigation, which runs the startNavigation hook on a new thread.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 根据不同URL加载WebView
 *
 */

@ContentView(R.layout.layout_web_content)
public class BaseWebContentActivity<T> extends BaseActivity {

    protected Bundle mSavedInstanceState;
    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;
    @ViewInject(R.id.web_frame_layout)
    protected FrameLayout web_frame_layout;
    @ViewInject(R.id.web_content)
    protected WebView web_view;
    private String webUrl = "";

    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the bundle so subclasses can read it after onCreate.
        mSavedInstanceState = savedInstanceState;
        initWebView();
    }

    //URL为空时显示空页面，否则加载网页
    public void showWebViews(String url) {
        // url must not be null. Otherwise the loading dialog stays up until onPageFinished
        // dismisses it.
        if (url.equals("")) {
            llEmpty_bg.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.GONE);
            dialog.show();
            web_view.loadUrl(url);
        }
    }

    //初始化WebView
    private void initWebView() {
        web_view.setScrollContainer(false);
        web_view.setVerticalScrollBarEnabled(true);
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.requestFocus();
        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, so older versions skip it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInterface as the global object "AndroidWebView", for example
        // AndroidWebView.gotoNavigation(data).
        web_view.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        web_view.setWebViewClient(new TestWebViewClient());
        web_view.setWebChromeClient(new WebChromeClient());
    }

    //网页加载回调
    private class TestWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            view.loadUrl(url);
            // Loading the url here and returning true keeps links inside this WebView instead of
            // opening a browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished load, including links followed inside the page, so each one
            // dismisses the dialog and calls finishWebLoading.
            dialog.dismiss();
            llEmpty_bg.setVisibility(View.GONE);
            finishWebLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    //给JS传值
    public void sendInfoToJs(View view) {
        // evaluateJavascript needs KitKat or later; older versions run the same call through a
        // javascript: url. The result is ignored either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            web_view.loadUrl("javascript:callJS()");
        } else {
            web_view.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    public class JsInterface {
        // js想要调用Android里面的代码，需要添加注解@JavascriptInterface  这里调用本地导航
        @JavascriptInterface
        public void gotoNavigation(String data) {
            // Runs on a new thread, so startNavigation overrides run off the UI thread and must
            // post any view work back to it.
            new Thread() {
                @Override
                public void run() {
                    startNavigation();
                }
            }.start();
        }
    }

    public void startNavigation() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is hidden before it is destroyed, and the field is cleared afterwards, so later
        // use of web_view would find it null.
        web_view.setVisibility(View.GONE);
        web_view.destroy();
        web_view = null;
    }

    //网页加载完成操作
    public void finishWebLoading() {

    }

}
