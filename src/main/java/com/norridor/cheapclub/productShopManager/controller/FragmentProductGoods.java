/*
 * Shows the goods of one shop as a list page inside a MyViewPagerForScrollView, fetching them with
 * one request when the page is initialised. The type value decides both which goods endpoint is
 * called and which detail screen an item opens. The request runs through the base fragment's
 * request, doInBackground and onSuccess cycle under code 1083, replaces listGoods with the server
 * data and hands it to HotListAdapter, switching the empty view on or off.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListSubFragment;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerUtils.MyViewPagerForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentProductGoods extends BaseListSubFragment {

    private HotListAdapter hotAdapter;
    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();

    /**
     * Selects both the goods list address and the detail screen: 1 goes to the shop goods endpoint
     * and ShopDetailsActivity, any other value to the product shop ones.
     */
    private int type = 0;
    private String shopId = "";

    private MyViewPagerForScrollView pager;

    public FragmentProductGoods() {
    }

    /**
     * Used when the pager builds its pages; the pager reference is not put in the arguments and is
     * found again in initData.
     */
    public FragmentProductGoods(int type, String shopId, MyViewPagerForScrollView pager) {
        this.type = type;
        this.shopId = shopId;
        this.pager = pager;
        // The arguments keep the tab and shop for the copy that the system re-creates on rotation.
        Bundle arguments = new Bundle();
        arguments.putInt("Type", type);
        arguments.putString("ShopId", shopId);
        setArguments(arguments);
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // A re-created page takes its tab and shop back and the pager that now holds its view.
        type = getArguments().getInt("Type");
        shopId = getArguments().getString("ShopId");
        // Only the no-argument path leaves pager null; the view's parent must then be the
        // MyViewPagerForScrollView, or the cast fails.
        if (pager == null) {
            pager = (MyViewPagerForScrollView) getView().getParent();
        }

        // Registers this page's view with the pager, using the type value as its position.
        pager.setObjectForPosition(getView(), type);

        initListView();
        onLoadData();
    }

    public void initListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        hotAdapter = new HotListAdapter(mContext);

        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String nameStr) {
                // Only the 详情 action opens a screen; the chosen item is first saved under
                // HotGoodsBean in common preferences.
                if (nameStr.equals("详情")) {
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean", dataBean);
                    // Type 1 opens ShopDetailsActivity with TypeFrom 3, any other type
                    // ProductDetailsActivity with TypeFrom 18; both pass the goods ID and use
                    // request code 4011.
                    if (type == 1) {
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    } else {
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("TypeFrom", 18);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(hotAdapter);
    }

    /**
     * 获取商家商品列表数据请求
     */
    private void requestShopGoodsListDataApi() {
        HashMap<String, String> map = new HashMap();
        map.put("shopID", shopId);
        // An empty page index is sent, and each successful response replaces the whole list, so
        // this screen holds one page of goods.
        map.put("PageIndex", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Request code 1083 ties this call to the matching branches in doInBackground and
        // onSuccess.
        request(1083, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // The endpoint is picked from type at the moment the request runs.
        if (requestCode == 1083) {
            if(type == 1) {
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBShopGoodsUrl);
            }else{
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopGoodsListUrl);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1083) {
            getShopGoodsInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 商家商品信息请求结果处理
     */
    public void getShopGoodsInfo(String result) {
        // A status other than 1, a null bean or an empty body leaves the current list and views
        // untouched.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel bean = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        listGoods.clear();
                        // The same list object is kept and refilled; updateListViews then hands it
                        // to the adapter.
                        for (HotGoodsListModel.DataBean listBean : bean.getData()) {
                            listGoods.add(listBean);
                        }
                        updateListViews();
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        dialog.dismiss();
    }

    /**
     * 刷新列表UI
     */
    private void updateListViews() {

        // An empty result from a successful call shows the empty view while still giving the
        // adapter the empty list.
        if(listGoods.size() > 0){
            hideEmptyView();
        }else{
            showEmptyView();
        }

        hotAdapter.setDataList(listGoods);
    }

    private void onLoadData() {
        requestShopGoodsListDataApi();
    }

}
