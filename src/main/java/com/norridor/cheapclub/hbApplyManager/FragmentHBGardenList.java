/*
 * Shows one tab of a paged list of red-packet exchange entries. With typeTitle 0 it loads the
 * exchangeable items; with any other value it loads the user's exchange orders, filtered by a
 * status taken from the tab. onLoadDataRefresh resets to page 1 and onLoadData picks the request,
 * doInBackground posts requestMap to the URL chosen by the request code, and onSuccess hands the
 * JSON to getExchangeListInfo, which fills listRecord for the adapter. typeTitle and titleName
 * come from the bundle written by newInstance, so the fragment must be created through it before
 * initData runs.
 */
package com.norridor.cheapclub.hbApplyManager;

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
import com.norridor.cheapclub.hbApplyManager.model.HBGardenListModel;
import com.norridor.cheapclub.shopManager.exchangeManager.ExchangeHBOrderDetailsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHBGardenList extends BaseListFragment {

    /**
     * Shared by the adapter callbacks, which read rows from this field by position, and by
     * getExchangeListInfo, which clears and appends to it in place before notifying the adapter.
     */
    private List<HBGardenListModel.DataBean> listRecord = new ArrayList<>();
    private CommonAdapter commonAdapter;

    /**
     * Makes the loading dialog appear only on the first initData call of this instance.
     */
    private boolean isFirst = true;
    /**
     * 0 selects the exchangeable-item list; 1 and 2 select order lists, sent to the server as
     * status 0 and 1.
     */
    private int typeTitle = 0;//title type
    private String titleName = "";

    /**
     * Stores the tab index and title under the keys initData reads back, so both must match.
     */
    public static FragmentHBGardenList newInstance(int id, String tittle) {
        FragmentHBGardenList myFragment = new FragmentHBGardenList();

        Bundle bd = new Bundle();
        bd.putInt("TypeTitle", id);
        bd.putString("TitleName", tittle);
        myFragment.setArguments(bd);

        return myFragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bd = getArguments();
        typeTitle = bd.getInt("TypeTitle");
        titleName = bd.getString("TitleName");

        // Only the item tab shows the progress dialog, and only once; order tabs instead set the
        // text shown when the list is empty ("暂无兑换记录", no exchange records yet).
        if (typeTitle == 0) {
            if (isFirst) {
                isFirst = false;
                dialog.show();
            }
        } else {
            tvEmpty_bg.setText("暂无兑换记录");
        }

        // The adapter is built before the first load because updateListViews calls
        // notifyDataSetChanged on it when a response arrives.
        initRecordListView();

        onLoadDataRefresh();
    }

    public void initRecordListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<HBGardenListModel.DataBean>(mContext, R.layout.item_hb_exchange, listRecord) {
            @Override
            public void convert(final BaseViewHolder holder, final int i) {
                // Only the first row shows the top block, so it acts as a header above the list.
                if (i == 0) {
                    holder.setVisibility(R.id.llHBExchange_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llHBExchange_top, View.GONE);
                }

                final HBGardenListModel.DataBean itemBean = listRecord.get(i);

                holder.setImageUrl(R.id.ivHBExchange_image, itemBean.getImg());
                holder.setTitleText(R.id.tvHBExchange_title, itemBean.getTitle());

                // When the integral formats to "0", the red-packet block is hidden with INVISIBLE
                // rather than GONE, so it keeps its space in the row; the same formatted text is
                // still written below.
                if (CommonUtils.splitPriceDecimal(itemBean.getIntegral()).equals("0")) {
                    holder.setVisibility(R.id.llHBExchange_hongbao, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.llHBExchange_hongbao, View.VISIBLE);
                }

                holder.setTitleText(R.id.tvHBExchange_hongbao, CommonUtils.splitPriceDecimal(itemBean.getIntegral()));
                holder.setTitleText(R.id.tvHBExchange_money, CommonUtils.splitPriceDecimal(itemBean.getMoney()) + "元");

                // The label follows the tab: 0 gives "去兑换", 1 "兑换中", 2 "已兑换"; no other value sets
                // it.
                holder.setVisibility(R.id.tvHBExchange_go, View.VISIBLE);
                if (typeTitle == 0) {
                    holder.setTitleText(R.id.tvHBExchange_go, "去兑换");
                } else if (typeTitle == 1) {
                    holder.setTitleText(R.id.tvHBExchange_go, "兑换中");
                } else if (typeTitle == 2) {
                    holder.setTitleText(R.id.tvHBExchange_go, "已兑换");
                }
                holder.setOnClickListener(R.id.tvHBExchange_go, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Order tabs open the order-detail screen with the row's bean; the item
                        // tab opens the item detail screen instead.
                        if (typeTitle > 0) {
                            Intent intent = new Intent(mContext, ExchangeHBOrderDetailsActivity.class);
                            intent.putExtra("TypeFrom", 1);//0：货品兑换 1：红包兑换
                            intent.putExtra("ExchangeBean", itemBean);
                            startActivityForResult(intent, 4026);
                        } else {
                            gotoExchangeHBDetails(itemBean);
                        }
                    }
                });

                holder.setVisibility(R.id.ivHBExchange_navigation, View.VISIBLE);
                holder.setOnClickListener(R.id.ivHBExchange_navigation, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Navigation starts only when the row has a latitude and the fragment sits
                        // in an HBGardenActivity; otherwise the tap does nothing.
                        if (!TextUtils.isEmpty(itemBean.getStoreLatitude())) {
                            if (mActivity instanceof HBGardenActivity) {
                                HBGardenActivity activity = (HBGardenActivity) getActivity();
                                activity.startNavigation(itemBean.getStoreAddr(), itemBean.getStoreLatitude(), itemBean.getStoreLongitude());
                            }
                        }
                    }
                });
            }
        };
        // A tap on the row itself always opens the item detail screen, in every tab, unlike the
        // button above.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int i) {
                HBGardenListModel.DataBean bean = listRecord.get(i);
                gotoExchangeHBDetails(bean);
            }
        });
        LinearLayoutManager myManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(myManager);
    }

    /**
     * Passes the tab index as TitleType; HBExchangeDetailsActivity shows its submit button only
     * when that is 0. TypeFrom 1 makes it load the page from the bean's web address.
     */
    private void gotoExchangeHBDetails(HBGardenListModel.DataBean bean) {
        Intent intent = new Intent(mContext, HBExchangeDetailsActivity.class);
        intent.putExtra("TitleName", titleName);
        intent.putExtra("TitleType", typeTitle);
        intent.putExtra("TypeFrom", 1);//0：货品兑换 1：红包兑换
        intent.putExtra("ExchangeBean", bean);
        startActivityForResult(intent, 4043);
    }

    /**
     * The item-list request sends only the page number and type 1, with no user id.
     */
    private void requestExchangeListDataApi() {
        Map<String, String> map = new HashMap<>();
        map.put("PageIndex", pageNum + "");
        map.put("type", "1");//0：货品    1：红包

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1067, true);
    }

    private void requestExchangeOrderListDataApi() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        // Maps the tab to the server status: typeTitle 1 sends "0", typeTitle 2 sends "1".
        map.put("status", (typeTitle - 1) + "");
        map.put("PageIndex", pageNum + "");
        map.put("type", "1");//0：货品    1：红包

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1091, true);
    }

    @Override
    public void doInBackground(int requestCodes, AsyncResult asyncResult) throws HttpException {
        // The request code picks the endpoint. Both post the requestMap that the request method
        // built just before calling request().
        switch (requestCodes) {
            case 1067:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBExchangeListUrl);
                break;
            case 1091:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBExchangeOrderListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCodes, Object result) {
        // Both responses parse into the same HBGardenListModel, so one handler serves item and
        // order lists.
        switch (requestCodes) {
            case 1067:
                getExchangeListInfo(result.toString());
                break;
            case 1091:
                getExchangeListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCodes, int errorCode, Object result) {
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getExchangeListInfo(String Results) {

        // On page 1 the old rows are cleared and the empty view is shown at once, so a failed
        // first page leaves an empty list rather than stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(Results)) {
                HBGardenListModel model = JsonMananger.jsonToBean(Results, HBGardenListModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {

                        // An empty page tells the refresh layout there is no more data; for
                        // example, page 3 returning zero items ends paging. Any nonempty page
                        // turns paging back on.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        // Rows are appended, so pages after the first extend the list.
                        for (HBGardenListModel.DataBean bean : model.getData()) {
                            listRecord.add(bean);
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
        // Skips the refresh while a load is still running, so a refresh never overlaps a load in
        // progress.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Uses the same split as initData: positive values load orders, 0 loads items.
        if (typeTitle > 0) {
            requestExchangeOrderListDataApi();
        } else {
            requestExchangeListDataApi();
        }
    }

    private void updateListViews() {
        // Toggles the empty view by list size before notifying the adapter.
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
