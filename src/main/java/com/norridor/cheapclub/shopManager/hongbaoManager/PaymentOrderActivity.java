/*
 * Shows one order, looked up by the code passed in the ScanningCode extra, and lets the user pay
 * it with hongbao credit plus money. Opening the screen sends request 1084, whose reply fills the
 * views and the four amount fields. The pay button then sends request 1085, which carries those
 * same amounts back. doInBackground picks the URL and onSuccess picks the parser by that request
 * code, so every request call and both switches must agree on it. A successful payment opens
 * PaymentFinishActivity and closes this screen with RESULT_OK.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.model.PayOrderModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付订单页面
 */
@ContentView(R.layout.activity_payment_order)
public class PaymentOrderActivity extends BaseActivity {

    /**
     * Container for the order details, made visible only after a reply with status 1 and at least
     * one data item.
     */
    @ViewInject(R.id.llPaymentO_main)
    private LinearLayout llPaymentO_main;
    @ViewInject(R.id.ivPaymentO_image)
    private ImageView ivPaymentO_image;
    @ViewInject(R.id.tvPaymentO_title)
    private TextView tvPaymentO_title;
    @ViewInject(R.id.tvPaymentO_address)
    private TextView tvPaymentO_address;
    @ViewInject(R.id.tvPaymentO_code)
    private TextView tvPaymentO_code;
    @ViewInject(R.id.tvPaymentO_price)
    private TextView tvPaymentO_price;
    @ViewInject(R.id.tvPaymentO_hbao)
    private TextView tvPaymentO_hbao;
    @ViewInject(R.id.tvPaymentO_total)
    private TextView tvPaymentO_total;
    @ViewInject(R.id.tvPaymentO_money)
    private TextView tvPaymentO_money;
    @ViewInject(R.id.tvPaymentO_pay)
    private TextView tvPaymentO_pay;

    /**
     * orderId holds the scanned code. The four amounts are copied from the order-info reply and
     * sent back unchanged in the pay request and the finish screen's extras. Until that reply
     * arrives they hold empty strings.
     */
    private String orderId = "", payPrice = "", hbPay = "", hbTotal = "", payMoney = "";

    @Override
    public void initView(String title) {

        super.initView("支付订单");

        // The scanned order code becomes the orderID that both requests send. getStringExtra
        // yields null if the extra is absent.
        orderId = getIntent().getStringExtra("ScanningCode");

        // Requests the order info at once and shows the progress dialog, which the reply handler
        // or onFailure dismisses.
        onLoadDataRefresh();

        tvPaymentO_pay.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Pays with the amounts stored from the last order-info reply, not with anything
                // entered on screen.
                requestPaymentHBDataApi();

            }
        });

    }

    private void requestPaymentOrderDataApi() {

        Map<String, String> map = new HashMap<String, String>();

        map.put("F_UserId", commonPreferences.getUserId());
        map.put("orderID", orderId);

        // requestMap is a shared field that doInBackground reads, so it is rebuilt for each call.
        // 1084 is the code that both switches match to the order-info URL and its parser.
        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1084, true);

    }

    private void requestPaymentHBDataApi() {

        dialog.show();

        Map<String, String> map = new HashMap<String, String>();

        map.put("F_UserId", commonPreferences.getUserId());
        map.put("orderID", orderId);
        // KeYongHB carries the available hongbao total and payHB the hongbao amount to pay, both
        // exactly as the server returned them.
        map.put("KeYongHB", hbTotal);
        map.put("payHB", hbPay);
        map.put("payMoney", payMoney);

        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1085, true);

    }

    /**
     * Posts the map built by the latest request call to the URL chosen by the request code. Codes
     * other than 1084 and 1085 post nothing.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult arg) throws HttpException {
        switch (requestCode) {
            case 1084:
                action.requestPostHttpData(arg, requestMap, CommonUrl.requestPaymentOrderInfoUrl);
                break;
            case 1085:
                action.requestPostHttpData(arg, requestMap, CommonUrl.requestPaymentHBUrl);
                break;
        }
    }

    /**
     * Routes the string form of each reply to its parser. Each parser dismisses the dialog first,
     * so it closes on every outcome.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1084:
                getPaymentOrderInfo(result.toString());
                break;
            case 1085:
                getPayHBInfo(result.toString());
                break;
        }
    }

    /**
     * Treats both requests alike: the dialog closes and the generic network error toast shows.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getPaymentOrderInfo(String doStr) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(doStr)) {

                PayOrderModel orderModel = JsonMananger.jsonToBean(doStr, PayOrderModel.class);
                if (orderModel != null) {
                    // Needs both a status of 1 and a non-empty data list, and only the first data
                    // item is used. Any other status shows the server's message.
                    if (orderModel.getStatus() == 1 && orderModel.getData().size() > 0) {

                        llPaymentO_main.setVisibility(View.VISIBLE);

                        PayOrderModel.DataBean dataBean = orderModel.getData().get(0);

                        payPrice = dataBean.getOrderMoney();
                        hbPay = dataBean.getPayHB();
                        hbTotal = dataBean.getKeYongHB();
                        payMoney = dataBean.getPayMoney();

                        // The image comes from the saved user header image address. The 300x300
                        // placeholder shows until it loads.
                        Glide.with((Context) mContext).load(commonPreferences.getUserHeaderImg())
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                                .into(ivPaymentO_image);
                        tvPaymentO_title.setText(dataBean.getShopName());
                        tvPaymentO_address.setText("商家地址：" + dataBean.getShopAddr());

                        tvPaymentO_code.setText("订单编号：" + dataBean.getOrderCode());
                        // Prices are shown as the server's strings with a unit appended. For
                        // example, an OrderMoney of 25.00 becomes 25.00元.
                        tvPaymentO_price.setText(payPrice + "元");

                        tvPaymentO_hbao.setText(hbPay + "鸿包");
                        tvPaymentO_total.setText(hbTotal + "鸿包");
                        tvPaymentO_money.setText(payMoney + "元");

                    } else {
                        ToastUtils.showAnimErrorToast(orderModel.getMessage());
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

    public void getPayHBInfo(String doStr) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(doStr)) {

                StatusMessage jsonMessage = JsonMananger.jsonToBean(doStr, StatusMessage.class);
                if (jsonMessage != null) {
                    // Status 1 means paid. Status 2 shows the message in a one-button dialog and
                    // keeps the screen open. Any other status shows the message as a toast.
                    if (jsonMessage.getStatus() == 1) {

                        gotoPaymentFinishActivity();

                    } else if (jsonMessage.getStatus() == 2) {

                        showOneDialog(jsonMessage.getMessage());

                    } else {
                        ToastUtils.showAnimErrorToast(jsonMessage.getMessage());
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

    private void gotoPaymentFinishActivity() {

        // The finish screen gets the order id and the three amounts under its own key names.
        // RESULT_OK then lets the caller close its own screen too, as onActivityResult here does.
        Intent intent = new Intent(mContext, PaymentFinishActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("OrderMoney", payPrice);
        intent.putExtra("HBPay", hbPay);
        intent.putExtra("PayMoney", payMoney);
        startActivity(intent);

        setResult(Activity.RESULT_OK);
        finish();

    }

    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestPaymentOrderDataApi();
    }

    /**
     * Any child screen that returns RESULT_OK also closes this one, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
