/*
 * Shows a goods detail web page whose URL is the base web address and detail path followed by ID=
 * and the GoodsId extra.
 */
package com.norridor.cheapclub.htpManager.controller;

import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_goods_details_only)
public class GoodsDetailsOnlyActivity extends BaseWebDetailActivity {

    private String goodsId = "";
    private int typeFrom = 1;
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestHTPGoodsDetailUrl;


    @Override
    public void initView(String title) {
        super.initView("");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");
        // A missing GoodsId extra is null, which string concatenation turns into ID=null.
        webUrl = webUrl + "ID=" + goodsId;
        showWebview(webUrl);
    }


}
