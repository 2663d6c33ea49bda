/*
 * Shows the user's contribution balances and a paged list of records. Every load sends two
 * requests: 1060 for the balances, which fills the three totals and reveals the main panel, and
 * 1062 for one page of records, which clears the list on page 1 and appends otherwise.
 * Pull-to-refresh resets to page 1 and load-more advances pageNum, both skipped while the blocking
 * dialog is up; isRefreshing and isLoadingMore record which gesture is pending so
 * updateLoadingStatus can close the right indicator. A RESULT_OK return from the withdraw screen
 * reloads everything.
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
import com.norridor.cheapclub.promoteManager.controller.ContributionRecordActivity;
import com.norridor.cheapclub.promoteManager.model.PromoteIncomeModel;
import com.norridor.cheapclub.promoteManager.model.PromoteIncomeRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contribution)
public class ContributionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.llContribution_main)
    private LinearLayout llContribution_main;

    @ViewInject(R.id.llContribution_ti_xian)
    private LinearLayout llContribution_ti_xian;
    @ViewInject(R.id.tvContribution_ti_xian)
    private TextView tvContribution_ti_xian;
    @ViewInject(R.id.llContribution_sheng_ji)
    private LinearLayout llContribution_sheng_ji;
    @ViewInject(R.id.tvContribution_sheng_ji)
    private TextView tvContribution_sheng_ji;
    @ViewInject(R.id.llContribution_bu_zhu)
    private LinearLayout llContribution_bu_zhu;
    @ViewInject(R.id.tvContribution_bu_zhu)
    private TextView tvContribution_bu_zhu;

    @ViewInject(R.id.llContribution_htp)
    private LinearLayout llContribution_htp;

    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_view;
    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so the
     * adapter always sees the current rows.
     */
    private List<PromoteIncomeRecordModel.DataBean> listRecord = new ArrayList<>();
    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;
    /**
     * Set by the load-more listener and cleared by onHideLoadingMore; onFailure also uses it to
     * roll back pageNum.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * One-based page index sent as PageIndex; only page 1 clears the list.
     */
    private int pageNum = 1;

    private Intent intent = null;

    @Override
    public void initView(String title) {
        super.initView("我的贡献值");
        tvEmpty_bg.setText("暂无贡献记录");
        initRecordListView();
        initViewListener();
        // The initial load shows the dialog, so both refresh gestures are ignored until it is
        // dismissed.
        onLoadDataRefresh();
    }


    private void initViewListener() {
        // All four tiles route to onClick.
        View[] buttons = new View[]{llContribution_ti_xian, llContribution_htp, llContribution_sheng_ji, llContribution_bu_zhu};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A showing dialog means a load is already running, so no new request is made; the
                // layout is still told to finish after 5000 ms so the indicator cannot hang.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                refresh_layout.finishRefresh(5000);
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!dialog.isShowing()) {
                    isLoadingMore = true;
                    // Advances before the request; onFailure undoes this if request 1062 fails,
                    // e.g. a failed page 3 returns pageNum to 2.
                    pageNum = pageNum + 1;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llContribution_ti_xian:
                    intent = new Intent(mContext, ProfitsActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    // Only this tile uses startActivityForResult; onActivityResult does not check
                    // the request code, so any RESULT_OK return reloads the screen.
                    startActivityForResult(intent, 0x0FB9);
                    break;
                case R.id.llContribution_htp:
                    intent = new Intent(mContext, WebSignActivity.class);
                    intent.putExtra("Tittle", "通证兑换");
                    intent.putExtra("WebUrl", CommonUrl.requestTokenhtpDownloadUrl);
                    startActivity(intent);
                    break;
                case R.id.llContribution_sheng_ji:
                    gotoRecordActivity(3);
                    break;
                case R.id.llContribution_bu_zhu:
                    gotoRecordActivity(4);
                    break;
            }
        }
    }


    private void gotoRecordActivity(int type) {
        intent = new Intent(mContext, ContributionRecordActivity.class);
        intent.putExtra("TypeFrom", type);
        startActivity(intent);
    }


    /**
     * Binds listRecord through a CommonAdapter on item_contribution_list; llContribution_top is
     * shown only on row 0, so the list has a single header section above the rows.
     */
    public void initRecordListView() {

        recycler_view.setHasFixedSize(true);
        // Nested scrolling is turned off, so the RecyclerView does not dispatch nested scroll
        // events to its parent.
        recycler_view.setNestedScrollingEnabled(false);

        commonAdapter = new CommonAdapter<PromoteIncomeRecordModel.DataBean>(mContext, R.layout.item_contribution_list, listRecord) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                if (position == 0) {
                    holder.setVisibility(R.id.llContribution_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llContribution_top, View.GONE);
                }

                PromoteIncomeRecordModel.DataBean dataModel = listRecord.get(position);
                holder.setTitleText(R.id.tvContribution_title, dataModel.getF_Description());
                holder.setTitleText(R.id.tvContribution_date, dataModel.getF_CreateDate());

            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(linearLayoutManager);
        commonAdapter.notifyDataSetChanged();
    }


    /**
     * 请求余额数据
     */
    private void requestYuEDataApi() {
        // Balance request, code 1060; it goes out with every load, so refresh and load-more also
        // update the totals.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1060, true);
    }


    private void requestRecordListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        // The page number is sent as a decimal string.
        paramsMap.put("PageIndex", pageNum + "");

        // Reassigns the shared requestMap that doInBackground reads for the outgoing request.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1062, true);
    }


    @Override
    public void doInBackground(int requestCode, final AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1060:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustPubSortYuEUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetGongXianListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1060:
                getYuEInfo(result.toString());
                break;
            case 1062:
                getBalanceListInfo(result.toString());
                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Only list failures touch paging state: a failed load-more steps pageNum back so the next
        // attempt asks for the same page, and the dialog or indicator is closed; a failed balance
        // request leaves both as they are.
        if (requestCode == 1062) {
            if (isLoadingMore && pageNum > 1) {
                pageNum = pageNum - 1;
            }
            updateLoadingStatus();
        }
        // 网络错误，则弹框指示用户
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Reveals llContribution_main only on a status-1 reply and fills the three totals from the
     * first data element; any other outcome leaves the panel unchanged and shows no message.
     */
    public void getYuEInfo(String weiChatJson) {
        try {
            if (!TextUtils.isEmpty(weiChatJson)) {
                PromoteIncomeModel model = JsonMananger.jsonToBean(weiChatJson, PromoteIncomeModel.class);
                if (model != null && model.getStatus() == 1) {
                    llContribution_main.setVisibility(View.VISIBLE);
                    PromoteIncomeModel.DataBean dataBean = model.getData().get(0);
                    tvContribution_ti_xian.setText(dataBean.getTiXianYuE());
                    tvContribution_sheng_ji.setText(dataBean.getShengJiYuE());
                    tvContribution_bu_zhu.setText(dataBean.getBuZhuYuE());
                }
            }
        } catch (HttpException e) {
            // 余额请求失败时不提示
        }
    }

    public void getBalanceListInfo(String weiChatJson) {

        // Page 1 clears the old rows before parsing, so a refresh empties the list even when its
        // reply then fails.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }

        // Closes the dialog or the pending indicator before parsing, so it goes away whatever the
        // outcome.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(weiChatJson)) {
                PromoteIncomeRecordModel model = JsonMananger.jsonToBean(weiChatJson, PromoteIncomeRecordModel.class);
                if (model == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else {
                    if (model.getStatus() == 1) {

                        // An empty page sets no-more-data, which stops further load-more until a
                        // refresh resets it; a non-empty page clears the flag.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (PromoteIncomeRecordModel.DataBean dataModel : model.getData()) {
                            listRecord.add(dataModel);
                        }

                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Acts only for a pull-to-refresh; resetNoMoreData lets load-more work again after an earlier
     * empty page.
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * When the dialog is up only it is dismissed, since gestures are ignored while it shows;
     * otherwise a pending refresh takes precedence over a pending load-more.
     */
    private void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (isRefreshing) {
                onHideRefreshing();
            } else if (isLoadingMore) {
                onHideLoadingMore();
            }
        }
    }

    /**
     * Toggles between the empty panel and the list by the row count, then notifies the adapter.
     */
    private void updateListViews() {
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
     * Full reload used at start and after a RESULT_OK return: shows the blocking dialog and
     * restarts from page 1 without touching the gesture flags.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    /**
     * Both requests go out back to back, and their replies are handled independently in onSuccess.
     */
    private void onLoadData() {
        requestYuEDataApi();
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
