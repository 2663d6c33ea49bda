/*
 * Shows past car group-buy results fetched from the server, in one of two layouts chosen by the
 * "TypeFrom" intent extra: 1 gives a compact table of period, draw time and winning code, and any
 * other value gives a history list with header, winner, image and titles. Both adapters read rows
 * from the shared listCar, so refilling that list and notifying the active adapter redraws the
 * screen. initView picks the layout and then starts the request. Request code 1026 ties together
 * the background POST, the parsing on success and the toast on failure. getGroupsListInfo refills
 * the list, and updateListViews switches between the empty placeholder and the RecyclerView.
 */
package com.norridor.cheapclub.carManager.controller;

import android.app.Activity;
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
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.CarHistoryGroupsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PrivacyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 历史拼团列表 / 往期中奖号码
 */
@ContentView(R.layout.activity_pin_list)
public class CarHistoryListActivity extends BaseActivity {

    @ViewInject(R.id.llPin_list)
    private LinearLayout llPin_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    /**
     * Made visible only in the winning-code mode.
     */
    @ViewInject(R.id.llPin_car)
    private LinearLayout llPin_car;

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    /**
     * Only the adapter for the current typeFrom is created; the other stays null, so any code
     * touching them must branch on typeFrom the same way.
     */
    private CommonAdapter pinAdapter;
    private CommonAdapter codeAdapter;

    /**
     * Both adapters' convert methods read rows from this list by position. It is cleared and
     * refilled in place rather than replaced.
     */
    private List<CarHistoryGroupsModel.DataBean> listCar = new ArrayList<CarHistoryGroupsModel.DataBean>();
    private int typeFrom = 0;//0:历史拼团列表  1：往期中奖号码

    @Override
    public void initView(String title) {
        // A missing extra defaults to 0, so every value except 1 gives the history list.
        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        if (typeFrom == 1){
            super.initView("往期中奖号码");
            llPin_list.setBackgroundColor(getResources().getColor(R.color.white));
            llPin_car.setVisibility(View.VISIBLE);
            initCodeListViews();
        } else {
            super.initView("历史拼团列表");
            initPinListViews();
        }
        // Runs after the adapter is built, so updateListViews never meets a null adapter for this
        // mode.
        requestGroupsListDataApi();
    }

    private void initPinListViews() {
        pinAdapter = new CommonAdapter<CarHistoryGroupsModel.DataBean>(mContext, R.layout.item_history_car, listCar) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // 仅第一项显示表头
                if (position == 0) {
                    // Holders are recycled, so the header must be hidden explicitly on other rows
                    // or it would reappear on reused views.
                    holder.setVisibility(R.id.llCarH_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCarH_top, View.GONE);
                }
                CarHistoryGroupsModel.DataBean itemData = listCar.get(position);
                holder.setTitleText(R.id.tvCarH_qi, itemData.getGroupTitle());
                // A null or empty phone gives blank text instead of a bare label; otherwise the
                // number is masked by PrivacyUtil before display.
                if (!TextUtils.isEmpty(itemData.getZhongJiangPhone())) {
                    holder.setTitleText(R.id.tvCarH_winner, "中奖人：" + PrivacyUtil.hidePhoneNo(itemData.getZhongJiangPhone()));
                } else {
                    holder.setTitleText(R.id.tvCarH_winner, "");
                }
                holder.setImageHead(R.id.ivCarH_image, itemData.getSmallimg());
                holder.setTitleText(R.id.tvCarH_name, itemData.getMainTitle());
                holder.setTitleText(R.id.tvCarH_date, itemData.getZhongJiangTime());
                holder.setTitleText(R.id.tvCarH_code, itemData.getZhongJiangCode());
            }
        };
        pinAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(pinAdapter);
        pinAdapter.notifyDataSetChanged();
    }

    private void initCodeListViews(){
        codeAdapter = new CommonAdapter<CarHistoryGroupsModel.DataBean>(mContext, R.layout.item_car_code, listCar) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // 奇偶行交替背景色
                LinearLayout llCar_code = holder.getView(R.id.llCar_code);
                // Alternates row shading by parity: position 0 is white, 1 is bg_color, 2 is white
                // again.
                if (position%2 == 0){
                    llCar_code.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    llCar_code.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }

                CarHistoryGroupsModel.DataBean itemData = listCar.get(position);
                holder.setTitleText(R.id.tvCar_code01, itemData.getGroupTitle());
                holder.setTitleText(R.id.tvCar_code02, itemData.getZhongJiangTime());
                holder.setTitleText(R.id.tvCar_code03, itemData.getZhongJiangCode());
            }
        };
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(codeAdapter);
        codeAdapter.notifyDataSetChanged();

    }


    //获取历史拼团列表
    private static final int getGroupsListRequest = 1026;

    private void requestGroupsListDataApi(){
        dialog.show();
        // The request carries an empty parameter map.
        requestMap = new HashMap<>();
        request(getGroupsListRequest, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == getGroupsListRequest) {
            // Runs only for 1026; other codes do nothing here.
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCarHistoryGroupsUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == getGroupsListRequest) {
            getGroupsListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Dismisses the dialog and shows the network error for any request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //解析历史拼团列表
    public void getGroupsListInfo(String objectStr) {
        // Clearing and refreshing before parsing means any failure path below leaves the empty
        // placeholder showing instead of stale rows.
        listCar.clear();
        updateListViews();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(objectStr)) {
                CarHistoryGroupsModel classObject = JsonMananger.jsonToBean(objectStr, CarHistoryGroupsModel.class);
                if (classObject != null) {
                    // Status 1 means success; any other status shows the server's own message and
                    // the list stays empty.
                    if (classObject.getStatus() == 1) {
                        for (CarHistoryGroupsModel.DataBean item : classObject.getData()) {
                            listCar.add(item);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(classObject.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException httpException) {
            // jsonToBean declares HttpException, so a parse failure shows the "unusual" toast and
            // the list stays empty.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews(){
        // An empty list shows the placeholder and hides the RecyclerView; a non-empty list does
        // the reverse.
        if (listCar.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        }else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        // Must match the branch in initView, since only that mode's adapter exists.
        if (typeFrom == 1){
            codeAdapter.notifyDataSetChanged();
        } else {
            pinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns RESULT_OK makes this screen pass RESULT_OK back to its own
        // caller and close.
        if (resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
