/*
 * Lists promoted goods from a single request and opens their detail pages. initView sets up the
 * list with pull-to-refresh and load-more turned off, then onLoadDataRefresh resets pageNum to 1
 * and posts GoodsType 0 under code 1053. The response is parsed into listGoods, which is handed to
 * the adapter and is also used to look up the tapped item. The BuyType and TypeUpgrade extras from
 * this screen's intent are passed on to the detail page, and a RESULT_OK coming back closes this
 * screen with RESULT_OK too.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.PromoteGoodsAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.promoteManager.model.PromoteGoodsListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class PromoteListActivity extends BaseListRefreshActivity {

    private PromoteGoodsAdapter adapterPromote;
    /**
     * Backs the adapter. Click positions index into this list, so it must stay in step with what
     * the adapter shows.
     */
    private List<PromoteGoodsListModel.DataBean> listGoods = new ArrayList<>();
    private int typeUpgrade = 0;

    @Override
    public void initView(String title) {
        super.initView("商品列表");
        typeUpgrade = getIntent().getIntExtra("TypeUpgrade", 0);

        initProductListView();

        onLoadDataRefresh();
    }

    public void initProductListView() {
        // With both gestures off, the only load is the one started from initView.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);

        adapterPromote = new PromoteGoodsAdapter(mContext);
        adapterPromote.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String itemName) {
                // Only clicks tagged with the details item name open the detail page; other names
                // are ignored.
                if (itemName.equals("详情")) {
                    gotoDetails(position);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterPromote);
    }

    private void gotoDetails(int position) {
        PromoteGoodsListModel.DataBean dataBean = listGoods.get(position);
        // Besides the id passed in the intent, the whole tapped bean is stored in common
        // preferences under the key PromoteGoodsBean.
        commonPreferences.saveCommonBean("PromoteGoodsBean", dataBean);

        Intent intent = new Intent(mContext, PromoteGoodsDetailsActivity.class);
        intent.putExtra("TypeFrom", 22);
        intent.putExtra("GoodsId", dataBean.getID());
        // BuyType is read from this screen's intent and forwarded; it is not kept in a field.
        intent.putExtra("BuyType", getIntent().getIntExtra("BuyType", 0));
        intent.putExtra("TypeUpgrade", typeUpgrade);
        startActivityForResult(intent, 4051);
    }

    private void requestProductListDataApi() {
        Map<String, String> map = new HashMap<>();
        // GoodsType is always sent as 0. No paging value is sent; pageNum only controls whether
        // the list is cleared.
        map.put("GoodsType", "0");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1053, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1053) {//商品列表
            action.requestPostHttpData(result, requestMap, CommonUrl.requestPubSortGoodsListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1053) {
            getProductListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int responseCode, Object result) {
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String resultJson) {
        // On the first page the old items are dropped and the empty view is updated before the
        // response is read, so a failed first load leaves an empty list.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                PromoteGoodsListModel userModel = JsonMananger.jsonToBean(resultJson, PromoteGoodsListModel.class);
                if (userModel != null && userModel.getStatus() == 1) {
                    // An empty page marks the refresh layout as having no more data; a page with
                    // any items clears that flag.
                    if (userModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (PromoteGoodsListModel.DataBean dataBean : userModel.getData()) {
                        listGoods.add(dataBean);
                    }
                    // The adapter and the empty view are refreshed once, after all items are
                    // appended.
                    updateListViews();

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Nothing is sent while isLoadingData reports true, so repeated calls don't send duplicate
        // requests.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

    private void updateListViews() {
        // An empty list shows the empty background and hides the RecyclerView; otherwise the
        // reverse.
        if (listGoods.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        adapterPromote.setDataList(listGoods);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A purchase finished further down returns RESULT_OK here, and this list closes as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
