/*
 * Lists the user's payment records page by page and lets each record be deleted. Request 1087
 * fetches the page numbered by pageNum. Its parser clears the list on page 1, appends the rows,
 * toggles the empty view and tells the refresh layout whether more data may follow. Each row's
 * delete button sends request 1088 with that row's order id, and a successful delete reloads from
 * page 1. Both requests share requestMap, and the codes given to request must match the cases in
 * doInBackground and onSuccess.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.model.PaymentRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

/**
 * 付款记录页面
 */
@ContentView(R.layout.activity_payment_record)
public class PaymentRecordActivity extends BaseListRefreshActivity {

    /**
     * Backing list for the adapter. Only getProductListInfo fills it, and it calls updateListViews
     * after each change.
     */
    private List<PaymentRecordModel.DataBean> listRecord = new ArrayList<>();
    private CommonAdapter commonAdapter;

    @Override
    public void initView(String title) {

        super.initView("付款记录");

        // The adapter must exist before loading, because updateListViews calls
        // notifyDataSetChanged on it.
        initRecordListView();

        onLoadDataRefresh();

    }

    public void initRecordListView() {

        commonAdapter = new CommonAdapter<PaymentRecordModel.DataBean>(mContext,
                R.layout.item_record_payment, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the top block, so the header moves to whichever record
                // is first after each reload.
                if (position == 0) {
                    holder.setVisibility(R.id.llRecordP_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llRecordP_top, View.GONE);
                }

                // Held as final so the delete listener keeps this row's own record and does not
                // look up a position that may change later.
                final PaymentRecordModel.DataBean itemBean = listRecord.get(position);

                holder.setTypeImage(R.id.ivRecordP_image, itemBean.getMendianImg());
                holder.setTitleText(R.id.tvRecordP_title, itemBean.getShopName());
                holder.setTitleText(R.id.tvRecordP_price, itemBean.getOrderMoney());
                holder.setTitleText(R.id.tvRecordP_address, itemBean.getShopAddr());

                holder.setTitleText(R.id.tvRecordP_code, itemBean.getOrderCode());
                holder.setTitleText(R.id.tvRecordP_date, itemBean.getOrderDate());
                holder.setTitleText(R.id.tvRecordP_money, "¥" + itemBean.getPayMoney());
                holder.setTitleText(R.id.tvRecordP_hbao, itemBean.getPayHB() + "鸿包");

                holder.setOnClickListener(R.id.tvRecordP_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        requestDeleteRecordDataApi(itemBean.getOrderID());
                    }
                });

            }
        };
        // Row taps do nothing; only the delete button acts.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

    }

    private void requestRecordListDataApi() {

        Map<String, String> map = new HashMap<String, String>();

        // showType stays 1 and shopID stays empty on this screen. Only PageIndex changes between
        // calls.
        map.put("showType", "1");
        map.put("PageIndex", pageNum + "");
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("shopID", "");

        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1087, true);

    }

    private void requestDeleteRecordDataApi(String orderId) {

        Map<String, String> map = new HashMap<String, String>();

        // The delete request sends only the order id, with no user id.
        map.put("orderID", orderId);

        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1088, true);

    }

    /**
     * Posts the current requestMap to the list URL or the delete URL, chosen by the request code.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult arg) throws HttpException {
        switch (requestCode) {
            case 1087:
                action.requestPostHttpData(arg, requestMap, CommonUrl.requestGetPayListUrl);
                break;
            case 1088:
                action.requestPostHttpData(arg, requestMap, CommonUrl.requestDelPaymentOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1087:
                getProductListInfo(result.toString());
                break;
            case 1088:
                deleteRecordInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only a failed list load calls onLoadFailed. A failed delete shows just the network error
        // toast.
        if (requestCode == 1087) {
            onLoadFailed();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void deleteRecordInfo(String doStr) {
        try {
            if (!TextUtils.isEmpty(doStr)) {

                StatusMessage jsonMessage = JsonMananger.jsonToBean(doStr, StatusMessage.class);
                if (jsonMessage != null) {
                    if (jsonMessage.getStatus() == 1) {

                        // After a delete, paging restarts at page 1, so the list is rebuilt
                        // without the removed record. The progress dialog is not shown again on
                        // this path.
                        pageNum = 1;
                        onLoadData();

                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(jsonMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }

    public void getProductListInfo(String doStr) {
        // Page 1 clears the list before parsing, so a bad first-page reply leaves the empty view
        // showing instead of stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // The loading status is updated before parsing, so this happens even when the reply is
        // empty or cannot be parsed.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(doStr)) {

                PaymentRecordModel listModel = JsonMananger.jsonToBean(doStr, PaymentRecordModel.class);
                if (listModel != null && listModel.getStatus() == 1) {

                    // An empty page marks the end of the data. For example, page 3 returning zero
                    // rows calls setNoMoreData(true) and leaves the list as it was. Any row count
                    // above zero keeps loading enabled.
                    if (listModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (PaymentRecordModel.DataBean entity : listModel.getData()) {
                        listRecord.add(entity);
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
        // Skipped while a load is running, so a second refresh cannot reset pageNum in the middle
        // of a request.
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

    /**
     * Shows either the empty background or the list, based on the row count, then refreshes the
     * adapter.
     */
    private void updateListViews() {
        if (listRecord.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK closes this list too, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

}
