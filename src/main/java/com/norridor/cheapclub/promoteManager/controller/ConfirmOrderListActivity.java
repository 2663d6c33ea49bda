/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by an int taken from the
 * "TypeFrom" extra. A tap can open an order's details or confirm an action on it. Each call to
 * request builds the shared requestMap field and then calls request with a code, 1060 for the list
 * or 1062 for a cancel. doInBackground then posts requestMap to the URL for that code, and
 * onSuccess sends the response text to the parser for the same code. A successful cancel, or a
 * started screen returning RESULT_OK, reloads the list from page 1.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.ConfirmOrderAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.OrderListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_refresh_list)
public class ConfirmOrderListActivity extends BaseListRefreshActivity {

    private ConfirmOrderAdapter orderAdapter;
    /**
     * Backs the adapter. Item positions from a click are used as indexes here, so the list and the
     * adapter must stay in step.
     */
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();
    /**
     * Created on first use and then reused for every later confirmation.
     */
    private SelfTwoButtonDialog conformDialog;
    /**
     * Read from the "TypeFrom" extra, with a default of 0, and sent as the "status" parameter.
     */
    private int orderStatus = 0;

    @Override
    public void initView(String title) {
        // The title is fixed here and the title parameter is not used.
        super.initView("待确认订单");
        orderStatus = getIntent().getIntExtra("TypeFrom", 0);

        // The adapter has to exist before the first load returns, because updateListViews calls
        // orderAdapter.setDataList.
        initOrderListView();
        onLoadDataRefresh();
    }

    public void initOrderListView() {
        orderAdapter = new ConfirmOrderAdapter(mContext);
        // typeStr is compared against fixed labels. "物流" does nothing, "详情" opens the details
        // screen, and any other label goes to the confirm dialog with that label as the operation.
        orderAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String typeStr) {
                OrderListModel.DataBean dataBean = listOrder.get(position);
                String orderID = dataBean.getID();
                String orderType = dataBean.getOrderType();
                if (typeStr.equals("物流")) {

                } else if (typeStr.equals("详情")) {
                    Intent intent = new Intent(mContext, ConfirmOrderDetailsActivity.class);
                    intent.putExtra("OrderId", dataBean.getID());
                    // onActivityResult does not check this code. Any RESULT_OK from any started
                    // screen triggers a reload.
                    startActivityForResult(intent, 4051);
                } else {
                    showConformDialog(typeStr, orderID, orderType);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(orderAdapter);
    }

    /**
     * Only the first call builds the dialog and its cancel button. Later calls only swap the
     * message text. For example, operation "取消" gives "确定要取消此条订单吗？".
     */
    private void showConformDialog(final String operation, final String orderID, final String orderType) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + operation + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + operation + "此条订单吗？");
        }
        // The confirm listener is set again on every call because it captures this call's
        // operation and orderID. If it were set only at creation, later confirmations would act on
        // the first order tapped.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                // Of the labels handled here, only "取消" sends a network request.
                if (operation.equals("取消")) {
                    requestOrderCancelDataApi(orderID);
                } else if (operation.equals("删除")) {

                } else if (operation.equals("签收")) {

                }
            }
        });
        conformDialog.show();
    }

    /**
     * Sends the user id from preferences, the status filter and the current pageNum. The call to
     * request comes last because doInBackground reads requestMap when it runs.
     */
    private void requestOrderListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        hashMap.put("status", orderStatus + "");
        hashMap.put("PageIndex", pageNum + "");

        // requestMap is replaced rather than cleared, and it is read by whichever request code
        // runs next.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1060, true);
    }

    private void requestOrderCancelDataApi(String orderID) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OrderID", orderID);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1062, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // These request codes must match both the codes passed to request and the cases in
        // onSuccess, or the response is ignored.
        switch (requestCode) {
            case 1060:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getOrderListUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCancelPubSortOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case 1060:
                getOrderListInfo(obj.toString());
                break;
            case 1062:
                getOrderDataInfo(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // The same cleanup runs for both request codes, hiding the progress dialog and ending the
        // refresh state.
        dialog.dismiss();
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On page 1 the list is cleared first, so a refresh replaces the rows instead of appending to
     * them. With status 1, the new rows are appended. An empty page sets no-more-data. For
     * example, if page 3 returns 0 items, the list stays the same and loading more stops.
     */
    public void getOrderListInfo(String responseStr) {
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(responseStr)) {
                OrderListModel bean = JsonMananger.jsonToBean(responseStr, OrderListModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        if (bean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (OrderListModel.DataBean dataBean : bean.getData()) {
                            listOrder.add(dataBean);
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

    /**
     * Handles the cancel response. With status 1, it resets to page 1 and reloads while keeping
     * the dialog shown. Every other outcome hides the dialog and shows an error, using the
     * server's message when one was parsed.
     */
    private void getOrderDataInfo(String responseStr) {
        try {
            if (!TextUtils.isEmpty(responseStr)) {
                StatusMessage messageBean = JsonMananger.jsonToBean(responseStr, StatusMessage.class);
                if (messageBean != null) {
                    if (messageBean.getStatus() == 1) {
                        pageNum = 1;
                        onLoadData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(messageBean.getMessage());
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

    /**
     * Shows the progress dialog and restarts paging from page 1 before loading.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestOrderListDataApi();
    }

    /**
     * Switches between the empty placeholder and the list depending on the row count, then passes
     * the current list to the adapter.
     */
    private void updateListViews() {
        if (listOrder.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        orderAdapter.setDataList(listOrder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads from page 1, whatever the requestCode was.
        if (resultCode == RESULT_OK) {// 刷新列表
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }
}
