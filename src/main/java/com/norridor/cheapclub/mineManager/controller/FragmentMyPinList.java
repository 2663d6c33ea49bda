/*
 * Lists the user's group orders page by page for one of three tabs and lets each row be deleted or
 * opened. initData turns the NameTitle argument into typeTitle, builds the adapter and loads page
 * pageNum through request(1066, true), and each request code comes back to doInBackground and then
 * onSuccess or onFailure. A row tap tagged "删除" stores the row index and order data, asks for
 * confirmation, then sends 1064 or 1068 by order type; a successful reply removes that index from
 * listPin. A tap tagged "详情" caches the row in commonPreferences and opens a detail screen whose
 * RESULT_OK either reloads from page 1 or finishes the host activity.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.MyAdapter.MyPinAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.PinFinishActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderDetailActivity;
import com.norridor.cheapclub.mineManager.model.MyPinModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMyPinList extends BaseListFragment {
    private MyPinAdapter myPinAdapter;
    /**
     * Backing list for the adapter: page 1 replaces it, later pages append to it, and successful
     * delete replies remove from it by selectedIndex.
     */
    private List<MyPinModel.DataBean> listPin = new ArrayList<>();
    private String nameTitle = "";
    /**
     * typeTitle is 1, 2 or 3 from the tab name, or stays 0 for any other name; selectedIndex is
     * the row whose delete reply is awaited.
     */
    private int typeTitle = 0, selectedIndex = 0;
    private SelfTwoButtonDialog conformDialog;
    // 待删除订单，确认对话框只创建一次，所以每次显示前更新
    private String deleteOrderId, deleteOrderType;

    /**
     * Stores both values in the arguments Bundle; initData reads only NameTitle back and derives
     * typeTitle from that string.
     */
    public static FragmentMyPinList newInstance(int typeTitle, String nameTitle) {
        FragmentMyPinList fragment = new FragmentMyPinList();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", typeTitle);
        args.putString("NameTitle", nameTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // The arguments must hold NameTitle as set by newInstance; if it is missing, nameTitle is
        // null and the equals call throws NullPointerException.
        nameTitle = getArguments().getString("NameTitle");
        if (nameTitle.equals("我的参与")) {
            typeTitle = 1;
        } else if (nameTitle.equals("我的发起")) {
            typeTitle = 2;
        } else if (nameTitle.equals("拼团结束")) {
            typeTitle = 3;
        }
        initPinListView();
        // Only the first tab (typeTitle 1) shows the loading dialog for its first load.
        if (typeTitle == 1) {
            dialog.show();
        }
        onLoadData();
    }

    public void initPinListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets the same typeTitle that requestMyPinGroupListDataApi sends as showType.
        myPinAdapter = new MyPinAdapter(mContext, typeTitle);
        myPinAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // position indexes listPin directly; it matches the adapter's rows because
                // updateListViews hands the adapter this same list.
                MyPinModel.DataBean item = listPin.get(position);
                if (tag.equals("删除")) {
                    selectedIndex = position;
                    showConformDialog(item.getID(), item.getOrderType());
                } else if (tag.equals("详情")) {
                    // The detail screens get the row through commonPreferences under "MyPinBean",
                    // not through the Intent.
                    commonPreferences.saveCommonBean("MyPinBean", item);
                    // Finished-group rows open PinFinishActivity with code 4026; the other tabs
                    // open PinOrderDetailActivity with code 4051, the order id and type, and a
                    // Title extra chosen by tab name.
                    if (nameTitle.equals("拼团结束")) {
                        Intent intent = new Intent(mContext, PinFinishActivity.class);
                        startActivityForResult(intent, 4026);
                    } else {
                        Intent intent = new Intent(mContext, PinOrderDetailActivity.class);
                        if (nameTitle.equals("我的参与")) {
                            intent.putExtra("Title", "已参与拼团");
                        } else if (nameTitle.equals("我的发起")) {
                            intent.putExtra("Title", "已发起拼团");
                        }
                        intent.putExtra("TypeFrom", 10);
                        intent.putExtra("OrderId", item.getID());
                        intent.putExtra("OrderType", item.getOrderType());
                        startActivityForResult(intent, 4051);
                    }
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(myPinAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void showConformDialog(String orderId, String orderType) {
        // The dialog and its listeners are built once and read these fields on confirm, so they
        // are updated on every show to target the row just tapped.
        deleteOrderId = orderId;
        deleteOrderType = orderType;
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要删除此条拼团订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
            conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    conformDialog.dismiss();
                    // Order types "5" and "6" go to the product delete request (1064, which sends
                    // no OrderType); every other type goes to the group delete request (1068).
                    if (deleteOrderType.equals("5") || deleteOrderType.equals("6")) {
                        requestDeletePinProductDataApi(deleteOrderId, deleteOrderType);
                    } else {
                        requestDeletePinGroupDataApi(deleteOrderId, deleteOrderType);
                    }
                }
            });
        }
        conformDialog.show();
    }

    // 获取我的拼团
    private void requestMyPinGroupListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("showType", "" + typeTitle);
        // pageNum comes from the base list fragment; it is 1 after onLoadDataRefresh and larger
        // while loading more.
        map.put("PageIndex", "" + pageNum);
        // requestMap is a single shared field, so doInBackground posts whichever map was built
        // last.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    // 删除我的拼团
    private void requestDeletePinGroupDataApi(String orderId, String orderType) {
        // Both delete requests show the loading dialog, and getDeleteResultInfo dismisses it when
        // a reply arrives.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("OrderID", orderId);
        map.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1068, true);
    }

    // 删除我的拼购订单
    private void requestDeletePinProductDataApi(String orderId, String orderType) {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1064, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult action1) throws HttpException {
        switch (what) {
            case 1064:
                // Each code posts the shared requestMap to its own URL; onSuccess sends both
                // delete codes, 1064 and 1068, to getDeleteResultInfo.
                this.action.requestPostHttpData(action1, requestMap, CommonUrl.requestProductPinDeleteUrl);
                break;
            case 1066:
                this.action.requestPostHttpData(action1, requestMap, CommonUrl.getMyPinGroupListUrl);
                break;
            case 1068:
                this.action.requestPostHttpData(action1, requestMap, CommonUrl.requestDeleteMyPinGroupUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object resultObject) {
        switch (what) {
            case 1064:
                getDeleteResultInfo(resultObject.toString());
                break;
            case 1066:
                getMyPinGroupListInfo(resultObject.toString());
                break;
            case 1068:
                getDeleteResultInfo(resultObject.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int status, Object exception) {
        // A failed load-more steps pageNum back so the next attempt asks for the same page: a
        // failure while fetching page 3 leaves pageNum at 2. Failures of the delete requests only
        // show the toast.
        if (what == 1066 && isLoadingMore && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMyPinGroupListInfo(String resultJson) {
        // On page 1 the old rows are cleared and the empty view updated before parsing, so a
        // refresh whose reply cannot be parsed leaves an empty list.
        if (pageNum == 1) {
            listPin.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                MyPinModel jsonBean = JsonMananger.jsonToBean(resultJson, MyPinModel.class);
                if (jsonBean != null && jsonBean.getStatus() == 1) {
                    // An empty page marks no more data, which stops load-more; any non-empty page
                    // turns it back on.
                    if (jsonBean.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (MyPinModel.DataBean ent : jsonBean.getData()) {
                        listPin.add(ent);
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

    public void getDeleteResultInfo(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage jsonBean = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (jsonBean != null) {
                    if (jsonBean.getStatus() == 1) {
                        // Removes the row recorded in selectedIndex when delete was tapped; this
                        // index holds only if listPin has not been reloaded since that tap.
                        listPin.remove(selectedIndex);
                        myPinAdapter.notifyDataSetChanged();
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(jsonBean.getMessage());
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
     * 请求全部数据
     */
    public void onLoadDataRefresh() {
        // The dialog is shown only when no load is already running, and paging restarts at 1 so
        // getMyPinGroupListInfo replaces the list.
        if (!isLoadingData()) {
            dialog.show();
        }
        pageNum = 1;
        onLoadData();
    }

    /**
     * 请求加载数据
     */
    @Override
    public void onLoadData() {
        requestMyPinGroupListDataApi();
    }

    /**
     * Shows the empty view when listPin has no rows and always hands the current list to the
     * adapter.
     */
    private void updateListViews() {
        if (listPin.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        myPinAdapter.setDataList(listPin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on: 4051 reloads the list from page 1, while 4026 passes
        // RESULT_OK up and closes the host activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4051) {
                onLoadDataRefresh();
            } else if (requestCode == 4026) {
                //结束activity
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

}
