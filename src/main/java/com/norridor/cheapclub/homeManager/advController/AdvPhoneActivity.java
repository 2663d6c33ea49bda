/*
 * Shows goods details in the base class's web view, with a buy button that opens the group list
 * for the same goods id. A successful result from that chain closes this screen as well and passes
 * RESULT_OK back.
 */
package com.norridor.cheapclub.homeManager.advController;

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

@ContentView(R.layout.activity_adv_phone)
public class AdvPhoneActivity extends BaseWebDetailActivity {

    @ViewInject(R.id.tvPhoneAdv_buy)
    private TextView tvPhoneAdv_buy;

    private String goodsId = "";
    private String webUrl = "";

    @Override
    public void initView(String title) {
        super.initView("");

        goodsId = getIntent().getStringExtra("GoodsId");
        // "ID=" is appended straight after the path constant, so a missing GoodsId extra puts the
        // text "null" in the URL.
        webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestHomeAdvDetailsUrl + "ID=" + goodsId;
        showWebview(webUrl);

        tvPhoneAdv_buy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, AdvPhoneListActivity.class);
                intent.putExtra("TypeFrom", 15);
                intent.putExtra("GoodsId", goodsId);
                startActivityForResult(intent, 4026);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, not only for request 4026, is forwarded to the caller before finishing.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
