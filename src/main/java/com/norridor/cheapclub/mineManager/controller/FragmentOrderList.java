/*
 * Shows one tab of the user's orders as a paged list and runs the actions offered on each row.
 * initData reads the status filter from the arguments, builds the list and loads page 1. Each
 * request fills the shared requestMap and then calls request with a code: 1060 for the list, 1062
 * to cancel, 1063 to sign and 1064 to delete. doInBackground maps that code to a URL, and
 * onSuccess maps it to a parser. A row tap either opens the logistics or details screen, or goes
 * through a confirm dialog that sends one of the action requests. A successful action, or a
 * RESULT_OK from a launched screen, reloads the list from page 1.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.MyOrderAdapter;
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

public class FragmentOrderList extends BaseListFragment {
    private MyOrderAdapter orderAdapter;
    private SelfTwoButtonDialog conformDialog;


    /**
     * Rows handed to orderAdapter; click positions index straight into this list, so it must match
     * what the adapter shows.
     */
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();
    /**
     * Status filter taken from the arguments; 0 means no filter and is sent as an empty status
     * string.
     */
    private int orderStatus = 0;
    /**
     * Lets the progress dialog show only on the first refresh of the status-0 tab.
     */
    private boolean isFirst = true;

    /**
     * Stores the filter under "OrderStatus", which initData reads back, so the fragment should be
     * created through this method.
     */
    public static FragmentOrderList newInstance(int type) {
        FragmentOrderList fragment = new FragmentOrderList();
        Bundle bundle = new Bundle();
        bundle.putInt("OrderStatus", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        orderStatus = getArguments().getInt("OrderStatus");

        initOrderListView();
        // Runs after the adapter exists, because the list response ends in
        // orderAdapter.setDataList.
        onLoadDataRefresh();
    }

    //订单列表视图相关
    public void initOrderListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        orderAdapter = new MyOrderAdapter(mContext);
        // The adapter reports a row position and an action label; the label picks logistics,
        // details, or a confirmed server action.
        orderAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                OrderListModel.DataBean bean = listOrder.get(position);
                String orderId = bean.getID();
                String orderType = bean.getOrderType();
                if (type.equals("物流")) {
                    // An order whose delivery name is the self-pickup label has no tracking, so a
                    // toast is shown instead of the logistics screen.
                    if (bean.getDeliverName().equals("用户自提")) {
                        ToastUtils.showAnimToast("没有物流信息");
                    } else {
                        Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
                        intent.putExtra("OrderId", orderId);
                        intent.putExtra("OrderType", orderType);
                        intent.putExtra("Smallimg", bean.getSmallimg());
                        intent.putExtra("DeliverName", bean.getDeliverName());
                        intent.putExtra("DeliverNum", bean.getDeliverNum());
                        startActivity(intent);
                    }
                } else if (type.equals("详情")) {
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("OrderId", bean.getID());
                    // Started for a result so that a RESULT_OK return triggers the reload in
                    // onActivityResult, which does not check the request code.
                    startActivityForResult(intent, 4051);
                } else {
                    // Any other label, such as cancel, delete or sign, is passed on as text for
                    // the confirm dialog.
                    showConformDialog(type, orderId, orderType);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(orderAdapter);
    }

    //通用确认取消弹窗
    private void showConformDialog(String str, String orderId, String orderType) {
        // The dialog is built once and reused; later calls only replace its message text.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + str + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + str + "此条订单吗？");
        }
        // The yes listener is replaced on every call so that it captures this call's action,
        // orderId and orderType instead of those from the first call. A label other than cancel,
        // delete or sign just closes the dialog.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (str.equals("取消")) {
                    requestOrderCancelDataApi(orderId);
                } else if (str.equals("删除")) {
                    requestOrderDeleteDataApi(orderId, orderType);
                } else if (str.equals("签收")) {
                    requestOrderSignDataApi(orderId, orderType);
                }
            }
        });
        conformDialog.show();
    }

    /***********************************************************************************
     * 请求数据
     *****************************************************************************/
    //请求订单列表信息
    private void requestOrderListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // Example: orderStatus 0 sends status "", and orderStatus 2 sends "2".
        if (orderStatus == 0) {
            map.put("status", "");
        } else {
            map.put("status", orderStatus + "");
        }
        map.put("PageIndex", pageNum + "");
        // requestMap is a shared field that doInBackground reads later, so it must be set before
        // request is called; a fresh map per request keeps parameters from an earlier request out.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1060, true);
    }

    //请求取消订单数据
    private void requestOrderCancelDataApi(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        // Cancel always sends OrderType "1", while sign and delete pass the row's own order type.
        map.put("OrderType", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1062, true);
    }

    //请求确认签收订单数据
    private void requestOrderSignDataApi(String orderId, String orderType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        map.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1063, true);
    }

    //请求确认删除订单数据
    private void requestOrderDeleteDataApi(String orderId, String orderType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        map.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1064, true);
    }

    //网络请求
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The request code set by the caller picks the URL; the body is whatever requestMap holds
        // at that moment, and unlisted codes send nothing.
        switch (requestCode) {
            case 1060:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getOrderListUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderCancelUrl);
                break;
            case 1063:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderSignUrl);
                break;
            case 1064:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderDeleteUrl);
                break;
        }
    }

    //请求成功
    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        switch (requestCode) {
            case 1060:
                getOrderListInfo(resultObj.toString());
                break;
            case 1062:
                getOrderDataInfo(resultObj.toString());
                break;
            case 1063:
                getOrderDataInfo(resultObj.toString());
                break;
            case 1064:
                getOrderDataInfo(resultObj.toString());
                break;
        }
    }

    //响应失败
    @Override
    public void onFailure(int requestCode, int state, Object errorMsg) {
        // Only a failed list request resets the loading state; a failed action only shows the
        // network error toast.
        if (requestCode == 1060) {
            onLoadFailed();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*****************************************************************************
     * 返回数据
     ************************************************************************/

    //数据列表
    public void getOrderListInfo(String resultStr) {
        // Page 1 clears the old rows and refreshes the view before parsing, so a failed page-1
        // reload leaves the empty view showing.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                OrderListModel dataModel = JsonMananger.jsonToBean(resultStr, OrderListModel.class);
                if (dataModel != null && dataModel.getStatus() == 1) {
                    // An empty page marks the end of the data; for example, page 3 with 0 rows
                    // stops further load-more, while 10 rows keep it open.
                    if (dataModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    // Rows are appended, so page 2 is added after the rows of page 1.
                    for (OrderListModel.DataBean item : dataModel.getData()) {
                        listOrder.add(item);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //订单相关操作
    private void getOrderDataInfo(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                StatusMessage message = JsonMananger.jsonToBean(resultStr, StatusMessage.class);
                if (message != null) {
                    // After a successful action the whole list reloads from page 1 instead of
                    // updating the one row.
                    if (message.getStatus() == 1) {
                        onLoadDataRefresh();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(message.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    /**************************************************************************************
     * 列表的刷新和更新操作
     ***********************************************************************************/
    //列表刷新请求数据
    public void onLoadDataRefresh() {
        // Does nothing while a load is in progress, so a refresh asked for during loading is
        // dropped.
        if (!isLoadingData()) {
            // Only the status-0 tab ever shows the dialog here, and only once, because isFirst is
            // cleared only on that path.
            if (isFirst) {
                if (orderStatus == 0) {
                    dialog.show();
                    isFirst = false;
                }
            }
            pageNum = 1;
            onLoadData();
        }
    }

    //开始请求数据
    @Override
    public void onLoadData() {
        requestOrderListDataApi();
    }

    //更新列表信息
    private void updateListViews() {
        // The empty view follows the row count, and the adapter then gets the same list object
        // again.
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        orderAdapter.setDataList(listOrder);
    }

    /**************************************************************************************
     * 页面跳转返回刷新数据
     ************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning RESULT_OK reloads page 1 with the dialog shown; unlike
        // onLoadDataRefresh, this path does not check isLoadingData.
        if (resultCode == Activity.RESULT_OK) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }
}
