/*
 * Shows one tab of the user's purchased vouchers as a paged list and handles the actions on each
 * row. The tab's status, read from the arguments, sets both the request filter and which buttons
 * each row shows. Each request fills the shared requestMap and then calls request with a code:
 * 1067 for the list, 1069 to withdraw a sale and 1070 to delete. doInBackground maps that code to
 * a URL, and onSuccess maps it to a parser. A successful withdraw or delete, or a RESULT_OK from a
 * launched screen, reloads the list from page 1.
 */
package com.norridor.cheapclub.mineManager.controller;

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
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.controller.VoucherDetailsActivity;
import com.norridor.cheapclub.foundManager.controller.VoucherSaleActivity;
import com.norridor.cheapclub.mineManager.model.MyVoucherListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentVoucherList extends BaseListFragment {
    private CommonAdapter commonAdapter;
    private SelfTwoButtonDialog conformDialog;


    /**
     * The adapter is built on this same list and convert reads rows from it by position, so rows
     * must change here; updateListViews only tells the adapter to redraw.
     */
    private List<MyVoucherListModel.DataBean> listVoucher = new ArrayList<>();
    /**
     * Cleared the first time a status-1 tab loads, so only that first load goes through
     * onLoadDataRefresh.
     */
    private boolean isFirst = true;
    /**
     * Status filter sent to the server and to the details screen; it stays 1 until initData reads
     * the argument.
     */
    private int status = 1;

    public static FragmentVoucherList newInstance(int type) {
        FragmentVoucherList fragment = new FragmentVoucherList();
        Bundle bundle = new Bundle();
        // Stores type + 1, so tab index 0 becomes status 1 and index 2 becomes status 3.
        bundle.putInt("Status", type + 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        status = getArguments().getInt("Status");

        initCouponListView();

        // Only the first load of the status-1 tab goes through onLoadDataRefresh, which shows the
        // progress dialog and checks isLoadingData; every other case calls onLoadData directly,
        // with neither step.
        if (isFirst && status == 1) {
            isFirst = false;
            onLoadDataRefresh();
        } else {
            onLoadData();
        }
    }

    //优惠卷列表视图相关
    public void initCouponListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<MyVoucherListModel.DataBean>(mContext, R.layout.item_voucher_list, listVoucher) {

            @Override
            public void convert(BaseViewHolder holder, int position) {
                // The top block shows only on the first row: position 0 shows it and position 1
                // hides it.
                if (position == 0) {
                    holder.setVisibility(R.id.llVoucherL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llVoucherL_top, View.GONE);
                }

                MyVoucherListModel.DataBean itemBean = listVoucher.get(position);

                holder.setTypeImage(R.id.ivVoucherL_image, itemBean.getSmallimg());
                holder.setTitleText(R.id.tvVoucherL_title, itemBean.getMainTitle());

                holder.setTitleText(R.id.tvVoucherL_address, itemBean.getAddr());
                holder.setTitleText(R.id.tvVoucherL_date, itemBean.getCouponStartDate() + "至" + itemBean.getCouponEndDate());
                holder.setTitleText(R.id.tvVoucherL_tag, itemBean.getTypeName());
                // The paid price is shown by default; tabs 3 and 4 overwrite this text below with
                // the sell price.
                holder.setTitleText(R.id.tvVoucherL_money, "实付：¥ " + itemBean.getBuyPrice());

                // Each of the three tags is hidden when empty and shown with its text otherwise.
                if (TextUtils.isEmpty(itemBean.getTag1())) {
                    holder.setVisibility(R.id.tvSub_tag1, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag1, itemBean.getTag1(), View.VISIBLE);
                }
                if (TextUtils.isEmpty(itemBean.getTag2())) {
                    holder.setVisibility(R.id.tvSub_tag2, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag2, itemBean.getTag2(), View.VISIBLE);
                }
                if (TextUtils.isEmpty(itemBean.getTag3())) {
                    holder.setVisibility(R.id.tvSub_tag3, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag3, itemBean.getTag3(), View.VISIBLE);
                }

                // All buttons are reset to hidden first because row views are recycled; without
                // this, a row could keep buttons that were set for a different row.
                holder.setVisibility(R.id.llVoucherL_total, View.VISIBLE);
                holder.setVisibility(R.id.llVoucherL_bottom, View.VISIBLE);
                holder.setVisibility(R.id.tvVoucherL_delete, View.GONE);
                holder.setVisibility(R.id.tvVoucherL_withdraw, View.GONE);
                holder.setVisibility(R.id.tvVoucherL_sale, View.GONE);
                holder.setVisibility(R.id.tvVoucherL_use, View.GONE);

                // Buttons by status: 1 shows sell and use; 3 shows withdraw and swaps in the sell
                // price; any other status shows delete, and status 4 also swaps in the sell price.
                if (status == 1) {
                    holder.setVisibility(R.id.tvVoucherL_sale, View.VISIBLE);
                    holder.setVisibility(R.id.tvVoucherL_use, View.VISIBLE);
                } else if (status == 3) {
                    holder.setTitleText(R.id.tvVoucherL_money, "出售价：¥ " + itemBean.getSellPrice());
                    holder.setVisibility(R.id.tvVoucherL_withdraw, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvVoucherL_delete, View.VISIBLE);
                    if (status == 4) {
                        holder.setTitleText(R.id.tvVoucherL_money, "出售价：¥ " + itemBean.getSellPrice());
                    }
                }

                // Listeners are set again on each bind so that they capture this row's itemBean
                // rather than a recycled one.
                holder.setOnClickListener(R.id.tvVoucherL_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog(itemBean.getID());
                    }
                });
                // Withdraw sends its request at once, with no confirm dialog, unlike delete.
                holder.setOnClickListener(R.id.tvVoucherL_withdraw, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        requestWithdrawCouponDataApi(itemBean.getID());
                    }
                });
                holder.setOnClickListener(R.id.tvVoucherL_sale, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, VoucherSaleActivity.class);
                        intent.putExtra("VoucherBean", itemBean);
                        // Started for a result so that a RESULT_OK return triggers the refresh in
                        // onActivityResult.
                        startActivityForResult(intent, 4025);
                    }
                });
                holder.setOnClickListener(R.id.tvVoucherL_use, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Passes TypeFrom 2, the current tab status and the voucher bean itself;
                        // putting the bean in an Intent requires it to be Serializable or
                        // Parcelable.
                        Intent intent = new Intent(mContext, VoucherDetailsActivity.class);
                        intent.putExtra("TypeFrom", 2);
                        intent.putExtra("Status", status);
                        intent.putExtra("VoucherBean", itemBean);
                        startActivityForResult(intent, 4026);
                    }
                });

                holder.setOnClickListener(R.id.llVoucherL_bottom, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                    }
                });
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MyVoucherListModel.DataBean bean = listVoucher.get(position);
                Intent intent = new Intent(mContext, ShopDetailsOnlyActivity.class);
                // LaiyuanType "1" opens the shop screen with TypeFrom 50, and any other value uses
                // 15; the voucher's own ID is sent as GoodsId.
                if (bean.getLaiyuanType().equals("1")) {
                    intent.putExtra("TypeFrom", 50);
                } else {
                    intent.putExtra("TypeFrom", 15);
                }
                intent.putExtra("GoodsId", bean.getID());
                startActivityForResult(intent, 4011);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //删除确认弹窗
    private void showConformDialog(String id) {
        // Built once and reused; its message never changes, so only the yes listener is replaced,
        // which lets it capture the current id.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要删除此张电子券吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                requestDeleteCouponDataApi(id);
            }
        });
        conformDialog.show();
    }

    /***********************************************************************************
     * 请求数据
     *****************************************************************************/
    //请求我的优惠卷列表信息
    private void requestCouponListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("PageIndex", pageNum + "");
        // Page and status are sent as strings; for example, page 2 of the status-3 tab sends "2"
        // and "3".
        map.put("status", status + "");
        // requestMap is a shared field that doInBackground reads later, so it must be set right
        // before request; a fresh map keeps parameters from other requests out.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1067, true);
    }

    //请求撤销出售优惠卷
    private void requestWithdrawCouponDataApi(String id) {
        // The progress dialog shows before the request. It is dismissed on the failure paths in
        // requestCouponBeanData and in onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("couponID", id);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1069, true);
    }

    //请求删除优惠卷
    private void requestDeleteCouponDataApi(String id) {
        // As with withdraw, the progress dialog is shown before the request is sent.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("couponID", id);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1070, true);
    }

    //网络请求
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The request code picks the URL; the body is the requestMap set just before, and unlisted
        // codes send nothing.
        switch (requestCode) {
            case 1067:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getMyCouponListUrl);
                break;
            case 1069:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCancelSellCouponUrl);
                break;
            case 1070:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteMyCouponUrl);
                break;
        }
    }

    //成功
    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        switch (requestCode) {
            case 1067:
                getCouponListInfo(resultObj.toString());
                break;
            case 1069:
                requestCouponBeanData(resultObj.toString());
                break;
            case 1070:
                requestCouponBeanData(resultObj.toString());
                break;
        }
    }

    //失败
    @Override
    public void onFailure(int requestCode, int state, Object errorMsg) {
        // Every failure, whatever the request, closes the progress dialog, updates the loading
        // state and shows the network error toast.
        dialog.dismiss();
        // When a load-more of the list fails past page 1, pageNum goes back by one; for example, 3
        // becomes 2.
        if (requestCode == 1067 && isLoadingMore && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*****************************************************************************
     * 返回数据
     ************************************************************************/
    //我的优惠卷
    public void getCouponListInfo(String resultStr) {
        // Page 1 empties the list and view before parsing, so a failed first-page reload leaves
        // the empty view showing.
        if (pageNum == 1) {
            listVoucher.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                MyVoucherListModel dataModel = JsonMananger.jsonToBean(resultStr, MyVoucherListModel.class);
                if (dataModel != null && dataModel.getStatus() == 1) {
                    // An empty page turns further load-more off, and a page with rows keeps it on.
                    if (dataModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    // New rows are appended after the rows of earlier pages.
                    for (MyVoucherListModel.DataBean item : dataModel.getData()) {
                        listVoucher.add(item);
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

    //请求其他数据操作
    public void requestCouponBeanData(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                StatusMessage message = JsonMananger.jsonToBean(resultStr, StatusMessage.class);
                if (message != null) {
                    if (message.getStatus() == 1) {
                        // After a withdraw or delete, the list reloads from page 1, which
                        // clears it first.
                        pageNum = 1;
                        onLoadData();
                    } else {
                        // When the server rejects the action, its own message is shown in the
                        // toast.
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
    //更新数据操作
    private void updateListViews() {
        // The empty view follows the row count; the adapter already holds listVoucher, so only a
        // redraw is needed.
        if (listVoucher.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    //列表刷新请求数据
    public void onLoadDataRefresh() {
        // Does nothing while a load is running; otherwise it shows the dialog and restarts at page
        // 1.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    //开始请求数据
    @Override
    public void onLoadData() {
        requestCouponListDataApi();
    }

    /**************************************************************************************
     * 页面跳转返回刷新数据
     ************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning RESULT_OK refreshes the list, whether it came from the sell,
        // use or shop screen.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
