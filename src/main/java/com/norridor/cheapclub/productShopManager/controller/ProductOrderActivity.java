/*
 * Shows an order-confirmation screen for a single product and runs the order-then-pay sequence.
 * initView reads the product from one of three cached beans, chosen by the "TypeFrom" extra, and
 * fills the header. onLoadDataRefresh then loads the address list and the goods/HB info under one
 * loading dialog. Submitting goes through a confirm dialog to one of three create-order requests,
 * chosen by typePin (2 single buy, 3 start group, 4 join group). A successful create stores the
 * returned order id and sends the Alipay or WeChat request picked by typePay and typePin. Request
 * codes are routed twice: doInBackground picks the URL and onSuccess picks the parser. The
 * app-wide CheapClubApp.isClickButtonPaying flag blocks a second submit while a payment is
 * running.
 */
package com.norridor.cheapclub.productShopManager.controller;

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
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.productShopManager.model.OrderInformationModel;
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

@ContentView(R.layout.activity_product_order)
public class ProductOrderActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Container that CommonCode.setTagValue adds to, once for each tag of the product.
     */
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

    @ViewInject(R.id.tvProductO_postage)
    private TextView tvProductO_postage;
    @ViewInject(R.id.tvProductO_pay)
    private TextView tvProductO_pay;
    @ViewInject(R.id.tvProductO_submit)
    private TextView tvProductO_submit;

    /**
     * Shows the total HB count in full-width parentheses; tvHBPay_use shows the usable HB count
     * from the goods-info response.
     */
    @ViewInject(R.id.tvHBPay_total)
    private TextView tvHBPay_total;
    @ViewInject(R.id.tvHBPay_use)
    private TextView tvHBPay_use;

    /**
     * Hidden together with the delivery row when typePin is 3.
     */
    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.llHBPay_order)
    private LinearLayout llHBPay_order;
    @ViewInject(R.id.llProductO_postage)
    private LinearLayout llProductO_postage;
    /**
     * Revealed along with llProductO_bottom only after the goods-info response parses with status
     * 1, so both stay hidden on any failure.
     */
    @ViewInject(R.id.llProductO_main)
    private LinearLayout llProductO_main;
    @ViewInject(R.id.llProductO_bottom)
    private LinearLayout llProductO_bottom;

    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    /**
     * initView fills at most one of these three beans, chosen by typeFrom.
     */
    private HotGoodsListModel.DataBean hotGoodsBean;
    private BannerGoodsModel.DataBean bannerGoodsBean;
    private PinListModel.DataBean pinListBean;

    /**
     * Delivery-mode picker, created in initChooseDialog; its listener writes typePostage back.
     */
    private DialogAreaChoose dialogPostage;
    /**
     * Built lazily on the first submit and then reused for later submits.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Stays empty until an address is applied. While empty, submit is refused unless typePin is 3,
     * and getAddressListInfo falls back to the first address.
     */
    private String addressId = "";//地址编号
    private String goodsId = "";//商品编号
    /**
     * Filled from the message of a successful create-order response. It is sent as "ID" in the
     * payment request and passed on to BuyFinishActivity.
     */
    private String orderId = "";//订单编号
    private String typeId = "";//类型编号
    /**
     * Taken from the "GroupStartID" extra; only the join-group request sends it.
     */
    private String groupId = "";//拼单编号

    /**
     * An intent without "TypeFrom" leaves 0, which matches no branch in initView, so no product is
     * loaded and goodsId stays empty.
     */
    private int typeFrom = 1;//商品来源
    /**
     * An intent without "TypePin" leaves 0, which the branches treat like single buy (they only
     * test for 2, 3 and 4).
     */
    private int typePin = 2;//2：单独购买 3：发起拼单 4：直接参团
    /**
     * Also serves as a 1-based index into listPostage; the default 2 selects the second entry,
     * mail.
     */
    private int typePostage = 2;//1：自提 2：邮寄

    /**
     * Both values come from the goods-info response and are sent with a single-buy order; before
     * that response they are empty strings.
     */
    private String used_hb = "";//使用鸿包数量
    private String used_price = "";//使用抵现金额

    /**
     * Position matters: index 0 corresponds to typePostage 1 (self-pickup) and index 1 to
     * typePostage 2 (mail).
     */
    private ArrayList<String> listPostage = new ArrayList<>();//邮寄方式

    @Override
    public void initView(String title) {
        // The title passed in is ignored and a fixed title is used instead.
        super.initView("确认订单");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typePin = getIntent().getIntExtra("TypePin", 0);
        groupId = getIntent().getStringExtra("GroupStartID");

        // Banner goods are read from their own cached bean, then typeFrom is rewritten to 18. As a
        // result, OrderPayBackModel and the BuyFinishActivity extras report them the same way as
        // hot goods.
        if (typeFrom == 20) {
            bannerGoodsBean = (BannerGoodsModel.DataBean) commonPreferences.getCommonBean("BannerGoodsBean");

            for (BannerGoodsModel.DataBean.TagBean tagBean : bannerGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }

            String price = "";
            // The group price is the default. Only a single buy (typePin 2) switches to the
            // individual price and the "buy" text, so for typePin 3 or 4 the group price stays.
            price = bannerGoodsBean.getGroupPrice();
            if (typePin == 2) {
                price = bannerGoodsBean.getGoodPrice();
                tvOrderP_content.setText(getString(R.string.toast_order_buy));
            } else {
                tvOrderP_content.setText(getString(R.string.toast_order_send));
            }
            typeId = bannerGoodsBean.getTypeID();
            setDatasInformation(bannerGoodsBean.getSmallimg(), bannerGoodsBean.getMainTitle(), price, bannerGoodsBean.getID());
            typeFrom = 18;
        } else if (typeFrom == 18) {
            // Same flow as the banner branch, reading the hot-goods bean; typeFrom keeps its value
            // 18.
            hotGoodsBean = (HotGoodsListModel.DataBean) commonPreferences.getCommonBean("HotGoodsBean");

            for (HotGoodsListModel.DataBean.TagBean tagBean : hotGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }

            String price = "";
            price = hotGoodsBean.getGroupPrice();
            if (typePin == 2) {
                price = hotGoodsBean.getGoodPrice();
                tvOrderP_content.setText(getString(R.string.toast_order_buy));
            } else {
                tvOrderP_content.setText(getString(R.string.toast_order_send));
            }
            typeId = hotGoodsBean.getTypeID();
            setDatasInformation(hotGoodsBean.getSmallimg(), hotGoodsBean.getMainTitle(), price, hotGoodsBean.getID());
        } else if (typeFrom == 19) {
            // Group-list goods always show the group price and the "send" text whatever typePin
            // is. Their goods id comes from getGoodsID rather than getID.
            pinListBean = (PinListModel.DataBean) commonPreferences.getCommonBean("PinGoodsBean");
            for (PinListModel.DataBean.TagBean tagBean : pinListBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            tvOrderP_content.setText(getString(R.string.toast_order_send));
            typeId = pinListBean.getTypeID();
            setDatasInformation(pinListBean.getSmallimg(), pinListBean.getMainTitle(), pinListBean.getGroupPrice(), pinListBean.getGoodsID());
        }

        // Starting a group needs no address or delivery choice, so both rows are hidden. Submit
        // skips the address check and the start-group request sends neither field.
        if (typePin == 3) {
            llOrderA_address.setVisibility(View.GONE);
            llProductO_postage.setVisibility(View.GONE);
        } else {
            llOrderA_address.setVisibility(View.VISIBLE);
            llProductO_postage.setVisibility(View.VISIBLE);
        }

        // Order matters here. onLoadDataRefresh must run after setDatasInformation, because the
        // goods-info request sends goodsId. initChooseDialog creates dialogPostage before initView
        // returns, so no click can reach the delivery case with a null dialog.
        onLoadDataRefresh();
        initViewListener();
        initChooseDialog();
    }

    /**
     * The image URL is the server prefix plus the bean's relative path. The price is shown as "¥
     * price" and as pay text "price元". For single buy, the goods-info response later replaces that
     * pay text.
     */
    private void setDatasInformation(String smallImg, String productName, String currentPrice, String goodsId) {
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + smallImg).apply(new RequestOptions()
                .placeholder(R.mipmap.ic_300x300))
                .into(ivOrderP_image);
        tvOrderP_title.setText(productName);
        tvOrderP_price.setText("¥ " + currentPrice);
        tvOrderP_price_unit.setVisibility(View.GONE);
        tvProductO_pay.setText(currentPrice + "元");
        this.goodsId = goodsId;
    }

    private void initViewListener() {
        // llPayment_zfb and llPayment_weChat are not declared here, so they come from
        // BasePayActivity; the same listener handles all five views.
        View[] views = {llOrderA_address, llPayment_zfb, llPayment_weChat, llProductO_postage, tvProductO_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        listPostage.clear();
        listPostage.add("自提");
        listPostage.add("邮寄");
        // With the default typePostage 2 this reads index 1, so the row starts on mail.
        tvProductO_postage.setText(listPostage.get(typePostage - 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address://收货地址
                if (CheapClubApp.isCanClick()) {
                    Intent intent = new Intent(mContext, AddressActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    // Request code 4021 is matched in onActivityResult to read the chosen
                    // "AddressBean" back.
                    startActivityForResult(intent, 4021);
                }
                break;
            case R.id.llPayment_zfb://支付方式：支付宝
                // choosePayType comes from the base class; its arguments 1 and 2 are the typePay
                // values that addOrderDataInfo later checks.
                choosePayType(1);
                break;
            case R.id.llPayment_weChat://支付方式：微信
                choosePayType(2);
                break;
            case R.id.llProductO_postage://快递选择
                // Opens the picker with the option list and the currently shown text; the
                // selection comes back through the listener set in initChooseDialog.
                dialogPostage.setAreaView(listPostage, tvProductO_postage.getText().toString());
                break;
            case R.id.tvProductO_submit://确认提交
                if (CheapClubApp.isCanClick()) {
                    // Starting a group skips the address check, while every other mode requires
                    // addressId. In all modes a payment still in progress shows a toast instead of
                    // the confirm dialog.
                    if (typePin == 3) {
                        if (CheapClubApp.isClickButtonPaying) {
                            ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
                        } else {
                            showConformDialog();
                        }
                    } else {
                        if (TextUtils.isEmpty(addressId)) {
                            ToastUtils.showAnimToast("请选择收货地址");
                        } else {
                            if (CheapClubApp.isClickButtonPaying) {
                                ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
                            } else {
                                showConformDialog();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the chosen text back to its position, e.g. "自提" at index 0 gives typePostage 1. Text
     * that matches no entry leaves typePostage and the label unchanged.
     */
    private void initChooseDialog() {
        dialogPostage = new DialogAreaChoose(this);
        dialogPostage.setAreaClickListener(new DialogAreaChoose.OnAreaClickListener() {
            @Override
            public void onClick(String nowTxt) {
                for (int i = 0; i < listPostage.size(); i++) {
                    if (listPostage.get(i).equals(nowTxt)) {
                        typePostage = i + 1;
                        tvProductO_postage.setText(nowTxt);
                    }
                }
            }
        });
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
                    // typePin is read when the user confirms, so the same cached dialog serves
                    // every mode.
                    if (typePin == 3) {
                        requestAddStartGroupDataApi();
                    } else if (typePin == 4) {
                        requestAddJoinGroupDataApi();
                    } else {
                        requestAddOrderDataApi();
                    }
                }
            });
        }
        conformDialog.show();
    }

    // 获取收货地址列表
    private void requestAddressListDataApi() {
        // Each request builder replaces the shared requestMap field, which doInBackground posts
        // for the matching request code.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1051, true);
    }

    // 获取商品信息
    private void requestOrderInformationDataApi() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        mapParams.put("GoodsID", goodsId);
        mapParams.put("type", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1029, true);
    }

    // 提交订单
    private void requestAddOrderDataApi() {
        // This loading dialog stays open after a successful create, while the payment request
        // runs. The payment parser or a failure path closes it.
        dialog.show();
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        mapParams.put("OrderCode", CommonUtils.getOrderIdByTime16());
        mapParams.put("custAddrID", addressId);
        mapParams.put("GoodsID", goodsId);
        // Sent as "1" or "2", the values initChooseDialog can set.
        mapParams.put("deliverType", typePostage + "");
        mapParams.put("usableHB", used_hb + "");
        mapParams.put("usableBalance", used_price + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1031, true);
    }

    // 发起拼单
    private void requestAddStartGroupDataApi() {
        dialog.show();
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        // Carries no address or delivery type, matching the rows hidden for typePin 3.
        mapParams.put("StartCode", CommonUtils.getOrderIdByTime16());
        mapParams.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1034, true);
    }

    // 直接参团
    private void requestAddJoinGroupDataApi() {
        dialog.show();
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        mapParams.put("JoinCode", CommonUtils.getOrderIdByTime16());
        // Joining identifies the group by the id from the "GroupStartID" extra rather than by
        // goodsId.
        mapParams.put("GroupStartID", groupId);
        mapParams.put("custAddrID", addressId);
        mapParams.put("deliverType", typePostage + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1037, true);
    }

    //支付类型：支付宝
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("ID", orderId);
        // Only the join-group payment request also carries the user id.
        if (typePin == 4) {
            mapParams.put("F_UserId", commonPreferences.getUserId());
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // Alipay request codes per mode: 1035 for start group, 1038 for join, 1032 otherwise.
        if (typePin == 3) {
            request(1035, true);
        } else if (typePin == 4) {
            request(1038, true);
        } else {
            request(1032, true);
        }
    }

    //支付类型：微信
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("ID", orderId);
        if (typePin == 4) {
            mapParams.put("F_UserId", commonPreferences.getUserId());
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // WeChat request codes per mode: 1036 for start group, 1039 for join, 1033 otherwise.
        if (typePin == 3) {
            request(1036, true);
        } else if (typePin == 4) {
            request(1039, true);
        } else {
            request(1033, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Maps each request code to its endpoint and posts the shared requestMap; a code not
        // listed sends nothing.
        switch (requestCode) {
            case 1029:// 获取订单信息
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductGoodsHBNumUrl);
                break;
            case 1031:// 单独购买
                action.requestPostHttpData(result, requestMap, CommonUrl.requestAddEntityAloneUrl);
                break;
            case 1032:// 单独购买（支付宝）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductAloneAlipayUrl);
                break;
            case 1033:// 单独购买（微信）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductAloneWxchatUrl);
                break;
            case 1034:// 发起拼单
                action.requestPostHttpData(result, requestMap, CommonUrl.requestAddEntityStartGroupUrl);
                break;
            case 1035:// 发起拼单（支付宝）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductStartAlipayUrl);
                break;
            case 1036:// 发起拼单（微信）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductStartWxchatUrl);
                break;
            case 1037:// 直接参团
                action.requestPostHttpData(result, requestMap, CommonUrl.requestAddEntityJoinGroupUrl);
                break;
            case 1038:// 直接参团（支付宝）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductJoinAlipayUrl);
                break;
            case 1039:// 直接参团（微信）
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductJoinWxchatUrl);
                break;
            case 1051:// 获得地址列表
                action.requestPostHttpData(result, requestMap, CommonUrl.getAddressListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The three create-order codes share one parser and the six payment codes share two
        // parsers, split only by payment type.
        switch (requestCode) {
            case 1029:// 获取订单信息
                getOrderInformationInfo(result.toString());
                break;
            case 1031:// 单独购买
                addOrderDataInfo(result.toString(), 1055);
                break;
            case 1032:// 单独购买（支付宝）
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1033:// 单独购买（微信）
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1034:// 发起拼单
                addOrderDataInfo(result.toString(), 1034);
                break;
            case 1035:// 发起拼单（支付宝）
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1036:// 发起拼单（微信）
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1037:// 直接参团
                addOrderDataInfo(result.toString(), 1037);
                break;
            case 1038:// 直接参团（支付宝）
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1039:// 直接参团（微信）
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1051:// 获得地址列表
                getAddressListInfo(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The address-list request does not own the loading dialog; the goods-info response closes it.
        if (requestCode != 1051) {
            dialog.dismiss();
        }
        // Clearing the flag lets the user submit again after any network failure.
        CheapClubApp.isClickButtonPaying = false;
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取地址列表
     */
    public void getAddressListInfo(String result) {
        // Returns without changing anything on an empty body, an unparsable body, a status other
        // than 1 or an empty list, and an HttpException is caught with no action.
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            AddressListModel dataModel = JsonMananger.jsonToBean(result, AddressListModel.class);
            if (dataModel == null || dataModel.getStatus() != 1 || dataModel.getData().size() <= 0) {
                return;
            }
            for (AddressListModel.DataBean bean : dataModel.getData()) {
                // Each default-marked entry is applied in turn, so if several are marked the last
                // one wins.
                if (bean.getDefaultMark() == 1) {
                    setAddressInformation(bean);
                }
            }

            // If no entry is marked default and nothing was applied earlier, the first address is
            // used.
            if (addressId.equals("")) {
                setAddressInformation(dataModel.getData().get(0));
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 获取商品鸿包价格数量
     */
    public void getOrderInformationInfo(String result) {
        // Closes the loading dialog that onLoadDataRefresh opened for both startup requests.
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            OrderInformationModel dataModel = JsonMananger.jsonToBean(result, OrderInformationModel.class);
            if (dataModel == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            } else if (dataModel.getStatus() != 1 || dataModel.getData().size() <= 0) {
                ToastUtils.showAnimErrorToast(dataModel.getMessage());
                return;
            }
            OrderInformationModel.DataBean bean = dataModel.getData().get(0);
            used_hb = bean.getUsableHB();
            used_price = bean.getUsableBalance();

            tvHBPay_total.setText("（" + bean.getTotalHB() + "）");
            tvHBPay_use.setText(used_hb);

            //商品有鸿包和金额
            if (typePin == 3 || typePin == 4) {
                llHBPay_order.setVisibility(View.GONE);
            } else {
                llHBPay_order.setVisibility(View.VISIBLE);
                tvProductO_pay.setText(used_hb + "鸿包+" + used_price + "元");
            }

            llProductO_main.setVisibility(View.VISIBLE);
            llProductO_bottom.setVisibility(View.VISIBLE);
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 添加订单
     */
    public void addOrderDataInfo(String strResult, int requestCode) {
        try {
            if (TextUtils.isEmpty(strResult)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage statusModel = JsonMananger.jsonToBean(strResult, StatusMessage.class);
            if (statusModel == null) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            // With status 1 the message field carries the new order id rather than display text.
            if (statusModel.getStatus() == 1) {
                orderId = statusModel.getMessage();
                // Records typeFrom, typePin and the order id on the application instance, with an
                // empty fourth field, before payment starts.
                CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, typePin, orderId, "");
                // Set before the payment request so further submits are refused until a parser, a
                // failure, payment finish or onDestroy clears it.
                CheapClubApp.isClickButtonPaying = true;

                // Picks the payment request matching the payment type chosen on screen.
                if (typePay == 1) {
                    requestCallBackAlipayDataApi();
                } else if (typePay == 2) {
                    requestCallBackWxchatDataApi();
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(statusModel.getMessage());
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*
     * 支付类型：支付宝
     */
    public void getCallBackAlipayDataToModel(String strResult) {
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(strResult)) {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage statusModel = JsonMananger.jsonToBean(strResult, StatusMessage.class);
            if (statusModel != null) {
                if (statusModel.getStatus() == 1) {
                    // On status 1 the message carries the Alipay order string handed to
                    // startAliPayment. The flag stays set until gotoPayFinishActivity runs.
                    startAliPayment(statusModel.getMessage());
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(statusModel.getMessage());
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

    /*
     * 支付类型：微信
     */
    public void getCallBackWxchatDataToModel(String strResult) {
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(strResult)) {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            WeChatKeyModel weChatKeyModel = JsonMananger.jsonToBean(strResult, WeChatKeyModel.class);
            if (weChatKeyModel != null) {
                if (weChatKeyModel.getStatus() == 1) {
                    // Only the first data entry is passed to weiXinPayMethodNew; the flag stays
                    // set while that payment runs.
                    weiXinPayMethodNew(weChatKeyModel.getData().get(0));
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(weChatKeyModel.getMessage());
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


    //加载新数据
    public void onLoadDataRefresh() {
        // One dialog covers both requests. The goods-info parser closes it, or onFailure does for
        // any code other than the address list.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestAddressListDataApi();
        requestOrderInformationDataApi();
    }

    @Override
    public void gotoPayFinishActivity(int payState, String message) {
        CheapClubApp.isClickButtonPaying = false;
        if (payState == 1) {
            Intent intent = new Intent(mContext, BuyFinishActivity.class);
            intent.putExtra("State", payState);
            intent.putExtra("TypeFrom", typeFrom);
            intent.putExtra("TypePin", typePin);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("TypeId", typeId);
            startActivityForResult(intent, 4011);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 4021 replaces the shown address; other results are left to
        // the base class.
        if (resultCode == RESULT_OK && requestCode == 4021) {
            setAddressInformation((AddressListModel.DataBean) intent.getSerializableExtra("AddressBean"));
        }
    }

    private void setAddressInformation(AddressListModel.DataBean bean) {
        addressId = bean.getID();
        tvOrderA_contact.setText(bean.getLinkName());
        tvOrderA_phone.setText(bean.getLinkPhone());
        tvOrderA_address.setText(bean.getAddrDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        // With WeChat chosen, the app not flagged as background and a payment still flagged as
        // running, this screen finishes when it resumes.
        if ((typePay == 2 && !CheapClubApp.isBackground) && CheapClubApp.isClickButtonPaying) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the app-wide flag so a later order screen is not blocked by a payment started
        // here.
        CheapClubApp.isClickButtonPaying = false;
    }

}
