/*
 * Shows a paged list of goods for one product type, identified by the "TypeId" extra and titled by
 * the "TypeName" extra. It relies on the base list activity's recycler_View, refresh_layout,
 * llEmpty_bg and pageNum. onLoadDataRefresh resets pageNum to 1 and sends request 1053, and
 * getProductListInfo clears listGoods on page 1 and appends on later pages. Tapping an item opens
 * its product details, and any RESULT_OK returned from a started screen closes this one.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_product_type)
public class ProductTypeActivity extends BaseListRefreshActivity {

    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();
    private HotListAdapter hotAdapter;
    private String typeId = "";

    @Override
    public void initView(String title) {
        // The title comes from the "TypeName" extra.
        super.initView(getIntent().getStringExtra("TypeName"));

        // typeId is sent as the request's "ID", so it becomes null if the extra is absent.
        typeId = getIntent().getStringExtra("TypeId");

        initProductListView();
        onLoadDataRefresh();
    }

    public void initProductListView() {
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        hotAdapter = new HotListAdapter(mContext);
        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String actionType) {
                if (actionType.equals("详情")) {
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean", dataBean);
                    //商品详情
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("TypeFrom", 18);
                    intent.putExtra("GoodsId", dataBean.getID());
                    startActivityForResult(intent, 4011);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(hotAdapter);
    }

    /**
     * 请求商品列表
     */
    private void requestProductListDataApi() {
        HashMap<String, String> parameterModel = new HashMap<>();
        parameterModel.put("ID", typeId);
        // Sends the current page as text, for example pageNum 2 gives "2". This class only ever
        // sets pageNum to 1.
        parameterModel.put("PageIndex", "" + pageNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parameterModel));
        request(1053, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1053:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopTypeGoodsListUrl);
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1053:
                getProductListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String listResult) {
        // Page 1 empties the list and refreshes the views before parsing, so old rows disappear
        // even if the new response is rejected.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(listResult)) {
                HotGoodsListModel mModel = JsonMananger.jsonToBean(listResult, HotGoodsListModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        // An empty page marks the end of the data, for example page 3 returning 0
                        // items stops further loading. Any non-empty page keeps loading enabled.
                        if (mModel.getData().size() > 0) {//设置是否加载完成
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        // Later pages append to the rows already loaded.
                        for (HotGoodsListModel.DataBean daBean : mModel.getData()) {
                            listGoods.add(daBean);
                        }

                        // Also switches between the empty background and the list, depending on
                        // whether listGoods has rows.
                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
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

    //加载数据
    public void onLoadDataRefresh() {
        // The dialog only appears when isLoadingData() is false, so it is not shown a second time
        // while a load is already running.
        if (!isLoadingData()) {
            dialog.show();
        }
        // Resetting to page 1 makes getProductListInfo replace the list instead of appending.
        pageNum = 1;
        onLoadData();
    }

    /**
     * Requests whatever page pageNum currently holds.
     */
    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

    private void updateListViews() {
        if (listGoods.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        // The adapter receives the same list instance that later pages append to.
        hotAdapter.setDataList(listGoods);
    }

    //处理返回值

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this screen, whatever the request code.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }

}
