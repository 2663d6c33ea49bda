/*
 * Shows a detail page only in a web view: the base URL is picked from the "TypeFrom" extra, and
 * "ID=" plus the "GoodsId" extra is appended.
 */
package com.norridor.cheapclub.shopManager.controller;

import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_shop_details_only)
public class ShopDetailsOnlyActivity extends BaseWebDetailActivity {

    private String goodsId = "";
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.getHomeGoodDetailUrl;
    private int typeFrom = 1;

    @Override
    public void initView(String title) {
        super.initView("");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");

        // Types without a case, including 0 when the extra is missing, keep the home goods detail
        // base. Types 6 and 7 share one base, and 5 and 50 share another.
        switch (typeFrom) {
            case 6:
            case 7:
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopGoodsDetailUrl;
                break;
            case 8:
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopQiangDetailUrl;
                break;
            case 5:     //优惠券
            case 50:     //优惠券
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.getCouponDetailUrl;
                break;
            case 15:     //广告
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestHomeAdvDetailsUrl;
                break;
            case 18:
                webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestProductGoodsDetailUrl;
                break;
        }
        // Appended after the switch so every type gets the same suffix; a missing GoodsId is
        // concatenated as "ID=null".
        webUrl = webUrl + "ID=" + goodsId;
        showWebview(webUrl);
    }
}
