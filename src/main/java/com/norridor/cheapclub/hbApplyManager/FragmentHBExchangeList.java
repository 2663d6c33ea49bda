/*
 * Shows one of two paged lists, chosen by the "TypeTitle" argument: 0 is the 鸿包定制 catalogue, and
 * higher values are the user's own orders, filtered by status. onLoadData picks request 1067 or
 * 1091 from typeTitle; doInBackground maps each code to its URL, and onSuccess sends both replies
 * to getExchangeListInfo, which fills listRecord. The row button and a tap on the row both open
 * detail screens and pass the chosen DataBean as an extra. typeTitle and titleName are set in
 * initData and are then read by rendering, click handling and requests.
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

public class FragmentHBExchangeList extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * The adapter, both click listeners and getExchangeListInfo all work on this one list, using
     * adapter positions.
     */
    private List<HBGardenListModel.DataBean> listRecord = new ArrayList<>();
    /**
     * Makes the loading dialog show only on the first initData call of this instance, and only
     * when typeTitle is 0.
     */
    private boolean isFirst = true;
    private int typeTitle = 0;
    private String titleName = "";//title名称

    /**
     * type becomes typeTitle. Going by the row comments, 0 is the 鸿包定制 list, 1 is 待发货 and 2 is
     * 已收货. titleName is passed on to the details screen.
     */
    public static FragmentHBExchangeList newInstance(int type, String titleName) {
        FragmentHBExchangeList instantiation = new FragmentHBExchangeList();
        Bundle b = new Bundle();
        b.putInt("TypeTitle", type);
        b.putString("TitleName", titleName);
        instantiation.setArguments(b);
        return instantiation;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        typeTitle = bundle.getInt("TypeTitle");
        titleName = bundle.getString("TitleName");

        if (typeTitle == 0) {
            if (isFirst) {//第一次加载显示加载框
                isFirst = false;
                dialog.show();
            }
        } else {//我的定制列表：定制记录
            // Order lists get their own empty-state text. The catalogue keeps the default text.
            tvEmpty_bg.setText("暂无定制记录");
        }

        initRecordListView();

        // Uses the refresh path, so pageNum starts at 1 and the list is cleared when the first
        // page arrives.
        onLoadDataRefresh();
    }

    public void initRecordListView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        commonAdapter = new CommonAdapter<HBGardenListModel.DataBean>(mContext, R.layout.item_hb_exchange, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the header block. Both branches are set so that
                // recycled rows stay correct.
                if (position == 0) {
                    holder.setVisibility(R.id.llHBExchange_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llHBExchange_top, View.GONE);
                }

                // Declared final so that the button listener created below can capture it.
                final HBGardenListModel.DataBean itemBean = listRecord.get(position);

                holder.setImageUrl(R.id.ivHBExchange_image, itemBean.getImg());
                holder.setTitleText(R.id.tvHBExchange_title, itemBean.getTitle());

                // INVISIBLE rather than GONE keeps the 鸿包 block's space in the row when the
                // integral comes back as "0".
                if (CommonUtils.splitPriceDecimal(itemBean.getIntegral()).equals("0")) {
                    holder.setVisibility(R.id.llHBExchange_hongbao, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.llHBExchange_hongbao, View.VISIBLE);
                }

                holder.setTitleText(R.id.tvHBExchange_hongbao, CommonUtils.splitPriceDecimal(itemBean.getIntegral()));
                // The money is followed by 元, so a splitPriceDecimal result of "12" is shown as
                // "12元".
                holder.setTitleText(R.id.tvHBExchange_money, CommonUtils.splitPriceDecimal(itemBean.getMoney()) + "元");

                holder.setVisibility(R.id.tvHBExchange_go, View.VISIBLE);
                if (typeTitle == 0) {//0=鸿包定制列表
                    holder.setTitleText(R.id.tvHBExchange_go, "立即定制");
                } else if (typeTitle == 1) {//1=我的定制列表：待发货
                    holder.setTitleText(R.id.tvHBExchange_go, "待发货");
                } else if (typeTitle == 2) {//2=我的定制列表：已收货
                    holder.setTitleText(R.id.tvHBExchange_go, "已收货");
                }

                holder.setOnClickListener(R.id.tvHBExchange_go, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {

                        // Order lists (typeTitle above 0) open the order details with request code
                        // 4026 and TypeFrom 2. The catalogue button goes to the same screen as a
                        // tap on the row.
                        if (typeTitle > 0) {
                            Intent intent = new Intent(mContext, ExchangeHBOrderDetailsActivity.class);
                            intent.putExtra("TypeFrom", 2);
                            intent.putExtra("ExchangeBean", itemBean);
                            startActivityForResult(intent, 4026);
                        } else {
                            gotoExchangeHBDetails(itemBean);
                        }
                    }
                });
            }
        };

        //设置item监听
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {//Click
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // A tap on the row always opens HBExchangeDetailsActivity, whatever typeTitle is,
                // unlike the row button.
                HBGardenListModel.DataBean bean = listRecord.get(position);
                gotoExchangeHBDetails(bean);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void gotoExchangeHBDetails(HBGardenListModel.DataBean itemBean) {
        Intent intent = new Intent(mContext, HBExchangeDetailsActivity.class);
        // TitleName and TitleType come from this fragment's arguments, and TypeFrom is always 2.
        // The results come back under request code 4043.
        intent.putExtra("TitleName", titleName);
        intent.putExtra("TitleType", typeTitle);
        intent.putExtra("TypeFrom", 2);
        intent.putExtra("ExchangeBean", itemBean);
        startActivityForResult(intent, 4043);
    }


    /**
     * 申请兑换鸿包列表
     */
    private void requestExchangeListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("PageIndex", pageNum + "");
        // type "2" is sent with both list requests.
        params.put("type", "2");
        requestMap = new HashMap<>();
        String jsonStr = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", jsonStr);
        request(1067, true);
    }

    /**
     * 请求鸿包兑换订单列表
     */
    private void requestExchangeOrderListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // userId comes from preferences, and status is typeTitle as text, so a typeTitle of 1
        // sends "1".
        params.put("userId", commonPreferences.getUserId());
        params.put("status", typeTitle + "");
        params.put("PageIndex", pageNum + "");
        params.put("type", "2");
        requestMap = new HashMap<>();
        String jsonStr = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", jsonStr);
        request(1091, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1067:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBExchangeListUrl);
                break;
            case 1091:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBExchangeOrderListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1067:
                getExchangeListInfo(result.toString());
                break;
            // Both codes share one parser because both replies are decoded as HBGardenListModel.
            case 1091:
                getExchangeListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorNo, Object strMsg) {
        // Calls the base class's onLoadFailed and then shows the network error toast. The list is
        // not changed.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getExchangeListInfo(String result) {
        // On page 1 the list is cleared and the view refreshed before parsing, so a failed refresh
        // leaves the empty view with its text rather than stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                HBGardenListModel jsonListBeans = JsonMananger.jsonToBean(result, HBGardenListModel.class);
                if (jsonListBeans != null) {
                    if (jsonListBeans.getStatus() == 1) {

                        // A page with items turns loading more back on, and an empty page turns it
                        // off; the list keeps the rows it already has.
                        if (jsonListBeans.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (HBGardenListModel.DataBean rp : jsonListBeans.getData()) {
                            listRecord.add(rp);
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
        // A refresh asked for while a load is still running is dropped. Otherwise pageNum goes
        // back to 1, so the next reply replaces the list.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Any positive typeTitle uses the order list request, and 0 or a negative value uses the
        // catalogue request.
        if (typeTitle > 0) {
            requestExchangeOrderListDataApi();
        } else {
            requestExchangeListDataApi();
        }
    }

    private void updateListViews() {

        // The empty view follows the list size, after both clearing and appending.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only calls super; this override adds nothing of its own for the 4026 and 4043 results.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
