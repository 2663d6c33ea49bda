/*
 * Shows the past group-buy rounds for one goods item and lets the user open the details of any
 * round. initView reads the goods ID from the intent, builds the adapter over listGroup, and then
 * posts the list request. The request code 1026 ties request, doInBackground and onSuccess
 * together. getGroupsListInfo refills listGroup, and updateListViews switches between the list and
 * the empty view. A RESULT_OK coming back from a details screen is passed on to this screen's
 * caller, and this screen then closes.
 */
package com.norridor.cheapclub.htpManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.htpManager.model.HtpGroupListModel;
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
 * 历史拼团列表
 */
@ContentView(R.layout.activity_pin_list)
public class HtpHistoryPinListActivity extends BaseActivity {


    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;//列表
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;//空数据
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;//空数据

    private CommonAdapter commonAdapter;
    /**
     * The adapter is built over this list, and convert reads items from this field by position, so
     * the list is cleared and refilled in place rather than replaced.
     */
    private List<HtpGroupListModel.DataBean> listGroup = new ArrayList<>();//历史拼团列表

    private int typeFrom = 1;//来源类型
    private String goodsId = "";//商品ID


    @Override
    public void initView(String title) {
        super.initView("历史拼团列表");

        // A missing TypeFrom extra gives 0, which overrides the field's default of 1.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // May be null when the extra is absent; it is sent unchanged as the GoodsID parameter.
        goodsId = getIntent().getStringExtra("GoodsId");

        // The adapter must exist before the request, because updateListViews calls
        // commonAdapter.notifyDataSetChanged.
        initPinListView();

        requestGroupsListDataApi();
    }

    public void initPinListView() {
        commonAdapter = new CommonAdapter<HtpGroupListModel.DataBean>(mContext, R.layout.item_history_group, listGroup) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HtpGroupListModel.DataBean itemBean = HtpHistoryPinListActivity.this.listGroup.get(position);

                holder.setImageHead(R.id.ivGroupH_Image, itemBean.getSmallimg());
                holder.setTitleText(R.id.tvGroupH_start, itemBean.getF_CreateDate());
                holder.setTitleText(R.id.tvGroupH_end, itemBean.getSuccessTime());
                // Each bind sets a fresh listener on the detail button, so a recycled row opens
                // the group of its current item.
                holder.setOnClickListener(R.id.tvGroupH_detail, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(HtpHistoryPinListActivity.this.mContext, HtpPinDetailsActivity.class);
                        // The details screen gets TypeFrom 0 and this row's group ID;
                        // onActivityResult checks only the result code, not 4026.
                        intent.putExtra("TypeFrom", 0);
                        intent.putExtra("GroupId", itemBean.getGroupStartID());
                        HtpHistoryPinListActivity.this.startActivityForResult(intent, 4026);
                    }
                });
            }
        };
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 请求历史拼团列表数据
     */
    private void requestGroupsListDataApi() {
        // The progress dialog is dismissed in getGroupsListInfo on success or in onFailure on
        // error.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("GoodsID", goodsId);
        // A fresh map is built on each call; doInBackground later reads this field, so it always
        // carries the parameters of the latest request.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1026) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHistoryGroupListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1026) {
            getGroupsListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGroupsListInfo(String info) {
        // The list is cleared and the views refreshed before parsing, so an empty, failed or non-1
        // response leaves the empty view rather than old rows.
        listGroup.clear();
        updateListViews();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(info)) {
                HtpGroupListModel groupBean = JsonMananger.jsonToBean(info, HtpGroupListModel.class);
                if (groupBean != null) {
                    // Status 1 means success and its data rows are copied in order; any other
                    // status shows the server's message instead.
                    if (groupBean.getStatus() == 1) {
                        for (HtpGroupListModel.DataBean itemBean : groupBean.getData()) {
                            listGroup.add(itemBean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(groupBean.getMessage());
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

    private void updateListViews() {
        // For example, 3 parsed rows hide the empty view and show the list, while 0 rows do the
        // reverse.
        if (listGroup.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any RESULT_OK from the details screen is forwarded with setResult before finishing, so
        // the screen that opened this one also sees the change.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
