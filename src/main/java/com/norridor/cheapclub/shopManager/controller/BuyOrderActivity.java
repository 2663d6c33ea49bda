/*
 * Confirmation screen that turns one upgrade product, passed in as a serialized UpgradeBean extra,
 * into a placed and paid order. On start it shows the product and requests the user's address list
 * to preselect an address. Tapping pay creates the order; a successful creation stores an
 * OrderPayBackModel on the app singleton and, depending on typePay, requests Alipay or WeChat
 * payment data for the base class's payment starters. Every request shares the inherited
 * requestMap and is routed by request code through doInBackground and onSuccess. The static
 * CheapClubApp.isClickButtonPaying flag marks a payment in progress and is cleared on payment-data
 * failures, on payment finish and in onDestroy.
 */
package com.norridor.cheapclub.shopManager.controller;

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
import com.norridor.cheapclub.BaseViewManager.BasePayActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.mineManager.model.UpgradeListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_order)
public class BuyOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;

    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    @ViewInject(R.id.ivBuyO_image)
    private ImageView ivBuyO_image;
    @ViewInject(R.id.tvBuyO_title)
    private TextView tvBuyO_title;
    @ViewInject(R.id.tvBuyO_price)
    private TextView tvBuyO_price;
    @ViewInject(R.id.tvBuyO_money)
    private TextView tvBuyO_money;
    @ViewInject(R.id.tvBuyO_pay)
    private TextView tvBuyO_pay;

    /**
     * Null when the UpgradeBean extra is missing; the views then keep their layout defaults and
     * goodsId stays empty.
     */
    private UpgradeListModel.DataBean upgradeBean;//商品信息

    /**
     * Passed into OrderPayBackModel; BuyResultActivity offers its order-details link only when
     * this is 10.
     */
    private int typeFrom = 10; //等于10订单支付
    private int typePin = 0;
    /**
     * Empty until an address is applied; the pay button refuses to create an order while it is
     * empty.
     */
    private String addressId = "";
    /**
     * Filled from the message of a successful create-order response, then sent as ID to both
     * payment-data requests and passed to BuyResultActivity.
     */
    private String orderId = "";
    /**
     * Copied from the product bean and sent as GoodsID when the order is created.
     */
    private String goodsId = "";

    @Override
    public void initView(String titleStr) {
        super.initView("确认订单");

        // Must be read before setDataInformation runs, because that method uses this bean.
        upgradeBean = (UpgradeListModel.DataBean) getIntent().getSerializableExtra("UpgradeBean");

        setDataInformation();
        initViewListener();
        // The address response arrives later and fills addressId asynchronously through
        // getAddressListInfo.
        requestAddressListDataApi();
    }

    private void setDataInformation() {
        if (upgradeBean != null) {
            // The bean holds an image path that is appended to the server base URL; the
            // placeholder shows while the image loads.
            Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + upgradeBean.getSmallimg()).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivBuyO_image);
            tvBuyO_title.setText(upgradeBean.getMainTitle());
            // The screen has no quantity, so the unit price and the total both show the group
            // price.
            tvBuyO_price.setText(upgradeBean.getGroupPrice());
            tvBuyO_money.setText("¥ " + upgradeBean.getGroupPrice());
            goodsId = upgradeBean.getID();
        }
    }

    private void initViewListener() {
        // The two payment rows are inherited from the base pay activity; every view in this array
        // must be non-null, or setOnClickListener throws.
        View[] views = new View[]{llOrderA_address, llPayment_zfb, llPayment_weChat, tvBuyO_pay};
        for (View btn : views)
            btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address:
                if (CheapClubApp.isCanClick()) {
                    Intent intentAdd = new Intent(mContext, AddressActivity.class);
                    intentAdd.putExtra("TypeFrom", 2);
                    // 4021 is the request code onActivityResult matches to read back the chosen
                    // AddressBean.
                    startActivityForResult(intentAdd, 4021);
                }
                break;
            case R.id.llPayment_zfb:
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvBuyO_pay:
                if (CheapClubApp.isCanClick()) {
                    // An order is only sent when an address is set and the shared paying flag
                    // shows no payment underway; otherwise a toast explains why and nothing is
                    // sent.
                    if (TextUtils.isEmpty(addressId)) {
                        ToastUtils.showAnimToast("请选择收货地址");
                    } else {
                        if (CheapClubApp.isClickButtonPaying) {
                            ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
                        } else {
                            requestAddOrderDataApi();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //请求地址
    private void requestAddressListDataApi() {
        // The dialog stays up until getAddressListInfo or onFailure dismisses it.
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        // requestMap is a shared field that each request builder overwrites, and request later
        // reads it in doInBackground, so building a new request replaces the previous parameters.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1051, true);
    }

    //请求订单
    private void requestAddOrderDataApi() {
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        // A new order code is generated on every tap, so a retried order is sent with a different
        // code.
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("custAddrID", addressId);
        params.put("GoodsID", goodsId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1055, true);
    }

    //调取支付宝支付数据
    private void requestCallBackAlipayDataApi() {
        // No dialog.show here: this runs from addOrderDataInfo while the create-order dialog is
        // still up, and the response handler dismisses it.
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1059, true);
    }

    //调取微信支付数据
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1058, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint and posts the requestMap built by the matching
        // request method; any other code posts nothing.
        switch (requestCode) {
            case 1051://请求地址
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1055://请求订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestUpgradeAddOrderUrl);
                break;
            case 1058://微信支付
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestUpgradeWxchatUrl);
                break;
            case 1059://支付宝支付
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestUpgradeAlipayUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1051://请求地址
                getAddressListInfo(result.toString());
                break;
            case 1055://请求订单
                addOrderDataInfo(result.toString());
                break;
            case 1058://微信支付
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1059://支付宝支付
                getCallBackAlipayDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        // Only the payment-data requests clear the paying flag, because it is set just before they
        // are sent.
        if (requestCode == 1058 || requestCode == 1059) {
            CheapClubApp.isClickButtonPaying = false;
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //返回地址接口数据
    public void getAddressListInfo(String result) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                AddressListModel addressListModel = JsonMananger.jsonToBean(result, AddressListModel.class);
                if (addressListModel != null && addressListModel.getStatus() == 1) {
                    // Each address with DefaultMark 1 is applied in turn, so if several are
                    // marked, the last one wins.
                    for (AddressListModel.DataBean bean : addressListModel.getData()) {
                        if (bean.getDefaultMark() == 1) {
                            setAddressInformation(bean);
                        }
                    }
                    // With no default, the first address is used; an empty list selects nothing
                    // and leaves addressId empty.
                    if (addressId.equals("") && addressListModel.getData().size() > 0) {
                        setAddressInformation(addressListModel.getData().get(0));
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //添加订单接口
    public void addOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // On success the server returns the new order ID in the message field.
                        orderId = statusMessage.getMessage();
                        //支付业务模块
                        CheapClubApp.isClickButtonPaying = true;
                        // Stored on the app singleton so BuyResultActivity can read typeFrom after
                        // the payment.
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, typePin, orderId, "");
                        // typePay is held by the base pay activity, and the payment rows call
                        // choosePayType with 1 for Alipay and 2 for WeChat. With 0 the screen
                        // simply closes once the order exists.
                        if (typePay == 0) {
                            dialog.dismiss();
                            finish();
                        } else if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        }

                    } else {
                        dialog.dismiss();
                        // A status other than 1 shows the server message in a dialog; the paying
                        // flag has not been set on this path.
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

    //支付宝数据返回解析
    public void getCallBackAlipayDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // The message field is passed unchanged to the base class's
                        // startAliPayment.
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

    //微信支付数据返回解析
    public void getCallBackWxchatDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel weChatKeyModel = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (weChatKeyModel != null) {
                    if (weChatKeyModel.getStatus() == 1) {
                        // Only the first entry of data is handed to weiXinPayMethodNew.
                        weiXinPayMethodNew(weChatKeyModel.getData().get(0));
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
     * Called with the payment outcome. A payType of 1 is shown as success by BuyResultActivity,
     * and here it also saves user type 2 and the role string, returns RESULT_OK to the caller and
     * closes this screen. Any other payType leaves this screen open beneath the result screen.
     */
    @Override
    public void gotoPayFinishActivity(int payType, String message) {
        // Cleared first, so that onResume and the pay button see no payment in progress.
        CheapClubApp.isClickButtonPaying = false;

        Intent intentPayResult = new Intent(mContext, BuyResultActivity.class);
        intentPayResult.putExtra("TypeResult", payType);
        intentPayResult.putExtra("Message", message);
        intentPayResult.putExtra("OrderId", orderId);
        startActivityForResult(intentPayResult, 4011);

        if (payType == 1) {
            commonPreferences.saveUserType("2");
            commonPreferences.saveUserRole("个商");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    //接收返回参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read only when the address screen returned OK for request 4021.
        if (resultCode == Activity.RESULT_OK && requestCode == 4021) {
            AddressListModel.DataBean bean = (AddressListModel.DataBean) data.getSerializableExtra("AddressBean");
            setAddressInformation(bean);
        }
    }

    /**
     * Sets addressId together with the shown contact, phone and address, so the pay check and the
     * display stay in agreement.
     */
    private void setAddressInformation(AddressListModel.DataBean bean) {
        addressId = bean.getID();
        tvOrderA_contact.setText(bean.getLinkName());
        tvOrderA_phone.setText(bean.getLinkPhone());
        tvOrderA_address.setText(bean.getAddrDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        //微信支付中回到前台时关闭页面
        if (typePay == 2) {
            if (!CheapClubApp.isBackground && CheapClubApp.isClickButtonPaying) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so that a later order screen is not blocked by a payment left
        // pending here.
        CheapClubApp.isClickButtonPaying = false;
    }
}
