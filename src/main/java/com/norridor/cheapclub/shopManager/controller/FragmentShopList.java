/*
 * Lists shop goods for one category as a paged list and opens a goods detail screen when an item's
 * "详情" action is tapped. newInstance stores the category id under "CategoryId". initData reads it
 * into typeId, builds the adapter and then loads the first page. Each load posts TypeID, pageNum
 * and an empty searchValue under request code 1053. getProductListInfo parses the reply, appends
 * it to listGoods and passes that list to the adapter through updateListViews.
 */
package com.norridor.cheapclub.shopManager.controller;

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
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentShopList extends BaseListFragment {

    private ShopListAdapter shopAdapter;
    /**
     * Accumulated across pages; the click handler reads it by adapter position.
     */
    private List<ShopListGoodsModel.DataBean> listGoods = new ArrayList<>();

    /**
     * Category filter sent as TypeID; set from the arguments in initData.
     */
    private String typeId = "";

    public static FragmentShopList newInstance(int i, String typeID) {
        FragmentShopList fragment = new FragmentShopList();
        Bundle bu = new Bundle();
        bu.putString("CategoryId", typeID);
        fragment.setArguments(bu);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // Needs arguments from newInstance; without them getArguments() is null and this line
        // throws.
        typeId = getArguments().getString("CategoryId");
        initProductListView();
        onLoadData();
    }

    public void initProductListView() {
        shopAdapter = new ShopListAdapter(mContext);
        shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String actionTag) {

                // Unlike the red-packet list, here the bean is saved and the screen opened only
                // for the "详情" tag.
                if (actionTag.equals("详情")) {
                    ShopListGoodsModel.DataBean model = listGoods.get(position);
                    commonPreferences.saveCommonBean("ShopListGoodsBean", model);

                    Intent intent_Details = new Intent(mContext, ShopHBDetailsActivity.class);
                    // TypeFrom 7 and GoodsId go in the intent, while the full bean is passed
                    // through commonPreferences under "ShopListGoodsBean".
                    intent_Details.putExtra("TypeFrom", 7);
                    intent_Details.putExtra("GoodsId", model.getID());
                    startActivityForResult(intent_Details, 4011);
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(shopAdapter);
    }

    // 获取店铺产品信息
    private void requestProductListDataApi() {

        HashMap<String, String> map = new HashMap<>();
        map.put("TypeID", typeId);
        map.put("PageIndex", "" + pageNum);
        // searchValue is always sent empty from this list.
        map.put("searchValue", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // 1053 is the code doInBackground and onSuccess branch on; the requestMap filled just
        // above is what doInBackground posts.
        request(1053, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1053){
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestShopGoodsListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == 1053){
            getProductListInfo(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String result) {
        // Page 1 drops previous goods and refreshes the views before parsing, so a failed refresh
        // shows the empty state instead of stale goods.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListGoodsModel ldsModel = JsonMananger.jsonToBean(result, ShopListGoodsModel.class);
                // Success requires status 1; a reply with zero goods marks no more data, and a
                // non-empty one re-enables loading more.
                if (ldsModel != null && ldsModel.getStatus() == 1) {

                    if (ldsModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (ShopListGoodsModel.DataBean mdModel : ldsModel.getData()) {
                        listGoods.add(mdModel);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure raised as HttpException shows the "unusual" toast rather than the
            // request-failed one.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    // 数据请求处理
    public void onLoadDataRefresh() {
        // Ignored while a load runs; otherwise a refresh restarts at page 1.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    private void updateListViews() {
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        // After the empty view is toggled, the full accumulated list is handed to the adapter.
        shopAdapter.setDataList(listGoods);
    }

    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

}
