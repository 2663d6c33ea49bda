/*
 * Hosts a web page for one group and a join button that opens the group detail screen. initView
 * runs during the base onCreate, reads GroupId and hides the button when the id is missing.
 * onCreate then loads either an empty page or the server page built from that id. A child screen
 * that finishes with RESULT_OK closes this one too and passes RESULT_OK back.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/********************
 * 微拍购详情页：显示拼团的网页，“立即参团”进入拼团详情
 *
 */

@ContentView(R.layout.activity_car_detail_web)
public class CarDetailWebActivity extends BaseWebContentActivity {

    @ViewInject(R.id.tvCarDW_join)
    private TextView tvCarDW_join;

    /**
     * Holds an empty string rather than null after initView, so neither the URL choice in onCreate
     * nor the extra sent on join sees null.
     */
    private String groupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page loads only here: initView runs inside BaseActivity.onCreate, before
        // BaseWebContentActivity has set up the WebView and its client.
        if (TextUtils.isEmpty(groupId)) {
            showWebViews("");
        } else {
            // Joins the base web address, the page path and the id as plain text; for groupId "25"
            // the URL ends in groupId=25.
            showWebViews(BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestCarGoodsDetailUrl + "groupId=" + groupId);
        }
    }

    @Override
    public void initView(String title) {
        // The title argument is not used; the base always gets the fixed title.
        super.initView("微拍购");

        groupId = getIntent().getStringExtra("GroupId");
        if (TextUtils.isEmpty(groupId)) {
            groupId = "";
            //没有拼团编号时显示空页面，也不能参团
            tvCarDW_join.setVisibility(View.GONE);
        }

        //参团按钮
        tvCarDW_join.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Passes the same groupId on; the button is hidden when the id is empty, so a join
                // always carries a non-empty id.
                Intent intent = new Intent(mContext, CarPinDetailsActivity.class);
                intent.putExtra("GroupId", groupId);
                startActivityForResult(intent, 4051);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child that returns RESULT_OK closes this page,
        // not only the one started with 4051.
        super.onActivityResult(requestCode, resultCode, data);
        // 拼团详情或下单成功返回 RESULT_OK 时，本页也关闭并把结果交给上一页
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
