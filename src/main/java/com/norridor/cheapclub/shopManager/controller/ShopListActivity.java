/*
 * Shows one page-by-page list of goods for the category whose ID and title come from the launching
 * Intent. initView reads the extras and starts the first load. onLoadData sends one of two POST
 * requests, chosen by the Type extra, and doInBackground maps each request code to its URL. Both
 * replies go through getProductListInfo, which fills listGoods; updateListViews then feeds that
 * list to the adapter and switches between the list and the empty background. Tapping an item
 * opens a detail screen, and an OK result from that screen closes this list as well.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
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

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class ShopListActivity extends BaseListRefreshActivity {

    private ShopListAdapter shopAdapter;
    /**
     * Goods loaded so far, across all pages; the adapter is handed this same list.
     */
    private List<ShopListGoodsModel.DataBean> listGoods = new ArrayList<>();
    private String typeId = "";
    /**
     * Replaced in initView by the Type extra, which defaults to 0 when absent.
     */
    private int type = 2;

    @Override
    public void initView(String titlename) {
        // The titlename argument is ignored; the header text comes from the TypeName extra.
        super.initView(getIntent().getStringExtra("TypeName"));

        typeId = getIntent().getStringExtra("TypeId");
        type = getIntent().getIntExtra("Type", 0);

        initProductListView();
        onLoadDataRefresh();
    }

    public void initProductListView() {

        shopAdapter = new ShopListAdapter(mContext);
        shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                // Only the click label compared here opens details; other labels are ignored.
                if (item.equals("详情")) {
                    ShopListGoodsModel.DataBean bean = listGoods.get(position);
                    // The whole bean is stored in shared preferences, while the Intent carries
                    // only its ID.
                    commonPreferences.saveCommonBean("ShopListGoodsBean", bean);

                    Intent intent = new Intent(mContext, ShopHBDetailsActivity.class);
                    intent.putExtra("TypeFrom", 7);
                    intent.putExtra("GoodsId", bean.getID());
                    startActivityForResult(intent, 0x0fab);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(shopAdapter);
    }

    private void requestProductListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("TypeID", typeId);
        // pageNum is sent as text, so the first page goes out as "1".
        map.put("PageIndex", pageNum + "");
        map.put("searchValue", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1053 is the request code that doInBackground and onSuccess match on to pick the
        // goods-list URL and its parser.
        request(1053, true);
    }

    private void requestTypeListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("TypeID", typeId);
        map.put("PageIndex", pageNum + "");
        map.put("priceType", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1024, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg1) throws HttpException {
        switch (requestCode) {
            case 1024:
                action.requestPostHttpData(arg1, requestMap, CommonUrl.requestShopTypeListUrl);
                break;
            case 1053:
                action.requestPostHttpData(arg1, requestMap, CommonUrl.requestShopGoodsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case 1024:
            case 1053:
                // Both request codes return the same list shape, so they share one parser.
                getProductListInfo(data.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object data) {
        // Lets the base class end the refresh or load-more state, so the next request is not
        // blocked by isLoadingData.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String result) {
        // A first-page reply replaces the list, and the view is refreshed before parsing, so a
        // failed first page leaves the empty state showing.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListGoodsModel model = JsonMananger.jsonToBean(result, ShopListGoodsModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // An empty page marks the end of the data, which stops further load-more
                        // requests; any non-empty page re-enables them.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (ShopListGoodsModel.DataBean dataBean : model.getData()) {
                            listGoods.add(dataBean);
                        }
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

    public void onLoadDataRefresh() {
        // Skips the request while one is still running, so a second refresh cannot reset pageNum
        // in the middle of a load.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Type 1 uses the type-list request and Type 2 uses the goods-list request; any other
        // value sends no request at all.
        if (type == 1) {
            requestTypeListDataApi();
        } else if (type == 2) {
            requestProductListDataApi();
        }
    }

    private void updateListViews() {
        if (listGoods.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        shopAdapter.setDataList(listGoods);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result finishes this screen, whatever the request code, so a completed detail
        // flow returns past the list.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
