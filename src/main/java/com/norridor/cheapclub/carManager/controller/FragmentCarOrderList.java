/*
 * Shows one status tab of the user's car-pool orders as a paged list, with delete, draw-result and
 * lucky-code actions on each row. The status comes from the OrderStatus argument set by
 * newInstance and is sent with the user id and page number in request 1060. getOrderListInfo
 * clears listOrder for page 1 and appends on later pages. A delete goes through a confirmation
 * dialog, records the row in selectedIndex and posts request 1064, and on success that row is
 * removed. pageNum, isLoadingMore, refresh_layout and the empty view come from the base list
 * fragment. An OK result from any screen started here triggers a full reload.
 */
package com.norridor.cheapclub.carManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.CarOrderListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/********************
 * 订单列表
 *
 */

public class FragmentCarOrderList extends BaseListFragment {

    private CommonAdapter commonAdapter;
    private List<CarOrderListModel.DataBean> listOrder = new ArrayList<>();

    /**
     * Stores the status under OrderStatus, and initData reads it back through getArguments, so
     * instances must be created here or be given the same argument.
     */
    public static FragmentCarOrderList newInstance(int statue) {
        FragmentCarOrderList fragment = new FragmentCarOrderList();
        Bundle bundle = new Bundle();
        bundle.putInt("OrderStatus", statue);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int orderStatus = 0;

    /**
     * An instance field, so each new fragment for status 1 takes the refresh path once.
     */
    private boolean isFirst = true;

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        //订单状态
        orderStatus = getArguments().getInt("OrderStatus");

        initOrderListView();

        // The first initData on the status-1 tab refreshes with the progress dialog. Other tabs,
        // and later calls, reset to page 1 and load without the dialog.
        if (isFirst && orderStatus == 1) {
            isFirst = false;
            //页面刷新
            onLoadDataRefresh();
        } else {
            //加载数据
            pageNum = 1;
            onLoadData();
        }
    }

    public void initOrderListView() {
        // Binds each order row from listOrder by position. Every view that is set in only some
        // branches is reset elsewhere in the method, so recycled rows are overwritten.
        commonAdapter = new CommonAdapter<CarOrderListModel.DataBean>(mContext, R.layout.item_order_car, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Only the first row shows the top block. The else branch resets rows that are
                // recycled from position 0.
                if (position == 0) {
                    holder.setVisibility(R.id.llOrderC_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llOrderC_top, View.GONE);
                }

                final CarOrderListModel.DataBean itemBean = listOrder.get(position);
                holder.setTitleText(R.id.tvOrderC_qi, itemBean.getGroupTitle());//期次
                holder.setTitleText(R.id.tvOrderC_state, itemBean.getStatusStr());//状态
                holder.setTypeImage(R.id.ivOrderC_image, itemBean.getSmallimg());//宣传图

                holder.setTitleText(R.id.tvOrderC_name, itemBean.getMainTitle());//主题

                // Progress is the joined count divided by the group size, returned as a decimal
                // string. A string with a point and more than four characters is cut to four, then
                // scaled by 100. For example, 0.3333 becomes 0.33 and then about 33 before the
                // price formatter and the percent sign are applied. A string with no point, such
                // as 1, gives 100.
                String str = ArithUtils.div(itemBean.getJointNums(), itemBean.getGroupPersons());
                if (str.contains(".") && str.length() > 4) {
                    str = str.substring(0, 4);
                }
                double aDouble = Double.parseDouble(str);
                aDouble = aDouble * 100;
                String speed = CommonUtils.splitPriceDecimal(String.valueOf(aDouble)) + "%";
                // The formatted progress is stored on the bean itself, and the same bean is what
                // the result and detail screens receive.
                itemBean.setJindu(speed);
                // Status 1, 2 and 3 choose the label and its value: progress, group-formed time
                // and draw time. Any other status writes neither text.
                if (itemBean.getStatus().equals("1")) {//拼团进度
                    holder.setTitleText(R.id.tvOrderC_tuan, "拼团进度：");
                    holder.setTitleText(R.id.tvOrderC_number, itemBean.getJindu());
                } else if (itemBean.getStatus().equals("2")) {//成团时间
                    holder.setTitleText(R.id.tvOrderC_tuan, "成团时间：");
                    holder.setTitleText(R.id.tvOrderC_number, itemBean.getChengGroupDate());
                } else if (itemBean.getStatus().equals("3")) {//开奖时间
                    holder.setTitleText(R.id.tvOrderC_tuan, "开奖时间：");
                    holder.setTitleText(R.id.tvOrderC_number, itemBean.getZhongJiangTime());
                }

                // There are up to three tag slots, and each is shown only when its tag exists and
                // is non-empty. The size checks guard indexes 1 and 2. For example, two tags with
                // an empty second one show tag1 and hide tag2 and tag3.
                if (itemBean.getTag().size() > 0) {
                    if (TextUtils.isEmpty(itemBean.getTag().get(0).getTag())) {
                        holder.setVisibility(R.id.tvSub_tag1, View.GONE);
                    } else {
                        holder.setTextVisibility(R.id.tvSub_tag1, itemBean.getTag().get(0).getTag(), View.VISIBLE);
                    }

                    if (itemBean.getTag().size() < 2 || TextUtils.isEmpty(itemBean.getTag().get(1).getTag())) {
                        holder.setVisibility(R.id.tvSub_tag2, View.GONE);
                    } else {
                        holder.setTextVisibility(R.id.tvSub_tag2, itemBean.getTag().get(1).getTag(), View.VISIBLE);
                    }

                    if (itemBean.getTag().size() < 3 || TextUtils.isEmpty(itemBean.getTag().get(2).getTag())) {
                        holder.setVisibility(R.id.tvSub_tag3, View.GONE);
                    } else {
                        holder.setTextVisibility(R.id.tvSub_tag3, itemBean.getTag().get(2).getTag(), View.VISIBLE);
                    }
                } else {
                    holder.setVisibility(R.id.tvSub_tag1, View.GONE);
                    holder.setVisibility(R.id.tvSub_tag2, View.GONE);
                    holder.setVisibility(R.id.tvSub_tag3, View.GONE);
                }

                holder.setTitleText(R.id.tvOrderC_code, itemBean.getZhongJiangCode());//中奖码
                // Order count is prefixed with a fixed character, and the group price is shown as
                // the server sent it.
                holder.setTitleText(R.id.tvOrderC_count, "共" + itemBean.getOrderNums());
                holder.setTitleText(R.id.tvOrderC_money, itemBean.getGroupPrice());
                // Delete and result buttons are reset to GONE first, so a recycled status-3 row
                // does not keep them. They are shown again below only for status 3.
                holder.setVisibility(R.id.tvOrderC_delete, View.GONE);
                holder.setVisibility(R.id.tvOrderC_result, View.GONE);
                //状态3时显示删除和开奖结果
                if (itemBean.getStatus().equals("3")) {
                    holder.setVisibility(R.id.llOrderC_bottom, View.VISIBLE);
                    holder.setVisibility(R.id.tvOrderC_delete, View.VISIBLE);
                    holder.setVisibility(R.id.tvOrderC_result, View.VISIBLE);
                }

                //删除
                holder.setOnClickListener(R.id.tvOrderC_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The bound position is kept for getOrderDataInfo, which removes that
                        // index once the server confirms the delete.
                        selectedIndex = position;
                        showConformDialog("删除", itemBean.getOrderID());
                    }
                });
                //开奖结果
                holder.setOnClickListener(R.id.tvOrderC_result, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, CarOrderResultActivity.class);
                        // The whole bean goes into the intent as an extra, which the Intent API
                        // accepts only for Serializable or Parcelable values.
                        intent.putExtra("CarOrderBean", itemBean);
                        startActivityForResult(intent, 4052);
                    }
                });
                //我的幸运码
                holder.setOnClickListener(R.id.tvOrderC_my_code, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, CarCodeListActivity.class);
                        intent.putExtra("OrderId", itemBean.getOrderID());
                        intent.putExtra("PrizeCode", itemBean.getZhongJiangCode());
                        startActivity(intent);
                    }
                });
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder holder, int position) {
                CarOrderListModel.DataBean detailBean = listOrder.get(position);

                Intent intent = new Intent(mContext, CarOrderDetailsActivity.class);
                intent.putExtra("CarOrderBean", detailBean);
                // Requests 4051 and 4052 both come back through onActivityResult, where only an OK
                // result matters.
                startActivityForResult(intent, 4051);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
    }

    private int selectedIndex = 0;
    private SelfTwoButtonDialog conformDialog;

    /**
     * The action word is placed into the confirmation message, and orderId is bound into the
     * confirm handler.
     */
    private void showConformDialog(String str, final String orderId) {
        // The dialog and its cancel handler are built once. Later calls only replace the message
        // text.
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
        // The confirm handler is replaced on every call, so it deletes the order id of the row
        // just tapped and not one from an earlier call.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();

                requestOrderDeleteDataApi(orderId);
            }
        });
        conformDialog.show();
    }

    //订单列表
    private void requestOrderListDataApi() {

        Map<String, String> msgMap = new HashMap<>();
        // The fields are the user id, this tab's status and the current page, wrapped as JSON
        // under the single key data.
        msgMap.put("F_UserId", commonPreferences.getUserId());//	String	用户ID
        msgMap.put("status", orderStatus + "");//String	状态
        msgMap.put("PageIndex", pageNum + "");//String	页数

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(msgMap));
        request(1060, true);
    }

    //删除订单
    private void requestOrderDeleteDataApi(final String orderId) {

        // getOrderDataInfo dismisses this dialog as its first step.
        dialog.show();

        Map<String, String> msgMap = new HashMap<>();
        msgMap.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(msgMap));
        request(1064, true);
    }

    /**
     * Runs the POST for whichever request code was queued, with the list and delete endpoints
     * sharing requestMap. Each request therefore rebuilds requestMap just before calling request.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1060: {
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarOrderListUrl);
                break;
            }

            case 1064: {
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarOrderDeleteUrl);
                break;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1060: {
                getOrderListInfo(result.toString());
                break;
            }

            case 1064: {
                getOrderDataInfo(result.toString());
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed load-more steps pageNum back, so the next pull asks for the same page again.
        // Page 1 is never decremented.
        if (requestCode == 1060 && isLoadingMore && pageNum > 1) {
            pageNum--;
        }
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getOrderListInfo(String result) {
        // Page 1 means a refresh, so the old rows are dropped before the response is parsed. A
        // failed refresh therefore leaves an empty list.
        if (pageNum == 1) {
            listOrder.clear();
            //刷新数据
            updateListViews();
        }
        //加载更多
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                CarOrderListModel messages = JsonMananger.jsonToBean(result, CarOrderListModel.class);
                if (messages != null && messages.getStatus() == 1) {
                    // An empty page marks the end of the data so load-more stops, and any
                    // non-empty page allows another one.
                    if (messages.getData().size() > 0) {
                        //还有更多数据
                        refresh_layout.setNoMoreData(false);
                    } else {
                        //数据获取完毕
                        refresh_layout.setNoMoreData(true);
                    }

                    for (CarOrderListModel.DataBean bean : messages.getData()) {
                        listOrder.add(bean);
                    }

                    // Called after appending so the empty view and adapter match the merged list.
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

    private void getOrderDataInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (message != null) {

                    if (message.getStatus() == 1) {
                        // Removes the row at the index saved when its delete button was tapped,
                        // then refreshes the adapter and the empty view.
                        listOrder.remove(selectedIndex);
                        commonAdapter.notifyDataSetChanged();
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(message.getMessage());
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

        // Shows the dialog only when no load is already running.
        if (!isLoadingData()) {
            dialog.show();
        }

        // Resetting to page 1 makes getOrderListInfo replace the list instead of appending to it.
        pageNum = 1;

        onLoadData();
    }

    @Override
    public void onLoadData() {

        requestOrderListDataApi();
    }

    //刷新列表
    private void updateListViews() {
        // The base fragment's empty view is toggled by whether any rows remain, including after a
        // delete removes the last one.
        if (listOrder.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, whether from the details screen (4051) or the draw result (4052), reloads
        // the list from page 1.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
