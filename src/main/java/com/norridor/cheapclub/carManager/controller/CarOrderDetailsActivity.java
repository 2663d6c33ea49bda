/*
 * Shows the details of one order that the caller passes in the Intent under "CarOrderBean".
 * initView reads that bean, then setDetailsInformation fills the views from it and shows or hides
 * the prize-code, draw-time and group-time rows depending on whether their values are empty.
 * initViewListener then wires three views whose clicks copy the order number, open the code list,
 * or open the draw-result screen with the same bean. A separate request path posts an order id
 * under request code 1061, which doInBackground, onSuccess and onFailure all match on; a parsed
 * status of 1 only reveals the main layout.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.CarOrderDetailsModel;
import com.norridor.cheapclub.carManager.model.CarOrderListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and fills each ViewInject field with the view of the matching id, so
 * these fields stay null until that injection has run.
 */
@ContentView(R.layout.activity_car_order_details)//订单详情
public class CarOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivOrderC_image)
    private ImageView ivOrderC_image;
    @ViewInject(R.id.tvOrderC_qi)
    private TextView tvOrderC_qi;
    @ViewInject(R.id.tvOrderC_name)
    private TextView tvOrderC_name;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.tvOrderC_tuan)
    private TextView tvOrderC_tuan;
    @ViewInject(R.id.tvOrderC_number)
    private TextView tvOrderC_number;

    @ViewInject(R.id.tvOrderC_count)
    private TextView tvOrderC_count;
    @ViewInject(R.id.tvOrderC_money)
    private TextView tvOrderC_money;
    @ViewInject(R.id.tvOrderC_state)
    private TextView tvOrderC_state;
    @ViewInject(R.id.tvCarOrderD_pinProgress)
    private TextView tvCarOrderD_pinProgress;

    @ViewInject(R.id.tvOrderD_contact)
    private TextView tvOrderD_contact;
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_address)
    private TextView tvOrderD_address;

    @ViewInject(R.id.llCarOrderD_main)
    private LinearLayout llCarOrderD_main;
    @ViewInject(R.id.tvCarOrderD_status)
    private TextView tvCarOrderD_status;

    @ViewInject(R.id.tvCarOrderD_orderNumber)
    private TextView tvCarOrderD_orderNumber;
    @ViewInject(R.id.tvCarOrderD_copy)
    private TextView tvCarOrderD_copy;
    @ViewInject(R.id.tvCarOrderD_payTime)
    private TextView tvCarOrderD_payTime;
    @ViewInject(R.id.tvCarOrderD_payment)
    private TextView tvCarOrderD_payment;
    @ViewInject(R.id.tvCarOrderD_pay)
    private TextView tvCarOrderD_pay;

    @ViewInject(R.id.llCarOrderD_pinProgress)
    private LinearLayout llCarOrderD_pinProgress;

    @ViewInject(R.id.llCarOrderD_prizeCode)
    private LinearLayout llCarOrderD_prizeCode;
    @ViewInject(R.id.tvCarOrderD_prizeCode)
    private TextView tvCarOrderD_prizeCode;
    @ViewInject(R.id.tvCarOrderD_my_code)
    private TextView tvCarOrderD_my_code;

    @ViewInject(R.id.llCarOrderD_prizeTime)
    private LinearLayout llCarOrderD_prizeTime;
    @ViewInject(R.id.tvCarOrderD_prizeTime)
    private TextView tvCarOrderD_prizeTime;
    @ViewInject(R.id.tvCarOrderD_result)
    private TextView tvCarOrderD_result;

    @ViewInject(R.id.llCarOrderD_groupTime)
    private LinearLayout llCarOrderD_groupTime;
    @ViewInject(R.id.tvCarOrderD_groupTime)
    private TextView tvCarOrderD_groupTime;

    /**
     * Sent as OrderID by requestOrderDetailsDataApi; it starts empty.
     */
    private String orderId = "";
    /**
     * The order handed in by the caller; display code and both navigation clicks read from it, and
     * it is forwarded as-is to the result screen.
     */
    private CarOrderListModel.DataBean carOrderBean;

    /**
     * The incoming message is ignored and the fixed order-details title is passed up instead.
     */
    @Override
    public void initView(String messgae) {
        super.initView("订单详情");
        // The caller must put a CarOrderListModel.DataBean under "CarOrderBean", because
        // setDetailsInformation on the next line dereferences it straight away.
        carOrderBean = (CarOrderListModel.DataBean) getIntent().getSerializableExtra("CarOrderBean");
        setDetailsInformation();
        initViewListener();
    }

    /**
     * The copy, my-code and result views all share this activity as their listener, so every tap
     * lands in onClick, which branches by view id.
     */
    private void initViewListener() {
        View[] view = {tvCarOrderD_copy, tvCarOrderD_my_code, tvCarOrderD_result};
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // When CheapClubApp.isCanClick returns false the tap is dropped entirely.
        if (CheapClubApp.isCanClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tvCarOrderD_copy://复制订单号
                    // Reads the number back from the text view rather than the bean, so it copies
                    // exactly what setDetailsInformation displayed; after trimming, an empty value
                    // is not copied.
                    String orderNumber = tvCarOrderD_orderNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(orderNumber)) {
                        CommonUtils.copyContentToClipboard(orderNumber, mContext);
                    }
                    break;
                case R.id.tvCarOrderD_my_code://我的码
                    // The code list gets only the order id and prize code as separate extras, not
                    // the whole bean.
                    intent = new Intent(mContext, CarCodeListActivity.class);
                    intent.putExtra("OrderId", carOrderBean.getOrderID());
                    intent.putExtra("PrizeCode", carOrderBean.getZhongJiangCode());
                    startActivity(intent);
                    break;
                case R.id.tvCarOrderD_result://开奖结果
                    intent = new Intent(mContext, CarOrderResultActivity.class);
                    // The whole bean goes on under the same "CarOrderBean" key that
                    // CarOrderResultActivity reads.
                    intent.putExtra("CarOrderBean", carOrderBean);
                    startActivityForResult(intent, 4052);
                    break;
            }
        }
    }

    private void setDetailsInformation() {
        // The status text from the bean is spliced into a fixed thank-you sentence.
        tvCarOrderD_status.setText("您的订单" + carOrderBean.getStatusStr() + "，感谢您在示例商店购物，欢迎再次光临！");

        tvOrderD_contact.setText(carOrderBean.getLinkName());
        tvOrderD_phone.setText(carOrderBean.getLinkPhone());
        tvOrderD_address.setText(carOrderBean.getSHAddress());

        // The image URL is the server base APP_SERVER_SUO_URL followed by the bean's relative
        // small-image path, loaded with the shared options720 settings.
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + carOrderBean.getSmallimg()).apply(CommonCode.options720).into(ivOrderC_image);
        tvOrderC_qi.setText(carOrderBean.getGroupTitle());
        tvOrderC_name.setText(carOrderBean.getMainTitle());
        // getTag() must not return null; each tag value is passed to CommonCode.setTagValue with
        // layout_tag as the container.
        if (carOrderBean.getTag().size() > 0) {
            for (CarOrderListModel.DataBean.TagBean tagBean : carOrderBean.getTag()) {
                CommonCode.getInstance();
                CommonCode.setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
        }

        // The activity and specification labels are always blanked for this screen.
        tvOrderC_tuan.setText("");    //活动
        tvOrderC_number.setText("");  //规格
        // The count is the prefix followed by the raw value, so an order count of 2 shows as 共2.
        tvOrderC_count.setText("共" + carOrderBean.getOrderNums());
        tvOrderC_money.setText(carOrderBean.getGroupPrice());

        tvCarOrderD_orderNumber.setText(carOrderBean.getOrderCode());//订单号

        // An empty prize code hides both the prize-code row and the result link; a non-empty one
        // shows both and fills in the code.
        if (TextUtils.isEmpty(carOrderBean.getZhongJiangCode())) {
            llCarOrderD_prizeCode.setVisibility(View.GONE);
            tvCarOrderD_result.setVisibility(View.GONE);
        } else {
            tvCarOrderD_result.setVisibility(View.VISIBLE);
            llCarOrderD_prizeCode.setVisibility(View.VISIBLE);
            tvCarOrderD_prizeCode.setText(carOrderBean.getZhongJiangCode());
        }//中奖码

        // The draw-time and group-time rows each follow the same rule: visible with their value
        // only when that value is non-empty.
        if (TextUtils.isEmpty(carOrderBean.getZhongJiangTime())) {
            llCarOrderD_prizeTime.setVisibility(View.GONE);
        } else {
            tvCarOrderD_prizeTime.setText(carOrderBean.getZhongJiangTime());
            llCarOrderD_prizeTime.setVisibility(View.VISIBLE);
        }//开奖日期
        if (TextUtils.isEmpty(carOrderBean.getChengGroupDate())) {
            llCarOrderD_groupTime.setVisibility(View.GONE);
        } else {
            tvCarOrderD_groupTime.setText(carOrderBean.getChengGroupDate());
            llCarOrderD_groupTime.setVisibility(View.VISIBLE);
        }//成团时间

        tvCarOrderD_pinProgress.setText(carOrderBean.getJindu());
        tvCarOrderD_payTime.setText(carOrderBean.getPayDate());
        tvCarOrderD_payment.setText(carOrderBean.getWorkOrderPayment());
        // The paid amount gets the yuan suffix appended, so 99 shows as 99元.
        tvCarOrderD_pay.setText(carOrderBean.getPayMoney() + "元");

        // This runs after the prize-code check, so a status of "3" makes the result link visible
        // again even when an empty prize code hid it above. getStatus() must not be null here.
        if (carOrderBean.getStatus().equals("3")) {
            tvCarOrderD_result.setVisibility(View.VISIBLE);
        }

        // The main layout is revealed only after all fields have been filled.
        llCarOrderD_main.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps {OrderID: orderId} through RequestParamsModel.commonRequestParamsToJson into the
     * "data" entry of a fresh requestMap. doInBackground later posts that same field, so it must
     * stay unchanged until then.
     */
    public void requestOrderDetailsDataApi() {
        final int requestCode = 1061;
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(requestCode, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1061) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestCarOrderDetailsUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1061) {
            orderDetailsInfoDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Dismisses the dialog first so it closes on every outcome. Empty text or a null parse shows
     * the request-failed toast, and an HttpException thrown while parsing shows the
     * unusual-response toast. A model with status 1 only makes the main layout visible; any other
     * status changes nothing.
     */
    private void orderDetailsInfoDataToBean(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                CarOrderDetailsModel detailsModel = JsonMananger.jsonToBean(resultJson, CarOrderDetailsModel.class);
                if (detailsModel != null) {
                    if (detailsModel.getStatus() == 1) {
                        llCarOrderD_main.setVisibility(View.VISIBLE);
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

    /**
     * Shows the loading dialog before requesting; orderDetailsInfoDataToBean dismisses it when a
     * 1061 response arrives.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestOrderDetailsDataApi();
    }

}
