/*
 * Shows the user's earnings summary and a paged list of records, in one of two modes chosen by the
 * "TypeFrom" intent extra. Mode 1 loads a withdrawable contribution value and contribution records
 * (requests 1060 and 1065). Any other value loads balance and balance records (1061 and 1062).
 * onLoadData sends the summary request and the list request back to back, and each request code is
 * matched in doInBackground to pick a URL and in onSuccess to pick a parser. pageNum, isRefreshing
 * and isLoadingMore are shared by the pull listeners, the list parsers and onFailure, which use
 * them to decide whether to replace or append rows and which loading indicator to close.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.promoteManager.controller.ContributionTransferActivity;
import com.norridor.cheapclub.promoteManager.model.ContributionRecordModel;
import com.norridor.cheapclub.promoteManager.model.PromoteIncomeModel;
import com.norridor.cheapclub.shopManager.model.BalanceListModel;
import com.norridor.cheapclub.shopManager.model.BalanceModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：收益管理、贡献值明细
 */
@ContentView(R.layout.activity_profits)
public class ProfitsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;//下拉刷新View
    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_view;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.llProfits_main)
    private LinearLayout llProfits_main;
    @ViewInject(R.id.llProfits_transfer)
    private LinearLayout llProfits_transfer;
    @ViewInject(R.id.llProfits_withdraw)
    private LinearLayout llProfits_withdraw;

    @ViewInject(R.id.tvProfits_balance)
    private TextView tvProfits_balance;
    @ViewInject(R.id.tvProfits_total_name)
    private TextView tvProfits_total_name;
    @ViewInject(R.id.tvProfits_total)
    private TextView tvProfits_total;
    @ViewInject(R.id.tvProfits_type_name)
    private TextView tvProfits_type_name;

    /**
     * Typed to listContribution in mode 1 and to listRecord otherwise, so it is built only after
     * typeFrom has been read from the intent.
     */
    private CommonAdapter commonAdapter;
    private List<BalanceListModel.DataBean> listRecord = new ArrayList<>();//记录
    private List<ContributionRecordModel.DataBean> listContribution = new ArrayList<>();//贡献值明细
    /**
     * Set by the load-more listener and cleared by onHideLoadingMore once a list response or
     * failure arrives.
     */
    private boolean isLoadingMore = false;//上拉加载更多
    /**
     * Set by the pull-to-refresh listener and cleared by onHideRefreshing.
     */
    private boolean isRefreshing = false;//下拉刷新
    /**
     * A 1-based page index that is sent as PageIndex. A response for page 1 replaces the list, and
     * later pages are appended to it.
     */
    private int pageNum = 1;//开始页数

    /**
     * 1 selects contribution mode. The value is also sent as syType and forwarded to
     * WithdrawalActivity.
     */
    private int typeFrom = 0;
    private Intent intent = null;

    //初始化
    @Override
    public void initView(String title) {
        // The title argument is ignored in favour of a fixed string, which mode 1 replaces below.
        super.initView("我的收益");

        tvEmpty_bg.setText("暂无收益明细");

        // Must be read before initRecordListView, because the adapter and list it builds depend on
        // this value.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 1) {
            tv_top_center.setText("提现贡献值");

            tvProfits_type_name.setText("贡献记录");
            llProfits_transfer.setVisibility(View.VISIBLE);
            tvEmpty_bg.setText("暂无贡献记录");
        }

        initRecordListView();
        initViewListener();

        // The first load shows the blocking dialog, which also keeps the pull listeners from
        // starting a second load until it is dismissed.
        onLoadDataRefresh();
    }

    //目标监听事件
    private void initViewListener() {

        View[] views = {llProfits_withdraw, llProfits_transfer};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        //下拉刷新
        refresh_layout.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            // A showing dialog means a dialog-driven load is in flight, so this gesture sends
            // nothing and the indicator is only closed by the delayed finish below.
            if (!dialog.isShowing()) {
                isRefreshing = true;
                // Resetting to page 1 makes the list parser clear the old rows before adding the
                // new ones.
                pageNum = 1;
                onLoadData();
            }
            // Schedules the indicator to close after 5000 ms as a fallback. onHideRefreshing
            // closes it sooner when the response or a failure arrives.
            refresh_layout.finishRefresh(5 * 1000);
        });
        //上拉加载
        refresh_layout.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            if (!dialog.isShowing()) {
                isLoadingMore = true;
                // The page is advanced before the request is sent. onFailure steps it back, so a
                // failed page 3 leaves pageNum at 2 and the next pull asks for page 3 again.
                pageNum = pageNum + 1;
                onLoadData();
            }
            // The same 5000 ms fallback is used for load-more, and onHideLoadingMore ends it
            // early.
            refreshlayout.finishLoadMore(5 * 1000);
        });
    }

    //点击监听
    @Override
    public void onClick(View v) {
        if (!CheapClubApp.isCanClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.llProfits_withdraw:
                intent = new Intent(mContext, WithdrawalActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                // Passes whatever the balance view shows now, so the value reflects the last
                // successful summary response.
                intent.putExtra("TotalMoney", tvProfits_balance.getText().toString());
                // The two request codes are not checked on return. Any RESULT_OK from either
                // screen triggers a reload in onActivityResult.
                startActivityForResult(intent, 4025);
                break;

            case R.id.llProfits_transfer:
                intent = new Intent(mContext, ContributionTransferActivity.class);
                // Unlike withdraw, no TypeFrom is forwarded to the transfer screen.
                intent.putExtra("TotalMoney", tvProfits_balance.getText().toString());
                startActivityForResult(intent, 4026);
                break;
        }
    }

    //展示记录列表
    public void initRecordListView() {
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        if (typeFrom == 1) {
            // convert reads rows from listContribution by position, so that list must only change
            // right before notifyDataSetChanged is called in updateListViews.
            commonAdapter = new CommonAdapter<ContributionRecordModel.DataBean>(mContext, R.layout.item_profits_list, listContribution) {
                @Override
                public void convert(BaseViewHolder holder, int position) {

                    // Only the first row shows the llProfits_top header. The else branch is needed
                    // because recycled holders would otherwise keep a header shown for an earlier
                    // row.
                    if (position == 0) {
                        holder.setVisibility(R.id.llProfits_top, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.llProfits_top, View.GONE);
                    }
                    ContributionRecordModel.DataBean dateBean = listContribution.get(position);

                    holder.setTitleText(R.id.tvProfits_title, dateBean.getF_DescriptionShort());
                    holder.setTitleText(R.id.tvProfits_money, dateBean.getFenMoney());
                    holder.setTitleText(R.id.tvProfits_content, dateBean.getType());
                    holder.setTitleText(R.id.tvProfits_date, dateBean.getF_CreateDate());

                    // An empty or null memo hides the code row. Both branches set visibility,
                    // because a recycled holder may carry the state of another row.
                    if (TextUtils.isEmpty(dateBean.getTXMemo())) {
                        holder.setVisibility(R.id.llProfits_code, View.GONE);
                    } else {
                        holder.setTitleText(R.id.tvProfits_code, dateBean.getTXMemo());
                        holder.setVisibility(R.id.llProfits_code, View.VISIBLE);
                    }
                    // The copy handler reads this view's text at click time, so it copies whatever
                    // memo is bound to the holder when tapped.
                    TextView tvProfits_code = holder.getView(R.id.tvProfits_code);

                    holder.setOnClickListener(R.id.tvProfits_copy, new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            CommonUtils.copyContentToClipboard(tvProfits_code.getText().toString(), mContext);
                        }
                    });
                }
            };
        } else {
            // Balance rows show the full description and never touch the memo and copy row.
            commonAdapter = new CommonAdapter<BalanceListModel.DataBean>(mContext, R.layout.item_profits_list, listRecord) {
                @Override
                public void convert(BaseViewHolder holder, int position) {

                    if (position == 0) {
                        holder.setVisibility(R.id.llProfits_top, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.llProfits_top, View.GONE);
                    }
                    BalanceListModel.DataBean dateBean = listRecord.get(position);

                    holder.setTitleText(R.id.tvProfits_title, dateBean.getF_Description());
                    holder.setTitleText(R.id.tvProfits_money, dateBean.getFenMoney());
                    holder.setTitleText(R.id.tvProfits_content, dateBean.getType());
                    holder.setTitleText(R.id.tvProfits_date, dateBean.getF_CreateDate());
                }
            };
        }

        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(commonAdapter);
    }

    //请求收益数据
    private void requestBalanceDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        String json = RequestParamsModel.commonRequestParamsToJson(map);
        // requestMap is a shared field from the base class, and each request method replaces it
        // just before calling request.
        requestMap = new HashMap<>();
        requestMap.put("data", json);
        request(1061, true);
    }

    //请求余额记录数据
    private void requestRecordListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // Sent as a string, for example pageNum 2 gives "2".
        map.put("PageIndex", pageNum + "");
        String json = RequestParamsModel.commonRequestParamsToJson(map);
        requestMap = new HashMap<>();
        requestMap.put("data", json);
        request(1062, true);
    }

    //请求贡献值
    private void requestYuEDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        String json = RequestParamsModel.commonRequestParamsToJson(map);
        requestMap = new HashMap<>();
        requestMap.put("data", json);
        request(1060, true);
    }

    //请求贡献列表
    private void requestContributionRecordDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("PageIndex", pageNum + "");
        // This method only runs in mode 1, so syType is "1" here.
        map.put("syType", typeFrom + "");
        String json = RequestParamsModel.commonRequestParamsToJson(map);
        requestMap = new HashMap<>();
        requestMap.put("data", json);
        request(1065, true);
    }

    //接口请求处理类
    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Every code is posted with the current requestMap. Codes with no case send nothing.
        switch (code) {
            case 1060://请求贡献值
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustPubSortYuEUrl);
                break;

            case 1061://请求收益数据
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetBalanceUrl);
                break;

            case 1062://请求余额记录数据
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProfitsRecordUrl);
                break;

            case 1065://请求贡献明细
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetGongXianDetailsUrl);
                break;
        }
    }

    //接口返回逻辑处理
    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case 1060://贡献值
                getYuEInfo(result.toString());
                break;

            case 1061://请求收益数据
                getMyBalanceInfo(result.toString());
                break;

            case 1062://请求余额记录数据
                getBalanceListInfo(result.toString());
                break;

            case 1065://请求贡献明细
                getRecordListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int errCode, int status, Object result) {
        // The first argument is the request code. Only the two list requests restore paging and
        // close indicators, and summary failures only raise the toast.
        if (errCode == 1062 || errCode == 1065) {
            // Undoes the increment from the load-more listener, for example pageNum 3 drops back
            // to 2.
            if (isLoadingMore && pageNum > 1) {
                pageNum = pageNum - 1;
            }
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //请求收益数据
    public void getMyBalanceInfo(String value) {
        try {
            // Empty input, a status other than 1, and a parse exception are all ignored silently,
            // so llProfits_main stays in whatever visibility it had.
            if (!TextUtils.isEmpty(value)) {
                BalanceModel balanceInfo = JsonMananger.jsonToBean(value, BalanceModel.class);
                if (balanceInfo != null && balanceInfo.getStatus() == 1) {

                    llProfits_main.setVisibility(View.VISIBLE);
                    // Only the first element of data is used for the summary.
                    BalanceModel.DataBean dateBean = balanceInfo.getData().get(0);

                    tvProfits_balance.setText(dateBean.getYuE());
                    tvProfits_total.setText(dateBean.getLeiJi());
                }
            }
        } catch (HttpException e) {
        }
    }

    //请求记录信息
    public void getBalanceListInfo(String value) {
        // Page 1 clears the old rows before parsing. A refresh whose response is empty or fails
        // therefore leaves the empty-state view showing.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews(listRecord.size());
        }
        // Closes the indicator before parsing, so it ends whatever the outcome. This also lets the
        // setNoMoreData call below override the resetNoMoreData done by onHideRefreshing.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(value)) {
                BalanceListModel messageInfo = JsonMananger.jsonToBean(value, BalanceListModel.class);
                if (messageInfo != null && messageInfo.getStatus() == 1) {

                    // A page with rows keeps load-more active, and an empty page marks the end.
                    // For example, page 4 returning 0 rows sets no more data while pageNum stays
                    // at 4.
                    if (messageInfo.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // Appends in server order after any rows from earlier pages.
                    for (BalanceListModel.DataBean baseBean : messageInfo.getData()) {
                        listRecord.add(baseBean);
                    }
                    updateListViews(listRecord.size());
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

    //请求收益数据-贡献值
    public void getYuEInfo(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                PromoteIncomeModel balanceInfo = JsonMananger.jsonToBean(value, PromoteIncomeModel.class);
                if (balanceInfo != null && balanceInfo.getStatus() == 1) {

                    llProfits_main.setVisibility(View.VISIBLE);
                    PromoteIncomeModel.DataBean dateBean = balanceInfo.getData().get(0);

                    // Both the balance and the total show TiXianYuE in this mode, and the total
                    // label is renamed to match.
                    tvProfits_balance.setText(dateBean.getTiXianYuE());
                    tvProfits_total.setText(dateBean.getTiXianYuE());
                    tvProfits_total_name.setText("总资产：");
                }
            }
        } catch (HttpException e) {
        }
    }

    //请求贡献明细
    public void getRecordListInfo(String value) {
        // Same flow as getBalanceListInfo, applied to listContribution.
        if (pageNum == 1) {
            listContribution.clear();
            updateListViews(listContribution.size());
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(value)) {
                ContributionRecordModel messageInfo = JsonMananger.jsonToBean(value, ContributionRecordModel.class);
                if (messageInfo != null && messageInfo.getStatus() == 1) {

                    if (messageInfo.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (ContributionRecordModel.DataBean baseBean : messageInfo.getData()) {
                        listContribution.add(baseBean);
                    }
                    updateListViews(listContribution.size());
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

    //关闭刷新
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Re-allows load-more after a refresh. A list parser that runs afterwards can still
            // set no more data again.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    //关闭加载更多
    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Re-enables load-more so the next upward pull can request the following page.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    //更新加载状态
    private void updateLoadingStatus() {
        // Only one indicator is closed per call, and the dialog takes precedence. The summary
        // parsers never call this, so the dialog from onLoadDataRefresh is dismissed by the list
        // response or list failure.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    //更新试图
    private void updateListViews(int listSize) {
        // A size of 0 swaps the list for the empty-state view, and any positive size does the
        // reverse.
        if (listSize > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        // Refreshes every row, so after a clear plus a reload the header and memo rows are rebound
        // for all positions.
        commonAdapter.notifyDataSetChanged();
    }

    //显示加载框并从第一页重新加载
    public void onLoadDataRefresh() {
        dialog.show();
        // Page 1 makes the list parser replace the old rows with the new ones.
        pageNum = 1;
        onLoadData();
    }

    //数据加载
    private void onLoadData() {
        // The summary request and the list request are sent together, and their responses are
        // handled independently in onSuccess.
        if (typeFrom == 1) {
            requestYuEDataApi();
            requestContributionRecordDataApi();
        } else {
            requestBalanceDataApi();
            requestRecordListDataApi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads from page 1 after any RESULT_OK and passes RESULT_OK on to this screen's caller,
        // so that screen can also tell something changed.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
            setResult(RESULT_OK);
        }
    }

}
