/*
 * Shows a promoted product's web detail page and lets the user buy it unless the caller marked it
 * as already bought. The page URL is the web server base, then the detail path, then ID= and the
 * goods id. Buying opens PromoteOrderActivity. When any child returns RESULT_OK, this screen
 * passes RESULT_OK up and closes, so the whole chain unwinds after a purchase.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promote_goods_details)
public class PromoteGoodsDetailsActivity extends BaseWebDetailActivity {

    @ViewInject(R.id.tvPromoteD_buy)
    private TextView tvPromoteD_buy;

    private String goodsId = "", webUrl = "";
    private int isBuyGoods = 0, typeUpgrade = 0;

    @Override
    public void initView(String title) {
        super.initView("");

        // Any non-zero BuyType blocks buying and shows a dialog instead of the order page; the
        // default 0 allows it.
        isBuyGoods = getIntent().getIntExtra("BuyType", 0);
        typeUpgrade = getIntent().getIntExtra("TypeUpgrade", 0);

        goodsId = getIntent().getStringExtra("GoodsId");
        webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestPubsortgoodDetailUrl + "ID=" + goodsId;

        showWebview(webUrl);

        tvPromoteD_buy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isBuyGoods == 0) {
                    gotoOrder();
                } else {
                    showOneDialog("不可再次购买哟");
                }
            }
        });
    }

    private void gotoOrder() {
        Intent intent = new Intent(mContext, PromoteOrderActivity.class);
        // TypeUpgrade is passed on unchanged from this screen's own intent.
        intent.putExtra("TypeFrom", 22);
        intent.putExtra("TypeUpgrade", typeUpgrade);
        startActivityForResult(intent, 1055);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so a RESULT_OK from any request code closes this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
