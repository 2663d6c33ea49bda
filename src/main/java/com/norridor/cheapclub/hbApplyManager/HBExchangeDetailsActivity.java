/*
 * Shows a web detail page for an exchange item and, once the page has loaded, a submit button that
 * opens HBExchangeOrderActivity. The extras decide everything. TypeFrom chooses how the URL is
 * built, TitleType decides whether the button shows, and ExchangeBean supplies the web address and
 * is forwarded to the order screen. A RESULT_OK from the order screen is passed back to this
 * screen's own caller.
 */
package com.norridor.cheapclub.hbApplyManager;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.hbApplyManager.model.HBGardenListModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hb_exchange_details)
public class HBExchangeDetailsActivity extends BaseWebContentActivity {

    @ViewInject(R.id.web_frame_layout)
    private FrameLayout llHBExchangeD_main;
    @ViewInject(R.id.tvHBExchangeD_submit)
    private TextView tvHBExchangeD_submit;

    private String webUrl = "";
    private int type = 0;
    private int typeFrom = 0;//0：货品兑换 1：红包兑换 2：推荐定制
    private HBGardenListModel.DataBean dataBean;
    private String titleName = "";

    @Override
    public void initView(String title) {
        titleName = getIntent().getStringExtra("TitleName");
        super.initView(titleName);

        type = getIntent().getIntExtra("TitleType", 0);
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // TypeFrom 0 builds the URL from the web server base, the goods detail path and the
        // GoodsId extra. Any other value reads the bean and needs a non-null ExchangeBean extra.
        if (typeFrom == 0) {
            String GoodsId = getIntent().getStringExtra("GoodsId");
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestShopGoodsDetailUrl + "ID=" + GoodsId;
            tvHBExchangeD_submit.setText("立即消费");
        } else {
            dataBean = (HBGardenListModel.DataBean) getIntent().getSerializableExtra("ExchangeBean");
            webUrl = BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getWebaddr();
            // Only TypeFrom 2 changes the button text here; other values keep the layout's text.
            if (typeFrom == 2) {
                tvHBExchangeD_submit.setText("立即定制");
            }
        }
        showWebViews(webUrl);
    }

    @Override
    public void finishWebLoading() {
        llHBExchangeD_main.setVisibility(View.VISIBLE);
        // The button becomes visible only when TitleType is 0. FragmentHBGardenList sends its tab
        // index here, so only its first tab gets the button.
        if (type == 0) {
            tvHBExchangeD_submit.setVisibility(View.VISIBLE);
        }

        tvHBExchangeD_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, HBExchangeOrderActivity.class);
                intent.putExtra("TypeFrom", typeFrom);//0：货品兑换 1：红包兑换 2：推荐定制
                // The bean is forwarded only for the bean-based types 1 and 2; type 0 sends
                // TypeFrom alone.
                if (typeFrom > 0) {
                    intent.putExtra("ExchangeBean", dataBean);
                }
                startActivityForResult(intent, 4026);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays RESULT_OK to whatever started this screen for a result, such as
        // FragmentHBGardenList.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);//update
        }
    }
}
