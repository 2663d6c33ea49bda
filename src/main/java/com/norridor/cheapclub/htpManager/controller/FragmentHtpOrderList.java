/*
 * Fragment that lists orders of one status in a refreshable, paged list and lets the user act on
 * each row. newInstance stores the status in the arguments, and initData reads it back, sets up
 * the adapter and asks for page 1. Each request method puts its JSON body in requestMap and calls
 * request with a code. doInBackground maps that code to an endpoint, and onSuccess sends the reply
 * either to the list parser or, for sign and delete, to the handler that drops the row at
 * selectedIndex. A RESULT_OK from any screen started here reloads the list from page 1.
 */
package com.norridor.cheapclub.htpManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.HtpOrderAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.htpManager.model.HtpOrderListModel;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHtpOrderList extends BaseListFragment {

    private HtpOrderAdapter adapterOrder;
    /**
     * Backing list shared by the adapter, the row click handler and both reply parsers; the click
     * handler indexes it with the row position the adapter reports.
     */
    private List<HtpOrderListModel.DataBean> listOrder = new ArrayList<>();
    private SelfTwoButtonDialog conformDialog;
    /**
     * Status read from the arguments; it is sent as the status field of the list request, and when
     * it is 0 the details tap opens the group screen instead of the order detail screen.
     */
    private int orderStatus = 0;
    /**
     * Cleared the first time initData runs with status 0, so only that first load goes through
     * onLoadDataRefresh; every other load resets pageNum and calls onLoadData directly.
     */
    private boolean isFirst = true;
    /**
     * Row position saved when the confirm dialog opens; getOrderDataInfo removes this index after
     * a successful sign or delete, so it must still point at the same row when the reply arrives.
     */
    private int selectedIndex = 0;

    /**
     * Stores the status under the OrderStatus key that initData reads; a fragment built without
     * setArguments has null arguments, and initData then throws at getInt.
     */
    public static FragmentHtpOrderList newInstance(int orderStatus) {
        FragmentHtpOrderList myFragment = new FragmentHtpOrderList();
        Bundle bundle = new Bundle();
        bundle.putInt("OrderStatus", orderStatus);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        orderStatus = getArguments().getInt("OrderStatus");
        initOrderListView();
        if (isFirst && orderStatus == 0) {
            isFirst = false;
            onLoadDataRefresh();
        } else {
            // Tabs other than status 0, and any later call, restart at page 1 without going
            // through the refresh path.
            pageNum = 1;
            onLoadData();
        }
    }

    public void initOrderListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapterOrder = new HtpOrderAdapter(mContext);
        adapterOrder.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // The adapter reports the tapped button through tag: 物流 (logistics), 详情 (details),
                // or any other text, which is passed on as the action name for the confirm dialog.
                HtpOrderListModel.DataBean dataBean = listOrder.get(position);
                String oId = dataBean.getID();
                if (tag.equals("物流")) {
                    // Orders whose delivery name contains 自提 (self pickup) show a toast instead of
                    // opening the logistics screen.
                    if (dataBean.getDeliverName().contains("自提")) {
                        ToastUtils.showAnimToast("没有物流信息");
                    } else {
                        Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
                        intent.putExtra("OrderId", oId);
                        intent.putExtra("OrderType", "6");
                        intent.putExtra("Smallimg", dataBean.getSmallimg());
                        intent.putExtra("DeliverName", dataBean.getDeliverName());
                        intent.putExtra("DeliverNum", dataBean.getDeliverNum());
                        startActivity(intent);
                    }
                } else if (tag.equals("详情")) {
                    // Status 0 rows open the group detail by GroupStartID under code 4026; other
                    // statuses open the order detail by ID under 4051. Either screen returning
                    // RESULT_OK reloads the list in onActivityResult.
                    if (orderStatus == 0) {
                        Intent intent = new Intent(mContext, HtpPinDetailsActivity.class);
                        intent.putExtra("TypeFrom", 11);
                        intent.putExtra("GroupId", dataBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    } else {
                        Intent intent = new Intent(mContext, HtpOrderDetailsActivity.class);
                        intent.putExtra("OrderId", dataBean.getID());
                        startActivityForResult(intent, 4051);
                    }
                } else {
                    selectedIndex = position;
                    showConformDialog(tag, oId, "6");
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterOrder);
    }

    /**
     * Builds the dialog and its cancel button once and reuses it, changing only the message text
     * on later calls.
     */
    private void showConformDialog(final String message, final String oId, final String oType) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + message + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + message + "此条订单吗？");
        }
        // The yes listener is set on every call, not only when the dialog is created, so it
        // captures this call's message and order id; setting it once would keep acting on the
        // first row tapped.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                // Only 删除 (delete) and 签收 (sign for receipt) send a request; any other tag just
                // closes the dialog.
                if (message.equals("删除")) {
                    requestOrderDeleteDataApi(oId, oType);
                } else if (message.equals("签收")) {
                    requestOrderSignDataApi(oId, oType);
                }
            }
        });
        conformDialog.show();
    }


    /* 订单列表 */
    private void requestOrderListDataApi() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("F_UserId", commonPreferences.getUserId());
        dataMap.put("status", orderStatus + "");
        dataMap.put("PageIndex", pageNum + "");
        // requestMap is a shared field that doInBackground posts, so it has to be filled before
        // request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1060, true);
    }

    /**
     * 一键签收
     */
    private void requestOrderSignDataApi(String orderId, String oType) {
        // The progress dialog shown here is dismissed by getOrderDataInfo when a reply arrives.
        dialog.show();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1063, true);
    }

    /**
     * 删除订单
     */
    private void requestOrderDeleteDataApi(String orderId, String oType) {
        dialog.show();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1064, true);
    }


    /* 网络请求 */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint and posts requestMap; a code not listed here
        // posts nothing.
        switch (requestCode) {
            case 1060:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHTCOrdersUrl);
                break;
            case 1063:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoReceiveGoodsUrl);
                break;
            case 1064:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoDelMyOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Sign (1063) and delete (1064) share one handler because, on success, both only remove
        // the selected row.
        switch (requestCode) {
            case 1060:
                getOrderListInfo(result.toString());
                break;
            case 1063:
            case 1064:
                getOrderDataInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever its code, ends the loading state and shows the same network
        // error.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取订单列表数据
     */
    public void getOrderListInfo(String result) {
        // On page 1 the old rows are cleared and the views updated before parsing, so a failed
        // first page leaves an empty list instead of stale rows.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }

        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                HtpOrderListModel orderListModel = JsonMananger.jsonToBean(result, HtpOrderListModel.class);
                if (orderListModel != null && orderListModel.getStatus() == 1) {
                    // An empty page marks the end. For example, if page 1 returns 10 rows and page
                    // 2 returns 0, the list stays at 10 and the refresh layout is told there is no
                    // more data.
                    if (orderListModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (HtpOrderListModel.DataBean dataModel : orderListModel.getData()) {
                        listOrder.add(dataModel);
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

    /**
     * Closes the progress dialog first. On status 1 it removes the selected row and updates the
     * views; on another status it toasts the server message; on an empty or unparsable reply it
     * toasts a generic error.
     */
    private void getOrderDataInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        listOrder.remove(selectedIndex);
                        adapterOrder.notifyDataSetChanged();
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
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


    /**
     * Shows the progress dialog only when no load is already running, then restarts at page 1.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            dialog.show();
        }
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestOrderListDataApi();
    }

    /**
     * Shows the empty view when the list has no rows and hides it otherwise, then hands the same
     * list to the adapter.
     */
    private void updateListViews() {
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterOrder.setDataList(listOrder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either details screen triggers a
        // full reload.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
