/*
 * Opens a web page chosen by the "Tittle" extra, which also becomes the screen title. Some titles
 * map to fixed paths on the web server, others add the resource server prefix to the WebUrl extra,
 * and unknown titles load WebUrl unchanged.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.text.TextUtils;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web_content)
public class WebContentActivity extends BaseWebContentActivity {

    /**
     * Stays empty when no title is given, and showWebViews then gets that empty value.
     */
    private String webUrl = "";

    @Override
    public void initView(String title) {
        String webTitle = getIntent().getStringExtra("Tittle");
        super.initView(webTitle);
        if (!TextUtils.isEmpty(webTitle)) {
            // These two titles load the same agreement URL.
            if (webTitle.equals("隐私政策") || webTitle.equals("用户协议")) {
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.userProtectAgreementUrl;
            } else if (webTitle.equals("通知详情")) {
                // Only this title also sets the frame background to white before loading.
                web_frame_layout.setBackgroundColor(getResources().getColor(R.color.white));
                webUrl = BaseHuiApp.APP_SERVER_SUO_URL + getIntent().getStringExtra("WebUrl");
            } else if (webTitle.equals("产品详情")) {
                webUrl = BaseHuiApp.APP_SERVER_SUO_URL + getIntent().getStringExtra("WebUrl");
            } else if (webTitle.equals("福利说明")) {
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopQiangIntroduceUrl;
            } else if (webTitle.equals("通证专区")) {
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestTongZhengUrl;
            } else if (webTitle.equals("商家开店")) {
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopOpeningUrl;
            } else if (webTitle.equals("广告详情")) {
                webUrl = BaseHuiApp.APP_SERVER_SUO_URL + getIntent().getStringExtra("WebUrl");
            } else if (webTitle.equals("个商福利专区")) {
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestKaifazhongUrl;
            } else {
                // Fallback for unlisted titles: WebUrl is used without any server prefix, so it
                // must already be a complete address.
                webUrl = getIntent().getStringExtra("WebUrl");
            }
        }
        showWebViews(webUrl);
    }
}
