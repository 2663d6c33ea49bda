/*
 * Shows a paged, pull-to-refresh list of the user's contribution records, filtered by the
 * "TypeFrom" extra, which is sent as "syType". Loading runs through request code 1065.
 * doInBackground posts the shared requestMap, and onSuccess passes the response text to
 * getRecordListInfo, which fills listRecord. The adapter's convert reads rows straight from
 * listRecord, so changing that list and calling notifyDataSetChanged is what updates the screen.
 * When a started screen returns RESULT_OK, this screen closes.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.promoteManager.model.ContributionRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class ContributionRecordActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    private List<ContributionRecordModel.DataBean> listRecord = new ArrayList<>();
    /**
     * Taken from the "TypeFrom" extra, with a default of 0, and sent as the "syType" parameter.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("贡献明细");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        initRecordListView();
        onLoadDataRefresh();
    }

    public void initRecordListView() {
        // convert reads each row from listRecord by position, so rows always reflect the current
        // contents of that list.
        commonAdapter = new CommonAdapter<ContributionRecordModel.DataBean>(mContext, R.layout.item_profits_list, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the top header block. Both branches are needed because
                // RecyclerView reuses row views, so a reused first-row view would otherwise keep
                // its header on a later row.
                if (position == 0) {
                    holder.setVisibility(R.id.llProfits_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llProfits_top, View.GONE);
                }
                ContributionRecordModel.DataBean dataBean = listRecord.get(position);
                // Fills the four text views of the row from the record's fields.
                holder.setTitleText(R.id.tvProfits_title, dataBean.getF_DescriptionShort());
                holder.setTitleText(R.id.tvProfits_money, dataBean.getFenMoney());
                holder.setTitleText(R.id.tvProfits_content, dataBean.getType());
                holder.setTitleText(R.id.tvProfits_date, dataBean.getF_CreateDate());
            }
        };

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
    }

    private void requestRecordListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        hashMap.put("PageIndex", pageNum + "");
        hashMap.put("syType", typeFrom + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // The call to request comes after requestMap is built, because doInBackground reads
        // requestMap.
        request(1065, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1065:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetGongXianDetailsUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case 1065:
                getRecordListInfo(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Calls the base class's onLoadFailed here, rather than dismissing the dialog and updating
        // the loading status directly.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On page 1 the list is cleared first, so a refresh replaces the rows. With status 1, the rows
     * are appended. An empty page sets no-more-data. For example, if page 2 returns 0 rows, the
     * list stays the same and loading more stops.
     */
    public void getRecordListInfo(String responseStr) {
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(responseStr)) {
                ContributionRecordModel bean = JsonMananger.jsonToBean(responseStr, ContributionRecordModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        if (bean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (ContributionRecordModel.DataBean dataBean : bean.getData()) {
                            listRecord.add(dataBean);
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
        // When isLoadingData() reports true, nothing happens, so a second refresh does not send
        // another request or reset pageNum.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }

    private void updateListViews() {
        if (listRecord.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        // The view toggle comes first, then notifyDataSetChanged redraws the rows from listRecord.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started screen closes this screen, whatever the requestCode was.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
