/*
 * Loads one category's goods page by page and shows them in a list. newInstance stores the
 * category id, and initData reads it, builds the adapter and starts the first load. Each load
 * posts TypeID, PageIndex and an empty searchValue under request code 1053. The response string
 * goes to getProductListInfo, which adds that page to listGoods and redraws. Pull-to-refresh
 * resets pageNum to 1, so the next parse clears the list first.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.ShopListAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家商品列表
 */

public class FragmentShopList extends BaseListFragment {
    private ShopListAdapter shopAdapter;
    /**
     * Holds every page loaded so far; the adapter is always handed this whole list, so click
     * positions index it directly.
     */
    private List<ShopListGoodsModel.DataBean> listGoods = new ArrayList<>();

    /**
     * Stays empty until initData copies the "CategoryId" argument into it.
     */
    private String typeId = "";

    /**
     * 创建碎片实例
     */
    public static FragmentShopList newInstance(int page, String titleId) {
        FragmentShopList contentFragment = new FragmentShopList();
        Bundle bundle = new Bundle();
        // The key must match the one initData reads back.
        bundle.putString("CategoryId", titleId);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        Bundle bundle = this.getArguments();
        typeId = bundle.getString("CategoryId");

        // The adapter has to exist before the first load, because parsing calls
        // shopAdapter.setDataList.
        initProductListView();
        onLoadData();
    }

    public void initProductListView() {
        shopAdapter = new ShopListAdapter(mContext);
        shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                // Only clicks whose content is "详情" do anything; any other content is ignored.
                if (content.equals("详情")) {
                    ShopListGoodsModel.DataBean goodsBean = listGoods.get(position);

                    // The whole bean is saved under "ShopListGoodsBean" before launch, and only
                    // its ID goes in the intent.
                    commonPreferences.saveCommonBean("ShopListGoodsBean", goodsBean);
                    Intent intent = new Intent(mContext, ShopHBDetailsActivity.class);
                    intent.putExtra("TypeFrom", 7);
                    intent.putExtra("GoodsId", goodsBean.getID());
                    startActivityForResult(intent,4011);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(shopAdapter);

    }

    private void requestProductListDataApi() {
        Map<String, String> params = new HashMap<>();
        params.put("TypeID", typeId);
        // pageNum is sent as text, so page 2 becomes "2".
        params.put("PageIndex", pageNum + "");
        params.put("searchValue", "");

        requestMap = new HashMap<>();
        // The request body has a single "data" entry holding the JSON built from params.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Code 1053 is the value that doInBackground and onSuccess test for.
        request(1053, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1053) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestShopGoodsListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == 1053) {
            getProductListInfo(response.toString());
        }
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Any failure only shows a toast; the list and pageNum are left as they were.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 数据解析
     */
    public void getProductListInfo(String response) {

        // On page 1 the old items are cleared and the empty view shown before parsing, so a failed
        // refresh leaves the list empty.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        // This runs before the empty-response check, so it runs for every response.
        updateLoadingStatus();
        try {
            if (TextUtils.isEmpty(response)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            ShopListGoodsModel model = JsonMananger.jsonToBean(response, ShopListGoodsModel.class);
            if (model != null && model.getStatus() == 1) {
                // A page with zero items marks the end; for example, an empty page 3 stops further
                // load-more.
                if (model.getData().size() > 0) {
                    refresh_layout.setNoMoreData(false);
                } else {
                    refresh_layout.setNoMoreData(true);
                }
                // New items go after the earlier pages, in server order.
                for (ShopListGoodsModel.DataBean bean : model.getData()) {
                    listGoods.add(bean);
                }
                updateListViews();
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 下拉刷新
     */
    public void onLoadDataRefresh() {
        // A refresh is ignored while a load is running; otherwise page 1 is requested, and that
        // clears the list when it arrives.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    private void updateListViews() {
        // The empty view depends on the total list size, not on the page just received.
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        shopAdapter.setDataList(listGoods);
    }

    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

}
