/*
 * Shows a shop goods detail web page with a single native exchange button whose action depends on
 * "TypeFrom". Type 14 loads the other detail URL and opens group details with the "GroupId" extra.
 * Type 7 builds a quantity dialog from the cached shop goods bean, and the button opens the
 * exchange order with quantity 1. Any child screen returning RESULT_OK closes this one with
 * RESULT_OK.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop_hbdetails)
public class ShopHBDetailsActivity extends BaseWebDetailActivity {

    /**
     * Overwritten in initView; a missing extra gives 0, which loads the default page with a button
     * that does nothing.
     */
    private int typeFrom = 7;
    private String goodsId = "";
    private String groupId = "";
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopGoodsDetailUrl;

    @ViewInject(R.id.tvShopD_exchange)
    private TextView tvShopD_exchange;
    /**
     * Created only for type 7; its callback forwards the chosen number to gotoExchangeOrder.
     */
    private DialogCommodityKinds dialogCommodityKinds;

    //data
    private ShopListGoodsModel.DataBean shopListGoodsBean;

    @Override
    public void initView(String title) {
        super.initView("");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");

        // GroupId is read only here, and it is only forwarded from gotoPinTuanDetails.
        if (typeFrom == 14) {
            groupId = getIntent().getStringExtra("GroupId");
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopQiangDetailUrl;
        }

        webUrl = webUrl + "ID=" + goodsId;
        showWebview(webUrl);

        initDataItems();
        initViewListener();
    }

    private void initDataItems() {
        if (typeFrom == 14) {
            // Only type 14 relabels the button; other types keep the layout's text.
            tvShopD_exchange.setText("参团兑换");
        } else if (typeFrom == 7) {
            // The caller must cache the bean under this key first, since its image, title and
            // price are read immediately.
            shopListGoodsBean = (ShopListGoodsModel.DataBean) commonPreferences.getCommonBean("ShopListGoodsBean");
            dialogCommodityKinds = new DialogCommodityKinds(this, shopListGoodsBean.getSmallimg(), shopListGoodsBean.getMainTitle(), shopListGoodsBean.getGoodPrice());
            dialogCommodityKinds.setOnItemClickListener(new DialogCommodityKinds.OnItemClickListener() {
                @Override
                public void onButtonClick(int num) {
                    gotoExchangeOrder(num);
                }
            });
        }
    }

    private void initViewListener() {
        tvShopD_exchange.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (typeFrom == 14) {
                    gotoPinTuanDetails();
                } else if (typeFrom == 7) {
                    // The button skips the dialog and orders a fixed quantity of 1.
                    gotoExchangeOrder(1);
                }
            }
        });
    }

    //拼团详情
    private void gotoPinTuanDetails() {
        Intent intent2 = new Intent(mContext, PinTuanDetailsActivity.class);
        intent2.putExtra("TypeFrom", 14);
        intent2.putExtra("GoodsId", goodsId);
        intent2.putExtra("GroupId", groupId);
        startActivityForResult(intent2, 4026);
    }

    //兑换
    private void gotoExchangeOrder(int buyNum) {
        // No goods id goes on this intent, only TypeFrom and BuyNumber.
        Intent intent = new Intent(mContext, ExchangeOrderActivity.class);
        intent.putExtra("TypeFrom", typeFrom);
        intent.putExtra("BuyNumber", buyNum);
        startActivityForResult(intent, 4026);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked for every request code, so both 4026 launches end this screen on RESULT_OK.
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
