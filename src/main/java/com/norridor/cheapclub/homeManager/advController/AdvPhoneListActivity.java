/*
 * Lists the open groups for one goods id, each row showing an image, a people count, the start
 * time and a countdown to the end time. initView reads the extras, builds the adapter over
 * listPhone, then fires request 1052. The base class's request flow calls doInBackground to post
 * requestMap and routes the reply through onSuccess to getGroupsListInfo, which refills listPhone
 * in place. Every countdown started is kept in listTimer so it can be cancelled before a reload
 * and on destroy.
 */
package com.norridor.cheapclub.homeManager.advController;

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
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDistribution;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.model.AdvPhoneListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_adv_phone_list)
public class AdvPhoneListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    private CommonAdapter commonAdapter;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private List<AdvPhoneListModel.DataBean> listPhone = new ArrayList<>();
    /**
     * initView replaces this with the TypeFrom extra, whose default there is 0, so a caller that
     * omits the extra gets 0, not 15.
     */
    private int typeFrom = 15;
    private String goodsId = "";
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("拼团列表");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");

        initPinListView();
        requestGroupsListDataApi();
    }

    public void initPinListView() {
        // convert reads listPhone directly, so getGroupsListInfo can clear and refill that same
        // list and then notify.
        commonAdapter = new CommonAdapter<AdvPhoneListModel.DataBean>(mContext, R.layout.item_pin_list, listPhone) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {
                final AdvPhoneListModel.DataBean itemBean = listPhone.get(position);
                holder.setVisibility(R.id.ivPinL_head, View.GONE);
                holder.setVisibility(R.id.ivPinL_Image, View.VISIBLE);
                holder.setImageHead(R.id.ivPinL_Image, itemBean.getSmallimg());

                String peopleNumber = ArithUtils.sub(itemBean.getGroupPersons(), itemBean.getJointNums());
                holder.setTitleText(R.id.tvPinL_people, peopleNumber);
                holder.setTitleText(R.id.tvPinL_date, itemBean.getGroupStartTime());
                TextView view = holder.getView(R.id.tvPinL_time);
                // The view may be recycled from another row, so it goes through cancelOn under the
                // same tag key before this row's end time is applied; a row with no end time
                // schedules nothing.
                CountDownDistribution.cancelOn(view, R.id.tvPinL_time, listTimer);
                if (!TextUtils.isEmpty(itemBean.getGroupEndTime())) {
                    updateOrderTime(itemBean.getGroupEndTime(), view);
                }

                holder.setOnClickListener(R.id.tvPinL_tuan, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom", typeFrom);
                        intent.putExtra("GoodsId", goodsId);
                        intent.putExtra("GroupId", itemBean.getGroupStartID());
                        // Shares request code 4026 with AdvPhoneActivity; onActivityResult here
                        // checks only the result code.
                        startActivityForResult(intent, 4026);
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(manager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void updateOrderTime(String endTime, TextView textView) {
        final TextView tvPinL_time = textView;
        // The threshold 3600 * 1000 * 24 is 86,400,000 ms, one day. For example, 90,000,000 gives
        // fixed remaining-time text with no ticking, 5,000 starts a one-second countdown, and
        // 1,000 or less shows the ended text.
        long time_cha = TimeUtils.getRemainingTime(endTime);
        if (time_cha > 3600 * 1000 * 24) {
            String remaining = TimeUtils.getRemainingDate(time_cha);
            tvPinL_time.setText("剩余时间：" + remaining);
        } else {
            if (time_cha > 1000) {
                Runnable starter = new Runnable() {
                    @Override
                    public void run() {
                        // The starter runs after a post, and the row may be rebound first; a
                        // rebind replaces this tag, so the stale starter exits without creating a
                        // timer.
                        if (tvPinL_time.getTag(R.id.tvPinL_time) != this) {
                            return;
                        }
                        // Counts down from time_cha as measured at bind time, not when the post
                        // runs; afterwards the tag holds the timer and listTimer keeps it for
                        // closeOrderTimer.
                        CountDownDistribution timer = new CountDownDistribution(mContext, 3, tvPinL_time, time_cha, 1000);
                        timer.start();
                        listTimer.add(timer);
                        tvPinL_time.setTag(R.id.tvPinL_time, timer);
                    }
                };
                tvPinL_time.setTag(R.id.tvPinL_time, starter);
                tvPinL_time.post(starter);
            } else {
                tvPinL_time.setText("拼团已结束");
            }
        }
    }

    private void closeOrderTimer() {
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }

    private void requestGroupsListDataApi() {
        dialog.show();
        // Cancels the countdowns of the current rows before a new result arrives.
        closeOrderTimer();

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("showType", "1");
        dataMap.put("PageIndex", "");
        dataMap.put("PTGoodsID", goodsId);
        // doInBackground reads this shared field for code 1052, so it must be assigned before
        // request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));

        request(1052, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1052) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestGetPTGroupsUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1052) {
            getGroupsListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Runs for any request code, so the loading dialog never stays up after a failed call.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGroupsListInfo(String resultJson) {
        // Dismissed first so that every branch below, the caught exception included, leaves the
        // dialog closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                AdvPhoneListModel allData = JsonMananger.jsonToBean(resultJson, AdvPhoneListModel.class);
                // Only status 1 replaces the list; any other status or an empty reply keeps the
                // old rows and shows a failure toast.
                if (allData != null && allData.getStatus() == 1) {
                    listPhone.clear();
                    for (AdvPhoneListModel.DataBean itemBean : allData.getData()) {
                        listPhone.add(itemBean);
                    }

                    if (listPhone.size() > 0) {
                        llEmpty_bg.setVisibility(View.GONE);
                        recycler_View.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                        recycler_View.setVisibility(View.GONE);
                    }
                    commonAdapter.notifyDataSetChanged();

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success from the detail screen is passed up and closes this list, and AdvPhoneActivity
        // does the same in turn.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels every countdown still in listTimer once the screen is destroyed.
        closeOrderTimer();
    }
}
