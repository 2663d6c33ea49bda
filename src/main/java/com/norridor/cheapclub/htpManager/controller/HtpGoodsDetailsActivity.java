/*
 * Shows a goods detail web page above three buttons: history, buy and one-key match. Each onResume
 * sends two requests: the first reply sets groupId, and the second fills listGroup and shows the
 * history button only when that list is non-empty. Each button passes typeFrom, goodsId or groupId
 * to the next screen and waits for its result. A RESULT_OK from any of those screens makes this
 * activity return RESULT_OK and finish, so the result travels up the chain.
 */
package com.norridor.cheapclub.htpManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.htpManager.model.GroupIdModel;
import com.norridor.cheapclub.htpManager.model.HtpHistoryGroupListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_htp_goods_details)
public class HtpGoodsDetailsActivity extends BaseWebDetailActivity implements View.OnClickListener {

    @ViewInject(R.id.tvHtpGoods_buy)
    private TextView tvHtpGoods_buy;
    @ViewInject(R.id.tvHtpGoods_pin)
    private TextView tvHtpGoods_pin;
    @ViewInject(R.id.tvHtpGoods_history)
    private TextView tvHtpGoods_history;

    private String goodsId = "";
    /**
     * Starts as the GroupId extra and is replaced by getGroupIdInfo when the group id request
     * succeeds; the buy and match buttons send whatever value it holds at the moment of the tap.
     */
    private String groupId = "";
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestHTPGoodsDetailUrl;
    private int typeFrom = 1;

    /**
     * Holds the groups from the latest list reply; only its size is used, to show or hide the
     * history button.
     */
    private List<HtpHistoryGroupListModel.DataBean> listGroup = new ArrayList<>();
    private Intent intent = null;


    @Override
    public void initView(String title) {
        super.initView("");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");
        groupId = getIntent().getStringExtra("GroupId");
        webUrl = webUrl + "ID=" + goodsId;
        showWebview(webUrl);

        initViewListener();
    }

    private void initViewListener() {
        View[] viewArray = {tvHtpGoods_history, tvHtpGoods_buy, tvHtpGoods_pin};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * 防止快速点击
         */
        if (!CheapClubApp.isCanClick()) {
            // A tap rejected by isCanClick does nothing, so no second screen is started.
            return;
        }
        switch (v.getId()) {
            case R.id.tvHtpGoods_history://历史匹配
                intent = new Intent(mContext, HtpHistoryPinListActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("GoodsId", goodsId);
                startActivityForResult(intent, 4026);
                break;

            case R.id.tvHtpGoods_buy://我要购买
                // Buy opens the order screen with TypePin 2 and the current groupId as
                // GroupStartID, under code 1055.
                intent = new Intent(mContext, HtpPinOrderActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("TypePin", 2);
                intent.putExtra("GroupStartID", groupId);
                startActivityForResult(intent, 1055);
                break;

            case R.id.tvHtpGoods_pin://一键匹配
                intent = new Intent(mContext, HtpPinDetailsActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("GroupId", groupId);
                startActivityForResult(intent, 4026);
                break;
        }
    }

    /**
     * 获取团ID
     */
    public void getGroupIdInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                GroupIdModel basePageModel = JsonMananger.jsonToBean(result, GroupIdModel.class);
                if (basePageModel != null && basePageModel.getStatus() == 1) {
                    // If several entries come back, each one overwrites groupId, so the last one
                    // wins. An empty list, a failed status or a parse error leaves groupId
                    // unchanged and shows no message.
                    for (GroupIdModel.DataBean dataModel : basePageModel.getData()) {
                        groupId = dataModel.getGroupStartID();
                    }
                }
            }
        } catch (HttpException exception) {
        }
    }

    /**
     * Asks for the goods record by ID under code 1052; onSuccess passes the reply to
     * getGroupIdInfo.
     */
    private void requestGroupsIdDataApi() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1052, true);
    }

    /**
     * 获取匹配团列表
     */
    public void getGroupsListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HtpHistoryGroupListModel basePageModel = JsonMananger.jsonToBean(result, HtpHistoryGroupListModel.class);
                if (basePageModel != null && basePageModel.getStatus() == 1) {
                    // Cleared before copying, so repeated onResume loads replace the groups
                    // instead of adding to them.
                    listGroup.clear();
                    for (HtpHistoryGroupListModel.DataBean dataBean : basePageModel.getData()) {
                        listGroup.add(dataBean);
                    }
                    if (listGroup.size() > 0) {
                        tvHtpGoods_history.setVisibility(View.VISIBLE);
                    } else {
                        tvHtpGoods_history.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException exception) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Asks for the goods' history groups by GoodsID under code 1026; onSuccess passes the reply to
     * getGroupsListInfo.
     */
    private void requestGroupsListDataApi() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(1026, true);
    }


    /**
     * 网络请求
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each code to its endpoint and posts requestMap.
        switch (requestCode) {
            case 1052:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneHTCGoodsInfoUrl);
                break;

            case 1026:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHistoryGroupListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1052:
                getGroupIdInfo(result.toString());
                break;

            case 1026:
                getGroupsListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure of either request only shows a network error; groupId and the history button
        // keep their previous state.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Unlike onResume, this path shows the progress dialog before loading.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * 调用接口
     */
    private void onLoadData() {
        requestGroupsIdDataApi();
        requestGroupsListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again each time the screen comes back to the front, so groupId and the
        // history button are refreshed.
        onLoadData();
    }

    /**
     * 跳转回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any of the three launched screens, whatever its request code, is passed
        // up and closes this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

}
