/*
 * Shows one user's withdrawal records as a paged list, loaded from the server page by page.
 * newInstance stores two ints that initData reads back: typeTitle picks which extra fields each
 * row shows and is sent as the status filter, and typeFrom picks the "type" request value. Loading
 * runs onLoadDataRefresh or onLoadData, then requestRecordListDataApi, then doInBackground under
 * request code 1065, then onSuccess, then getRecordListInfo. Parsed rows are appended to
 * listRecord, which the adapter reads directly, and page 1 clears that list first.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.WithdrawRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//提现管理列表

public class FragmentWithdrawalRecord extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * The adapter is built over this same list object, so it is only cleared and appended to,
     * never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<WithdrawRecordModel.DataBean> listRecord = new ArrayList<>();
    /**
     * The progress dialog is shown on the first refresh only, and only when typeTitle is 0; for
     * any other typeTitle this flag stays true but the dialog never appears.
     */
    private boolean isFirst = true;

    /**
     * Row layout selector and "selStatus" value: 0, 1 and 2 each get a distinct row setup in
     * convert.
     */
    private int typeTitle = 0;
    /**
     * A value of 1 sends request type "3"; every other value sends "2".
     */
    private int typeFrom = 0;

    /**
     * initData reads both keys back from the arguments, so the fragment must be created here
     * rather than with the plain constructor.
     */
    public static FragmentWithdrawalRecord newInstance(int type, int from) {
        FragmentWithdrawalRecord fragmentExchangeApply = new FragmentWithdrawalRecord();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeTitle", type);
        bundle.putInt("TypeFrom", from);
        fragmentExchangeApply.setArguments(bundle);
        return fragmentExchangeApply;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = this.getArguments();
        typeTitle = bundle.getInt("TypeTitle");
        typeFrom = bundle.getInt("TypeFrom");

        tvEmpty_bg.setText("暂无提现记录");
        // The adapter must exist before the first load, because updateListViews calls
        // notifyDataSetChanged on it.
        initRecordListView();
        onLoadDataRefresh();
    }

//初始化提现记录列表
    public void initRecordListView() {
        //提高性能优化
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<WithdrawRecordModel.DataBean>(mContext, R.layout.item_record_withdrawal, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                WithdrawRecordModel.DataBean model = listRecord.get(position);

                // All optional rows are reset to GONE on every bind, so only those re-enabled
                // below for the current typeTitle show on a recycled row.
                holder.setVisibility(R.id.llRecordW_date_cancel, View.GONE);
                holder.setVisibility(R.id.llRecordW_money, View.GONE);
                holder.setVisibility(R.id.llRecordW_date, View.GONE);

                // For typeTitle 0 only the amount is set. For 1 the amount turns black and the
                // actual amount plus check time are shown. For 2 the check time goes in the
                // cancel-date row instead.
                if (typeTitle == 0) {
                    holder.setTitleText(R.id.tvRecordW_money_create, model.getTXMoney());
                } else {
                    holder.setTitleTextColor(R.id.tvRecordW_money_create, getResources().getColor(R.color.text_black), model.getTXMoney());
                    if (typeTitle == 1) {
                        holder.setVisibility(R.id.llRecordW_money, View.VISIBLE);
                        holder.setVisibility(R.id.llRecordW_date, View.VISIBLE);
                        holder.setTitleText(R.id.tvRecordW_money, model.getSJMoney());
                        holder.setTitleText(R.id.tvRecordW_date, model.getCheckTime());
                    } else if (typeTitle == 2) {
                        holder.setVisibility(R.id.llRecordW_date_cancel, View.VISIBLE);
                        holder.setTitleText(R.id.tvRecordW_date_cancel, model.getCheckTime());
                    }
                }

                // The creation date is filled in for every typeTitle.
                holder.setTitleText(R.id.tvRecordW_date_create, model.getF_CreateDate());
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

//调取数据
    private void requestRecordListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // The page number goes out as a string, e.g. page 3 becomes "3".
        map.put("PageIndex", "" + pageNum);

        if (typeFrom == 1) {
            map.put("type", "3");
        } else {
            map.put("type", "2");
        }

        // The status filter is the tab value itself, so typeTitle 2 sends "2".
        map.put("selStatus", "" + typeTitle);

        requestMap = new HashMap<>();
        // doInBackground reads requestMap, so it must be rebuilt here before request is called.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1065 is the request code that doInBackground and onSuccess match on.
        request(1065, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1065) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestWithdrawalRecordUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1065) {
            getRecordListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // This runs for every request code and state; it ends the load and shows a generic network
        // error.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //记录集合
    public void getRecordListInfo(String resultBack) {
        // A refresh (page 1) empties the list and updates the views before parsing, so a refresh
        // replaces the rows while later pages append.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultBack)) {
                WithdrawRecordModel dataBack = JsonMananger.jsonToBean(resultBack, WithdrawRecordModel.class);
                if (dataBack != null) {
                    if (dataBack.getStatus() == 1) {
                        // A non-empty page clears the refresh layout's no-more-data flag, and an
                        // empty page sets it.
                        if (dataBack.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (WithdrawRecordModel.DataBean model : dataBack.getData()) {
                            listRecord.add(model);
                        }
                        updateListViews();

                    } else {
                        // A status other than 1 shows the server's message and adds no rows.
                        ToastUtils.showAnimErrorToast(dataBack.getMessage());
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
        // A new refresh is ignored while a load is still in progress.
        if (isLoadingData()) return;
        if (isFirst) {
            if (typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
        }
        // Resetting to page 1 makes getRecordListInfo clear the old rows when the reply arrives.
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestRecordListDataApi();
    }

//列表更新
    private void updateListViews() {
        // The empty view follows the list size after every change, including the clear on page 1.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
