/*
 * Runs the order confirmation page for a group-priced goods item and places the order, joins or
 * starts a group, then pays through one of four payment routes. initView reads the launch extras
 * and the cached goods bean, then starts the balance request; its reply, or its failure, always
 * leads on to the address request, which reveals the page. On submit the confirm dialog sends one
 * of three create requests chosen by typePin, and the reply's message becomes orderId. orderId
 * then drives a payment request chosen by typePay, whose reply is handed to the base class's
 * Alipay or WeChat helpers or to the result screen. Every request method rebuilds the shared
 * requestMap just before request(), because doInBackground reads that field to build the POST.
 */
package com.norridor.cheapclub.htpManager.controller;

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
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.productShopManager.controller.DialogAreaChoose;
import com.norridor.cheapclub.promoteManager.model.PromoteIncomeModel;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.shopManager.model.BalanceModel;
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
 * Builds on BasePayActivity, which supplies the payment rows (llPayment_*), choosePayType,
 * typePay, request(), the loading dialog and commonPreferences that this class drives.
 */
@ContentView(R.layout.activity_htp_pin_order)
public class HtpPinOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.llPostageO_type)
    private LinearLayout llPostageO_type;
    @ViewInject(R.id.llOrderY_balance)
    private LinearLayout llOrderY_balance;
    @ViewInject(R.id.tvHtpPinO_pay)
    private TextView tvHtpPinO_pay;
    @ViewInject(R.id.tvHtpPinO_fan)
    private TextView tvHtpPinO_fan;
    @ViewInject(R.id.tvHtpPinO_submit)
    private TextView tvHtpPinO_submit;

    @ViewInject(R.id.ivOrderP_image)
    private ImageView ivOrderP_image;
    @ViewInject(R.id.tvOrderP_price)
    private TextView tvOrderP_price;
    @ViewInject(R.id.tvOrderP_price_unit)
    private TextView tvOrderP_price_unit;
    @ViewInject(R.id.tvOrderP_title)
    private TextView tvOrderP_title;
    @ViewInject(R.id.tvOrderP_number)
    private TextView tvOrderP_number;

    //收货地址信息
    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;
    @ViewInject(R.id.tvOrderP_content)
    private TextView tvOrderP_content;
    @ViewInject(R.id.tvOrderP_shop)
    private TextView tvOrderP_shop;
    @ViewInject(R.id.tvSub_tag4)
    private TextView tvSub_tag4;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;

    @ViewInject(R.id.tvOrderY_balance)
    private TextView tvOrderY_balance;

    @ViewInject(R.id.llHtpPinO_contribution)
    private LinearLayout llHtpPinO_contribution;
    @ViewInject(R.id.tvHtpPinO_contribution)
    private TextView tvHtpPinO_contribution;


    @ViewInject(R.id.tvPostageO_name)
    private TextView tvPostageO_name;
    @ViewInject(R.id.llHtpPinO_bottom)
    private LinearLayout llHtpPinO_bottom;
    @ViewInject(R.id.llHtpPinO_main)
    private LinearLayout llHtpPinO_main;

    /**
     * Empty means no address is chosen yet; submit refuses an empty value unless typePin is 3, and
     * getAddressListInfo uses the empty check to decide on its fallback.
     */
    private String addressId = "";
    private String goodsId = "";
    /**
     * Filled from the message of a successful create reply, then sent as "ID" in every payment
     * request and passed to the result screen.
     */
    private String orderId = "";
    private String typeId = "";
    /**
     * Read from the GroupStartID extra and sent only by the join request (1037).
     */
    private String groupId = "";
    /**
     * Decimal strings compared with Double.parseDouble on submit; with both at the default "0", 0
     * < 0 is false, so the balance check passes.
     */
    private String money_total = "0";
    private String money_balance = "0";//收益余额

    private HtpGoodsListModel.DataBean htpGoodsBean;
    /**
     * Overwritten in initView with the intent value, which defaults to 0; only 21 loads the goods
     * bean, so any other value leaves goodsId empty and money_total at "0".
     */
    private int typeFrom = 1;
    /**
     * Selects the endpoints: 2 uses 1055/1032/1033, 3 uses 1034/1035/1036 and 4 uses
     * 1037/1038/1039 for create, Alipay and WeChat.
     */
    private int typePin = 2;
    /**
     * 1-based index into listPostage and sent as deliverType; the default 2 matches the label
     * preset to listPostage.get(1).
     */
    private int typePostage = 2;
    /**
     * Set from the goods bean; only 1 triggers the 1060 request that reveals the bu_zhu payment
     * row.
     */
    private int isBuzhu = 0;

    /**
     * Built on first use and reused, so its listeners are attached only once.
     */
    private SelfTwoButtonDialog conformDialog;

    private DialogAreaChoose dialogPostage;

    private Intent intent = null;
    private ArrayList<String> listPostage = new ArrayList<>();//配送方式

    @Override
    public void initView(String title) {
        super.initView("确认订单");
        // A missing extra yields 0 for both ints, and typePin 0 matches none of the 2/3/4
        // branches, so confirming would send nothing.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typePin = getIntent().getIntExtra("TypePin", 0);
        groupId = getIntent().getStringExtra("GroupStartID");
        if (typeFrom == 21) {
            // Requires an entry stored under "HtpGoodsBean" before this screen opens; without it
            // the getter calls below have no object to work on.
            htpGoodsBean = (HtpGoodsListModel.DataBean) commonPreferences.getCommonBean("HtpGoodsBean");
            if (!TextUtils.isEmpty(htpGoodsBean.getTag1())) {
                tvSub_tag4.setText(htpGoodsBean.getTag1());
                tvSub_tag4.setVisibility(View.VISIBLE);
            } else {
                tvSub_tag4.setVisibility(View.GONE);
            }
            // Must be set before setDatasInformation, which reads money_total for both price
            // labels.
            money_total = htpGoodsBean.getGroupPrice();
            tvOrderP_content.setText(getString(R.string.toast_order_send));
            // Integer.parseInt requires the bean field to hold an integer string.
            isBuzhu = Integer.parseInt(htpGoodsBean.getIsPubSortBuZhu());

            setDatasInformation(htpGoodsBean.getSmallimg(), htpGoodsBean.getMainTitle(), htpGoodsBean.getReturnMoney(), htpGoodsBean.getID());
        }
        // For typePin 3 the address and delivery rows are hidden and no 1060 request is made;
        // onClick also skips the address and balance checks for this case.
        if (typePin == 3) {//谁发起谁参加
            llOrderA_address.setVisibility(View.GONE);
            llPostageO_type.setVisibility(View.GONE);
        } else {
            llOrderA_address.setVisibility(View.VISIBLE);
            llPostageO_type.setVisibility(View.VISIBLE);
            // Runs alongside the 1061 request; its handler shows the extra balance rows and then
            // selects pay type 0.
            if (isBuzhu == 1) {
                requestYuEDataApi();
            }
        }

        // Shows the loading dialog and starts the 1061→1051 chain; listeners and the delivery
        // dialog are set up in this same call, right after the request is sent.
        onLoadDataRefresh();
        initViewListener();
        initChooseDialog();
    }

    private void setDatasInformation(String smallimg, String mainTitle, String returnMoney, String id) {
        // The image URL is the server base plus the bean's relative path; the placeholder shows
        // until Glide has the image.
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + smallimg).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivOrderP_image);

        tvOrderP_title.setText(mainTitle);
        // Both labels take money_total, so a group price of "39.9" shows as "39.9元".
        tvOrderP_price.setText(money_total + "元");
        tvOrderP_price_unit.setVisibility(View.GONE);
        tvHtpPinO_pay.setText(money_total + "元");
        // returnMoney must be numeric; "5" shows "拼团成功立返：5元", while "0" or any negative value
        // hides the line.
        if (Double.parseDouble(returnMoney) > 0) {
            tvHtpPinO_fan.setVisibility(View.VISIBLE);
            tvHtpPinO_fan.setText("拼团成功立返：" + returnMoney + "元");
        } else {
            tvHtpPinO_fan.setVisibility(View.GONE);
        }
        // Sent as GoodsID by the order request (1055) and the start-group request (1034).
        goodsId = id;
    }

    private void initViewListener() {
        // The yue row is always shown; the bu_zhu row appears only after a successful 1060 reply.
        llPayment_yue.setVisibility(View.VISIBLE);
        // All seven views share this Activity's onClick, which tells them apart by id.
        View[] views = {
                llOrderA_address, llPayment_zfb, llPayment_weChat, llPayment_yue, llPayment_bu_zhu, llPostageO_type, tvHtpPinO_submit
        };
        for (View view : views) {
            view.setOnClickListener(this);
        }
        // Cleared first so the list holds exactly two entries; their order defines the typePostage
        // values 1 and 2.
        listPostage.clear();
        listPostage.add("自提");
        listPostage.add("邮寄");
        // Presets the label to the second entry so it agrees with the default typePostage 2.
        tvPostageO_name.setText(listPostage.get(1));
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address://收货地址
                // isCanClick gates both the address picker and submit; when it returns false the
                // tap is ignored.
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, AddressActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    // 4021 is matched in onActivityResult to read the chosen address.
                    startActivityForResult(intent, 4021);
                }
                break;
            // The rows pass 0 yue, 1 zfb, 2 weChat, 3 bu_zhu; typePay is compared against these
            // same codes on submit and in addOrderDataInfo.
            case R.id.llPayment_yue:
                choosePayType(0);
                break;
            case R.id.llPayment_zfb:
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.llPayment_bu_zhu:
                choosePayType(3);
                break;
            case R.id.llPostageO_type:
                // Passes the current label so the dialog can mark the present choice; the pick
                // comes back through initChooseDialog's listener.
                dialogPostage.setAreaView(listPostage, tvPostageO_name.getText().toString());
                break;
            case R.id.tvHtpPinO_submit:
                if (CheapClubApp.isCanClick()) {
                    if (typePin == 3) {//谁发起谁参加
                        showConformDialog();
                    } else {
                        // Checked only when the address row is visible, that is for typePin other
                        // than 3.
                        if (TextUtils.isEmpty(addressId)) {//判断地址
                            ToastUtils.showAnimToast("请选择收货地址");
                        } else {
                            // Only yue payment is checked against money_balance: a balance of
                            // "12.5" against a total of "20" gives 12.5 < 20 and blocks with a
                            // toast.
                            if (typePay == 0) {//判断收益余额
                                if (Double.parseDouble(money_balance) < Double.parseDouble(money_total)) {
                                    ToastUtils.showAnimToast("收益余额不足");
                                } else {
                                    showConformDialog();
                                }
                            } else {
                                showConformDialog();
                            }
                        }
                    }
                }
                break;
        }
    }

    //配送方式选择弹框
    private void initChooseDialog() {
        dialogPostage = new DialogAreaChoose(this);
        dialogPostage.setAreaClickListener(new DialogAreaChoose.OnAreaClickListener() {
            @Override
            public void onClick(String name) {
                // Finds the picked name by index: "邮寄" at index 1 sets typePostage to 2; a name
                // not in the list leaves both the type and the label unchanged.
                for (int i = 0; i < listPostage.size(); i++) {
                    if (listPostage.get(i).equals(name)) {
                        typePostage = i + 1;
                        tvPostageO_name.setText(name);
                    }
                }
            }
        });
    }

    private void showConformDialog() {
        // The yes listener reads typePin when it is clicked, not when the dialog is built.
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
                    // Each create method shows the loading dialog; a typePin outside 2, 3 and 4
                    // sends nothing after the dialog closes.
                    if (typePin == 2) {
                        requestAddOrderDataApi();
                    } else if (typePin == 3) {
                        requestAddStartGroupDataApi();
                    } else if (typePin == 4) {
                        requestAddJoinGroupDataApi();
                    }
                }
            });
        }
        conformDialog.show();
    }

    //-----------------------------------------Request Api--------------------------------------------------
    //获取我的余额
    private void requestBalanceDataApi() {
        // Each request method follows one pattern: build the params, wrap them as JSON under
        // "data" in a new requestMap, then call request(code, true), which hands the code to
        // doInBackground.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1061, true);
    }

    //获取收货地址
    private void requestAddressListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1051, true);
    }

    //开启团拼团
    private void requestAddStartGroupDataApi() {
        // The loading dialog stays up through the create and payment requests; the payment
        // handlers or a failure dismiss it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // A fresh code from getOrderIdByTime16 is made on every submit.
        map.put("StartCode", CommonUtils.getOrderIdByTime16());
        map.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1034, true);
    }

    //加入团拼团
    private void requestAddJoinGroupDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("JoinCode", CommonUtils.getOrderIdByTime16());
        map.put("GroupStartID", groupId);
        map.put("custAddrID", addressId);
        // Sent as a string, "1" or "2", taken from typePostage.
        map.put("deliverType", "" + typePostage);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1037, true);
    }

    //生成阿里回调商品开团订单
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        if (typePin == 2) {
            request(1032, true);
        } else if (typePin == 3) {
            request(1035, true);
        } else if (typePin == 4) {
            request(1038, true);
        }
    }

    //生成微信回调商品开团订单
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        if (typePin == 2) {
            request(1033, true);
        } else if (typePin == 3) {
            request(1036, true);
        } else if (typePin == 4) {
            request(1039, true);
        }
    }

    //请求余额支付
    private void requestYuEPayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The endpoint for 1085 is chosen later, in doInBackground, by typePin.
        request(1085, true);
    }

    //获取收益余额
    private void requestYuEDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1060, true);
    }

    //添加订单
    private void requestAddOrderDataApi() {
        // Unlike the start-group request, this sends the address and delivery type together with
        // the goods.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());
        map.put("GoodsID", goodsId);
        map.put("custAddrID", addressId);
        map.put("deliverType", "" + typePostage);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1055, true);
    }

    //补助支付接口
    private void requestBuzhuPayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1086, true);
    }


    //----------------------------------------OnLoad Request---------------------------------------------

    //网络请求在子线程中执行
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its URL and POSTs the current requestMap; the result reaches
        // onSuccess or onFailure under the same code.
        switch (requestCode) {
            case 1032://生成阿里回调花同盟订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHTPBuyAlipayUrl);
                break;
            case 1033://生成微信回调花同盟订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHTPBuyWxchatUrl);
                break;
            case 1034://请求开始商品系统拼团
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddEntityStartGroupUrl);
                break;
            case 1035://生成阿里回调商品拼团发起订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductStartAlipayUrl);
                break;
            case 1036://生成微信回调商品拼团发起订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductStartWxchatUrl);
                break;
            case 1037://请求加入商品系统拼团
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddHTCGroupJoinUrl);
                break;
            case 1038://生成阿里回调花同盟拼团发起订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHTPAlipayUrl);
                break;
            case 1039://生成微信回调花同盟拼团发起订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHTPWxchatUrl);
                break;
            case 1051://收货地址
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1061://余额
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetBalanceUrl);
                break;
            case 1055://请求添加花同盟订单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHTCAddOrderUrl);
                break;
            case 1085://余额支付
                // typePin 2 and 4 use different yue payment URLs for the same ID payload.
                if (typePin == 2) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoOrderYuePayUrl);
                } else if (typePin == 4) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoYuEPayUrl);
                }
                break;
            case 1060://获取收益余额
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustPubSortYuEUrl);
                break;
            case 1086://补助支付接口
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoOrderBuZhuPayUrl);
                break;
        }
    }

    //OnSuccess
    @Override
    public void onSuccess(int requestCode, Object object) {
        // The three Alipay codes share one handler and the three WeChat codes another, since only
        // their endpoints differ.
        switch (requestCode) {
            case 1032:
            case 1035:
            case 1038://花同盟阿里支付接口
                getCallBackAlipayDataToModel(object.toString());
                break;
            case 1033:
            case 1036:
            case 1039://花同盟微信支付接口
                getCallBackWxchatDataToModel(object.toString());
                break;
            case 1034://开始拼团
                // All three create codes go to addOrderDataInfo, which starts payment on success.
                addOrderDataInfo(object.toString(), 1034);
                break;
            case 1037://加入拼团
                addOrderDataInfo(object.toString(), 1037);
                break;
            case 1051://获取用户默认地址
                getAddressListInfo(object.toString());
                break;
            case 1061://查询账户余额
                getMyBalanceInfo(object.toString());
                break;
            case 1055:
                addOrderDataInfo(object.toString(), 1055);
                break;
            case 1085:
                getYuEPayDataToModel(object.toString());
                break;
            case 1060:
                getYuEInfo(object.toString());
                break;
            // Bu_zhu and yue payment replies share one handler, because both end in
            // gotoPayFinishActivity.
            case 1086://补助支付接口回调
                getYuEPayDataToModel(object.toString());
                break;
        }
    }

    //OnFailed
    @Override
    public void onFailure(int requestCode, int state, Object errorMsg) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // When 1061 fails the chain still moves on to the address request, whose handler dismisses
        // the loading dialog; 1060 runs apart from that chain, so its failure leaves the dialog
        // alone, and every other failure dismisses it.
        if (requestCode == 1061) {
            requestAddressListDataApi();//请求地址
        } else if (requestCode != 1060) {
            dialog.dismiss();
        }
    }

    //-------------------------------------异步请求回调方法---------------------------------

    //获取账户余额
    public void getMyBalanceInfo(String object) {
        try {
            if (!TextUtils.isEmpty(object)) {
                BalanceModel statusMessage = JsonMananger.jsonToBean(object, BalanceModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // Uses only the first data entry when status is 1.
                        BalanceModel.DataBean dataBean = statusMessage.getData().get(0);
                        // This value is what the yue balance check on submit compares against
                        // money_total.
                        money_balance = dataBean.getYuE();
                        tvOrderY_balance.setText(dataBean.getYuE());
                    }
                }
            }
        } catch (HttpException e) {
        }
        // Runs after parsing whether or not it succeeded, so the address request, and with it the
        // dismissal of the loading dialog, always follows.
        requestAddressListDataApi();//请求地址
    }

    //获取默认地址
    public void getAddressListInfo(String object) {
        // Ends the loading dialog shown by onLoadDataRefresh.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(object)) {
                AddressListModel statusMessage = JsonMananger.jsonToBean(object, AddressListModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        for (AddressListModel.DataBean bean : statusMessage.getData()) {
                            // Every entry marked default is applied in turn, so if several are
                            // marked the last one wins.
                            if (bean.getDefaultMark() == 1) {
                                setAddressInformation(bean);
                            }
                        }
                        // When no entry is marked default, addressId is still empty and the first
                        // address is used; an empty list leaves no address chosen.
                        if (addressId.equals("") && statusMessage.getData().size() > 0) {
                            setAddressInformation(statusMessage.getData().get(0));
                        }
                        // The page body and bottom bar are shown only on status 1, so any failed
                        // reply leaves the page hidden.
                        llHtpPinO_main.setVisibility(View.VISIBLE);
                        llHtpPinO_bottom.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    //处理服务器返回的下单结果
    public void addOrderDataInfo(String object, int typeCode) {
        try {
            if (!TextUtils.isEmpty(object)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(object, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // On success the message field carries the new order id.
                        orderId = statusMessage.getMessage();
                        // Stores typeFrom, typePin and orderId on the app singleton before any
                        // payment request is sent.
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, typePin, orderId, "");
                        // Picks the payment request from typePay; for example typePay 1 with
                        // typePin 3 sends 1035. The loading dialog stays up for that request.
                        if (typePay == 0) {
                            requestYuEPayDataApi();
                        } else if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        } else if (typePay == 3) {
                            requestBuzhuPayDataApi();
                        }
                    } else {
                        // Every non-success branch dismisses the dialog itself, since no later
                        // request will.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    //回调数据到Model（商品开团 支付宝回调接口）
    public void getCallBackAlipayDataToModel(String object) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(object)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(object, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // The message from a successful reply is handed as-is to the base class's
                        // Alipay flow.
                        startAliPayment(statusMessage.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    //回调数据到Model（商品开团 微信回调接口）
    public void getCallBackWxchatDataToModel(String object) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(object)) {
                WeChatKeyModel statusMessage = JsonMananger.jsonToBean(object, WeChatKeyModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // Only the first data entry is passed to the base class's WeChat flow.
                        WeChatKeyModel.DataBean keyDataBean = statusMessage.getData().get(0);
                        weiXinPayMethodNew(keyDataBean);
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    //余额支付接口回调
    public void getYuEPayDataToModel(String object) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(object)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(object, StatusMessage.class);
                if (statusMessage != null) {
                    // The status goes through unchanged, so gotoPayFinishActivity alone decides
                    // between the result screen and an error toast.
                    gotoPayFinishActivity(statusMessage.getStatus(), statusMessage.getMessage());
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

    //获取收益余额
    public void getYuEInfo(String object) {
        try {
            if (!TextUtils.isEmpty(object)) {
                PromoteIncomeModel statusMessage = JsonMananger.jsonToBean(object, PromoteIncomeModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        PromoteIncomeModel.DataBean dataBean = statusMessage.getData().get(0);
                        // Shows the BuZhuYuE value from the first data entry and reveals both the
                        // info row and the bu_zhu payment option.
                        tvHtpPinO_contribution.setText(dataBean.getBuZhuYuE());
                        llHtpPinO_contribution.setVisibility(View.VISIBLE);
                        llPayment_bu_zhu.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (HttpException e) {
        }
        // Runs whatever the outcome of parsing, so yue payment is selected once this reply
        // arrives.
        choosePayType(0);//切换到收益余额支付
    }

    //------------------------------------initData初始化数据-----------------------------------------

    public void onLoadDataRefresh() {
        // Dismissed later by getAddressListInfo, or by onFailure if the address request fails.
        dialog.show();
        onLoadData();
    }

    //处理请求初始化
    private void onLoadData() {
        requestBalanceDataApi();
    }

    @Override
    public void gotoPayFinishActivity(int typeResult, String message) {
        // Only status 1 opens BuyResultActivity with orderId, returns RESULT_OK and finishes this
        // screen; any other status shows the server message and stays.
        if (typeResult == 1) {
            Intent intent = new Intent(mContext, BuyResultActivity.class);
            intent.putExtra("TypeResult", typeResult);
            intent.putExtra("Message", message);
            intent.putExtra("OrderId", orderId);
            startActivityForResult(intent, 4011);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(message);
        }
    }

    //--------------------------------------onActivityResult方法------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read; the 4021 reply must carry a Serializable "AddressBean".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4021:
                    AddressListModel.DataBean dataBean = (AddressListModel.DataBean) data.getSerializableExtra("AddressBean");
                    setAddressInformation(dataBean);
                    break;
            }
        }
    }

    //设置默认地址
    private void setAddressInformation(AddressListModel.DataBean dataBean) {
        // Setting addressId is what lets submit get past the address check.
        addressId = dataBean.getID();
        tvOrderA_contact.setText(dataBean.getLinkName());
        tvOrderA_phone.setText(dataBean.getLinkPhone());
        tvOrderA_address.setText(dataBean.getAddrDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (typePay == 2) {
            boolean isBackground = CheapClubApp.isBackground;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
