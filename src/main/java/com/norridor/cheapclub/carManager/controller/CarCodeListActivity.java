/*
 * Shows the codes of one order in a list and marks the row whose code equals the winning code
 * handed in. initView reads the OrderId and PrizeCode extras, fills the header, builds the adapter
 * and then sends the request. The reply goes through onSuccess into getCodeListInfo, or through
 * onFailure, and both paths end in updateListViews, which chooses between the list and the empty
 * background. The adapter, the parser and the view switch all share listCode. The request code
 * ties request, doInBackground and onSuccess together.
 */
package com.norridor.cheapclub.carManager.controller;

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
import com.norridor.cheapclub.carManager.model.CarCodeListModel;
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
 * 我的参拍码：列出一个微拍购订单的参拍码，中奖码（PrizeCode）标出“中奖”。
 */
@ContentView(R.layout.activity_car_code_list)
public class CarCodeListActivity extends BaseActivity {

    @ViewInject(R.id.tvCarCode_prize)
    private TextView tvCarCode_prize;
    @ViewInject(R.id.rvCarCode_list)
    private RecyclerView rvCarCode_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    /**
     * Raw type, built once in initCodeListView; it must exist before any reply arrives, since
     * updateListViews calls notifyDataSetChanged on it.
     */
    private CommonAdapter codeAdapter;
    /**
     * Backing list of the adapter; it is cleared and refilled in place and never replaced, because
     * the adapter was built over this list and convert reads it by position.
     */
    private List<CarCodeListModel.DataBean> listCode = new ArrayList<>();

    private String orderId = "";
    /**
     * Winning code from the intent; empty means not drawn yet, and convert compares every row
     * against it.
     */
    private String prizeCode = "";

    @Override
    public void initView(String title) {
        // The title argument is not used; the base always receives the fixed title.
        super.initView("我的参拍码");

        // OrderId may be absent from the intent; whatever it holds is sent unchanged as the
        // OrderID parameter.
        orderId = getIntent().getStringExtra("OrderId");
        prizeCode = getIntent().getStringExtra("PrizeCode");
        // Null becomes empty so the field is never null, both for the header text and for the row
        // comparison in convert.
        if (prizeCode == null) {
            prizeCode = "";
        }
        // 未开奖时中奖码为空
        if (TextUtils.isEmpty(prizeCode)) {
            tvCarCode_prize.setText("中奖码：未开奖");
        } else {
            tvCarCode_prize.setText("中奖码：" + prizeCode);
        }

        // The adapter is set up before the request goes out, so a reply, which ends in
        // updateListViews, always finds codeAdapter in place.
        initCodeListView();
        requestCodeListDataApi();
    }

    private void initCodeListView() {
        codeAdapter = new CommonAdapter<CarCodeListModel.DataBean>(mContext, R.layout.item_car_code_list, listCode) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Reads the code for this row; with prizeCode "8801", a row whose code is "8801"
                // shows 中奖 and every other row gets an empty label.
                String code = listCode.get(position).getZhongJiangCode();
                holder.setTitleText(R.id.tvCarCode_code, code);
                // Rows are recycled, so the label is set on every bind.
                if (!TextUtils.isEmpty(prizeCode) && prizeCode.equals(code)) {
                    holder.setTitleText(R.id.tvCarCode_state, "中奖");
                } else {
                    holder.setTitleText(R.id.tvCarCode_state, "");
                }
            }
        };
        rvCarCode_list.setLayoutManager(new LinearLayoutManager(mContext));
        rvCarCode_list.setAdapter(codeAdapter);
    }

    //获取参拍码
    private static final int getCodeListRequest = 1066;

    /**
     * Shows the progress dialog, wraps OrderID into the common JSON parameters under the key data,
     * and sends the POST; getCodeListInfo or onFailure dismisses the dialog.
     */
    private void requestCodeListDataApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("OrderID", orderId);
        // A fresh map is built on each call, and doInBackground reads requestMap, so it must be
        // filled before request() is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // The code passed here is the one doInBackground and onSuccess compare with, so all three
        // uses must keep the same constant.
        request(getCodeListRequest, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the POST for the code-list request with the map built in requestCodeListDataApi;
        // other request codes do nothing here.
        if (requestCode == getCodeListRequest) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCarCodeListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == getCodeListRequest) {
            // Hands the reply text to the parser, which clears, fills and redraws the list.
            getCodeListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Handles every failing request the same way, whatever its code: it closes the dialog,
        // redraws from listCode as it stands (empty unless an earlier reply filled it), and shows
        // the network error toast.
        dialog.dismiss();
        updateListViews();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //解析参拍码列表
    public void getCodeListInfo(String objectStr) {
        // The list is cleared first, so every path below, including a non-1 status or the caught
        // exception, ends with only the new reply's codes or with none.
        listCode.clear();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(objectStr)) {
                // The catch below covers HttpException from this parse; a null result counts as a
                // failed request.
                CarCodeListModel classObject = JsonMananger.jsonToBean(objectStr, CarCodeListModel.class);
                if (classObject != null) {
                    // Status 1 is the only success; any other status shows the server's message. A
                    // null data list leaves listCode empty, so the empty background shows.
                    if (classObject.getStatus() == 1) {
                        if (classObject.getData() != null) {
                            listCode.addAll(classObject.getData());
                        }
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
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        // Runs on every path, so list and background visibility always match what was parsed.
        updateListViews();
    }

    private void updateListViews() {
        // Exactly one of the list and the empty background is visible: three codes show the list,
        // zero codes show the background.
        if (listCode.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rvCarCode_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rvCarCode_list.setVisibility(View.GONE);
        }
        // Needed because listCode was changed in place, and the adapter gets no other signal about
        // the change.
        codeAdapter.notifyDataSetChanged();
    }

}
