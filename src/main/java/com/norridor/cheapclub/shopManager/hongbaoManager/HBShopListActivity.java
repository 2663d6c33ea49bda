/*
 * Shows a paged list of shops for one type, taken from the launching intent along with the title,
 * and opens a detail screen when an item's details action fires. initView sets up the adapter and
 * starts a refresh; onLoadDataRefresh resets pageNum to 1 and onLoadData builds the request.
 * Request code 1081 ties requestShopListDataApi to the matching branches in doInBackground and
 * onSuccess. getShopListInfo merges each returned page into listProduct, which updateListViews
 * hands to the adapter on every update.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.HBShopListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.model.HBShopListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class HBShopListActivity extends BaseListRefreshActivity {

    private HBShopListAdapter hbShopListAdapter;
    /**
     * Holds every shop loaded so far across pages, in the order shown; click positions index
     * straight into it, so it must match the adapter's data.
     */
    private List<HBShopListModel.DataBean> listProduct = new ArrayList<>();
    private String typeId = "";

    @Override
    public void initView(String savedInstanceState) {
        String title = getIntent().getStringExtra("Title");
        super.initView(title);

        // getStringExtra returns null when the TypeId extra is missing, and that value is then
        // sent as the TypeID parameter.
        typeId = getIntent().getStringExtra("TypeId");
        // The adapter and recycler view must exist before the first load, because updateListViews
        // passes data to hbShopListAdapter.
        initShopListView();
        onLoadDataRefresh();
    }

    public void initShopListView() {
        hbShopListAdapter = new HBShopListAdapter(mContext);
        hbShopListAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String action) {
                // Only the details action opens a screen; any other action string is ignored. The
                // selected shop's ID goes to the detail screen as the ShopId extra.
                if (action.equals("详情")) {
                    HBShopListModel.DataBean dataBean = listProduct.get(position);
                    Intent intent = new Intent(mContext, HBShopDetailsActivity.class);
                    intent.putExtra("ShopId", dataBean.getID());
                    startActivity(intent);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(hbShopListAdapter);
    }

    private void requestShopListDataApi() {
        // Sends the type, the current page number and the province, city and area names from
        // preferences. The whole map is serialized into the single data field of requestMap, which
        // doInBackground posts for code 1081.
        HashMap<String, String> map = new HashMap<>();
        map.put("showType", "2");
        map.put("TypeID", typeId);
        map.put("PageIndex", "" + pageNum);
        map.put("sheng", commonPreferences.getMapProvinceName());
        map.put("shi", commonPreferences.getMapCityName());
        map.put("qu", commonPreferences.getMapAreaName());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1081, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1081:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBShopListUrl);
                break;

        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1081:
                getShopListInfo(result.toString());
                break;

        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object result) {
        // A failure ends the loading state the same way a success does, then shows the network
        // error toast.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getShopListInfo(String string) {
        // On page 1 the old rows are dropped and the view updated before parsing, so a refresh
        // replaces the list rather than appending to it; if that response then fails, the empty
        // background stays visible.
        if (pageNum == 1) {
            listProduct.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(string)) {
                HBShopListModel dataInfo = JsonMananger.jsonToBean(string, HBShopListModel.class);
                if (dataInfo != null) {
                    if (dataInfo.getStatus() == 1) {
                        // An empty page marks that there is no more data, so page 3 returning zero
                        // shops stops further paging; a non-empty page clears that flag again. New
                        // rows are appended after the existing ones.
                        if (dataInfo.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (HBShopListModel.DataBean dataBean : dataInfo.getData()) {
                            listProduct.add(dataBean);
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

        } catch (HttpException myException) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Ignored while a load is in progress, so a second refresh cannot reset pageNum in the
        // middle of a request.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestShopListDataApi();
    }

    private void updateListViews() {
        // Switches between the empty background and the list depending on whether any shop is
        // loaded, then passes the full list to the adapter.
        if (listProduct.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        hbShopListAdapter.setDataList(listProduct);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns RESULT_OK closes this list as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

}
