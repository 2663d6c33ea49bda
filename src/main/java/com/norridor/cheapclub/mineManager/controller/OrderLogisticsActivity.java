/*
 * Shows the delivery details of one order: the product thumbnail, carrier name and tracking number
 * come from the launching Intent, and a server request then fetches the tracking trail. initView
 * fills the header from the Intent extras, builds the trail list over the shared listLogistics,
 * and sends the request. The base class runs doInBackground for code 1065 and hands the reply to
 * onSuccess or onFailure. userLogisticsInfoDataToBean parses the reply, appends the trail steps to
 * listLogistics, picks a status label and refreshes the adapter, while the dialog shown before the
 * request is dismissed on both outcomes.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.LogisticsInfoBean;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 物流信息
 */

@ContentView(R.layout.activity_order_logistics)
public class OrderLogisticsActivity extends BaseActivity {

    @ViewInject(R.id.rv_logistics)
    private RecyclerView rv_logistics;
    private CommonAdapter commonAdapter;
    /**
     * Read by position in the adapter's convert. It starts empty and only
     * userLogisticsInfoDataToBean appends to it, so a second successful reply would add its steps
     * after the first ones.
     */
    private List<LogisticsInfoBean.TracesListBean> listLogistics = new ArrayList<>();

    @ViewInject(R.id.llLogistic_order)
    private LinearLayout llLogistic_order;
    @ViewInject(R.id.llLogistic_information)
    private LinearLayout llLogistic_information;

    @ViewInject(R.id.ivLogistics_image)
    private ImageView ivLogistics_image;
    @ViewInject(R.id.tvLogistics_company)
    private TextView tvLogistics_company;
    @ViewInject(R.id.tvLogistics_number)
    private TextView tvLogistics_number;
    @ViewInject(R.id.tvLogistics_status)
    private TextView tvLogistics_status;
    @ViewInject(R.id.tvLogistics_phone)
    private TextView tvLogistics_phone;
    @ViewInject(R.id.tvLogistics_copy)
    private TextView tvLogistics_copy;

    private String shipperCode = "ZTO";
    private String logisticCode = "75120749951113";
    /**
     * initView always replaces this with the OrderId extra, which is null when the extra is
     * absent, before the request is built.
     */
    private String orderId = "b5a99b57-f10f-441f-8356-65edf64409df";
    private String orderType = "";

    @Override
    public void initView(String strFromType) {
        super.initView("查看物流");

        // Both ids must be read before requestGetLogisticsInfo copies them into the request body.
        orderId = getIntent().getStringExtra("OrderId");
        orderType = getIntent().getStringExtra("OrderType");

        // Header and list are set up before the request is sent, so the reply handler fills views
        // and an adapter that already exist.
        initViewInformation();
        initLogisticsView();

        requestGetLogisticsInfo();

        // Copies whatever tracking number is on screen at tap time: the DeliverNum extra at first,
        // or the server's LogisticCode after a successful reply. Blank text copies nothing.
        tvLogistics_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String logisicsNumber = tvLogistics_number.getText().toString().trim();
                if (!TextUtils.isEmpty(logisicsNumber)) {
                    CommonUtils.copyContentToClipboard(logisicsNumber, OrderLogisticsActivity.this.mContext);
                }
            }
        });
    }

    private void initViewInformation() {

        llLogistic_order.setVisibility(View.VISIBLE);

        // The thumbnail URL is the app server prefix joined with the Smallimg extra, and the
        // placeholder shows while it loads.
        Glide.with(this).load(BaseHuiApp.APP_SERVER_SUO_URL + getIntent().getStringExtra("Smallimg")).apply(new RequestOptions()
                .placeholder(R.mipmap.ic_300x300)).into(ivLogistics_image);

        tvLogistics_company.setText(getIntent().getStringExtra("DeliverName"));
        tvLogistics_number.setText(getIntent().getStringExtra("DeliverNum"));
        // Default hint asking the user to copy the number to the carrier's site; only a successful
        // reply replaces it.
        tvLogistics_status.setText("请复制单号到官网查询");
    }

    private void initLogisticsView() {

        // The list is not focusable and has nested scrolling off. Fixed size tells RecyclerView
        // that item changes never resize the view itself.
        rv_logistics.setFocusable(false);
        rv_logistics.setNestedScrollingEnabled(false);
        rv_logistics.setHasFixedSize(true);

        // Rows draw a vertical timeline. Row 0 hides the connector above it and uses black text,
        // later rows use gray, and the last row hides the connector below. With a single step,
        // position 0 is both first and last, so both connectors are hidden and the text stays
        // black.
        commonAdapter = new CommonAdapter<LogisticsInfoBean.TracesListBean>(mContext, R.layout.item_logistic, listLogistics) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                TextView tvLogistic_address = holder.getView(R.id.tvLogistic_address);
                LogisticsInfoBean.TracesListBean bean = listLogistics.get(position);
                holder.setTitleText(R.id.tvLogistic_time, bean.getAcceptTime());
                tvLogistic_address.setText(bean.getAcceptStation());

                if (position == 0) {
                    holder.setVisibility(R.id.llLogistic_lineTop, View.INVISIBLE);
                    tvLogistic_address.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    tvLogistic_address.setTextColor(getResources().getColor(R.color.text_gray));
                }
                if (position == listLogistics.size() - 1) {
                    holder.setVisibility(R.id.llLogistic_line, View.INVISIBLE);
                    if (position == 0) {
                        tvLogistic_address.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
            }
        };
        rv_logistics.setLayoutManager(new LinearLayoutManager(this));
        rv_logistics.setAdapter(commonAdapter);
        // This refresh runs over a still-empty list; rows appear only after the reply fills
        // listLogistics.
        commonAdapter.notifyDataSetChanged();
    }

    //region 物流信息接口
    public void requestGetLogisticsInfo() {
        // Dismissed in userLogisticsInfoDataToBean or onFailure.
        dialog.show();

        // OrderID and OrderType are packed by RequestParamsModel into one JSON string under the
        // data key. It is stored in the requestMap field that doInBackground reads.
        HashMap<String, String> mapFlag = new HashMap<>();
        mapFlag.put("OrderID", orderId);
        mapFlag.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapFlag));
        // Code 1065 ties this request to the matching cases in doInBackground and onSuccess.
        request(1065, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1065:
                // Posts requestMap to the order logistics URL off the main thread and leaves the
                // reply in result for onSuccess.
                action.requestPostHttpData(result, requestMap, CommonUrl.requestOrderLogisticsUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1065:
                //物流信息
                userLogisticsInfoDataToBean(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int error, int code, Object result) {
        // On failure the dialog closes and the network error toast shows. The header keeps its
        // Intent values and the list stays empty.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void userLogisticsInfoDataToBean(String strJson) {
        // Dismissed first, so every branch below, including the error toasts, leaves the dialog
        // closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                LogisticsInfoBean bean = JsonMananger.jsonToBean(strJson, LogisticsInfoBean.class);
                // A reply counts as successful only when its success field is exactly the string
                // True. Otherwise the request-failed toast shows and nothing on screen changes.
                if (bean == null || !bean.getSuccess().equals("True")) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else {

                    llLogistic_information.setVisibility(View.VISIBLE);

                    //解析物流信息数据
                    List<LogisticsInfoBean.TracesListBean> listTraces = bean.getTracesList();
                    // Steps are appended in the order the server returns them, and row 0 gets the
                    // black highlight, so that order decides which step stands out.
                    for (LogisticsInfoBean.TracesListBean tracesBean : listTraces) {
                        listLogistics.add(tracesBean);
                    }
                    //物流状态: 0-暂无轨迹,1-已揽收,2-在途中,3-已签收
                    String strState = bean.getState();
                    // State codes map to labels: 1 collected, 2 in transit, 3 signed for, 0 no
                    // trail yet. Any other value shows the server's reason if it has one, else the
                    // copy-the-number hint. For example, state 5 with reason text shows that text.
                    if (strState.equals("1")) {
                        tvLogistics_status.setText("已揽收");
                    } else if (strState.equals("2")) {
                        tvLogistics_status.setText("在途中");
                    } else if (strState.equals("3")) {
                        tvLogistics_status.setText("已签收");
                    } else if (strState.equals("0")) {
                        tvLogistics_status.setText("暂无轨迹信息");
                    } else if (!TextUtils.isEmpty(bean.getReason())) {
                        tvLogistics_status.setText(bean.getReason());
                    } else {
                        tvLogistics_status.setText("请复制单号到官网查询");
                    }

                    // Replaces the Intent's DeliverNum with the server's number, which the copy
                    // button then reads.
                    tvLogistics_number.setText(bean.getLogisticCode());

                    commonAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure from JsonMananger shows the unusual-request toast instead of a
            // request-failed one.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
    //endregion
}
