/*
 * Lists HTP goods for one category in a paged, pull-to-refresh list. initView uses "TypeName" as
 * the title and "TypeId" as the filter, and reads "Type". It then sets up the adapter and calls
 * onLoadDataRefresh, which resets pageNum to 1 and calls onLoadData to post request 1053 for that
 * page. getProductListInfo clears the list on page 1, appends each page's items and toggles the
 * empty view. Tapping an item stores it in preferences and opens the goods details screen; a
 * RESULT_OK from there closes this screen.
 */
package com.norridor.cheapclub.htpManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.HtpGoodsAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class HtpTypeActivity extends BaseListRefreshActivity {

    private HtpGoodsAdapter adapterHtp;
    /**
     * Holds every page loaded so far; the adapter is given this same list on each update.
     */
    private List<HtpGoodsListModel.DataBean> listGoods = new ArrayList<>();

    private String typeId = "";
    private int type = 1;

    @Override
    public void initView(String title) {
        super.initView(getIntent().getStringExtra("TypeName"));
        typeId = getIntent().getStringExtra("TypeId");
        type = getIntent().getIntExtra("Type",0);

        initProductListView();
        onLoadDataRefresh();
    }

    public void initProductListView() {

        adapterHtp = new HtpGoodsAdapter(mContext);
        adapterHtp.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String param0) {
                // Only the "详情" action opens details; any other tag from the adapter is ignored.
                if (param0.equals("详情")) {
                    HtpGoodsListModel.DataBean ticketBean = listGoods.get(position);
                    // The whole item is saved under "HtpGoodsBean" before opening, next to the id
                    // extras.
                    commonPreferences.saveCommonBean("HtpGoodsBean", ticketBean);
                    Intent intent = new Intent(mContext, HtpGoodsDetailsActivity.class);
                    intent.putExtra("TypeFrom", 21);
                    intent.putExtra("GoodsId", ticketBean.getID());
                    intent.putExtra("GroupId", ticketBean.getGroupStartID());
                    startActivityForResult(intent, 4051);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterHtp);
    }

    /**
     * 列表请求
     */
    private void requestProductListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The search type is fixed at "2" with an empty search value, so results are filtered only
        // by TypeID and paged by pageNum; for example, page 3 sends "3".
        hashMap.put("searchType", "2");
        hashMap.put("TypeID", typeId);
        hashMap.put("PageIndex", pageNum + "");
        hashMap.put("searchValue", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1053, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        if (requestCode == 1053) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetNewHTPGoodListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {

        if (requestCode == 1053) {
            getProductListInfo(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {

        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String resultObj) {

        // Page 1 clears the old list before parsing, so a failed refresh leaves the empty view
        // showing.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }

        // This is called before the parse, so it runs whatever the response holds.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultObj)) {
                HtpGoodsListModel userModel = JsonMananger.jsonToBean(resultObj, HtpGoodsListModel.class);

                if (userModel != null && userModel.getStatus() == 1) {
                    // An empty page marks the end of data, and a non-empty page re-enables loading
                    // more.
                    if (userModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // Items are appended, so later pages extend the list rather than replace it.
                    for (HtpGoodsListModel.DataBean data : userModel.getData()) {
                        listGoods.add(data);
                    }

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
        // No new request starts while one is still loading, which avoids a second page-1 request.
        if (isLoadingData()) {
            return;
        }
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

    /**
     * The empty view and the list are shown one at a time, chosen by whether any items are loaded.
     */
    private void updateListViews() {
        if (listGoods.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }

        adapterHtp.setDataList(listGoods);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK from a child screen closes this list.
        if (resultCode == RESULT_OK) {

            finish();
        }
    }
}
