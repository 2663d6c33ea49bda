/*
 * Shows one tab of red-packet exchange data: the exchangeable items when the argument type is 0,
 * or exchange orders filtered by status when it is 1 or 2. initData reads the arguments, builds
 * the adapter over listRecord and then starts page 1, so newInstance must supply the arguments and
 * the adapter must exist before any response arrives. Type 0 sends request 1067 and other types
 * send 1091. doInBackground posts the shared requestMap to the matching URL, and both responses
 * are parsed by getExchangeListInfo into the same list. Taps open detail screens with the selected
 * bean attached.
 */
package com.norridor.cheapclub.shopManager.exchangeManager;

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
import com.norridor.cheapclub.shopManager.model.ExchangeHBListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentExchangeHBRecord extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * The adapter is built over this same list instance, so rows are changed in place and then
     * announced with notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private List<ExchangeHBListModel.DataBean> listRecord = new ArrayList<>();

    /**
     * Makes type 0 show the loading dialog only on the first initData call of this instance.
     */
    private boolean isFirst = true;

    /**
     * 0 means the exchangeable list; 1 and 2 pick the order status sent as typeTitle - 1 and the
     * button label.
     */
    private int typeTitle = 0;
    private String titleName = "";

    /**
     * initData reads these two keys back. A fragment created without this factory has no arguments
     * bundle, so args.getInt would throw the NullPointerException that initData declares.
     */
    public static FragmentExchangeHBRecord newInstance(int titleType, String nameTitle) {
        FragmentExchangeHBRecord fragment = new FragmentExchangeHBRecord();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", titleType);
        args.putString("TitleName", nameTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle args = getArguments();
        typeTitle = args.getInt("TypeTitle");
        titleName = args.getString("TitleName");

        // Only the items tab uses the dialog as its loading indicator. The order tabs instead
        // replace the empty-view text.
        if (typeTitle == 0) {
            if (isFirst) {
                isFirst = false;
                dialog.show();
            }
        } else {
            tvEmpty_bg.setText("暂无兑换记录");
        }

        //红包兑换
        initRecordListView();

        //更新数据
        onLoadDataRefresh();
    }

    public void initRecordListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        commonAdapter = new CommonAdapter<ExchangeHBListModel.DataBean>(mContext, R.layout.item_exchange_hb, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Recycled holders keep the earlier visibility, so the header is set on both
                // branches; it shows only above row 0.
                if (position == 0) {
                    holder.setVisibility(R.id.llExchangeHB_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llExchangeHB_top, View.GONE);
                }

                final ExchangeHBListModel.DataBean bean = listRecord.get(position);

                holder.setImageUrl(R.id.ivExchangeHB_image, bean.getImg());
                holder.setTitleText(R.id.tvExchangeHB_title, bean.getTitle());
                // INVISIBLE keeps the row's space while hiding the red-packet amount. For example,
                // an integral that formats to "0" hides the block, and any other value shows it
                // with that text.
                if (CommonUtils.splitPriceDecimal(bean.getIntegral()).equals("0")) {
                    holder.setVisibility(R.id.llExchangeHB_hongbao, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.llExchangeHB_hongbao, View.VISIBLE);
                }
                holder.setTitleText(R.id.tvExchangeHB_hongbao, CommonUtils.splitPriceDecimal(bean.getIntegral()));
                holder.setTitleText(R.id.tvExchangeHB_money, CommonUtils.splitPriceDecimal(bean.getMoney()) + "元");

                holder.setVisibility(R.id.tvExchangeHB_go, View.VISIBLE);
                if (typeTitle == 0) {
                    holder.setTitleText(R.id.tvExchangeHB_go, "去兑换");
                } else if (typeTitle == 1) {
                    holder.setTitleText(R.id.tvExchangeHB_go, "兑换中");
                } else if (typeTitle == 2) {
                    holder.setTitleText(R.id.tvExchangeHB_go, "已兑换");
                }

                //去兑换
                holder.setOnClickListener(R.id.tvExchangeHB_go, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // The button on order tabs opens order details with TypeFrom 1 and code
                        // 4026. A whole-row tap, registered below, always goes to
                        // gotoExchangeHBDetails whatever the tab.
                        if (typeTitle > 0) {
                            Intent intent = new Intent(mContext, ExchangeHBOrderDetailsActivity.class);
                            intent.putExtra("TypeFrom", 1);
                            intent.putExtra("ExchangeBean", bean);
                            startActivityForResult(intent, 4026);
                        } else {
                            gotoExchangeHBDetails(bean);
                        }
                    }
                });
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ExchangeHBListModel.DataBean bean = listRecord.get(position);
                gotoExchangeHBDetails(bean);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Hands the detail screen the tab title, the tab type and the bean. onActivityResult here only
     * calls the superclass, so the 4043 result gets no handling in this class.
     */
    private void gotoExchangeHBDetails(ExchangeHBListModel.DataBean bean) {
        Intent intent = new Intent(mContext, ExchangeHBDetailsActivity.class);
        intent.putExtra("TitleName", titleName);
        intent.putExtra("TitleType", typeTitle);
        intent.putExtra("ExchangeBean", bean);
        startActivityForResult(intent, 4043);
    }


    /**
     * 获取兑换红包列表
     */
    private void requestExchangeListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The items list is paged by page index alone, with no user id.
        paramsMap.put("PageIndex", pageNum + "");

        //获取公共参数
        requestMap = new HashMap<>();
        // doInBackground reads this field when the request runs, so it must be filled before
        // request() is called.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1067, true);
    }

    /**
     * 红包兑换领取订单列表
     */
    private void requestExchangeOrderListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", commonPreferences.getUserId());
        // Order status is the tab index minus one: tab 1 sends "0" and tab 2 sends "1".
        paramsMap.put("status", (typeTitle - 1) + "");
        paramsMap.put("PageIndex", pageNum + "");

        //获取公共参数
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1091, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // A request code other than these two posts nothing.
        switch (requestCode) {
            case 1067:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBExchangeListUrl);
                break;
            case 1091:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBExchangeOrderListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Both endpoints reply in the ExchangeHBListModel shape, so one parser serves both.
        switch (requestCode) {
            case 1067:
                getExchangeListInfo(result.toString());
                break;
            case 1091:
                getExchangeListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object msg) {
        // Leaves listRecord as it was and reports the failure to the base class and the user.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取红包兑换列表
    public void getExchangeListInfo(String result) {
        // Page 1 clears the old rows before parsing. If the response then turns out empty or bad,
        // the tab is left showing the empty view.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Runs before any early return, so the loading indicator is ended on every path.
        updateLoadingStatus();

        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            ExchangeHBListModel records = JsonMananger.jsonToBean(result, ExchangeHBListModel.class);
            // Any non-empty page allows loading more, and an empty page marks the end. New rows
            // are appended after the existing ones.
            if (records != null && records.getStatus() == 1) {
                if (records.getData().size() > 0) {
                    refresh_layout.setNoMoreData(false);
                } else {
                    refresh_layout.setNoMoreData(true);
                }
                for (ExchangeHBListModel.DataBean bean : records.getData()) {
                    listRecord.add(bean);
                }
                updateListViews();
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 下拉刷新
     */
    public void onLoadDataRefresh() {
        // Ignores a refresh while a load is running, so two pages cannot interleave. Otherwise it
        // restarts from page 1.
        if (isLoadingData()) {
            return;
        }
        pageNum = 1;
        onLoadData();
    }

    /**
     * 加载数据
     */
    @Override
    public void onLoadData() {
        // Any positive type uses the order endpoint, so the type must already be read from the
        // arguments before this runs.
        if (typeTitle > 0) {
            //红包兑换领取订单列表
            requestExchangeOrderListDataApi();
        } else {
            //红包兑换
            requestExchangeListDataApi();
        }
    }

    /**
     * The empty view follows the list size, and the adapter is notified even when the list is
     * empty so cleared rows disappear.
     */
    private void updateListViews() {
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
