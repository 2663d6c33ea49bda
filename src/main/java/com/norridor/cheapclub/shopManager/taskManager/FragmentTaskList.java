/*
 * Shows one status filter of a paged task list, taking the filter from the fragment arguments and
 * sending it as the status parameter. Loading goes request builder, then request code, then
 * doInBackground posting to a URL, then onSuccess, which parses into listTask, the same list the
 * adapter draws. requestMap and pageNum come from the base class and are replaced or reset before
 * each call, so the last built map is the one sent. Row buttons open a detail or audit screen for
 * a result. onActivityResult then reloads the list or chains from detail to audit. A separate path
 * confirms and posts a task-acceptance request, then shows the outcome as a toast.
 */
package com.norridor.cheapclub.shopManager.taskManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.norridor.cheapclub.shopManager.model.TaskListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentTaskList extends BaseListFragment {

    /**
     * Read from arguments in initData and sent as the status parameter; the value 2 also shows the
     * loading dialog before the first load.
     */
    private int typeTitle = 0;
    private CommonAdapter commonAdapter;
    /**
     * The adapter is built on this very list, so it must be changed in place (clear, add) and
     * followed by notifyDataSetChanged; replacing the reference would detach the view.
     */
    private List<TaskListModel.DataBean> listTask = new ArrayList<>();
    /**
     * Built once on first use and reused afterwards.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Stores both values in the arguments Bundle; initData reads only TypeTitle back, with 0 when
     * it is missing.
     */
    public static FragmentTaskList newInstance(int typeTitle, String nameTitle) {
        FragmentTaskList fragment = new FragmentTaskList();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeTitle", typeTitle);
        bundle.putString("NameTitle", nameTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        // Needs arguments set by newInstance; without them getArguments() is null and this line
        // throws, which the method's throws clause reflects.
        typeTitle = getArguments().getInt("TypeTitle", 0);

        // The adapter has to exist before onLoadData, because the response handler calls
        // notifyDataSetChanged on it.
        initTaskListView();
        if (typeTitle == 2)
            dialog.show();
        onLoadData();
    }

    public void initTaskListView() {
        commonAdapter = new CommonAdapter<TaskListModel.DataBean>(mContext, R.layout.item_task_list, listTask) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // Both branches are needed because recycled holders keep the visibility they had
                // last time; only position 0 shows the top block.
                if (position == 0) {
                    holder.setVisibility(R.id.llTaskL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llTaskL_top, View.GONE);
                }

                final TaskListModel.DataBean itemBean = listTask.get(position);

                holder.setTitleText(R.id.tvTaskL_money, CommonUtils.splitPriceDecimal(itemBean.getBounty()));
                holder.setTitleText(R.id.tvTaskL_title, itemBean.getTitle());
                holder.setTitleText(R.id.tvTaskL_price, CommonUtils.splitPriceDecimal(itemBean.getIntegral()) + "鸿包");

                final TextView tvTaskL_submit = holder.getView(R.id.tvTaskL_submit);
                // Status "2" shows 接受; any other status labels by type, with "1", "2" and "3"
                // mapped to three fixed texts and all else to 上传信息. For example status "1" with
                // type "3" shows 待审核, and a click opens the audit screen with that row's orderID.
                if (itemBean.getStatus().equals("2")) {
                    holder.setTitleText(R.id.tvTaskL_submit, "接受");
                } else {
                    if (itemBean.getType().equals("1"))
                        holder.setTitleText(R.id.tvTaskL_submit, "审核通过");
                    else if (itemBean.getType().equals("2"))
                        holder.setTitleText(R.id.tvTaskL_submit, "审核失败");
                    else if (itemBean.getType().equals("3"))
                        holder.setTitleText(R.id.tvTaskL_submit, "待审核");
                    else
                        holder.setTitleText(R.id.tvTaskL_submit, "上传信息");
                }

                tvTaskL_submit.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        String btnTitle = tvTaskL_submit.getText().toString();
                        // Routing depends on status alone, not on the label set above.
                        if (itemBean.getStatus().equals("2")) {
                            gotoTaskDetail(itemBean);
                        } else {
                            gotoTaskAudit(itemBean.getOrderID());
                        }
                    }
                });
            }
        };
        // A tap on the row itself always opens the detail screen, whatever the status.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                gotoTaskDetail(listTask.get(position));
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Request code 4041 ties this launch to onActivityResult, where a RESULT_OK return leads on to
     * the audit screen.
     */
    private void gotoTaskDetail(TaskListModel.DataBean tasklistBean) {
        Intent taskDetail = new Intent(mContext, TaskDetailsActivity.class);
        taskDetail.putExtra("TaskBean", tasklistBean);
        startActivityForResult(taskDetail, 4041);
    }

    /**
     * The yes listener is set again on every call so it captures the current taskId; the no
     * listener is set only once, since it needs no task data.
     */
    private void showConformDialog(final String taskId) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要接受此鸿包任务吗？");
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
                requestReceiveTaskDataApi(taskId);
            }
        });
        conformDialog.show();
    }

    /**
     * Request codes let doInBackground and onSuccess tell the two calls apart; any other code
     * falls through both switches without action.
     */
    private static final int TASK_LIST_DATA = 1091;

    /**
     * pageNum decides the page; requestMap is rebuilt each time because doInBackground reads
     * whatever map was built last.
     */
    private void requestTaskListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("status", typeTitle + "");
        map.put("PageIndex", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(TASK_LIST_DATA, true);
    }

    private static final int RECEIVE_TASK = 1092;

    private void requestReceiveTaskDataApi(String taskId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("taskID", taskId);//任务id
        // A fresh order code is generated on the client for every acceptance request.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());//定单编号
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(RECEIVE_TASK, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult ayResult) throws HttpException {
        switch (requestCode) {
            case TASK_LIST_DATA:
                action.requestPostHttpData(ayResult, requestMap, CommonUrl.requestTaskListUrl);
                break;
            case RECEIVE_TASK:
                action.requestPostHttpData(ayResult, requestMap, CommonUrl.requestAddTaskOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case TASK_LIST_DATA:
                getTaskListInfo(obj.toString());
                break;
            case RECEIVE_TASK:
                addTaskOrderInfo(obj.toString());
                break;
        }
    }

    /**
     * Only the list request calls onLoadFailed to reset the base class's loading state; both
     * requests show the network-error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object errorMsg) {
        if (requestCode == TASK_LIST_DATA) {
            onLoadFailed();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * The parameter holds the response body. Page 1 empties the list first so a refresh replaces
     * rows, while later pages append. For example, page 1 with three items clears, adds three and
     * hides the empty view; page 2 with zero items adds nothing and sets no-more-data. If page 1
     * fails to parse or has a status other than 1, the list stays empty and the empty view shows.
     */
    public void getTaskListInfo(String errorMsg) {
        if (pageNum == 1) {
            listTask.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                TaskListModel tlModel = JsonMananger.jsonToBean(errorMsg, TaskListModel.class);
                if (tlModel != null && tlModel.getStatus() == 1) {
                    if (tlModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (TaskListModel.DataBean itemBean : tlModel.getData()) {
                        listTask.add(itemBean);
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
     * The loading dialog is dismissed first, whatever the outcome. Status 1 shows a success toast,
     * and any other status shows the server's message. The list is not reloaded here.
     */
    private void addTaskOrderInfo(String errorMsg) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                StatusMessage m = JsonMananger.jsonToBean(errorMsg, StatusMessage.class);
                if (m != null) {
                    if (m.getStatus() == 1)
                        ToastUtils.showAnimSuccessToast("接受任务成功");
                    else
                        ToastUtils.showAnimErrorToast(m.getMessage());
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
     * Code 4042 makes a RESULT_OK return from the audit screen refresh the list.
     */
    private void gotoTaskAudit(String OrderID) {
        Intent taskAudit = new Intent(mContext, TaskAuditActivity.class);
        taskAudit.putExtra("OrderId", OrderID);
        startActivityForResult(taskAudit, 4042);
    }

    /**
     * Skipped while a load is running so requests do not overlap; pageNum 1 makes getTaskListInfo
     * clear the old rows.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestTaskListDataApi();
    }

    /**
     * Switches the empty view from the list size before redrawing; call it after every change to
     * listTask.
     */
    private void updateListViews() {
        if (listTask.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Both branches need RESULT_OK, and the 4041 branch reads OrderId from the returned Intent, so
     * the detail screen must send back an Intent holding it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4042) {
                onLoadDataRefresh();
            }
            if (requestCode == 4041) {
                gotoTaskAudit(data.getStringExtra("OrderId"));
            }
        }
    }
}
