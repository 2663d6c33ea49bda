/*
 * Lists the open group-buy groups for one goods item, each with a countdown, and opens a detail
 * page for the chosen group. initView reads TypeFrom and GoodsId from the intent, builds the
 * adapter over listGroup and sends request 1026. doInBackground picks one of two URLs by typeFrom,
 * and getGroupsListInfo refills the list and switches the empty view. Binding a row clears any
 * timer tied to its TextView, then writes the remaining time as text, starts a per-second
 * countdown, or marks the group ended. Timers are collected in listTimer and cancelled before each
 * reload and in onDestroy.
 */
package com.norridor.cheapclub.homeManager.controller;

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
import com.norridor.cheapclub.homeManager.model.GroupListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pin_list)
public class PinListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private CommonAdapter commonAdapter;

    private List<GroupListModel.DataBean> listGroup = new ArrayList<>();
    /**
     * The initial 1 is overwritten in initView by the intent value, which defaults to 0 when the
     * extra is absent.
     */
    private int typeFrom = 1;
    private String goodsId = "";

    @Override
    public void initView(String stringExtra) {
        super.initView("拼团列表");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // This is null if the extra is missing, and it is sent as the request's ID and passed on
        // to the detail page.
        goodsId = getIntent().getStringExtra("GoodsId");

        initPinListView();
        requestGroupsListDataApi();
    }

    public void initPinListView() {

        commonAdapter = new CommonAdapter<GroupListModel.DataBean>(mContext, R.layout.item_pin_list, listGroup) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Declared final so the click listener below can capture the row's bean.
                final GroupListModel.DataBean itemBean = listGroup.get(position);

                holder.setImageHead(R.id.ivPinL_head, itemBean.getF_HeadIcon());
                holder.setTitleText(R.id.tvPinL_people, itemBean.getLeaveNums());
                holder.setTitleText(R.id.tvPinL_date, itemBean.getF_CreateDate());

                TextView tvPinL_time = holder.getView(R.id.tvPinL_time);
                // Rows with no end time skip updateOrderTime, so their time view is not touched.
                if (!TextUtils.isEmpty(itemBean.getGroupEndTime())) {

                    updateOrderTime(itemBean.getGroupEndTime(), tvPinL_time);
                }

                // The detail page receives this screen's typeFrom and goodsId plus the group's id.
                // Its result comes back through onActivityResult.
                holder.setOnClickListener(R.id.tvPinL_tuan, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom", typeFrom);
                        intent.putExtra("GoodsId", goodsId);
                        intent.putExtra("GroupId", itemBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                });

            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(layoutManager);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses one of three displays by remaining time. For example, 90,000,000 is over 86,400,000
     * (one day in milliseconds) and gets static text. A value of 5,000 starts a countdown ticking
     * every 1000, and 800 shows the ended message.
     */
    private void updateOrderTime(String data, TextView tvPinL_time) {

        final long time = TimeUtils.getRemainingTime(data);
        // Uses the same tag key under which the posted block stores its timer, so a recycled
        // view's earlier countdown is dealt with before this binding.
        CountDownDistribution.cancelOn(tvPinL_time, R.id.tvPinL_time, listTimer);
        if (time > 86400000) {
            String timeDay = TimeUtils.getRemainingDate(time);
            tvPinL_time.setText("剩余时间：" + timeDay);

        } else {

            if (time > 1000) {
                // Starting the timer is deferred to the view's message queue. cancelOn runs again
                // inside because another binding of the same view may have attached a timer in
                // between.
                tvPinL_time.post(new Runnable() {
                    @Override
                    public void run() {
                        CountDownDistribution.cancelOn(tvPinL_time, R.id.tvPinL_time, listTimer);
                        CountDownDistribution timerCount = new CountDownDistribution(mContext, 3, tvPinL_time, time, 1000);
                        timerCount.start();
                        // The timer is recorded both in listTimer, for bulk cancelling, and on the
                        // view's tag, for per-view cancelling.
                        listTimer.add(timerCount);
                        tvPinL_time.setTag(R.id.tvPinL_time, timerCount);
                    }
                });

            } else {
                tvPinL_time.setText("拼团已结束");
            }
        }
    }

    /**
     * Shared by updateOrderTime, which adds timers, and closeOrderTimer, which cancels and empties
     * the list.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    /**
     * Cancels every tracked timer and then clears the list; an empty list is skipped.
     */
    private void closeOrderTimer() {
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                CountDownDistribution timer = listTimer.get(i);
                timer.cancel();
            }
            listTimer.clear();
        }
    }

    private void requestGroupsListDataApi() {
        dialog.show();
        // Old countdowns are stopped before the reload so they do not keep running for rows about
        // to be replaced.
        closeOrderTimer();

        HashMap<String, String> map = new HashMap<>();
        map.put("ID", goodsId);

        requestMap = new HashMap<>();
        // The ID map is wrapped by RequestParamsModel and sent under the single key "data".
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1026, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {

        switch (what) {
            case 1026:
                // A typeFrom of 18 selects the shop goods group URL; every other value uses the
                // active groups URL.
                if (typeFrom == 18) {
                    action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopGoodsPinListUrl);
                } else {
                    action.requestPostHttpData(result, requestMap, CommonUrl.getGoodActiveGroupsListUrl);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {

        switch (what) {
            case 1026:
                getGroupsListInfo(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int rspCode, Object object) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGroupsListInfo(String data) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(data)) {
                GroupListModel model = JsonMananger.jsonToBean(data, GroupListModel.class);
                // A null model and a status other than 1 both show the request-failed toast.
                if (model != null && model.getStatus() == 1) {
                    listGroup.clear();
                    List<GroupListModel.DataBean> listBean = model.getData();
                    for (GroupListModel.DataBean itemModel : listBean) {
                        listGroup.add(itemModel);
                    }
                    if (listGroup.size() > 0) {
                        llEmpty_bg.setVisibility(View.GONE);
                        recycler_View.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                        // Unlike the notice list, the empty case here hides the list with GONE.
                        recycler_View.setVisibility(View.GONE);
                    }
                    commonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK closes this screen and passes RESULT_OK up to its own caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled when the activity is destroyed so no countdown keeps updating its
        // view afterwards.
        closeOrderTimer();
    }

}
