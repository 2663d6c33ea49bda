/*
 * Shows one pager page of a product-shop list that is fetched from the server and drawn in a
 * RecyclerView. initData first binds the page view to its pager position and builds the adapter,
 * and only then has onLoadData start request 1081; the base request flow then calls doInBackground
 * with that code and passes the reply to onSuccess or onFailure. getProductListInfo parses the
 * JSON into listProduct, which the adapter and the click listener share by position. The
 * zero-based page type decides whether region filters are sent, and it goes to the server and to
 * the detail screen as type + 1.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListSubFragment;
import com.norridor.cheapclub.MyAdapter.ProductShopAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.productShopManager.model.ProductShopListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerUtils.MyViewPagerForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentProductShop extends BaseListSubFragment {

    /**
     * Pager that hosts this page; the argument constructor sets it, and initData looks it up from
     * the view's parent when it is null.
     */
    private MyViewPagerForScrollView pager;
    private ProductShopAdapter shopAdapter;
    /**
     * Backing list for the adapter; click positions index into it, so it must hold the same items
     * in the same order as the adapter shows.
     */
    private List<ProductShopListModel.DataBean> listProduct = new ArrayList<>();
    /**
     * Zero-based page index: 0 sends empty region filters, and any other value sends the region
     * saved in commonPreferences.
     */
    private int type = 0;

    /**
     * No-argument constructor for re-creation; type and pager are then restored in initData.
     */
    public FragmentProductShop() {
    }

    public FragmentProductShop(int type, MyViewPagerForScrollView pager) {
        this.type = type;
        this.pager = pager;
        // The arguments keep the type for the copy that the system re-creates on rotation.
        Bundle arguments = new Bundle();
        arguments.putInt("Type", type);
        setArguments(arguments);
    }

    /**
     * Precondition: the arguments hold "Type", and, when pager is null, the view's parent is a
     * MyViewPagerForScrollView, or the cast fails.
     */
    public void initData() throws NullPointerException {
        super.initData();
        // A re-created page takes its type back and the pager that now holds its view.
        type = getArguments().getInt("Type");
        if (pager == null) {
            pager = (MyViewPagerForScrollView) getView().getParent();
        }

        pager.setObjectForPosition(getView(), type);//告诉ViewPager视图对应的位置关系
        // The adapter must exist before onLoadData, because the reply goes through
        // updateListViews, which calls shopAdapter.
        initListView();
        onLoadData();//请求列表网络数据
    }

    public void initListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        shopAdapter = new ProductShopAdapter(mContext);
        shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            public void onItemClick(int position, String value) {
                // Only the "详情" value opens the detail screen, and other values are ignored; the
                // chosen item goes to that screen through commonPreferences under
                // "ProductShopBean", not inside the intent.
                if (value.equals("详情")) {
                    ProductShopListModel.DataBean productBean = listProduct.get(position);
                    commonPreferences.saveCommonBean("ProductShopBean", productBean);
                    Intent intent = new Intent(mContext, ProductShopDetailActivity.class);
                    // The detail screen gets the one-based type, so page 0 sends 1.
                    intent.putExtra("TypeFrom", type + 1);
                    startActivityForResult(intent, 4011);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(shopAdapter);
    }

    private void requestProductListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The server type is one-based, so page index 1 sends "2".
        paramsMap.put("type", (type + 1) + "");
        // The first page sends empty province, city and district so the list is not narrowed by
        // region.
        if (type == 0) {
            paramsMap.put("sheng", "");
            paramsMap.put("shi", "");
            paramsMap.put("qu", "");
        } else {
            paramsMap.put("sheng", commonPreferences.getMapProvinceName());
            paramsMap.put("shi", commonPreferences.getMapCityName());
            paramsMap.put("qu", commonPreferences.getMapAreaName());
        }

        // requestMap is rebuilt for each request and read later by doInBackground, so it must be
        // set before request(1081, true).
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1081, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1081) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductShopListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1081) {
            getProductListInfo(result.toString());

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever the request code, shows the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String result) {
        // Emptying the screen first means a failed, empty or unparsable reply leaves the empty
        // view instead of the old items.
        listProduct.clear();
        updateListViews();
        try {
            if (!TextUtils.isEmpty(result)) {
                ProductShopListModel jsonBean = JsonMananger.jsonToBean(result, ProductShopListModel.class);
                // Only status 1 counts as success; a null parse or any other status shows the
                // request-failed toast and leaves the list empty.
                if (jsonBean != null && jsonBean.getStatus() == 1) {
                    List<ProductShopListModel.DataBean> mainList = jsonBean.getData();
                    for (ProductShopListModel.DataBean bean : mainList) {
                        listProduct.add(bean);
                    }

                    updateListViews();

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException exception) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        // The empty view follows the list size, and the adapter gets the same list instance each
        // time.
        if (listProduct.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        shopAdapter.setDataList(listProduct);
    }

    public void onLoadDataRefresh() {
        // Shows the shared dialog and then repeats the same request with the current type and
        // region.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestProductListDataApi();
    }

}
