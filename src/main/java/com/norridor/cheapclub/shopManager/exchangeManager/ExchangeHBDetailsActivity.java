/*
 * Shows the web detail page of one exchange item and, when allowed, lets the user go on to order
 * it. initView reads the title, mode and item from the Intent, builds the page URL and starts
 * loading. Once loading finishes, finishWebLoading reveals the content and sets up the submit
 * button, and a successful order is passed back to the caller as an OK result.
 */
package com.norridor.cheapclub.shopManager.exchangeManager;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.shopManager.model.ExchangeHBListModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_hbdetails)
public class ExchangeHBDetailsActivity extends BaseWebContentActivity {

    @ViewInject(R.id.web_frame_layout)
    private FrameLayout llExchangeHBD_main;
    @ViewInject(R.id.tvExchangeHBD_submit)
    private TextView tvExchangeHBD_submit;

    private ExchangeHBListModel.DataBean dataBean;
    private String webUrl = "";
    private int type = 0;
    private String titleName = "";

    @Override
    public void initView(String titlename) {

        titleName = getIntent().getStringExtra("TitleName");
        super.initView(titleName);

        type = getIntent().getIntExtra("TitleType", 0);
        // The ExchangeBean extra is required: its web address is used straight away to build the
        // page URL.
        dataBean = (ExchangeHBListModel.DataBean) getIntent().getSerializableExtra("ExchangeBean");
        webUrl = BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getWebaddr();

        showWebViews(webUrl);
    }

    @Override
    public void finishWebLoading() {
        llExchangeHBD_main.setVisibility(View.VISIBLE);
        // Only mode 0, which is also the default when TitleType is absent, shows the submit
        // button.
        if (type == 0) {
            tvExchangeHBD_submit.setVisibility(View.VISIBLE);
        }

        tvExchangeHBD_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, ExchangeHBOrderActivity.class);
                // Passes the same item to the order screen, which receives it under the same extra
                // key.
                intent.putExtra("ExchangeBean", dataBean);
                startActivityForResult(intent, 0x0fba);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Relays success to the screen that opened this one but does not finish this screen.
            setResult(RESULT_OK);
        }
    }

}
