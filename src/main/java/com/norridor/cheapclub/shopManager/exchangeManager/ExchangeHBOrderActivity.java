/*
 * Confirms and pays for one exchange item passed in through the intent. It shows the item's image,
 * title, hongbao amount and cash price, asks for a phone number or note, and creates the order on
 * the server. It then requests Alipay or WeChat payment data for that order, depending on the
 * chosen pay type. Each request goes through the base class's request(code): doInBackground maps
 * the code to a URL, and onSuccess sends the response to a parsing method. The shared flag
 * CheapClubApp.isClickButtonPaying is set once an order exists, blocks further orders while set,
 * and is cleared on payment failure, at the result screen and on destroy.
 */
package com.norridor.cheapclub.shopManager.exchangeManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BasePayActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.shopManager.model.BalanceModel;
import com.norridor.cheapclub.shopManager.model.ExchangeHBListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换红包
 */
@ContentView(R.layout.activity_exchange_hborder)
public class ExchangeHBOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.etExchangeHBO_phone)
    private EditText etExchangeHBO_phone;
    @ViewInject(R.id.llExchangeHBO_main)
    private LinearLayout llExchangeHBO_main;
    @ViewInject(R.id.ivExchangeHB_image)
    private ImageView ivExchangeHB_image;
    @ViewInject(R.id.tvExchangeHB_title)
    private TextView tvExchangeHB_title;
    @ViewInject(R.id.llExchangeHB_hongbao)
    private LinearLayout llExchangeHB_hongbao;
    @ViewInject(R.id.tvExchangeHB_hongbao)
    private TextView tvExchangeHB_hongbao;
    @ViewInject(R.id.tvExchangeHB_money)
    private TextView tvExchangeHB_money;
    @ViewInject(R.id.llExchangeHBO_bottom)
    private LinearLayout llExchangeHBO_bottom;
    @ViewInject(R.id.tvExchangeHBO_total)
    private TextView tvExchangeHBO_total;
    @ViewInject(R.id.tvExchangeHBO_pay)
    private TextView tvExchangeHBO_pay;
    @ViewInject(R.id.tvExchangeHBO_use)
    private TextView tvExchangeHBO_use;
    @ViewInject(R.id.tvExchangeHBO_cash)
    private TextView tvExchangeHBO_cash;
    @ViewInject(R.id.tvExchangeHBO_money)
    private TextView tvExchangeHBO_money;

    /**
     * Filled from the message of a successful create-order response, then sent as "ID" in both
     * payment requests and passed to the result screen.
     */
    private String orderId = "";
    private String order_phone = "";

    /**
     * Holds the item's integral string, and stays "0" when the item carries none.
     */
    private String hb_price = "0";
    /**
     * Holds the user's balance string from the last successful balance query, and stays "0" until
     * one arrives.
     */
    private String hb_balance = "0";

    /**
     * The item passed in as "ExchangeBean". It must be non-null before the pay button reaches
     * requestAddOrderDataApi, which reads its ID directly.
     */
    private ExchangeHBListModel.DataBean dataBean;

    @Override
    public void initView(String savedInstanceState) {
        super.initView("确认订单");

        // The extra key must match the one used by the screen that starts this activity.
        dataBean = (ExchangeHBListModel.DataBean) getIntent().getSerializableExtra("ExchangeBean");
        getProductInformation();

        initViewListener();
    }

    /**
     * 展示产品信息
     */
    private void getProductInformation() {
        if (dataBean != null) {
            // The image URL is the server prefix joined to the item's relative path; the
            // placeholder shows until the load completes.
            Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImg()).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivExchangeHB_image);
            tvExchangeHB_title.setText(dataBean.getTitle());
            // INVISIBLE rather than GONE, so the hongbao row keeps its space in the layout when
            // the formatted amount is "0".
            if (CommonUtils.splitPriceDecimal(dataBean.getIntegral()).equals("0")) {
                llExchangeHB_hongbao.setVisibility(View.INVISIBLE);
            } else {
                llExchangeHB_hongbao.setVisibility(View.VISIBLE);
            }
            tvExchangeHB_hongbao.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()));
            tvExchangeHB_money.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney() + "元"));

            tvExchangeHBO_use.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()));
            tvExchangeHBO_cash.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney() + "元"));
            // An empty integral leaves hb_price at its "0" default.
            if (!TextUtils.isEmpty(dataBean.getIntegral())) {
                hb_price = dataBean.getIntegral();
            }

            // Both panels are made visible only after the item data has been filled in, so a null
            // dataBean leaves them as the layout defines them.
            llExchangeHBO_main.setVisibility(View.VISIBLE);
            llExchangeHBO_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void initViewListener() {
        // The two payment rows are inherited from the base pay activity; all three views share
        // this activity's onClick.
        final View[] onClick = {llPayment_zfb, llPayment_weChat, tvExchangeHBO_pay,};
        for (View view : onClick) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llPayment_zfb:
                // Pay type 1 is Alipay and 2 is WeChat, the same values addOrderDataInfo checks on
                // typePay.
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvExchangeHBO_pay:
                if (CheapClubApp.isCanClick()) {
                    order_phone = etExchangeHBO_phone.getText().toString();
                    // Only an exactly empty string is rejected; input made only of spaces passes,
                    // because the text is not trimmed.
                    if (order_phone.equals("")) {
                        ToastUtils.showAnimToast("请输入手机号或备注信息");
                    } else {
                        // While an earlier order is still in payment the flag is true, so this
                        // shows a toast instead of creating a second order.
                        if (CheapClubApp.isClickButtonPaying) {
                            ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
                        } else {
                            requestAddOrderDataApi();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 查询余额
     */
    private void requestBalanceDataApi() {
        // The dialog is closed either in getMyBalanceInfo or in onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // requestMap is a shared field, so each request replaces the parameters of the one before
        // it.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1061, true);
    }

    /**
     * 生成订单
     */
    private void requestAddOrderDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());      //用户ID
        // A new order code is generated on every call, so two taps on the pay button send two
        // different codes.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());   //订单号
        map.put("exchangeID", dataBean.getID());     //换购ID
        map.put("phone", order_phone);   //手机号码
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1055, true);
    }

    /**
     * 支付宝支付
     */
    private void requestCallBackAlipayDataApi() {
        // No dialog.show here: the dialog opened by requestAddOrderDataApi stays up through the
        // chained payment request until its response is parsed.
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1059, true);
    }

    /**
     * 微信支付
     */
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1058, true);
    }

    /**
     * Each request code selects one URL, and codes not listed send nothing. These codes have
     * meaning only within this activity.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1055:      //创建订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddHBExchangeOrderUrl);
                break;
            case 1058:      //微信支付
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBExchangeWxchatUrl);
                break;
            case 1059:      //支付宝支付
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBExchangeAlipayUrl);
                break;
            case 1061:      //查询余额
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetMyBalanceUrl);
                break;
        }
    }

    /**
     * The raw response is turned into a string and routed to the parser for the same request code.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1055:
                addOrderDataInfo(result.toString());
                break;
            case 1058:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1059:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1061:
                getMyBalanceInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int ex, Object result) {
        dialog.dismiss();
        // Only the payment requests clear the flag, because it is set only after a create-order
        // success. A failed create-order or balance query has nothing to undo.
        if (requestCode == 1058 || requestCode == 1059) {
            CheapClubApp.isClickButtonPaying = false;
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 初始化获取余额
     */
    public void getMyBalanceInfo(final String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                BalanceModel balanceModel = JsonMananger.jsonToBean(result, BalanceModel.class);
                if (balanceModel != null) {
                    if (balanceModel.getStatus() == 1) {
                        //请求成功
                        BalanceModel.DataBean bean = balanceModel.getData().get(0);
                        if (!TextUtils.isEmpty(bean.getYuE())) {
                            tvExchangeHBO_total.setText("（可用鸿包：" + bean.getYuE() + "）");
                            hb_balance = bean.getYuE();
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 下单初获取信息
     */
    public void addOrderDataInfo(final String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {   //请求成功
                        orderId = statusMessage.getMessage();
                        CheapClubApp.isClickButtonPaying = true;
                        // The order's pay data is stored on the app instance so that it is shared
                        // beyond this activity.
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(16, 0, orderId, "");
                        if (typePay == 0) {
                            dialog.dismiss();
                            finish();
                        } else if (typePay == 1) {     //支付宝
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {     //微信
                            requestCallBackWxchatDataApi();
                        }
                    } else {
                        dialog.dismiss();
                        showOneDialog(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 加载支付宝数据
     */
    public void getCallBackAlipayDataToModel(final String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {       //请求成功
                        startAliPayment(statusMessage.getMessage());
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            CheapClubApp.isClickButtonPaying = false;
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 加载微信数据
     */
    public void getCallBackWxchatDataToModel(final String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel weChatKeyModel = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (weChatKeyModel != null) {
                    if (weChatKeyModel.getStatus() == 1) {       //请求成功
                        WeChatKeyModel.DataBean bean = weChatKeyModel.getData().get(0);
                        weiXinPayMethodNew(bean);
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(weChatKeyModel.getMessage());
                    }
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            CheapClubApp.isClickButtonPaying = false;
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Clears the paying flag and opens the result screen with the result type, message and order
     * ID. For typeResult 1 it also returns RESULT_OK to the caller and closes this screen.
     */
    @Override
    public void gotoPayFinishActivity(int typeResult, String message) {
        CheapClubApp.isClickButtonPaying = false;
        Intent intent = new Intent(mContext, BuyResultActivity.class);
        intent.putExtra("TypeResult", typeResult);
        intent.putExtra("Message", message);
        intent.putExtra("OrderId", orderId);
        startActivityForResult(intent, 4011);
        if (typeResult == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Adds nothing of its own, so the result from the screen opened with request code 4011 is
     * handled only by the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on every resume, including the first display, so the balance is fetched again each time
     * the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestBalanceDataApi();

        // Closes the screen when WeChat was chosen, CheapClubApp.isBackground is false and the
        // paying flag is still set.
        if (typePay == 2) {
            if (!CheapClubApp.isBackground) {
                if (CheapClubApp.isClickButtonPaying) {
                    finish();
                }
            }
        }
    }

    /**
     * Clears the shared flag so that a later order screen is not blocked by a payment started
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CheapClubApp.isClickButtonPaying = false;
    }

}
