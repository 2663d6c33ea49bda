/*
 * Shows the user's balance totals and a paged record list, loaded together over two POST requests.
 * onLoadDataRefresh or a pull-to-refresh starts onLoadData, which sends request code 1061 for the
 * balance and 1062 for the records. doInBackground maps each code to its URL, and onSuccess routes
 * the JSON to getMyBalanceInfo or getBalanceListInfo. The fields pageNum, isRefreshing and
 * isLoadingMore, together with the base class dialog, form the shared loading state. A new load
 * starts only when none of them is active, and updateLoadingStatus clears them after each list
 * response or failure.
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
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.ExchangeRecordActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBTransferActivity;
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

@ContentView(R.layout.activity_reward)
public class RewardActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llReward_main)
    private LinearLayout llReward_main;
    @ViewInject(R.id.tvReward_balance)
    private TextView tvReward_balance;
    @ViewInject(R.id.tvReward_total)
    private TextView tvReward_total;
    @ViewInject(R.id.llReward_exchange)
    private LinearLayout llReward_exchange;
    @ViewInject(R.id.llReward_transfer)
    private LinearLayout llReward_transfer;

    /*底部recyclerViews*/
    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_view;
    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;
    private CommonAdapter commonAdapter;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * The adapter reads this list directly; page one replaces its contents and later pages append
     * to it.
     */
    private List<BalanceListModel.DataBean> listRecord = new ArrayList<>();
    /**
     * Set by load-more and cleared by onHideLoadingMore; while it is true, onFailure treats a
     * failed list request as a load-more page and steps pageNum back.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Sent as PageIndex; starts at 1, is reset to 1 by every refresh and goes up by one per
     * load-more.
     */
    private int pageNum = 1;

    @Override
    public void initView(String tittleString) {
        super.initView("我的鸿包");

        // This text belongs to the empty-state layout, which updateListViews shows when listRecord
        // is empty.
        tvEmpty_bg.setText("暂无鸿包明细");

        initRecordListView();
        initViewListener();
        // The list and listeners must exist before this first load, since the response handlers
        // use the adapter and the refresh layout.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        View[] views = new View[]{llReward_exchange, llReward_transfer};

        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both entries pass through the app-wide isCanClick gate, so a rejected click does
        // nothing.
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llReward_exchange:
                    startActivity(new Intent(mContext, ExchangeRecordActivity.class));
                    break;
                case R.id.llReward_transfer:
                    Intent intent = new Intent(mContext, HBTransferActivity.class);
                    // The balance is passed as the text tvReward_balance currently shows, so it
                    // reflects only a balance response that has already arrived.
                    intent.putExtra("TotalMoney", tvReward_balance.getText().toString());
                    // onActivityResult reloads on any RESULT_OK return without checking this
                    // request code.
                    startActivityForResult(intent, 4026);
                    break;
            }
        }
    }


    /*----------------------底部views--------------------------*/

    public void initRecordListView() {
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<BalanceListModel.DataBean>(mContext, R.layout.item_profits_list, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the llProfits_top header; the else branch is needed
                // because recycled holders keep their previous visibility.
                if (0 == position) {
                    holder.setVisibility(R.id.llProfits_top, View.VISIBLE);

                } else {
                    holder.setVisibility(R.id.llProfits_top, View.GONE);
                }

                BalanceListModel.DataBean dataBean = listRecord.get(position);
                holder.setTitleText(R.id.tvProfits_title, dataBean.getF_Description());
                holder.setTitleText(R.id.tvProfits_money, dataBean.getFenMoney());
                holder.setTitleText(R.id.tvProfits_content, dataBean.getType());
                holder.setTitleText(R.id.tvProfits_date, dataBean.getF_CreateDate());
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter.notifyDataSetChanged();

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh is ignored while the dialog, a refresh or a load-more is active;
                // pageNum goes back to 1 so the response replaces the list.
                if (!isRefreshing && !isLoadingData()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }

                // The indicator is also asked to close after 5000 ms, which covers the case where
                // the guard above started no request; a response closes it sooner through
                // onHideRefreshing.
                refresh_layout.finishRefresh(5000);
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                if (!isLoadingMore && !isLoadingData()) {
                    isLoadingMore = true;
                    // pageNum is raised before the request is sent; if the request fails,
                    // onFailure lowers it again, e.g. a failed page 3 returns pageNum to 2.
                    pageNum++;
                    onLoadData();
                }

                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    /**
     * Returns true while the base dialog is showing or either refresh flag is set; both refresh
     * listeners check it so only one load runs at a time.
     */
    private boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else if (isLoadingMore) {
            return true;
        }
        return false;
    }


    /*----------------------请求数据--------------------------*/

    private void requestBalanceDataApi() {
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        // The parameters are wrapped into one JSON string under the data key; requestMap is a
        // shared field that doInBackground reads when posting.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapRequest));
        // 1061 is the code that doInBackground and onSuccess match for the balance call.
        request(1061, true);
    }

    private void requestRecordListDataApi() {
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("F_UserId", commonPreferences.getUserId());
        // PageIndex is taken from pageNum when the request is built, so callers must set pageNum
        // before calling.
        mapRequest.put("PageIndex", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapRequest));
        request(1062, true);
    }

    /*-------------------基础操作----------------------*/

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1061:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetMyBalanceUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetRecordListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1061:
                getMyBalanceInfo(result.toString());
                break;
            case 1062:
                getBalanceListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Both request codes share this one toast. A failed list request closes the dialog or
        // indicator, clears its loading flag and takes back a load-more page step.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        if (requestCode == 1062) {
            // The pageNum > 1 check keeps the page at 1 or more, e.g. a failed load-more that had
            // raised pageNum from 1 to 2 brings it back to 1.
            if (isLoadingMore && pageNum > 1) {
                pageNum = pageNum - 1;
            }
            updateLoadingStatus();
        }
    }

    public void getMyBalanceInfo(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                BalanceModel info = JsonMananger.jsonToBean(jsonString, BalanceModel.class);
                // Only status 1 updates the header, and the values come from the first entry of
                // the data list; until then llReward_main keeps its initial visibility.
                if (info != null && info.getStatus() == 1) {

                    llReward_main.setVisibility(View.VISIBLE);
                    BalanceModel.DataBean dataBean = info.getData().get(0);

                    tvReward_balance.setText(dataBean.getYuE());
                    tvReward_total.setText(dataBean.getLeiJi());
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getBalanceListInfo(String jsonString) {

        // On page one the old rows are dropped before parsing, so a refresh whose response fails
        // to parse leaves the empty-state view showing.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // The loading state is cleared before parsing, so the dialog or indicator closes even when
        // the body is empty, malformed or throws.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                BalanceListModel info = JsonMananger.jsonToBean(jsonString, BalanceListModel.class);
                if (info != null && info.getStatus() == 1) {

                    // An empty page marks the layout as having no more data, which stops further
                    // load-more; a non-empty page turns load-more back on.
                    if (info.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (BalanceListModel.DataBean dataBean : info.getData()) {
                        listRecord.add(dataBean);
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

    /**
     * Reached through updateLoadingStatus; resetNoMoreData lets load-more work again after an
     * earlier empty page.
     */
    public void onHideRefreshing() {
        if (isRefreshing == true) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore == true) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Each call closes only the first active state, in the order dialog, refresh, load-more; if
     * the dialog was showing, a set refresh flag stays set until a later call.
     */
    private void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing == true) {
            onHideRefreshing();
        } else if (isLoadingMore == true) {
            onHideLoadingMore();
        }
    }

    private void updateListViews() {
        // Switches between the empty-state layout and the list based on the size of listRecord,
        // then tells the adapter to redraw.
        if (listRecord.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Used for the first load and for the reload after a transfer; here the blocking dialog, not a
     * pull flag, marks the load as busy.
     */
    public void onLoadDataRefresh() {
        pageNum = 1;
        dialog.show();
        onLoadData();
    }

    /**
     * The two requests are sent back to back; only the list response and failures change the
     * loading state, while the balance response just updates the header views.
     */
    private void onLoadData() {
        requestBalanceDataApi();
        requestRecordListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
