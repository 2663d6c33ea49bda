/*
 * Drives the order confirmation screen for one promoted goods item, from showing the goods and an
 * address through creating the order and starting its payment. initView fills the goods section
 * from a bean kept in common preferences, and the first onResume loads the payment type (or the
 * upgrade balance) and the address list. Submitting asks for confirmation, then
 * requestAddOrderDataApi creates the order; its response stores orderId and hands over to
 * choosePaymentUrl, which either opens a payment code dialog or sends one of three payment
 * requests. Each request method fills requestMap and calls request with a code, doInBackground
 * maps that code to a URL, and onSuccess routes the response to its parser by the same code.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BasePayActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.productShopManager.controller.DialogAreaChoose;
import com.norridor.cheapclub.promoteManager.model.OrderStatusModel;
import com.norridor.cheapclub.promoteManager.model.PaymentTypeModel;
import com.norridor.cheapclub.promoteManager.model.PromoteGoodsListModel;
import com.norridor.cheapclub.promoteManager.model.PromoteIncomeModel;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：确认提货订单页面
 */
@ContentView(R.layout.activity_promote_order)
public class PromoteOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.llPromoteO_main)
    private LinearLayout llPromoteO_main;

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.ivOrderP_image)
    private ImageView ivOrderP_image;
    @ViewInject(R.id.tvOrderP_title)
    private TextView tvOrderP_title;
    @ViewInject(R.id.tvOrderP_content)
    private TextView tvOrderP_content;
    @ViewInject(R.id.tvOrderP_price)
    private TextView tvOrderP_price;
    @ViewInject(R.id.tvOrderP_price_unit)
    private TextView tvOrderP_price_unit;
    @ViewInject(R.id.tvOrderP_number)
    private TextView tvOrderP_number;
    @ViewInject(R.id.tvOrderP_shop)
    private TextView tvOrderP_shop;

    @ViewInject(R.id.tvSub_tag4)
    private TextView tvSub_tag4;

    @ViewInject(R.id.llOrderY_balance)
    private LinearLayout llOrderY_balance;
    @ViewInject(R.id.tvOrderY_balance)
    private TextView tvOrderY_balance;
    @ViewInject(R.id.tvOrderY_name)
    private TextView tvOrderY_name;
    @ViewInject(R.id.llPostageO_type)
    private LinearLayout llPostageO_type;
    @ViewInject(R.id.tvPostageO_name)
    private TextView tvPostageO_name;

    @ViewInject(R.id.llPromoteO_bottom)
    private LinearLayout llPromoteO_bottom;
    @ViewInject(R.id.tvPromoteO_pay)
    private TextView tvPromoteO_pay;
    @ViewInject(R.id.tvPromoteO_update)
    private TextView tvPromoteO_update;
    @ViewInject(R.id.tvPromoteO_submit)
    private TextView tvPromoteO_submit;

    /**
     * addressId stays empty until an address is applied, and submit refuses to proceed while it is
     * empty. orderId stays empty until the add-order call succeeds; after that, confirming again
     * goes straight to payment instead of creating a second order.
     */
    private String addressId = "", goodsId = "", orderId = "", typeId = "", groupId = "";
    /**
     * Only set when typeFrom is 22; every other field in the goods section depends on it.
     */
    private PromoteGoodsListModel.DataBean goodsBean;

    /**
     * Display text for the amount due, built in initView as the goods price plus "元", followed by
     * the formatted HB amount when HBPrice is above zero.
     */
    private String money_total = "0";
    /**
     * The default of 22 is overwritten in initView by the TypeFrom extra, which falls back to 0,
     * so without that extra the goods section is never filled. The value is also copied into the
     * OrderPayBackModel built after order creation.
     */
    private int typeFrom = 22;
    /**
     * Computed as the picked index in listPostage plus one, and sent to the server as deliverType.
     */
    private int typePostage = 2; //1、自提，2、邮寄
    /**
     * 0 fetches the payment type and uses the "New" URLs for order creation and both signature
     * requests. Any other value fetches the upgrade balance instead and uses the other URLs.
     */
    private int typeUpgrade = 0; //0新接口
    /**
     * Replaced by PayType of the first entry returned by the payment-type request. That request
     * only runs when typeUpgrade is 0, so otherwise the default "1" keeps the typePay-based
     * routes.
     */
    private String typePayment = "1"; //2代表扫码支付
    
    /**
     * Shared by the address picker, the proof upload and the order detail navigation, so each path
     * assigns it again before use.
     */
    private Intent intent = null;
    /**
     * The order of entries is significant: position 0 maps to typePostage 1 and position 1 to
     * typePostage 2.
     */
    private ArrayList<String> listPostage = new ArrayList<>();

    /**
     * Created on first use and reused for both the submit confirmation and the proof upload
     * prompt.
     */
    private SelfTwoButtonDialog chooseDialog = null;
    private DialogAreaChoose dialogPostage;


    @Override
    public void initView(String titleContent) {
        // The titleContent argument is ignored; the title is always this fixed text.
        super.initView("确认订单");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typeUpgrade = getIntent().getIntExtra("TypeUpgrade", 0);
        if (typeFrom == 22) {
            // Assumes a goods bean was stored under "PromoteGoodsBean" before this screen opened;
            // a missing bean would fail on the next line.
            goodsBean = (PromoteGoodsListModel.DataBean) commonPreferences.getCommonBean("PromoteGoodsBean");
            String hbStr = "";
            // HBPrice must parse as a number. For example, "0" adds no suffix and the total reads
            // like "99元", while any positive value appends " + ", the formatted amount and "鸿包".
            if (Double.parseDouble(goodsBean.getHBPrice()) > 0) {
                String hbPrice = CommonUtils.splitPriceDecimal(goodsBean.getHBPrice());
                hbStr = " + " + hbPrice + "鸿包";
            }
            money_total = goodsBean.getGoodPrice() + "元" + hbStr;
            //商品图片
            Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + goodsBean.getSmallimg()).apply(CommonCode.options300).into(ivOrderP_image);
            //商品标题
            tvOrderP_title.setText(goodsBean.getMainTitle());
            //商品售價
            tvOrderP_price.setText(goodsBean.getGoodPrice());
            // The unit label is hidden because money_total already carries its own "元".
            tvOrderP_price_unit.setVisibility(View.GONE);
            //订单支付价格
            tvPromoteO_pay.setText(money_total);
            //提货ID
            goodsId = goodsBean.getID();
        }

        //收货地址IVew
        llOrderA_address.setVisibility(View.VISIBLE);
        //提货方式IVew
        llPostageO_type.setVisibility(View.VISIBLE);
        // Hidden until getYuEInfo receives a successful balance response.
        llOrderY_balance.setVisibility(View.GONE);

        //IVew时间点击事件
        initViewListener();
        //选择提货方式
        initPostageDialog();
    }

    private void initViewListener() {
        //绑定控件
        llOrderA_address.setOnClickListener(this);

        // These payment option rows are fields of BasePayActivity. Their clicks pass indexes 0, 1
        // and 2, the same values choosePaymentUrl later reads from typePay.
        llPayment_yue.setOnClickListener(this);
        llPayment_zfb.setOnClickListener(this);
        llPayment_weChat.setOnClickListener(this);

        llPostageO_type.setOnClickListener(this);

        tvPromoteO_update.setOnClickListener(this);
        tvPromoteO_submit.setOnClickListener(this);

        //提货方式初始化
        listPostage.clear();
        listPostage.add("自提");
        listPostage.add("邮寄");
        // Shows "邮寄" by default, which matches the default typePostage of 2.
        tvPostageO_name.setText(listPostage.get(1));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击切换收货地址
            case R.id.llOrderA_address:
                // All navigation and submission here is gated by CheapClubApp.isCanClick, so a tap
                // it rejects does nothing.
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, AddressActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    // Request code 4021 is handled in onActivityResult, which applies the returned
                    // address.
                    startActivityForResult(intent, 4021);
                }
                break;
            
            //余额支付
            case R.id.llPayment_yue:
                choosePayType(0);
                break;
            //支付宝支付
            case R.id.llPayment_zfb:
                choosePayType(1);
                break;
            //微信支付
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;

            //提货方式
            case R.id.llPostageO_type:
                // Passes the current label so the dialog can mark the current choice; the pick
                // comes back through the listener set in initPostageDialog.
                dialogPostage.setAreaView(listPostage, tvPostageO_name.getText().toString());
                break;

            //修改
            case R.id.tvPromoteO_update:
                // The update button only becomes visible in payment code mode, and it leads to the
                // proof upload prompt (mode 2).
                showChooseDialog(2);
                break;
            //提交
            case R.id.tvPromoteO_submit:
                if (CheapClubApp.isCanClick()) {
                    // choosePaymentUrl relabels the button to "扫码支付" once an order exists in
                    // payment code mode, so a later tap reopens the code dialog without creating
                    // another order.
                    if (tvPromoteO_submit.getText().equals("扫码支付")) {
                        codeDialog.showPaymentCodeDialogView();
                    } else {
                        if (addressId.equals("")) {
                            ToastUtils.showAnimToast("请选择收货地址");
                        } else {
                            showChooseDialog(1);
                        }
                    }
                }
                break;
        }
    }

    //提货方式选择
    private void initPostageDialog() {
        dialogPostage = new DialogAreaChoose(this);
        dialogPostage.setAreaClickListener(new DialogAreaChoose.OnAreaClickListener() {
            @Override
            public void onClick(String areaName) {
                // Matches the picked name against listPostage; for example "自提" at index 0 sets
                // typePostage to 1. A name not in the list leaves both the type and the label
                // unchanged.
                for (int i = 0; i < listPostage.size(); i++) {
                    if (listPostage.get(i).equals(areaName)) {
                        typePostage = i + 1;
                        tvPostageO_name.setText(areaName);
                    }
                }

            }
        });
    }

    //显示对话框
    private void showChooseDialog(final int typeChoose) {
        String showStr = "请确认是否提交订单";
        String buttonStr = "提交";
        // Mode 1 confirms submission and mode 2 prompts for the payment screenshot upload; any
        // other value behaves as mode 1.
        if (typeChoose == 2) {
            showStr = "支付完成，上传已支付的截图凭证";
            buttonStr = "上传凭证";
        }
        // The message and the cancel action are set only when the dialog is first built; later
        // calls just update the message text.
        if (chooseDialog == null) {
            chooseDialog = new SelfTwoButtonDialog(mContext);
            chooseDialog.setMessage(showStr);
            chooseDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    chooseDialog.dismiss();
                }
            });
        } else {
            chooseDialog.setMessageStr(showStr);
        }

        // The confirm listener is replaced on every call, so the button text and action always
        // follow the most recent mode.
        chooseDialog.setYesOnclickListener(buttonStr, new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                chooseDialog.dismiss();
                if (typeChoose == 2) {
                    intent = new Intent(mContext, ConfirmOrderDetailsActivity.class);
                    intent.putExtra("OrderId", orderId);
                    startActivityForResult(intent, 4051);
                    // Reports RESULT_OK to the caller and closes this screen right after opening
                    // the detail page with the current orderId.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // An empty orderId means no order exists yet, so confirming creates one;
                    // otherwise the existing order goes straight to payment.
                    if (orderId.equals("")) {
                        requestAddOrderDataApi();
                    } else {
                        choosePaymentUrl();
                    }
                }
            }
        });
        chooseDialog.show();
    }
    
    //选择支付途径
    private void choosePaymentUrl() {
        // Payment code mode relabels the submit button, reveals the update button and shows the
        // code dialog, with no network call.
        if (typePayment.equals("2")) {
            tvPromoteO_submit.setText("扫码支付");
            tvPromoteO_update.setVisibility(View.VISIBLE);
            codeDialog.showPaymentCodeDialogView();

        } else {
            // typePay 0 pays with contribution value (1027), 1 requests an Alipay signature (1032)
            // and 2 requests a WeChat signature (1033). Any other value sends nothing.
            if (typePay == 0) {
                requestUpdateUrlDataApi();
            } else if (typePay == 1) {
                requestCallBackAlipayDataApi();
            } else if (typePay == 2) {
                requestCallBackWxchatDataApi();
            }
        }
    }


    /**
     * Part one : 请求 & 回调：network
     */
    //获取付款方式
    private void requestPayTypeDataApi() {
        // Sends an empty body; the server answers with the list of payment types.
        requestMap = new HashMap<>();
        request(1028, true);
    }

    private void requestAddressListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The address list is requested for the stored user id; getAddressListInfo then picks
        // which entry to apply.
        map.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1051, true);
    }

    //获取用户可用余额
    private void requestYuEDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1060, true);
    }


    /**
     * 订单提交
     */
    private void requestAddOrderDataApi() {
        // The loading dialog stays up until addOrderDataInfo or onFailure dismisses it, or until a
        // payment response handler does.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // A fresh time-based order code is generated on every submission attempt.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());

        map.put("GoodsID", goodsId);
        map.put("custAddrID", addressId);
        // Sent as text, so 1 means pickup and 2 means mail.
        map.put("deliverType", "" + typePostage);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1055, true);
    }


    //支付宝支付签名
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The payment requests send only the order id returned by the add-order call.
        map.put("ID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1032, true);
    }

    //微信支付签名
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1033, true);
    }

    //贡献值支付
    private void requestUpdateUrlDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1027, true);
    }


    //IVew后台运行
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each request code maps to exactly one URL, and requestMap carries the body set by the
        // request method that used that code. An unknown code sends nothing.
        switch (requestCode) {

            case 1027:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoTiXianPayUrl);
                break;

            case 1028:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetPayTypeUrl);
                break;

            case 1051:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;

            //订单提交:
            case 1055:
                // Order creation, the Alipay signature and the WeChat signature each pick their
                // URL by typeUpgrade, so all three stay on the same API version.
                if (typeUpgrade == 0) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddOrderNewUrl);
                } else {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPubAddOrderUrl);
                }
                break;


            case 1032:
                if (typeUpgrade == 0) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCallBackAlipayNewUrl);
                } else {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCallBackAlipayUrl);
                }
                break;

            //微信签名：
            case 1033:
                if (typeUpgrade == 0) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCallBackWxchatNewUrl);
                } else {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCallBackWxchatUrl);
                }
                break;

            //获取余额
            case 1060:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustPubSortYuEUrl);
                break;
        }
    }

    //IVew数据返回成功
    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        // Every response goes to the parser for its request code, as a string.
        switch (requestCode) {

            case 1027:
                getUpgradePayDataToModel(resultObj.toString());
                break;

            case 1028:
                getPayTypeInfo(resultObj.toString());
                break;

            case 1051:
                getAddressListInfo(resultObj.toString());
                break;

            case 1055:
                addOrderDataInfo(resultObj.toString());
                break;

            //支付宝签名返回
            case 1032:
                getCallBackAlipayDataToModel(resultObj.toString());
                break;

            //微信签名返回
            case 1033:
                getCallBackWxchatDataToModel(resultObj.toString());
                break;

            case 1060:
                getYuEInfo(resultObj.toString());
                break;
        }
    }

    //IVew数据返回失败
    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // Any failed request, whatever its code, closes the loading dialog and shows the same
        // network error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getAddressListInfo(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                AddressListModel statusModel = JsonMananger.jsonToBean(resultObj, AddressListModel.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {

                        // Applies every entry marked as default, so if several are marked, the
                        // last one in the list wins.
                        for (AddressListModel.DataBean bean : statusModel.getData()) {
                            if (bean.getDefaultMark() == 1) {
                                setAddressInformation(bean);
                            }
                        }
                        // With no default entry, the first address is used; an empty list leaves
                        // addressId empty, so submit will keep asking for an address.
                        if (addressId.equals("")) {
                            if (statusModel.getData().size() > 0) {
                                setAddressInformation(statusModel.getData().get(0));
                            }
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(statusModel.getMessage());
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

        // The main content and bottom bar first appear here, after the address response, whether
        // it succeeded or failed.
        dialog.dismiss();
        llPromoteO_main.setVisibility(View.VISIBLE);
        llPromoteO_bottom.setVisibility(View.VISIBLE);
    }

    //获取支付方式
    public void getPayTypeInfo(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                PaymentTypeModel statusModel = JsonMananger.jsonToBean(resultObj, PaymentTypeModel.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {
                        // Only the first payment type is used. An empty list, a non-1 status or a
                        // parse exception leaves typePayment unchanged and shows nothing.
                        if (statusModel.getData().size() > 0) {
                            PaymentTypeModel.DataBean bean = statusModel.getData().get(0);
                            typePayment = bean.getPayType();
                            if (typePayment.equals("2")) {
                                llPayment_pay.setVisibility(View.GONE);
                                // Code mode hides the payment options and prepares the code dialog
                                // with the server base URL plus the image path from the response.
                                showCodeDialog(BaseHuiApp.APP_SERVER_SUO_URL + bean.getPayErWeiMa());
                            } else {
                                // Otherwise only the contribution value option is shown, and it is
                                // selected as typePay 0.
                                tvPayment_yue.setText("贡献值支付");
                                llPayment_yue.setVisibility(View.VISIBLE);
                                typePay = 0;
                                choosePayType(typePay);
                                llPayment_pay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //获取升级贡献值
    public void getYuEInfo(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                PromoteIncomeModel statusModel = JsonMananger.jsonToBean(resultObj, PromoteIncomeModel.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {
                        // Shows ShengJiYuE from the first data entry; a failed response leaves the
                        // balance row hidden.
                        PromoteIncomeModel.DataBean bean = statusModel.getData().get(0);
                        tvOrderY_name.setText("升级贡献值");
                        tvOrderY_balance.setText(bean.getShengJiYuE());
                        llOrderY_balance.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //订单提交返回
    public void addOrderDataInfo(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                StatusMessage statusModel = JsonMananger.jsonToBean(resultObj, StatusMessage.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {

                        // On success the server returns the new order id in the message field.
                        orderId = statusModel.getMessage();
                        int payType = 2;
                        //订单模型
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, payType, orderId, "");

                        // In code mode no further request follows, so the loading dialog closes
                        // here; in the other modes it stays up until the payment response handler
                        // dismisses it.
                        if (typePayment.equals("2")) {
                            dialog.dismiss();
                        }

                        choosePaymentUrl();

                    } else {
                        dialog.dismiss();
                        // A rejected order shows the server message in a one-button dialog and
                        // leaves orderId empty, so the user can submit again.
                        showOneDialog(statusModel.getMessage());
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

    //支付宝签名返回
    public void getCallBackAlipayDataToModel(String resultObj) {
        // The loading dialog is dismissed before parsing, so it closes even when the response is
        // empty or malformed.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultObj)) {
                StatusMessage statusModel = JsonMananger.jsonToBean(resultObj, StatusMessage.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {
                        // On success the message field holds the signed order string passed to
                        // startAliPayment.
                        startAliPayment(statusModel.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusModel.getMessage());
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

    //微信签名返回
    public void getCallBackWxchatDataToModel(String resultObj) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                WeChatKeyModel statusModel = JsonMananger.jsonToBean(resultObj, WeChatKeyModel.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {
                        // The first data entry holds the parameters passed to weiXinPayMethodNew.
                        weiXinPayMethodNew(statusModel.getData().get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(statusModel.getMessage());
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

    //贡献值支付返回
    public void getUpgradePayDataToModel(String resultObj) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                OrderStatusModel statusModel = JsonMananger.jsonToBean(resultObj, OrderStatusModel.class);
                if (statusModel != null) {
                    if (statusModel.getStatus() == 1) {
                        // Result type 1 takes the success path in gotoPayFinishActivity.
                        int resultType = 1;
                        gotoPayFinishActivity(resultType, statusModel.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusModel.getMessage());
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


    public void onLoadDataRefresh() {
        // Clearing isFirstIn ensures later resumes do not reload the payment and address data.
        isFirstIn = false;
        dialog.show();
        onLoadData();
    }

    //请求数据
    private void onLoadData() {
        // Only one of the payment-type and balance requests is sent, chosen by typeUpgrade; the
        // address list request always follows.
        if (typeUpgrade == 0) {
            requestPayTypeDataApi();
        } else {
            requestYuEDataApi();
        }
        requestAddressListDataApi();
    }


    @Override
    public void gotoPayFinishActivity(int resultType, String resultMessage) {
        // Type 1 opens the result screen with the message and orderId, then closes this screen
        // with RESULT_OK. Any other type only shows the message as an error toast.
        if (resultType == 1) {
            Intent intent = new Intent(mContext, BuyResultActivity.class);
            intent.putExtra("TypeResult", resultType);
            intent.putExtra("Message", resultMessage);
            intent.putExtra("OrderId", orderId);
            startActivityForResult(intent, 4011);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(resultMessage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and only request code 4021 has an action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //处理请求地址数据
                case 4021:
                    // Expects the picker to return a serializable "AddressBean" extra.
                    setAddressInformation((AddressListModel.DataBean) data.getSerializableExtra("AddressBean"));
                    break;
            }
        }
    }

    //配置地址数据
    private void setAddressInformation(AddressListModel.DataBean addressData) {
        // addressId is what submission checks and what is sent as custAddrID, while the three text
        // views only display the address.
        addressId = addressData.getID();
        tvOrderA_contact.setText(addressData.getLinkName());
        tvOrderA_phone.setText(addressData.getLinkPhone());
        tvOrderA_address.setText(addressData.getAddrDetail());
    }


    @Override
    public void onResume() {
        super.onResume();
        //初始化数据
        if (isFirstIn) {
            onLoadDataRefresh();
        }

        if (typePay == 2) {
            boolean isBackground = CheapClubApp.isBackground;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
