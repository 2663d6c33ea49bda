/*
 * Shows an order confirmation screen for buying a goods item or exchanging one for 鸿包, paid in 鸿包,
 * cash or both. initView reads the "TypeFrom" extra to choose the mode and which data to load.
 * Purchase mode waits for a delivery-fee response before it draws the totals. The fee, address
 * list and balance requests all share requestMap and use request codes that doInBackground maps to
 * URLs and onSuccess maps to parsers. A pay click creates the order. The returned orderId then
 * leads to closing the screen or to an Alipay or WeChat prepay request, whose result goes to the
 * base class payment methods.
 */
package com.norridor.cheapclub.hbApplyManager;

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
import com.norridor.cheapclub.hbApplyManager.model.BuyingGoodsListModel;
import com.norridor.cheapclub.hbApplyManager.model.HBGardenListModel;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.model.AddressListModel;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.shopManager.model.BalanceModel;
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
 * 确认订单界面
 */
@ContentView(R.layout.activity_hb_exchange_order)
public class HBExchangeOrderActivity extends BasePayActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;

    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;

    @ViewInject(R.id.llHBExchangeO_buyGoods)
    private LinearLayout llHBExchangeO_buyGoods;
    @ViewInject(R.id.ivGoodsB_image)
    private ImageView ivGoodsB_image;
    @ViewInject(R.id.tvGoodsB_title)
    private TextView tvGoodsB_title;
    @ViewInject(R.id.tvSub_tag1)
    private TextView tvSub_tag1;
    @ViewInject(R.id.tvSub_tag2)
    private TextView tvSub_tag2;
    @ViewInject(R.id.tvSub_tag3)
    private TextView tvSub_tag3;
    @ViewInject(R.id.llGoodsB_price)
    private LinearLayout llGoodsB_price;
    @ViewInject(R.id.tvGoodsB_price)
    private TextView tvGoodsB_price;
    @ViewInject(R.id.llGoodsB_yuan)
    private LinearLayout llGoodsB_yuan;
    @ViewInject(R.id.tvGoodsB_yuan)
    private TextView tvGoodsB_yuan;


    @ViewInject(R.id.llHBExchange_item)
    private LinearLayout llHBExchange_item;
    @ViewInject(R.id.ivHBExchange_image)
    private ImageView ivHBExchange_image;
    @ViewInject(R.id.tvHBExchange_title)
    private TextView tvHBExchange_title;
    @ViewInject(R.id.llHBExchange_hongbao)
    private LinearLayout llHBExchange_hongbao;
    @ViewInject(R.id.tvHBExchange_hongbao)
    private TextView tvHBExchange_hongbao;
    @ViewInject(R.id.llHBExchange_money)
    private LinearLayout llHBExchange_money;
    @ViewInject(R.id.tvHBExchange_money)
    private TextView tvHBExchange_money;


    @ViewInject(R.id.llHBExchangeO_main)
    private LinearLayout llHBExchangeO_main;
    @ViewInject(R.id.tvHBExchangeO_total)
    private TextView tvHBExchangeO_total;
    @ViewInject(R.id.llHBExchangeO_hongbao)
    private LinearLayout llHBExchangeO_hongbao;
    @ViewInject(R.id.tvHBExchangeO_use)
    private TextView tvHBExchangeO_use;
    @ViewInject(R.id.llHBExchangeO_cash)
    private LinearLayout llHBExchangeO_cash;
    @ViewInject(R.id.tvHBExchangeO_cash)
    private TextView tvHBExchangeO_cash;
    @ViewInject(R.id.llHBExchangeO_postage)
    private LinearLayout llHBExchangeO_postage;
    @ViewInject(R.id.tvHBExchangeO_postage)
    private TextView tvHBExchangeO_postage;

    @ViewInject(R.id.llHBExchangeO_remark)
    private LinearLayout llHBExchangeO_remark;
    @ViewInject(R.id.etHBExchangeO_remark)
    private EditText etHBExchangeO_remark;

    @ViewInject(R.id.llHBExchangeO_bottom)
    private LinearLayout llHBExchangeO_bottom;
    @ViewInject(R.id.tvHBExchangeO_money)
    private TextView tvHBExchangeO_money;
    @ViewInject(R.id.tvHBExchangeO_pay)
    private TextView tvHBExchangeO_pay;

    /**
     * Screen mode, overwritten in initView from the "TypeFrom" extra. 0 is buying a goods item and
     * any other value is an exchange. Modes 0 and 2 both need a delivery address.
     */
    private int typeFrom = 1;
    /**
     * Order ID from the order-creation response message. It is sent in both prepay requests and
     * passed to BuyResultActivity.
     */
    private String orderId = "";
    /**
     * Remark text, read from the edit field at pay-click time and sent with the exchange order.
     */
    private String order_remark = "";
    /**
     * Empty until an address is applied by setAddressInformation. While empty, the pay click is
     * refused in modes 0 and 2.
     */
    private String addressId = "";

    /**
     * 鸿包 amount the item costs, kept as a numeric string. The "0" default parses to 0, so the
     * totals and the balance check still work when the item gives no price.
     */
    private String hb_price = "0";
    /**
     * Available 鸿包 from the balance response. It stays "0" until that response arrives, so any
     * nonzero price fails the pay-click check before then.
     */
    private String hb_balance = "0";
    private String goodsId = "";
    /**
     * Delivery fee from the 1057 response. It is set before getBuyGoodsInformation runs, because
     * that method adds it into the totals, which is why the method is only called from the fee
     * handler.
     */
    private String post_money = "";

    /**
     * Goods being bought in mode 0, read from stored preferences.
     */
    private BuyingGoodsListModel.DataBean buyGoodsBean;
    /**
     * Exchange item in the other modes, read from the intent extra "ExchangeBean".
     */
    private HBGardenListModel.DataBean dataBean;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the screen always shows the same fixed title.
        super.initView("确认订单");

        // A missing extra yields 0, so an intent without "TypeFrom" opens purchase mode.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // Purchase mode: the bean comes from preferences and is not drawn yet. Drawing happens
        // only after the delivery fee returns, because the cash total includes post_money.
        if (typeFrom == 0) {
            buyGoodsBean = (BuyingGoodsListModel.DataBean) commonPreferences.getCommonBean("BuyingGoodsBean");
            goodsId = buyGoodsBean.getID();
            requestGetDeliveryFeeDataApi();
        } else {
            // Exchange modes: the item comes from the intent and is drawn at once. The purchase
            // panel is swapped for the exchange panel and the remark field is shown.
            dataBean = (HBGardenListModel.DataBean) getIntent().getSerializableExtra("ExchangeBean");
            llHBExchangeO_buyGoods.setVisibility(View.GONE);
            llHBExchange_item.setVisibility(View.VISIBLE);
            llHBExchangeO_remark.setVisibility(View.VISIBLE);
            getProductInformation();
        }

        // Only modes 0 and 2 load addresses and show the address row. Mode 1 hides it, so
        // addressId stays empty there.
        if (typeFrom == 0 || typeFrom == 2) {
            requestAddressListDataApi();
            llOrderA_address.setVisibility(View.VISIBLE);
        } else {
            llOrderA_address.setVisibility(View.GONE);
        }

        // Listeners are attached last, after the mode has set which rows are visible.
        initViewListener();
    }

    /**
     * 购买商品界面信息
     */
    private void getBuyGoodsInformation() {
        // Forces the purchase panel visible and the exchange panel hidden, whatever initView set.
        llHBExchangeO_buyGoods.setVisibility(View.VISIBLE);
        llHBExchange_item.setVisibility(View.GONE);
        if (buyGoodsBean != null) {

            Glide.with(mContext)
                    .load(BaseHuiApp.APP_SERVER_SUO_URL + buyGoodsBean.getSmallimg())
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivGoodsB_image); //设置占位图
            tvGoodsB_title.setText(buyGoodsBean.getMainTitle());
            // hb_price keeps its "0" default when the goods has no 鸿包 price.
            if (!TextUtils.isEmpty(buyGoodsBean.getGoodPrice())) {
                hb_price = buyGoodsBean.getGoodPrice();
            }

            if (TextUtils.isEmpty(buyGoodsBean.getTag1())) {
                tvSub_tag1.setVisibility(View.GONE);
            } else {
                tvSub_tag1.setVisibility(View.VISIBLE);
                tvSub_tag1.setText(buyGoodsBean.getTag1());
            }
            if (TextUtils.isEmpty(buyGoodsBean.getTag2())) {
                tvSub_tag2.setVisibility(View.GONE);
            } else {
                tvSub_tag2.setVisibility(View.VISIBLE);
                tvSub_tag2.setText(buyGoodsBean.getTag2());
            }
            if (TextUtils.isEmpty(buyGoodsBean.getTag3())) {
                tvSub_tag3.setVisibility(View.GONE);
            } else {
                tvSub_tag3.setVisibility(View.VISIBLE);
                tvSub_tag3.setText(buyGoodsBean.getTag3());
            }

            if (!TextUtils.isEmpty(buyGoodsBean.getGoodPrice())) {
                hb_price = buyGoodsBean.getGoodPrice();
            }

            // The total decides the layout. Example: money "20", fee "5", price "0" gives 25.0,
            // which is nonzero, so the priced branch runs.
            double mZero = 0;
            double mTotal = Double.parseDouble(buyGoodsBean.getMoney()) + Double.parseDouble(post_money) + Double.parseDouble(hb_price);
            // A zero total hides the pay button with INVISIBLE rather than GONE, so it keeps its
            // layout space and no payment can start.
            if (mTotal == mZero) {
                tvHBExchangeO_pay.setVisibility(View.INVISIBLE);
            } else {
                // Cash-only case: the 鸿包 rows are hidden and the bottom shows money plus fee. With
                // the example, 20 + 5 prints as "25.0元", since Java prints a double with its ".0".
                if (CommonUtils.splitPriceDecimal(hb_price).equals("0")) {
                    llGoodsB_price.setVisibility(View.GONE);
                    llHBExchangeO_hongbao.setVisibility(View.GONE);
                    double mMoney = Double.parseDouble(buyGoodsBean.getMoney()) + Double.parseDouble(post_money);
                    tvHBExchangeO_money.setText(mMoney + "元");
                } else {
                    // 鸿包-only case: the cash rows and the inherited payment-method area are
                    // hidden, and the bottom shows only the 鸿包 amount.
                    if (CommonUtils.splitPriceDecimal(buyGoodsBean.getMoney()).equals("0")) {
                        llGoodsB_yuan.setVisibility(View.GONE);
                        llHBExchangeO_cash.setVisibility(View.GONE);
                        llPayment_pay.setVisibility(View.GONE);
                        tvHBExchangeO_money.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getGoodPrice()) + "鸿包");
                    } else {
                        // Mixed case: the bottom shows 鸿包 plus cash. Example: price "100", money
                        // "20", fee "5" shows the split price, then "鸿包 + 25.0元".
                        double mMoney = Double.parseDouble(buyGoodsBean.getMoney()) + Double.parseDouble(post_money);
                        tvHBExchangeO_money.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getGoodPrice()) + "鸿包 + " + mMoney + "元");
                    }
                }
            }

            // These rows are filled in every branch; rows hidden above simply stay invisible.
            tvGoodsB_price.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getGoodPrice()));
            tvGoodsB_yuan.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getMoney()));
            tvHBExchangeO_use.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getGoodPrice()));
            tvHBExchangeO_cash.setText(CommonUtils.splitPriceDecimal(buyGoodsBean.getMoney()) + "元");

            // The main and bottom sections are shown only once the bean is present and drawn.
            llHBExchangeO_main.setVisibility(View.VISIBLE);
            llHBExchangeO_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 鸿包兑换
     */
    private void getProductInformation() {
        // Same layout logic as the purchase panel, but with no postage. The exchange bean's
        // integral gives the 鸿包 price and its money gives the cash.
        if (dataBean != null) {

            Glide.with(mContext)
                    .load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImg())
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivHBExchange_image); //设置占位图
            tvHBExchange_title.setText(dataBean.getTitle());

            if (!TextUtils.isEmpty(dataBean.getIntegral())) {
                hb_price = dataBean.getIntegral();
            }

            double mZero = 0;
            // Example: integral "300", money "0" gives 300, so the pay button stays visible and
            // the 鸿包-only branch below runs.
            double mTotal = Double.parseDouble(hb_price) + Double.parseDouble(dataBean.getMoney());
            if (mTotal == mZero) {
                tvHBExchangeO_pay.setVisibility(View.INVISIBLE);
            } else {
                // Cash-only exchange: both 鸿包 rows are hidden and the bottom shows only the split
                // money.
                if (CommonUtils.splitPriceDecimal(hb_price).equals("0")) {
                    llHBExchange_hongbao.setVisibility(View.GONE);
                    llHBExchangeO_hongbao.setVisibility(View.GONE);
                    tvHBExchangeO_money.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney()) + "元");
                } else {
                    // 鸿包-only exchange: the cash rows and payment-method area are hidden. With the
                    // example, the bottom shows the split integral followed by "鸿包".
                    if (CommonUtils.splitPriceDecimal(dataBean.getMoney()).equals("0")) {
                        llHBExchange_money.setVisibility(View.GONE);
                        llHBExchangeO_cash.setVisibility(View.GONE);
                        llPayment_pay.setVisibility(View.GONE);
                        tvHBExchangeO_money.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()) + "鸿包");
                    } else {
                        tvHBExchangeO_money.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()) + "鸿包 + " + CommonUtils.splitPriceDecimal(dataBean.getMoney()) + "元");
                    }
                }
            }

            // Item rows and summary rows are filled whichever branch ran above.
            tvHBExchange_hongbao.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()));
            tvHBExchange_money.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney()) + "元");

            tvHBExchangeO_use.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()));
            tvHBExchangeO_cash.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney()) + "元");

            llHBExchangeO_main.setVisibility(View.VISIBLE);
            llHBExchangeO_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     */
    private void initViewListener() {
        // The Alipay and WeChat rows are inherited from BasePayActivity; this screen handles their
        // clicks in onClick.
        View[] views = {llOrderA_address, llPayment_zfb, llPayment_weChat, tvHBExchangeO_pay};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address:
                // Opening the address picker only proceeds when CheapClubApp.isCanClick() returns
                // true.
                if (CheapClubApp.isCanClick()) {
                    Intent addressIntent = new Intent(mContext, AddressActivity.class);
                    addressIntent.putExtra("TypeFrom", 2);
                    // The same request code is checked in onActivityResult to accept the chosen
                    // address.
                    startActivityForResult(addressIntent, 0x00fb5);//请求码
                }
                break;
            case R.id.llPayment_zfb:
                // Passes 1 and 2, the same numbers addOrderDataInfo checks in typePay to choose
                // the Alipay or WeChat prepay request.
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvHBExchangeO_pay:
                if (CheapClubApp.isCanClick()) {
                    // The remark is read at click time, so edits made after the screen opened are
                    // sent.
                    order_remark = etHBExchangeO_remark.getText().toString();
                    // Address-bearing modes refuse to pay without an address; the break leaves the
                    // switch before any order is created.
                    if (typeFrom == 0 || typeFrom == 2) {
                        if (addressId.equals("")) {
                            ToastUtils.showAnimToast("请选择收货地址信息");
                            break;
                        }
                    }
                    // The balance check runs only for a nonzero 鸿包 price. Example: balance "50"
                    // and price "100" gives 50 < 100, so an error toast shows and no order is
                    // made.
                    if (!CommonUtils.splitPriceDecimal(hb_price).equals("0")) {
                        if (Double.parseDouble(hb_balance) < Double.parseDouble(hb_price)) {
                            ToastUtils.showAnimErrorToast("可用鸿包数量不足");
                            break;
                        }
                    }
                    // Purchase mode creates a buy order (1056); the other modes create an exchange
                    // order (1055).
                    if (typeFrom == 0) {
                        requestAddBuyOrderDataApi();
                    } else {
                        requestAddOrderDataApi();
                    }
                }
                break;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
// 请求 -> 我的收货地址信息列表
    private void requestAddressListDataApi() {
        // Every request replaces the shared requestMap, and doInBackground reads that field when
        // it sends. Each request's parameters therefore live in the map only until the next
        // request builds a new one.
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Code 1051 routes to the address-list URL and then to getAddressListInfo.
        request(1051, true);
    }

    // 请求 -> 我的余额
    private void requestBalanceDataApi() {
        // The dialog shown here is dismissed in getMyBalanceInfo or onFailure.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1061, true);
    }

    // 请求 -> 获取配送费用
    private void requestGetDeliveryFeeDataApi() {
        // Fee lookup by goods ID; the 1057 response message is the fee itself.
        HashMap<String, String> params = new HashMap<>();
        params.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1057, true);
    }

    // 请求 -> 购买订单 -> 购买商品
    private void requestAddBuyOrderDataApi() {
        // The dialog stays up through order creation and any prepay request, and is dismissed by
        // the handler that ends the chain.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        // The order code is generated on the client from the time by
        // CommonUtils.getOrderIdByTime16.
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("custAddrID", addressId);
        params.put("GoodsID", goodsId);
        // Purchase mode always orders a quantity of 1.
        params.put("num", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1056, true);
    }

    // 请求 -> 兑换订单 -> 鸿包兑换
    private void requestAddOrderDataApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("exchangeID", dataBean.getId());
        // The remark typed by the user is sent under the "phone" key.
        params.put("phone", order_remark);
        // In mode 1 no address is loaded, so this is sent as an empty string.
        params.put("custAddrID", addressId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1055, true);
    }

    // 预支付请求 -> 支付宝
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // Prepay needs orderId, which is only set once addOrderDataInfo has read the
        // order-creation response.
        params.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1059, true);
    }

    // 预支付请求 -> 微信支付
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> params = new HashMap<>();
        // Same parameters as the Alipay prepay; only the request code, and so the URL, differs.
        params.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1058, true);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint. The codes match those passed to request and
        // handled in onSuccess.
        switch (requestCode) {
            case 1051:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 1061:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetMyBalanceUrl);
                break;
            case 1055:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddHBExchangeOrderUrl);
                break;
            case 1057:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetDeliveryFeeUrl);
                break;
            case 1056:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddHBOrderUrl);
                break;
            case 1058:
                // Prepay URLs depend on the mode: shop endpoints for purchase mode 0, exchange
                // endpoints for every other mode.
                if (typeFrom == 0) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBShopWxchatUrl);
                } else {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBExchangeWxchatUrl);
                }
                break;
            case 1059:
                if (typeFrom == 0) {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBShopAlipayUrl);
                } else {
                    action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestHBExchangeAlipayUrl);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Codes 1055, 1056 and 1057 share addOrderDataInfo; the code passed along tells it whether
        // the message is a fee or an order ID.
        switch (requestCode) {
            case 1051:
                getAddressListInfo(result.toString());
                break;
            case 1061:
                getMyBalanceInfo(result.toString());
                break;
            case 1055:
                addOrderDataInfo(result.toString(), 1055);
                break;
            case 1057:
                addOrderDataInfo(result.toString(), 1057);
                break;
            case 1056:
                addOrderDataInfo(result.toString(), 1056);
                break;
            case 1058:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1059:
                getCallBackAlipayDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failed request, whatever its code, gets the same handling: the dialog is closed
        // and a generic network-error toast is shown.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refetched on every resume, so hb_balance is current after returning from
        // payment or the address picker.
        requestBalanceDataApi();
        // With WeChat chosen and the app back in the foreground, the screen closes on resume.
        if (typePay == 2 && !CheapClubApp.isBackground) {
            finish();//微信支付回调，结束此界面
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
// Model 解析数据
    public void getAddressListInfo(String results) {
        try {
            if (!TextUtils.isEmpty(results)) {
                AddressListModel listModel = JsonMananger.jsonToBean(results, AddressListModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    // Every entry marked default is applied in turn, so the last default wins. If
                    // none set addressId, the first entry is used.
                    if (listModel.getData().size() > 0) {
                        for (AddressListModel.DataBean item : listModel.getData()) {
                            if (item.getDefaultMark() == 1) {
                                setAddressInformation(item);
                            }
                        }
                        if (addressId.equals("")) {
                            setAddressInformation(listModel.getData().get(0));
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getMyBalanceInfo(String results) {
        // The dialog is dismissed before parsing, so it closes even when the response is empty or
        // invalid.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(results)) {
                BalanceModel balanceModel = JsonMananger.jsonToBean(results, BalanceModel.class);
                if (balanceModel != null && balanceModel.getStatus() == 1) {
                    // Only the first data entry is read for the balance.
                    BalanceModel.DataBean bean = balanceModel.getData().get(0);
                    if (!TextUtils.isEmpty(bean.getYuE())) {
                        tvHBExchangeO_total.setText("（可用鸿包：" + bean.getYuE() + "）");
                        // An empty balance leaves hb_balance at its previous value.
                        hb_balance = bean.getYuE();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void addOrderDataInfo(String results, int typeRequest) {
        try {
            if (!TextUtils.isEmpty(results)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(results, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // Fee response: it stores and shows postage, then draws the purchase
                        // panel, which depends on post_money being set.
                        if (typeRequest == 1057) {
                            post_money = statusMessage.getMessage();
                            tvHBExchangeO_postage.setText(post_money + "元");
                            llHBExchangeO_postage.setVisibility(View.VISIBLE);
                            getBuyGoodsInformation();
                        } else {
                            // On order creation the status message carries the new order ID.
                            orderId = statusMessage.getMessage();
                            // The order ID is stored on the app instance in an OrderPayBackModel.
                            CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(17, 0, orderId, "");
                            // typePay 0 closes the screen with no payment step; 1 and 2 continue
                            // to the matching prepay request, with the dialog still showing.
                            if (typePay == 0) {
                                dialog.dismiss();
                                finish();
                            } else if (typePay == 1) {
                                requestCallBackAlipayDataApi();//支付宝
                            } else if (typePay == 2) {
                                requestCallBackWxchatDataApi();//微信
                            }
                        }
                    } else {
                        // A non-success status shows the server's message in a dialog instead of
                        // continuing.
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

    public void getCallBackWxchatDataToModel(String results) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(results)) {
                WeChatKeyModel weChatKeyModel = JsonMananger.jsonToBean(results, WeChatKeyModel.class);
                if (weChatKeyModel != null) {
                    if (weChatKeyModel.getStatus() == 1) {
                        // The first data entry of the WeChat response is handed to the inherited
                        // weiXinPayMethodNew.
                        weiXinPayMethodNew(weChatKeyModel.getData().get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(weChatKeyModel.getMessage());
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

    public void getCallBackAlipayDataToModel(String results) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(results)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(results, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // On success the status message is the payload passed to the inherited
                        // startAliPayment.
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

    // /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void gotoPayFinishActivity(int type, String message) {
        // Opens the result screen with the outcome type, its message and the current orderId.
        Intent payFinishIntent = new Intent(mContext, BuyResultActivity.class);
        payFinishIntent.putExtra("TypeResult", type);
        payFinishIntent.putExtra("Message", message);
        payFinishIntent.putExtra("OrderId", orderId);
        startActivityForResult(payFinishIntent, 0x00fab);//请求码
        // For type 1, this screen also reports RESULT_OK to its caller and closes.
        if (type == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address picker, matched by its request code, replaces
        // the current address.
        if (resultCode == RESULT_OK && requestCode == 0x00fb5) {
            AddressListModel.DataBean dataBean = (AddressListModel.DataBean) data.getSerializableExtra("AddressBean");
            setAddressInformation(dataBean);
        }
    }

    private void setAddressInformation(AddressListModel.DataBean dataBean) {
        // Setting addressId is what allows the pay click to go ahead in modes 0 and 2.
        addressId = dataBean.getID();
        tvOrderA_contact.setText(dataBean.getLinkName());
        tvOrderA_phone.setText(dataBean.getLinkPhone());
        tvOrderA_address.setText(dataBean.getAddrDetail());
    }

}
