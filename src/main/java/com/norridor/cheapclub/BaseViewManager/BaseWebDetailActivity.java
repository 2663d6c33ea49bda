/*
 * A base activity that shows web pages in a WebView under a title bar with a back button and a
 * share button, for subclasses to build on. onCreate keeps the saved state, wires the two bar
 * buttons, then sets up the WebView with JavaScript, DOM storage, no caching and a script bridge
 * named "AndroidWebView". The dialog field is shown when a page starts and dismissed when it
 * finishes, and then the empty showWebviewEnding hook runs. startNavigation is a similar empty
 * hook that page scripts reach through the bridge. onDestroy destroys the WebView and sets the
 * field to null, and the delayed load checks for that.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.R;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * WebView继承类
 */
@ContentView(R.layout.layout_web_details)
public class BaseWebDetailActivity<T> extends BaseActivity {

    @ViewInject(R.id.llTopW_top)
    protected LinearLayout llTopW_top;
    @ViewInject(R.id.llTopW_left)
    protected LinearLayout llTopW_left;
    @ViewInject(R.id.ivTopW_left)
    protected ImageView ivTopW_left;
    @ViewInject(R.id.tvTopW_center)
    protected TextView tvTopW_center;
    @ViewInject(R.id.ivTopW_right)
    protected ImageView ivTopW_right;
    @ViewInject(R.id.llTopW_right)
    protected LinearLayout llTopW_right;
    @ViewInject(R.id.web_detail)
    protected WebView webview;

    protected Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        // Both calls use the injected views, so they rely on those fields being bound by the time
        // super.onCreate returns.
        initViewClickListener();
        initWebView();
    }

    public void showWebview(String requestUrl) {
        // onPageStarted shows the same dialog again, and only onPageFinished dismisses it.
        dialog.show();
        webview.loadUrl(requestUrl);
    }

    public void showWebviewWithScrollview(final String requestUrl) {
        // A placeholder HTML string is shown at once, and the real URL loads 500 ms later through
        // a Handler on the calling thread's looper.
        webview.loadData("加载中...", "text/html", "UTF-8");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面可能已销毁
                if (webview != null) {
                    webview.loadUrl(requestUrl);
                }
            }
        }, 500);
    }

    public void showWebviewEnding() {

    }

    private void initViewClickListener() {
        llTopW_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llTopW_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    public void initWebView() {
        //设置滚动条
        webview.setScrollContainer(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        //得到焦点
        webview.requestFocus();
        WebSettings settings = webview.getSettings();
        //可以跟网页中的localStorage通信
        settings.setDomStorageEnabled(true);
        // The page's viewport meta tag decides the layout width instead of the screen width.
        settings.setUseWideViewPort(true);
        //WebView设置缓存加载方式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode only exists from API 21, so older devices keep their default
            // behavior.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //containJS
        settings.setJavaScriptEnabled(true);
        //添加js调用Android方法的桥梁
        webview.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 内部类，向js提供方法给js调用
     * 用注解
     */
    public class JsInterface {
        /**
         * WebView runs bridge calls on its own thread, not the UI thread, so a startNavigation
         * override that touches views must post to the main thread.
         */
        @JavascriptInterface
        public void gotoNavigation(String postID) {
            startNavigation();
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
        }
    }

    public void startNavigation() {

    }

    /**
     * WebView的视图
     */
    private WebViewClient webViewClient = new WebViewClient() {
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The super call returns false, so the WebView loads links itself instead of handing
            // them to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        //webView开始显示网页的方法中
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dialog.show();
        }

        //webView网页加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();

            // This runs after every finished page load, including the placeholder loaded by
            // showWebviewWithScrollview.
            showWebviewEnding();
        }
    };

    /**
     * 调用JS方法
     *
     * @param view
     */
    public void sendInfoToJs(final View view) {
        // evaluateJavascript only exists from API 19, so older versions run the same call as a
        // javascript: URL, and the result is ignored either way.
        if (Build.VERSION.SDK_INT < 19) {
            webview.loadUrl("javascript:callJS()");
        } else {
            webview.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    private DialogShareBottom shareDialog;

    private void showShareDialog() {
        // The dialog is built once on the first tap and reused after that.
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(this, 2);
        }
        shareDialog.showDialogView(2, null, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the field is null, so a load still waiting in showWebviewWithScrollview does
        // nothing.
        webview.setVisibility(View.GONE);
        webview.destroy();
        webview = null;
    }

}
