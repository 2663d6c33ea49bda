/*
 * Confirms and pays for a group-purchase order. On start it reads the group id and item bean from
 * the launching Intent, shows the item, and loads the user's address list (request 1051) to
 * preselect an address. The user sets the quantity, capped by the group's free places, and picks a
 * delivery type and a payment type. After confirmation it creates the order (request 1055), keeps
 * the returned message as orderId, then chains to request 1038 or 1039 depending on typePay. Each
 * request builder overwrites the shared requestMap just before calling request(), and
 * doInBackground sends whatever it holds for that request code; onSuccess routes the reply to the
 * matching parser.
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
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BasePayActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.NumberAddSubView;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.CarPinDetailsModel;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.productShopManager.controller.DialogAreaChoose;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_order)

public class CarOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.llCarO_main)
    private LinearLayout llCarO_main;
    @ViewInject(R.id.tvCarO_money)
    private TextView tvCarO_money;
    @ViewInject(R.id.llCarO_bottom)
    private LinearLayout llCarO_bottom;

    @ViewInject(R.id.llPostageO_type)
    private LinearLayout llPostageO_type;
    @ViewInject(R.id.tvPostageO_name)
    private TextView tvPostageO_name;

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    @ViewInject(R.id.ivPinC_image)
    private ImageView ivPinC_image;
    @ViewInject(R.id.tvPinC_name)
    private TextView tvPinC_name;
    @ViewInject(R.id.tvPinC_price)
    private TextView tvPinC_price;
    @ViewInject(R.id.num_control)
    private NumberAddSubView numberAddSubView;
    @ViewInject(R.id.tvCarO_sub10)
    private TextView tvCarO_sub10;
    @ViewInject(R.id.tvCarO_add10)
    private TextView tvCarO_add10;
    @ViewInject(R.id.tvCarO_submit)
    private TextView tvCarO_submit;

    /**
     * Created on the first submit tap and reused on later taps.
     */
    private SelfTwoButtonDialog chooseDialog;
    private DialogAreaChoose dialogPostage;
    /**
     * addressId stays empty until an address is set, and submission is refused while it is empty;
     * orderId comes from the create-order reply and is read by both payment requests and the
     * result screen.
     */
    private String addressId = "", goodsId = "", orderId = "", groupId = "";
    /**
     * Kept as a string because totals are computed with ArithUtils string arithmetic.
     */
    private String groupPrice = "0";
    /**
     * typePostage is a 1-based position in listPostage (1 for the first entry, 2 for the second);
     * stock is the upper bound for buyNumber, which starts at 1.
     */
    private int typePostage = 1, stock = 1, buyNumber = 1;
    private Intent intent = null;
    /**
     * Filled in initViewListener; its order defines which typePostage value each delivery name
     * sends.
     */
    private ArrayList<String> listPostage = new ArrayList<>();

    private CarPinDetailsModel.DataBean carPinBean;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is always used.
        super.initView("确认订单");

        groupId = getIntent().getStringExtra("GroupId");
        // The caller must supply CarPinBean; every setup step below dereferences it, so a missing
        // extra fails at the tag setup.
        carPinBean = (CarPinDetailsModel.DataBean) getIntent().getSerializableExtra("CarPinBean");

        CommonCode.getInstance().setTagValue3(
                carPinBean.getTag1(),
                carPinBean.getTag2(),
                carPinBean.getTag3(),
                layout_tag);
        // Must be assigned before setDataInformation, which both displays it and multiplies it
        // into the total.
        groupPrice = carPinBean.getGroupPrice();
        setDataInformation(carPinBean.getSmallimg(), carPinBean.getMainTitle());
        // Shows the loading dialog and starts the address request; the reply is handled later in
        // getAddressListInfo.
        onLoadDataRefresh();
        initViewListener();
        initNumberView();
        // The delivery dialog has to exist before llPostageO_type can be tapped, because onClick
        // uses it directly.
        initPostageDialog();
    }

    /**
     * 商品信息
     */
    private void setDataInformation(String smallImg, String mainTitle) {
        // The image URL is the server prefix joined with the item's relative path, with a
        // placeholder until it loads.
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + smallImg)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                .into(ivPinC_image);
        tvPinC_name.setText(mainTitle);
        tvPinC_price.setText(groupPrice);

        // At this point buyNumber is still 1, so the first total equals the unit group price.
        setTotalMoney();
    }

    /**
     * 商品总金额
     */
    private void setTotalMoney() {
        // Multiplies the string price by the count, e.g. groupPrice "12.5" with buyNumber 3 shows
        // the product 37.5 followed by the yuan unit; called after every quantity change.
        tvCarO_money.setText(ArithUtils.mul(groupPrice, "" + buyNumber) + " 元");
    }

    /**
     * 商品数量加减按钮
     */
    private void initNumberView() {
        // Free places = group size minus members already joined, e.g. 10 persons with 4 joined
        // gives stock 6.
        stock = Integer.parseInt(ArithUtils.sub(
                carPinBean.getGroupPersons(),
                carPinBean.getJointNums()));

        numberAddSubView.setMaxValue(stock);
        // buyNumber is 1 here, so the lower bound is 1.
        numberAddSubView.setMinValue(buyNumber);
        numberAddSubView.setValue(buyNumber);
        numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                buyNumber = value;
                setTotalMoney();
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                buyNumber = value;
                setTotalMoney();
            }

            @Override
            public void onButtonEditClick(int value) {
                // An edited value of 0 is replaced by 1 and written back to the view, so the count
                // never drops to zero; any other value is taken as given.
                if (value == 0) {
                    buyNumber = 1;
                    numberAddSubView.setValue(buyNumber);
                } else {
                    buyNumber = value;
                }
                setTotalMoney();
            }
        });
    }

    /**
     * View监听
     */
    private void initViewListener() {
        llOrderA_address.setOnClickListener(this);
        tvCarO_sub10.setOnClickListener(this);
        tvCarO_add10.setOnClickListener(this);
        llPostageO_type.setOnClickListener(this);
        llPayment_zfb.setOnClickListener(this);
        llPayment_weChat.setOnClickListener(this);
        tvCarO_submit.setOnClickListener(this);

        listPostage.clear();
        listPostage.add("自提");
        listPostage.add("邮寄");
        tvPostageO_name.setText(listPostage.get(0));
    }

    /**
     * View点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address:
                // isCanClick gates rapid repeated taps so the address screen is not opened twice.
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, AddressActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    // This request code is matched in onActivityResult to read the chosen address
                    // back.
                    startActivityForResult(intent, 0x0FB5);
                }
                break;
            case R.id.tvCarO_sub10:
                // Counts of 10 or less drop to 1, e.g. 8 becomes 1 and 25 becomes 15.
                if (buyNumber <= 10) {
                    buyNumber = 1;
                } else {
                    buyNumber -= 10;
                }
                numberAddSubView.setValue(buyNumber);
                setTotalMoney();
                break;
            case R.id.tvCarO_add10:
                // Capped at stock, e.g. with stock 15 a count of 8 becomes 15, while a count of 3
                // becomes 13.
                if (buyNumber + 10 > stock) {
                    buyNumber = stock;
                } else {
                    buyNumber += 10;
                }
                numberAddSubView.setValue(buyNumber);
                setTotalMoney();
                break;
            case R.id.llPostageO_type:
                // Opens the delivery list with the current choice passed in as the selected item.
                dialogPostage.setAreaView(listPostage, tvPostageO_name.getText().toString());
                break;
            case R.id.llPayment_zfb:
                // The 1 and 2 passed here match the typePay values that addOrderDataInfo branches
                // on to pick the payment request.
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvCarO_submit:
                if (CheapClubApp.isCanClick()) {
                    // Submission is refused until an address has been chosen, either automatically
                    // or from the address screen.
                    if (addressId.equals("")) {
                        ToastUtils.showAnimToast("请选择收货地址");
                        return;
                    }
                    showChooseDialog(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 配送方式弹框
     */
    private void initPostageDialog() {
        dialogPostage = new DialogAreaChoose(this);
        dialogPostage.setAreaClickListener(new DialogAreaChoose.OnAreaClickListener() {
            @Override
            public void onClick(String area) {
                // Matches the picked text against the list; typePostage becomes its index plus
                // one, so the second entry gives 2, and text that matches nothing leaves both the
                // type and the label unchanged.
                for (int i = 0; i < listPostage.size(); i++) {
                    if (listPostage.get(i).equals(area)) {
                        typePostage = i + 1;
                        tvPostageO_name.setText(area);
                    }
                }
            }
        });
    }

    /**
     * 提交订单弹框
     */
    private void showChooseDialog(int type) {
        // The dialog and its cancel handler are built once; later calls only reset the message.
        if (chooseDialog == null) {
            chooseDialog = new SelfTwoButtonDialog(mContext);
            chooseDialog.setMessage("请确认是否提交订单");
            chooseDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    chooseDialog.dismiss();
                }
            });
        } else {
            chooseDialog.setMessageStr("请确认是否提交订单");
        }

        // The confirm handler is set on every call; it closes the dialog and then creates the
        // order.
        chooseDialog.setYesOnclickListener("提交", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                chooseDialog.dismiss();
                requestAddOrderDataApi();
            }
        });
        chooseDialog.show();
    }

    /**
     * 获取收货地址列表
     */
    private void requestAddressListDataApi() {
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        // Parameters are serialised to JSON and sent under the single key "data", the same shape
        // every request here uses.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1051, true);
    }

    /**
     * 创建订单
     */
    private void requestAddOrderDataApi() {
        // This loading dialog stays up through order creation and the payment-parameter request;
        // the payment parsers or the failure branches close it.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        // The order code is generated on the device from the current time.
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("GroupID", groupId);
        params.put("custAddrID", addressId);
        // Delivery type and quantity are sent as decimal strings.
        params.put("deliverType", typePostage + "");
        params.put("buynums", buyNumber + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1055, true);
    }

    /**
     * 获取支付宝支付信息
     */
    private void requestCallBackAlipayDataApi() {
        Map<String, String> params = new HashMap<>();
        // orderId must already hold the id returned by the create-order reply.
        params.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1038, true);
    }

    /**
     * 获取微信支付信息
     */
    private void requestCallBackWxchatDataApi() {
        Map<String, String> params = new HashMap<>();
        // Same body as the Alipay request; only the request code, and so the endpoint, differs.
        params.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1039, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Maps each request code to its endpoint, posting the current requestMap; an unknown code
        // posts nothing.
        switch (requestCode) {
            case 1051:
                action.requestPostHttpData(result, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1055:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarAddOrderUrl);
                break;
            case 1038:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarPinAlipayUrl);
                break;
            case 1039:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarPinWxchatUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1051:
                // Each reply is handed on as its string form for JSON parsing.
                getAddressListInfo(object.toString());
                break;
            case 1055:
                addOrderDataInfo(object.toString());
                break;
            case 1038:
                getCallBackAlipayDataToModel(object.toString());
                break;
            case 1039:
                getCallBackWxchatDataToModel(object.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Any failed request shows a network error and closes the loading dialog.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));// 访问失败
        dialog.dismiss();
        // If the address list fails, the page is still revealed so the user can pick an address by
        // hand.
        if (requestCode == 1051) {
            llCarO_main.setVisibility(View.VISIBLE);
            llCarO_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收货地址列表结果
     */
    public void getAddressListInfo(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                AddressListModel baseModel = JsonMananger.jsonToBean(jsonData, AddressListModel.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1) {

                        // Any entry marked as default is applied; if several are marked, the last
                        // one wins.
                        for (AddressListModel.DataBean modelInfo : baseModel.getData()) {
                            if (modelInfo.getDefaultMark() == 1) {
                                setAddressInformation(modelInfo);
                            }
                        }
                        // With no default, the first address is used; an empty list leaves
                        // addressId empty, so submit asks for an address.
                        if (addressId.equals("")) {
                            if (baseModel.getData().size() > 0) {
                                setAddressInformation(baseModel.getData().get(0));
                            }
                        }

                    } else {
                        ToastUtils.showAnimErrorToast(baseModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));// 请求异常
        }
        // Whatever the outcome, the loading dialog closes and the main and bottom layouts become
        // visible.
        dialog.dismiss();

        llCarO_main.setVisibility(View.VISIBLE);
        llCarO_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * 创建订单成功
     */
    public void addOrderDataInfo(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessage baseModel = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1) {

                        // On success the server returns the new order id in the message field.
                        orderId = baseModel.getMessage();
                        // The app-wide orderPayModel is replaced with one carrying this orderId
                        // before payment starts.
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(23, 2, orderId, "");
                        // The dialog is not closed on this path; it stays up until the
                        // payment-parameter reply arrives.
                        if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        }

                    } else {
                        // Every failure branch here closes the dialog itself, since no further
                        // request follows.
                        dialog.dismiss();
                        showOneDialog(baseModel.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));// 请求异常
        }
    }

    /**
     * 请求支付宝支付参数
     */
    public void getCallBackAlipayDataToModel(String jsonData) {
        // Closed first because this reply ends the create-and-pay chain whatever it contains.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessage baseModel = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1) {

                        // The message field carries the payment string that the base class hands
                        // to Alipay.
                        startAliPayment(baseModel.getMessage());// 调用支付宝支付

                    } else {
                        ToastUtils.showAnimErrorToast(baseModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));// 请求异常
        }
    }

    /**
     * 请求微信支付参数
     */
    public void getCallBackWxchatDataToModel(String jsonData) {
        // As with Alipay, this reply ends the chain, so the dialog closes before parsing.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                WeChatKeyModel baseModel = JsonMananger.jsonToBean(jsonData, WeChatKeyModel.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1) {

                        // Only the first entry of the data list is used for the WeChat payment
                        // call.
                        weiXinPayMethodNew(baseModel.getData().get(0));// 调用微信支付

                    } else {
                        ToastUtils.showAnimErrorToast(baseModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));// 请求失败
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));// 请求异常
        }
    }

    /**
     * 加载数据
     */
    public void onLoadDataRefresh() {
        // The dialog shown here is closed by getAddressListInfo or onFailure.
        dialog.show();
        onLoadData();
    }

    /**
     * 正在加载数据
     */
    private void onLoadData() {
        requestAddressListDataApi();
    }

    /**
     * 提交订单完成跳转界面
     */
    @Override
    public void gotoPayFinishActivity(int resultType, String resultMessage) {
        // Only result type 1 counts as success; anything else just shows the message and leaves
        // the user on this page.
        if (resultType == 1) { // 支付成功
            Intent intent = new Intent(mContext, BuyResultActivity.class);
            intent.putExtra("TypeResult", resultType);
            intent.putExtra("Message", resultMessage);
            intent.putExtra("OrderId", orderId);
            // Opens the result screen with the order id, reports RESULT_OK to the caller and
            // closes this screen.
            startActivityForResult(intent, 0x0FAB);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(resultMessage);
        }
    }

    /**
     * 返回地址界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, keeping the current address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x0FB5: // 地址
                    // The address picked on the address screen replaces any address chosen
                    // automatically.
                    AddressListModel.DataBean addressInfo = (AddressListModel.DataBean) data.getSerializableExtra("AddressBean");
                    setAddressInformation(addressInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 订单详情显示地址
     */
    private void setAddressInformation(AddressListModel.DataBean modelInfo) {
        // addressId drives both the submit check and the custAddrID sent when creating the order.
        addressId = modelInfo.getID();
        tvOrderA_contact.setText(modelInfo.getLinkName());
        tvOrderA_phone.setText(modelInfo.getLinkPhone());
        tvOrderA_address.setText(modelInfo.getAddrDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (typePay == 2) {
            if (CheapClubApp.isBackground) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
