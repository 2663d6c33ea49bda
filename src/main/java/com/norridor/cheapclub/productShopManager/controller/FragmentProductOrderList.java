/*
 * Lists the user's product orders for one order status, page by page, and lets each row open
 * logistics or detail screens or cancel, sign for or delete the order after confirmation. Every
 * server call goes through the base fragment's request cycle, with code 1060 for the list and
 * 1062, 1063 and 1064 for the three actions, each building requestMap just before its request.
 * List replies fill listOrder page by page; action replies remove the acted-on row found through
 * selectedIndex. A child screen returning RESULT_OK reloads from page one.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.MyOrderProductAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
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

public class FragmentProductOrderList extends BaseListFragment {

    private MyOrderProductAdapter orderAdapter;
    private List<OrderListModel.DataBean> listOrder = new ArrayList<>();

    private int orderStatus = 0;
    /**
     * Only consulted for the status-0 tab: its first initData goes through onLoadDataRefresh,
     * later ones load directly.
     */
    private boolean isFirst = true;

    private SelfTwoButtonDialog conformDialog;

    /**
     * Position of the order the confirm dialog acts on; getOrderDataInfo removes this index from
     * listOrder when the call succeeds.
     */
    private int selectedIndex = 0;

    /**
     * The tab position is stored as OrderStatus and sent unchanged as the status filter.
     */
    public static FragmentProductOrderList newInstance(int position) {
        FragmentProductOrderList f = new FragmentProductOrderList();
        Bundle args = new Bundle();
        args.putInt("OrderStatus", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        orderStatus = bundle.getInt("OrderStatus");

        initOrderListView();
        // Worked through: status 0 on the first call shows the loading dialog via
        // onLoadDataRefresh and clears isFirst; status 3, or status 0 on a later call, resets to
        // page 1 and requests without that dialog.
        if (!isFirst || orderStatus != 0) {
            pageNum = 1;
            onLoadData();
        } else {
            isFirst = false;
            onLoadDataRefresh();
        }
    }

    public void initOrderListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        orderAdapter = new MyOrderProductAdapter(mContext);

        orderAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String nameStr) {

                // Every action reads the order at position from listOrder, so adapter positions
                // must match listOrder indexes.
                OrderListModel.DataBean listBean = listOrder.get(position);
                String orderId = listBean.getID();
                String orderType = listBean.getOrderType();

                if (nameStr.equals("物流")) {
                    // A delivery name containing 自提 opens no tracking screen, only a toast.
                    if (listBean.getDeliverName().contains("自提")) {
                        ToastUtils.showAnimToast("没有物流信息");
                    } else {
                        Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
                        intent.putExtra("OrderId", orderId);
                        intent.putExtra("OrderType", orderType);
                        intent.putExtra("Smallimg", listBean.getSmallimg());
                        intent.putExtra("DeliverName", listBean.getDeliverName());
                        intent.putExtra("DeliverNum", listBean.getDeliverNum());
                        startActivity(intent);
                    }
                }else if (nameStr.equals("详情")) {
                    Intent intent = new Intent(mContext, ProductOrderDetailActivity.class);
                    intent.putExtra("OrderId", listBean.getID());
                    // Uses request code 4051; a RESULT_OK return is handled in onActivityResult by
                    // reloading page one.
                    startActivityForResult(intent, 4051);
                }else{
                    // Any other action label, such as 取消, 删除 or 签收, asks for confirmation first
                    // and is shown in the message.
                    selectedIndex = position ;
                    showConformDialog(nameStr, orderId, orderType);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(orderAdapter);
    }

    private void showConformDialog(String orderName, final String orderId, final String orderType) {
        // The dialog is built once and reused; later calls only replace the message text.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + orderName + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + orderName + "此条订单吗？");
        }
        // The Yes listener is set on every call so it captures the current action and order ids
        // rather than those of the first call; a label other than the three known ones just closes
        // the dialog.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (orderName.equals("取消")) {
                    requestOrderCancelDataApi(orderId);
                }else if (orderName.equals("删除")){
                    requestOrderDeleteDataApi(orderId, orderType);
                }else if (orderName.equals("签收")){
                    requestOrderSignDataApi(orderId, orderType);
                }
            }
        });
        conformDialog.show();
    }

    /*获取订单列表接口请求*/
    private void requestOrderListDataApi() {
        HashMap<String, String> map = new HashMap();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("status", orderStatus + "");
        // pageNum, reset to 1 for a fresh load, decides in getOrderListInfo whether the list is
        // cleared first.
        map.put("PageIndex", pageNum + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1060, true);
    }

    /*取消订单接口结果请求*/
    private void requestOrderCancelDataApi(String orderId) {
        // Cancel, sign and delete each show the loading dialog, send only OrderID, and share
        // getOrderDataInfo for the reply.
        dialog.show();
        HashMap<String, String> map = new HashMap();
        map.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1062, true);
    }

    /*签收订单接口结果请求*/
    private void requestOrderSignDataApi(String orderId, String orderType) {
        dialog.show();
        HashMap<String, String> map = new HashMap();
        map.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1063, true);
    }

    /*删除订单接口结果请求*/
    private void requestOrderDeleteDataApi(String orderId, String orderType) {
        dialog.show();
        HashMap<String, String> map = new HashMap();
        map.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1064, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {

        // Each code maps to one endpoint; the request builders store their body in requestMap,
        // which this reads, so it sends the last built request.
        switch (requestCode) {

            case 1060:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductOrderListUrl);
                break;
            case 1062:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductOrderCancelUrl);
                break;
            case 1063:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductOrderSignUrl);
                break;
            case 1064:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductOrderDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1060:
                getOrderListInfo(result.toString());
                break;
            // Cancel, sign and delete all end in getOrderDataInfo, which removes the acted-on row
            // rather than reloading the list.
            case 1062:
                getOrderDataInfo(result.toString());
                break;
            case 1063:
                //签收成功刷新列表
                getOrderDataInfo(result.toString());
                break;
            case 1064:
                //删除成功列表删除
                getOrderDataInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        dialog.dismiss();
        // Only a failed list load needs the refresh or load-more state ended; every failure closes
        // the loading dialog and shows the network error.
        if (requestCode == 1060) {
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取列表数据
     */
    public void getOrderListInfo(String result) {
        // Page 1 empties the list and the views first, so a refresh replaces rather than appends.
        if (pageNum == 1) {
            listOrder.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                OrderListModel resultBean = JsonMananger.jsonToBean(result, OrderListModel.class);
                if (resultBean != null) {
                    if (resultBean.getStatus() == 1) {
                        // Worked through: page 1 with 10 orders clears the list, adds 10 and keeps
                        // loading more enabled; page 2 with 0 orders marks no more data and the
                        // list stays at 10.
                        if (resultBean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (OrderListModel.DataBean data : resultBean.getData()) {
                            listOrder.add(data);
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

    private void getOrderDataInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {

                        // 操作成功后从列表中移除该订单
                        listOrder.remove(selectedIndex);
                        orderAdapter.notifyDataSetChanged();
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
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * The loading dialog is shown only when no load is already running, then the first page is
     * requested again.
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

    private void updateListViews() {

        // Shows the empty view when no orders remain, for example after the last row is cancelled,
        // and hands the adapter the same listOrder object.
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        orderAdapter.setDataList(listOrder);
    }

    /**
     * 刷新调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen started for a result, such as the order detail with code 4051, triggers
        // a page-one reload when it returns RESULT_OK; other result codes change nothing.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
