/*
 * Confirmation screen for buying one goods item, shown with its price and quantity, where the
 * payment section asks how to pay the postage. On start it reads a goods bean from
 * commonPreferences under a key picked by the "TypeFrom" extra and fills the goods row. It then
 * loads the address list and the delivery fee. Submitting needs an address and a confirmed dialog;
 * it then creates an order (typeFrom 7) or a group join (any other value). The returned ID goes to
 * the Alipay or WeChat endpoint chosen by typePay, and that reply starts the inherited payment
 * flow. CheapClubApp.isClickButtonPaying marks a payment in progress across the app: it is set
 * when an ID comes back and cleared on failure, on a payment result and on destroy.
 */
package com.norridor.cheapclub.shopManager.controller;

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
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.BuyFinishActivity;
import com.norridor.cheapclub.homeManager.model.BannerGoodsModel;
import com.norridor.cheapclub.homeManager.model.GroupDetailsModel;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Each request code ties one request method to its URL in doInBackground and to its parser in
 * onSuccess. Both switches must be extended together when a code is added.
 */
@ContentView(R.layout.activity_exchange_order)
public class ExchangeOrderActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Tapping the address row opens the address picker; its result comes back through
     * onActivityResult.
     */
    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    /**
     * Receives one tag view per tag of whichever goods bean initView loads.
     */
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.ivOrderP_image)
    private ImageView ivOrderP_image;
    @ViewInject(R.id.tvOrderP_title)
    private TextView tvOrderP_title;
    @ViewInject(R.id.tvOrderP_shop)
    private TextView tvOrderP_shop;
    @ViewInject(R.id.tvOrderP_price)
    private TextView tvOrderP_price;
    @ViewInject(R.id.tvOrderP_number)
    private TextView tvOrderP_number;
    @ViewInject(R.id.tvOrderP_content)
    private TextView tvOrderP_content;

    /**
     * These three rows, and the postage texts, are only made visible once the delivery fee request
     * succeeds.
     */
    @ViewInject(R.id.llExchangeO_main)
    private LinearLayout llExchangeO_main;
    @ViewInject(R.id.llExchangeO_shop)
    private LinearLayout llExchangeO_shop;
    @ViewInject(R.id.llExchangeO_postage)
    private LinearLayout llExchangeO_postage;
    @ViewInject(R.id.tvExchangeO_postage)
    private TextView tvExchangeO_postage;
    @ViewInject(R.id.tvExchangeO_total)
    private TextView tvExchangeO_total;
    @ViewInject(R.id.tvExchangeO_total_postage)
    private TextView tvExchangeO_total_postage;
    @ViewInject(R.id.tvExchangeO_submit)
    private TextView tvExchangeO_submit;

    /**
     * Only one of these three beans is loaded, picked by typeFrom in initView; the other two stay
     * null.
     */
    private BannerGoodsModel.DataBean bannerGoodsBean;
    private ShopListGoodsModel.DataBean shopListGoodsBean;
    private GroupDetailsModel.DataBean pinTuanBean;

    /**
     * Built lazily on the first submit and reused afterwards, so its listeners are attached once.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Empty means no address has been chosen yet. Submit refuses to continue while it is empty,
     * and getAddressListInfo falls back to the first address only while it is still empty.
     */
    private String addressId = "";
    private String goodsId = "";
    /**
     * Filled from the message of a successful create-order or join-group response; the payment
     * requests and BuyFinishActivity send it on.
     */
    private String orderId = "";
    private String typeId = "";
    /**
     * Holds the message text of the delivery fee response, shown as the postage amount.
     */
    private String post_money = "";

    /**
     * Overwritten from the "BuyNumber" extra, which gives 0 when the extra is absent.
     */
    private int buyNumber = 1;
    /**
     * Set from the extra in initView (0 when absent). 14 and 12 read the banner and group-detail
     * beans; anything else reads the shop-list bean, and 8 uses its group price. After an ID is
     * returned, any value other than 7 becomes 8.
     */
    private int typeFrom = 7;
    /**
     * Stays 5 unless a group path (14, 12 or 8) sets it to 4. It is passed on to OrderPayBackModel
     * and BuyFinishActivity.
     */
    private int typePin = 5;

    @Override
    public void initView(String title) {
        super.initView("确认订单");

        // A missing extra gives 0, which takes the shop-list branch at normal price but, not being
        // 7, submits through the group-join request.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        buyNumber = getIntent().getIntExtra("BuyNumber", 0);
        if (typeFrom == 14) {
            bannerGoodsBean = (BannerGoodsModel.DataBean) commonPreferences.getCommonBean("BannerGoodsBean");
            for (BannerGoodsModel.DataBean.TagBean tagBean : bannerGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            typePin = 4;
            tvOrderP_content.setText(getString(R.string.toast_order_send));
            typeId = bannerGoodsBean.getTypeID();
            // The banner bean supplies its own ID as the goods ID, while the group-detail bean
            // below supplies getGoodsID.
            setDatasInformation(bannerGoodsBean.getSmallimg(), bannerGoodsBean.getMainTitle(), bannerGoodsBean.getGroupPrice(), bannerGoodsBean.getID());
        } else if (typeFrom == 12) {
            pinTuanBean = (GroupDetailsModel.DataBean) commonPreferences.getCommonBean("PinTuanBean");
            for (GroupDetailsModel.DataBean.TagBean tagBean : pinTuanBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            typePin = 4;
            tvOrderP_content.setText(getString(R.string.toast_order_send));
            typeId = pinTuanBean.getTypeID();
            setDatasInformation(pinTuanBean.getSmallimg(), pinTuanBean.getMainTitle(), pinTuanBean.getGroupPrice(), pinTuanBean.getGoodsID());
        } else {
            shopListGoodsBean = (ShopListGoodsModel.DataBean) commonPreferences.getCommonBean("ShopListGoodsBean");
            for (ShopListGoodsModel.DataBean.TagBean tagBean : shopListGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            // The normal goods price is the default; only typeFrom 8 swaps in the group price and
            // sets the group pin type and send notice.
            String price = shopListGoodsBean.getGoodPrice();
            if (typeFrom == 8) {
                typePin = 4;
                price = shopListGoodsBean.getGroupPrice();
                tvOrderP_content.setText(getString(R.string.toast_order_send));
            }
            typeId = shopListGoodsBean.getTypeID();
            setDatasInformation(shopListGoodsBean.getSmallimg(), shopListGoodsBean.getMainTitle(), price, shopListGoodsBean.getID());
        }

        // Must run after setDatasInformation, because the delivery fee request reads goodsId,
        // which that method sets.
        onLoadDataRefresh();
        initViewListener();
    }

    /**
     * Fills the goods row and computes the total as price times buyNumber with ArithUtils on
     * strings. For example, price "9.9" with buyNumber 2 gives the product 19.8.
     */
    private void setDatasInformation(String smallImage, String mainTitle, String groupPrice, String id) {
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + smallImage)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivOrderP_image);
        tvOrderP_title.setText(mainTitle);
        tvOrderP_price.setText(groupPrice);
        tvOrderP_number.setText("" + buyNumber);
        tvExchangeO_total.setText(ArithUtils.mul(groupPrice, buyNumber + ""));
        goodsId = id;
        // tvPayment_title and the payment rows wired below are inherited from BasePayActivity.
        tvPayment_title.setText("请选择邮费支付方式");
    }

    private void initViewListener() {
        llOrderA_address.setOnClickListener(this);
        llPayment_zfb.setOnClickListener(this);
        llPayment_weChat.setOnClickListener(this);
        tvExchangeO_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llOrderA_address:
                if (CheapClubApp.isCanClick()) {
                    Intent intent = new Intent(mContext, AddressActivity.class);
                    // Passes TypeFrom 2 to the address screen. The request code 4021 is the one
                    // onActivityResult checks before reading the chosen address.
                    intent.putExtra("TypeFrom", 2);
                    startActivityForResult(intent, 4021);
                }
                break;
            case R.id.llPayment_zfb:
                // choosePayType is inherited; addOrderDataInfo later reads typePay, where 1 sends
                // the Alipay request and 2 the WeChat request.
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvExchangeO_submit:
                if (CheapClubApp.isCanClick()) {
                    // The address check comes first. The paying flag then blocks a second order
                    // while an earlier payment has not finished or failed.
                    if (TextUtils.isEmpty(addressId)) {
                        ToastUtils.showAnimToast("请选择收货地址信息");
                        return;
                    }
                    if (CheapClubApp.isClickButtonPaying) {
                        ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
                        return;
                    } else {
                        showConformDialog();
                    }
                }
                break;
        }
    }

    private void showConformDialog() {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("请确认是否提交订单");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
            conformDialog.setYesOnclickListener("提交", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    conformDialog.dismiss();
                    // typeFrom is read when the button is tapped, not when the dialog is built, so
                    // the reused dialog always follows the current value.
                    if (typeFrom == 7) {
                        requestAddOrderDataApi();
                    } else {
                        requestAddJoinHBGroupDataApi();
                    }
                }
            });
        }
        conformDialog.show();
    }

    /**
     * Fetches the user's addresses under code 1051; getAddressListInfo picks which one to show.
     */
    private void requestAddressListDataApi() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        request(1051, true);
    }

    /**
     * Asks for the postage of goodsId under code 1057; the fee comes back as the response message.
     */
    private void requestGetDeliveryFeeDataApi() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        request(1057, true);
    }

    private void requestAddOrderDataApi() {
        dialog.show();
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("F_UserId", commonPreferences.getUserId());
        // The order code is generated on the device from the time, so each submit sends a new
        // code.
        bodyMap.put("OrderCode", CommonUtils.getOrderIdByTime16());
        bodyMap.put("custAddrID", addressId);
        bodyMap.put("GoodsID", goodsId);
        bodyMap.put("num", buyNumber + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        request(1055, true);
    }

    /**
     * Unlike the plain order, the join request sends no quantity, only user, join code, address
     * and goods.
     */
    private void requestAddJoinHBGroupDataApi() {
        dialog.show();
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("F_UserId", commonPreferences.getUserId());
        bodyMap.put("JoinCode", CommonUtils.getOrderIdByTime16());
        bodyMap.put("custAddrID", addressId);
        bodyMap.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        request(1056, true);
    }

    /**
     * orderId must already be set by addOrderDataInfo. Because typeFrom has been normalised by
     * then, only 7 and 8 reach here: 7 uses the shop Alipay code 1059, and 8 the group code 1045.
     */
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        if (typeFrom == 7) {
            request(1059, true);
        } else {
            request(1045, true);
        }
    }

    /**
     * Same routing as the Alipay request: 7 uses the shop WeChat code 1058, and anything else the
     * group code 1046.
     */
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));
        if (typeFrom == 7) {
            request(1058, true);
        } else {
            request(1046, true);
        }
    }

    /**
     * Maps each request code to its POST URL using the shared requestMap. A code that is not
     * listed sends nothing.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1051:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1057:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetDeliveryFeeUrl);
                break;
            case 1055:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddHBOrderUrl);
                break;
            case 1056:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddJoinHBGroupUrl);
                break;
            case 1058:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBShopWxchatUrl);
                break;
            case 1059:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBShopAlipayUrl);
                break;
            case 1046:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBGroupWxchatUrl);
                break;
            case 1045:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBGroupAlipayUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1051:
                getAddressListInfo(result.toString());
                break;
            case 1057:
                // The fee, order and join responses share one parser because all three are plain
                // StatusMessage objects; the code tells the parser which case it is.
                addOrderDataInfo(result.toString(), 1057);
                break;
            case 1055:
                addOrderDataInfo(result.toString(), 1055);
                break;
            case 1056:
                addOrderDataInfo(result.toString(), 1056);
                break;
            case 1058:
            case 1046:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1059:
            case 1045:
                getCallBackAlipayDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object result) {
        // Failures show a toast, close the loading dialog and clear the paying flag.
        dialog.dismiss();
        CheapClubApp.isClickButtonPaying = false;
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Shows every address marked default, so if several are marked the last one wins. If none is
     * marked and no address was chosen yet, the first address is used. An empty list or a parse
     * error leaves the address blank without a toast.
     */
    public void getAddressListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                AddressListModel bean = JsonMananger.jsonToBean(result, AddressListModel.class);
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getData().size() > 0) {
                        for (AddressListModel.DataBean addBean : bean.getData()) {
                            if (addBean.getDefaultMark() == 1) {
                                setAddressInformation(addBean);
                            }
                        }
                        if (addressId.equals("")) {
                            setAddressInformation(bean.getData().get(0));
                        }
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    /**
     * On status 1 the message means two things: for 1057 it is the postage, and for 1055 or 1056
     * it is the new order ID. Any other status shows the server message and closes the loading
     * dialog.
     */
    public void addOrderDataInfo(String result, int requestCode) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage bean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        if (requestCode == 1057) {
                            // The loading dialog opened by onLoadDataRefresh is closed here, on
                            // fee success or on the error paths, not by the address parser.
                            dialog.dismiss();
                            post_money = bean.getMessage();
                            llExchangeO_main.setVisibility(View.VISIBLE);
                            llExchangeO_shop.setVisibility(View.VISIBLE);
                            // A fee message of "10" shows "10元" in the postage row and "+10元邮费"
                            // beside the total.
                            tvExchangeO_postage.setText(post_money + "元");
                            llExchangeO_postage.setVisibility(View.VISIBLE);
                            tvExchangeO_total_postage.setText("+" + post_money + "元邮费");
                        } else {
                            // The loading dialog stays open here; the Alipay or WeChat parser
                            // closes it when the payment reply arrives.
                            orderId = bean.getMessage();
                            // Collapses every non-7 source into 8, so 14 or 12 become 8. The
                            // payment routing and BuyFinishActivity therefore only ever see 7 or
                            // 8.
                            typeFrom = typeFrom == 7 ? typeFrom : 8;
                            // The payment context is stored on the app instance and the paying
                            // flag is raised before the payment request. A typePay other than 1 or
                            // 2 sends no request.
                            CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, typePin, orderId, "");
                            CheapClubApp.isClickButtonPaying = true;
                            if (typePay == 1) {
                                requestCallBackAlipayDataApi();
                            } else if (typePay == 2) {
                                requestCallBackWxchatDataApi();
                            }
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
     * On status 1 the message is handed to the inherited startAliPayment. Every other path clears
     * the paying flag so the user can submit again.
     */
    public void getCallBackAlipayDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage bean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        startAliPayment(bean.getMessage());
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
     * On status 1 only the first element of data is passed to the inherited WeChat payment method.
     * Failure paths clear the paying flag exactly as in the Alipay parser.
     */
    public void getCallBackWxchatDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel bean = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        weiXinPayMethodNew(bean.getData().get(0));
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
     * The loading dialog opened here is closed by the fee response or by onFailure.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * The address and fee requests are sent back to back, each with its own requestMap, and their
     * replies are handled separately by request code.
     */
    private void onLoadData() {
        requestAddressListDataApi();
        requestGetDeliveryFeeDataApi();
    }

    /**
     * The paying flag is cleared whatever the outcome. Code 1 opens BuyFinishActivity with the
     * normalised typeFrom, sets RESULT_OK and closes this screen. Any other code shows
     * resultStatus and stays open, so the user can pay again.
     */
    @Override
    public void gotoPayFinishActivity(int zfbCode, String resultStatus) {
        CheapClubApp.isClickButtonPaying = false;
        if (zfbCode == 1) {
            Intent intent = new Intent(mContext, BuyFinishActivity.class);
            intent.putExtra("State", zfbCode);
            intent.putExtra("TypeFrom", typeFrom);
            intent.putExtra("TypePin", typePin);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("TypeId", typeId);
            startActivityForResult(intent, 4011);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(resultStatus);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker's successful return is handled; the chosen bean arrives as the
        // "AddressBean" extra.
        if (resultCode == RESULT_OK && requestCode == 4021) {
            AddressListModel.DataBean addBean = (AddressListModel.DataBean) data.getSerializableExtra("AddressBean");
            setAddressInformation(addBean);
        }
    }

    /**
     * Setting addressId here is what lets the submit check pass; a later pick simply replaces the
     * earlier one.
     */
    private void setAddressInformation(AddressListModel.DataBean addBean) {
        addressId = addBean.getID();
        tvOrderA_contact.setText(addBean.getLinkName());
        tvOrderA_phone.setText(addBean.getLinkPhone());
        tvOrderA_address.setText(addBean.getAddrDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three must hold: WeChat was chosen, the app is not flagged as in the background, and
        // a payment was started and not yet settled.
        if (typePay == 2 && !CheapClubApp.isBackground && CheapClubApp.isClickButtonPaying) {
            //微信支付中返回前台时关闭页面
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the app-wide flag so a payment left pending here does not block submits on other
        // screens.
        CheapClubApp.isClickButtonPaying = false;
    }
}
