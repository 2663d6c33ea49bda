/*
 * Order confirmation and payment screen for one product. initView reads the product bean that was
 * saved in commonPreferences under a key chosen by the TypeFrom extra, fills the views and fixes
 * payMoney, goodsId, typeId and related fields. Submitting builds one of five create-order
 * requests, picked by typeFrom and typePin. Each request stores its body in the shared requestMap
 * field, calls request(code, true), and is then routed by code through doInBackground to a URL and
 * through onSuccess to a parser. On a created order the server message becomes orderId, which a
 * second request uses to fetch Alipay or WeChat payment data; a successful payment opens
 * BuyFinishActivity and closes this screen.
 */
package com.norridor.cheapclub.homeManager.controller;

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
import com.norridor.cheapclub.AlipayManager.AlipayManagerCenter;
import com.norridor.cheapclub.AlipayManager.AlipayManagerListener;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.homeManager.model.BannerGoodsModel;
import com.norridor.cheapclub.homeManager.model.GroupDetailsModel;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.productShopManager.model.OrderInformationModel;
import com.norridor.cheapclub.shopManager.controller.DialogShareCenter;
import com.norridor.cheapclub.wxapi.WeiXinPayManager;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements AlipayManagerListener so that AlipayManagerCenter, built in
 * getCallBackAlipayDataToModel with this as the listener, reports the payment result back through
 * alipayGoodsSuccess and alipayGoodsFailed.
 */
@ContentView(R.layout.activity_pin_order)
public class PinOrderActivity extends BaseActivity implements View.OnClickListener, AlipayManagerListener {

    @ViewInject(R.id.ivOrderC_image)
    private ImageView ivOrderC_image;
    @ViewInject(R.id.ivPayment_zfb)
    private ImageView ivPayment_zfb;
    @ViewInject(R.id.ivPayment_weChat)
    private ImageView ivPayment_weChat;

    @ViewInject(R.id.llPayment_weChat)
    private LinearLayout llPayment_weChat;
    @ViewInject(R.id.llPayment_zfb)
    private LinearLayout llPayment_zfb;

    @ViewInject(R.id.tvOrderC_name)
    private TextView tvOrderC_name;
    @ViewInject(R.id.tvOrderC_address)
    private TextView tvOrderC_address;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.tvOrderC_price)
    private TextView tvOrderC_price;
    @ViewInject(R.id.tvPinO_money)
    private TextView tvPinO_money;
    @ViewInject(R.id.tvOrderTop_date)
    private TextView tvOrderTop_date;
    @ViewInject(R.id.tvPinO_submit)
    private TextView tvPinO_submit;
    /**
     * Holds the two payment check icons, Alipay at index 0 and WeChat at index 1, so that
     * choosePayType can match typePay through i + 1; it is filled in initViewListener.
     */
    private View[] payImageViews;

    @ViewInject(R.id.llHBPay_order)
    private LinearLayout llHBPay_order;
    /**
     * tvHBPay_use and tvHBPay_total are written only by getOrderInformationInfo, so they keep
     * their layout text unless the coin-info request succeeds.
     */
    @ViewInject(R.id.tvHBPay_use)
    private TextView tvHBPay_use;
    @ViewInject(R.id.tvHBPay_total)
    private TextView tvHBPay_total;

    /**
     * Only one of these five beans is loaded, chosen by typeFrom in initView; the others stay null
     * for the life of the screen.
     */
    private GroupDetailsModel.DataBean pinTuanBean;//拼团
    private BannerGoodsModel.DataBean bannerGoodsBean;//推荐商品
    private PinListModel.DataBean pinListBean;//单独拼买
    private HotGoodsListModel.DataBean hotGoodsBean;//热门商品
    private FoundVoucherListModel.DataBean foundCouponBean;//免费领券
    /**
     * typePay defaults to 1, so submitting without tapping a payment row takes the Alipay path.
     * typeFrom and typePin are overwritten in initView from intent extras, with 0 as the default
     * when an extra is missing.
     */
    private int typePay = 1, typeFrom = 1, typePin = 1; /*typePay  1表示支付宝；2表示微信*/
    /**
     * goodsId stays empty for the free-coupon source (typeFrom 5), couponID is set only there, and
     * groupId is set only when typePin is 4. orderId is filled from the create-order response and
     * is required by both payment-data requests.
     */
    private String goodsId = "", payMoney = "0.0", orderId = "", typeId = "", groupId = "", couponID = "";
    /**
     * Sent as usableHB and usableBalance with a direct-buy order; they stay empty unless
     * getOrderInformationInfo has received data first.
     */
    private String used_hb = "", used_price = "";

    @Override
    public void initView(String titleName) {
        super.initView("订单确认");

        // A missing TypeFrom extra yields 0, which matches none of the explicit cases and falls
        // through to the hot-goods branch at the end of this chain.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typePin = getIntent().getIntExtra("TypePin", 0);
        if (typeFrom == 13) {//推荐商品
            // Recommended goods: the bean must already be stored under "BannerGoodsBean", because
            // getTag() is called on it without a null check.
            bannerGoodsBean = (BannerGoodsModel.DataBean) commonPreferences.getCommonBean("BannerGoodsBean");

            // Each tag adds a tag view to layout_tag through CommonCode, so the tags appear in the
            // order the bean lists them.
            for (BannerGoodsModel.DataBean.TagBean tagBean : bannerGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            // typePin 2 is the direct-buy mode and charges the single-item price; every other mode
            // charges the group price.
            if(typePin==2) payMoney = bannerGoodsBean.getGoodPrice();else
            payMoney = bannerGoodsBean.getGroupPrice();
            goodsId = bannerGoodsBean.getID();
            typeId = bannerGoodsBean.getTypeID();
            // setDatasInformation displays payMoney, so it has to run after payMoney is assigned
            // in each branch.
            setDatasInformation(bannerGoodsBean.getSmallimg(),bannerGoodsBean.getMainTitle(),bannerGoodsBean.getAddr(),
                    bannerGoodsBean.getCouponStartDate(),bannerGoodsBean.getCouponEndDate());
        } else if (typeFrom == 12 || typeFrom == 15) {//拼团列表
            // Group list (12) and group join (15) both read "PinTuanBean"; the later remap turns
            // 12 into 2 but keeps 15, which onClick checks first.
            pinTuanBean = (GroupDetailsModel.DataBean) commonPreferences.getCommonBean("PinTuanBean");

            for (GroupDetailsModel.DataBean.TagBean tagBean : pinTuanBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            payMoney = pinTuanBean.getGroupPrice();
            goodsId = pinTuanBean.getGoodsID();
            typeId = pinTuanBean.getTypeID();
            setDatasInformation(pinTuanBean.getSmallimg(),pinTuanBean.getMainTitle(),pinTuanBean.getDetailAddr(),
                    pinTuanBean.getCouponStartDate(),pinTuanBean.getCouponEndDate());
        } else if(typeFrom == 5){//免费领取商品
            foundCouponBean = (FoundVoucherListModel.DataBean) commonPreferences.getCommonBean("FoundCouponBean");

            for (FoundVoucherListModel.DataBean.TagBean tagBean : foundCouponBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            // The coupon source charges the sell price and identifies the purchase by couponID
            // rather than goodsId, matching the ConponID key in requestCouponOrderDataApi.
            payMoney = foundCouponBean.getSellPrice();
            couponID = foundCouponBean.getID();
            typeId = foundCouponBean.getTypeID();
            setDatasInformation(foundCouponBean.getSmallimg(),foundCouponBean.getMainTitle(),foundCouponBean.getAddr(),
                    foundCouponBean.getCouponStartDate(),foundCouponBean.getCouponEndDate());
        } else if (typeFrom == 2 || typeFrom == 4) {//以一拼(一发起一参加)
            // Sources 2 and 4 share "PinGoodsBean" and always charge the group price, whatever
            // typePin is.
            pinListBean = (PinListModel.DataBean) commonPreferences.getCommonBean("PinGoodsBean");

            for (PinListModel.DataBean.TagBean tagBean : pinListBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            payMoney = pinListBean.getGroupPrice();
            goodsId = pinListBean.getGoodsID();
            typeId = pinListBean.getTypeID();
            setDatasInformation(pinListBean.getSmallimg(),pinListBean.getMainTitle(),pinListBean.getAddr(),
                    pinListBean.getCouponStartDate(),pinListBean.getCouponEndDate());
        } else {//热点商品
            // The fallback branch covers hot goods and any typeFrom not matched above.
            hotGoodsBean = (HotGoodsListModel.DataBean) commonPreferences.getCommonBean("HotGoodsBean");
            for (HotGoodsListModel.DataBean.TagBean tagBean : hotGoodsBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
            goodsId = hotGoodsBean.getID();
            typeId = hotGoodsBean.getTypeID();
            if(typePin==2) payMoney = hotGoodsBean.getGoodPrice();else
            payMoney = hotGoodsBean.getGroupPrice();
            setDatasInformation(hotGoodsBean.getSmallimg(),hotGoodsBean.getMainTitle(),hotGoodsBean.getAddr(),
                    hotGoodsBean.getCouponStartDate(),hotGoodsBean.getCouponEndDate());
            // Only a hot-goods direct buy asks the server for coin and balance data; its response
            // replaces the total label with the usable balance.
            if(typePin==2) requestOrderInformationDataApi();//花币情况
        }

        if (typePin == 4) {
            // requestJoinOrderDataApi and requestAddPTGroupJoinDataApi both send groupId, which
            // holds this extra only when TypePin is 4 and otherwise stays empty.
            groupId = getIntent().getStringExtra("GroupStartID");
        }

        // The remap runs after the bean is loaded, so the original source codes still pick the
        // bean. The remapped value is the one later stored in OrderPayBackModel and passed to
        // BuyFinishActivity. For example, TypeFrom 13 loads "BannerGoodsBean" and is then sent on
        // as 3.
        if (typeFrom == 12) typeFrom = 2;//列表转拼团
        else if (typeFrom == 13) typeFrom = 3;//首页转拼团

        // Click listeners are attached last, so that every field read in onClick is already set.
        initViewListener();
    }

    /**
     * Shows the product summary. The image URL is BaseHuiApp.APP_SERVER_SUO_URL followed by the
     * relative path small, with a placeholder shown while it loads.
     */
    private void setDatasInformation(String small, String name, String place, String startStr,String endStr) {
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + small)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                .into(ivOrderC_image);

        tvOrderC_name.setText(name);

        // With an empty or null place, the address view keeps its layout text instead of showing a
        // bare prefix.
        if (!TextUtils.isEmpty(place))
            tvOrderC_address.setText("地址：" + place);

        tvOrderC_price.setText(payMoney);

        // Both the unit price and the total show payMoney; getOrderInformationInfo may later
        // overwrite only the total.
        tvPinO_money.setText("合计：" + payMoney + "元");

        tvOrderTop_date.setText(startStr+"至"+endStr);
    }

    private void initViewListener() {
        // Must run before any payment row is tapped, because choosePayType iterates over
        // payImageViews.
        payImageViews = new View[]{ivPayment_zfb, ivPayment_weChat};
        View[] viewArray = {llPayment_zfb, llPayment_weChat, tvPinO_submit};
        for (View v : viewArray) v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPayment_zfb://支付宝
                choosePayType(1);
                break;
            case R.id.llPayment_weChat://微信
                choosePayType(2);
                break;
            case R.id.tvPinO_submit://提交
                // A submit tap does nothing when CheapClubApp.isCanClick() returns false.
                if (!CheapClubApp.isCanClick()) {
                    return;
                }
                // Order matters: typeFrom 15 and 5 win over any typePin. For example, typeFrom 5
                // with typePin 2 creates a coupon order, not a direct-buy order. When no condition
                // holds, such as typePin 1 outside sources 15 and 5, nothing is sent.
                if (typeFrom == 15) requestAddPTGroupJoinDataApi();//拼团购买
                else if (typeFrom == 5) requestCouponOrderDataApi();//抵用券购买
                else if (typePin == 2) requestAddAloneOrderDataApi();//立即购买
                else if (typePin == 3) showPinInformation();//私人开团
                else if (typePin == 4) requestJoinOrderDataApi();//参加拼团
                break;
        }
    }

    /**
     * Created lazily on the first private-group submit and reused after that, so its listeners are
     * attached only once.
     */
    private SelfTwoButtonDialog pinDialog;

    /**
     * A private group start needs an explicit confirmation: Yes dismisses the dialog and only then
     * sends the start-order request, while No just dismisses it.
     */
    private void showPinInformation() {
        if (pinDialog == null) {
            pinDialog = new SelfTwoButtonDialog(mContext);
            pinDialog.setMessage(getString(R.string.toast_pin_group));
            pinDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    pinDialog.dismiss();
                }
            });
            pinDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    pinDialog.dismiss();
                    requestStartOrderDataApi();
                }
            });
        }
        pinDialog.show();
    }

    /**
     * Marks the icon whose position matches type and clears the other one. For example, with type
     * 2, i = 0 gives 1 (cleared) and i = 1 gives 2, which sets the field typePay to 2 and shows
     * the success icon. The local typePay shadows the field, hence this.typePay. A type outside
     * 1..2 clears both icons and leaves the field unchanged.
     */
    private void choosePayType(int type) {
        for (int i = 0; i < payImageViews.length; i++) {
            ImageView imageView = (ImageView) payImageViews[i];
            int typePay = i + 1;
            if (typePay == type) {
                this.typePay = type;

                imageView.setImageResource(R.drawable.ic_pay_success);
            } else {
                imageView.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    /**
     * Request codes are grouped: each create-order code is followed by its Alipay and WeChat
     * payment-data codes, and doInBackground and onSuccess dispatch on these values.
     */
    private final int API_REQUEST_USER_NEW_ORDER_INFORMATION_DATA = 1029;

    /**
     * Called from initView for a hot-goods direct buy. The shared dialog is dismissed here instead
     * of shown, and dismissed again when the response is parsed. type "2" selects the coin data
     * for GoodsID.
     */
    private void requestOrderInformationDataApi() {
        dialog.dismiss();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("GoodsID", goodsId);
        params.put("type", "2");// 花币情况
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_USER_NEW_ORDER_INFORMATION_DATA, true);
    }

    private final int API_REQUEST_ADD_GOODS_ALONE_ORDER_DATA = 1031;
    private final int API_REQUEST_CALL_BACK_ALIPAY_DATA = 1032;
    private final int API_REQUEST_CALL_BACK_WXCHAT_DATA = 1033;

    /**
     * OrderCode is generated on the client through CommonUtils.getOrderIdByTime16. usableHB and
     * usableBalance carry whatever getOrderInformationInfo stored, or empty strings if it has not
     * run.
     */
    private void requestAddAloneOrderDataApi() {//生成立即拼订单
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("GoodsID", goodsId);
        params.put("usableHB", "" + used_hb);
        params.put("usableBalance", "" + used_price);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_ADD_GOODS_ALONE_ORDER_DATA, true);
    }

    private final int API_REQUEST_ADD_GOODS_START_ORDER_DATA = 1034;
    private final int API_REQUEST_CALL_BACK_START_ALIPAY_DATA = 1035;
    private final int API_REQUEST_CALL_BACK_START_WXCHAT_DATA = 1036;

    /**
     * Reached only from the confirmation dialog in showPinInformation; it sends a StartCode and
     * goodsId but no coin or balance values.
     */
    private void requestStartOrderDataApi() {//生成私人开团订单
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("StartCode", CommonUtils.getOrderIdByTime16());
        params.put("GoodsID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_ADD_GOODS_START_ORDER_DATA, true);
    }

    private final int API_REQUEST_ADD_GOODS_JOIN_ORDER_DATA = 1037;
    private final int API_REQUEST_CALL_BACK_JOIN_ALIPAY_DATA = 1038;
    private final int API_REQUEST_CALL_BACK_JOIN_WXCHAT_DATA = 1039;

    /**
     * Joining sends GroupStartID instead of GoodsID; the group must already exist, with its id
     * taken from the intent in initView.
     */
    private void requestJoinOrderDataApi() {//生成参加拼团订单
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("JoinCode", CommonUtils.getOrderIdByTime16());
        params.put("GroupStartID", groupId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_ADD_GOODS_JOIN_ORDER_DATA, true);
    }

    private final int API_REQUEST_ADD_COUPON_BUY_DATA = 1041;
    private final int API_REQUEST_CALL_BACK_COUPON_ALIPAY_DATA = 1042;
    private final int API_REQUEST_CALL_BACK_COUPON_WXCHAT_DATA = 1043;

    /**
     * The key is spelled ConponID and is sent exactly as written; couponID comes from the
     * free-coupon bean.
     */
    private void requestCouponOrderDataApi() {//生成抵用券购买订单
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("BuyCode", CommonUtils.getOrderIdByTime16());
        params.put("ConponID", couponID);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_ADD_COUPON_BUY_DATA, true);
    }

    private final int API_REQUEST_ADD_PT_GROUP_JOIN_ORDER_DATA = 1053;
    private final int API_REQUEST_CALL_BACK_PT_JOIN_ALIPAY_DATA = 1054;
    private final int API_REQUEST_CALL_BACK_PT_JOIN_WXCHAT_DATA = 1055;

    /**
     * Used for typeFrom 15; it builds the same parameter set as requestJoinOrderDataApi but is
     * sent under its own code and URL.
     */
    private void requestAddPTGroupJoinDataApi() {//生成拼团拼买订单
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("JoinCode", CommonUtils.getOrderIdByTime16());
        params.put("GroupStartID", groupId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(API_REQUEST_ADD_PT_GROUP_JOIN_ORDER_DATA, true);
    }

    /**
     * Runs after a create order succeeds: ID is the orderId returned by the server. F_UserId is
     * added only for a plain join (typePin 4 outside typeFrom 15). typeFrom 15 is checked first
     * and the other cases are picked by typePin alone, with typePin 1 selecting the coupon payment
     * data.
     */
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", orderId);
        if (typePin == 4 && typeFrom!=15) {
            params.put("F_UserId", commonPreferences.getUserId());
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        if (typeFrom == 15) request(API_REQUEST_CALL_BACK_PT_JOIN_ALIPAY_DATA, true);
        else if (typePin == 2) request(API_REQUEST_CALL_BACK_ALIPAY_DATA, true);
        else if (typePin == 3) request(API_REQUEST_CALL_BACK_START_ALIPAY_DATA, true);
        else if (typePin == 4) request(API_REQUEST_CALL_BACK_JOIN_ALIPAY_DATA, true);
        else if (typePin == 1) request(API_REQUEST_CALL_BACK_COUPON_ALIPAY_DATA, true);
    }

    /**
     * Mirrors requestCallBackAlipayDataApi parameter for parameter and in its branch order, but
     * picks the WeChat request codes.
     */
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", orderId);
        if (typePin == 4 && typeFrom!=15) {
            params.put("F_UserId", commonPreferences.getUserId());
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        if (typeFrom == 15) request(API_REQUEST_CALL_BACK_PT_JOIN_WXCHAT_DATA, true);
        else if (typePin == 2) request(API_REQUEST_CALL_BACK_WXCHAT_DATA, true);
        else if (typePin == 3) request(API_REQUEST_CALL_BACK_START_WXCHAT_DATA, true);
        else if (typePin == 4) request(API_REQUEST_CALL_BACK_JOIN_WXCHAT_DATA, true);
        else if (typePin == 1) request(API_REQUEST_CALL_BACK_COUPON_WXCHAT_DATA, true);
    }

    /**
     * Runs the POST for the given code using the shared requestMap field, which holds the body of
     * the most recent builder. A code with no case posts nothing. The direct-buy order (1031)
     * posts to requestAddGoodsCouponOrderUrl.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case API_REQUEST_CALL_BACK_ALIPAY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAloneAlipayUrl);
                break;
            case API_REQUEST_CALL_BACK_WXCHAT_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAloneWxchatUrl);
                break;
            case API_REQUEST_CALL_BACK_START_ALIPAY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestStartAlipayUrl);
                break;
            case API_REQUEST_CALL_BACK_START_WXCHAT_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestStartWxchatUrl);
                break;
            case API_REQUEST_CALL_BACK_JOIN_ALIPAY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestJoinAlipayUrl);
                break;
            case API_REQUEST_ADD_GOODS_ALONE_ORDER_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddGoodsCouponOrderUrl);
                break;
            case API_REQUEST_ADD_GOODS_START_ORDER_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddStartGroupUrl);
                break;
            case API_REQUEST_ADD_GOODS_JOIN_ORDER_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddJoinGroupUrl);
                break;
            case API_REQUEST_CALL_BACK_JOIN_WXCHAT_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestJoinWxchatUrl);
                break;
            case API_REQUEST_ADD_COUPON_BUY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddCouponBuyUrl);
                break;
            case API_REQUEST_CALL_BACK_COUPON_ALIPAY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCouponAlipayUrl);
                break;
            case API_REQUEST_CALL_BACK_COUPON_WXCHAT_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCouponWxchatUrl);
                break;
            case API_REQUEST_CALL_BACK_PT_JOIN_WXCHAT_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPTGroupJoinWxchatUrl);
                break;
            case API_REQUEST_ADD_PT_GROUP_JOIN_ORDER_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestAddPTGroupJoinUrl);
                break;
            case API_REQUEST_CALL_BACK_PT_JOIN_ALIPAY_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPTGroupJoinAlipayUrl);
                break;
            case API_REQUEST_USER_NEW_ORDER_INFORMATION_DATA:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductGoodsHBNumUrl);
                break;
        }
    }

    /**
     * Payment-data responses go to the Alipay or WeChat parser, all create-order responses share
     * addOrderDataToBean, and the coin-info response updates the totals.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case API_REQUEST_CALL_BACK_ALIPAY_DATA:
            case API_REQUEST_CALL_BACK_START_ALIPAY_DATA:
            case API_REQUEST_CALL_BACK_JOIN_ALIPAY_DATA:
            case API_REQUEST_CALL_BACK_COUPON_ALIPAY_DATA:
            case API_REQUEST_CALL_BACK_PT_JOIN_ALIPAY_DATA:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case API_REQUEST_CALL_BACK_WXCHAT_DATA:
            case API_REQUEST_CALL_BACK_START_WXCHAT_DATA:
            case API_REQUEST_CALL_BACK_JOIN_WXCHAT_DATA:
            case API_REQUEST_CALL_BACK_COUPON_WXCHAT_DATA:
            case API_REQUEST_CALL_BACK_PT_JOIN_WXCHAT_DATA:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case API_REQUEST_ADD_GOODS_ALONE_ORDER_DATA:
            case API_REQUEST_ADD_GOODS_START_ORDER_DATA:
            case API_REQUEST_ADD_GOODS_JOIN_ORDER_DATA:
            case API_REQUEST_ADD_COUPON_BUY_DATA:
            case API_REQUEST_ADD_PT_GROUP_JOIN_ORDER_DATA:
                addOrderDataToBean(result.toString());
                break;
            case API_REQUEST_USER_NEW_ORDER_INFORMATION_DATA:
                getOrderInformationInfo(result.toString());
                break;
        }
    }

    /**
     * Every request code is handled the same way: the dialog is closed and a network-error toast
     * is shown, so no state such as orderId changes.
     */
    @Override
    public void onFailure(int requestCode, int code, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Only the first data element is used, and only when status is 1 and the list is non-empty. A
     * parse HttpException is caught without any toast, which leaves the fields and labels
     * unchanged.
     */
    public void getOrderInformationInfo(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                OrderInformationModel orderInfoModel = JsonMananger.jsonToBean(data, OrderInformationModel.class);
                if (orderInfoModel != null && orderInfoModel.getStatus() == 1 && orderInfoModel.getData().size() > 0) {
                    OrderInformationModel.DataBean orderInfoDataBean = orderInfoModel.getData().get(0);
                    used_hb = orderInfoDataBean.getUsableHB();
                    used_price = orderInfoDataBean.getUsableBalance();

                    tvHBPay_total.setText("（"+orderInfoDataBean.getTotalHB() +"）");
                    tvHBPay_use.setText(used_hb);
                    // The total now shows the usable balance from the server instead of payMoney,
                    // although payMoney itself is not changed.
                    tvPinO_money.setText("合计：" + used_price + "元");
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * On status 1 the message is the new order id. It is stored together with typeFrom, typePin
     * and payMoney on the app singleton before the payment-data request is sent. The dialog stays
     * open on success because the next request follows at once, and it is dismissed by the
     * payment-data parser.
     */
    public void addOrderDataToBean(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        orderId = statusMessage.getMessage();
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, typePin, orderId, payMoney);
                        // typePay can only be 1 or 2 through choosePayType; any other value would
                        // leave the dialog open and send nothing.
                        if (typePay == 1) {//支付宝
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {//微信
                            requestCallBackWxchatDataApi();
                        }
                    } else {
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

    /**
     * On status 1 the message string is handed to AlipayManagerCenter.aliPayMethodNew, and the
     * outcome returns through the AlipayManagerListener callbacks below. Any other case only
     * toasts.
     */
    public void getCallBackAlipayDataToModel(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        AlipayManagerCenter alipayManagerCenter = new AlipayManagerCenter(this, this);
                        alipayManagerCenter.aliPayMethodNew(statusMessage.getMessage());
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

    @Override
    public void alipayGoodsSuccess() {
        // A code of 1 is the success case in gotoPayFinishActivity.
        gotoPayFinishActivity(1, "");
    }

    @Override
    public void alipayGoodsFailed(String message) {
        // A code of 0 shows the Alipay message as a toast, and the screen stays open for a retry.
        gotoPayFinishActivity(0, message);
    }

    /**
     * On status 1 the first data element holds the WeChat payment parameters; getData() is not
     * checked for being empty before get(0).
     */
    public void getCallBackWxchatDataToModel(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                WeChatKeyModel wechatKeyModel = JsonMananger.jsonToBean(data, WeChatKeyModel.class);
                if (wechatKeyModel != null) {
                    if (wechatKeyModel.getStatus() == 1) {
                        weiXinPayMethodNew(wechatKeyModel.getData().get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(wechatKeyModel.getMessage());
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
     * Passes the parameters to WeiXinPayManager.setPayReqNew; the result comes back through
     * weiXinPayResult, not through a return value.
     */
    public void weiXinPayMethodNew(WeChatKeyModel.DataBean dataBean) {
        WeiXinPayManager.setPayReqNew(mContext, dataBean);
    }

    /**
     * The code is forwarded as it is; only 1 counts as success in gotoPayFinishActivity, and any
     * other value only toasts msg.
     */
    public void weiXinPayResult(int code, String msg) {
        gotoPayFinishActivity(code, msg);
    }

    private DialogShareCenter shareDialog;

    /**
     * Creates the share dialog once, but sets a new PinOnClickListener on each call; its buyNow
     * does nothing.
     */
    private void showShareDialog() {//分享
        if (shareDialog == null) {
            shareDialog = new DialogShareCenter(this);
        }
        shareDialog.showDialogView(2,null,"");
        shareDialog.setPinOnClickListener(new DialogShareCenter.PinOnClickListener() {
            @Override
            public void buyNow() {
            }
        });
    }

    /**
     * On success it opens BuyFinishActivity with the remapped typeFrom, typePin, orderId and
     * typeId, sets RESULT_OK and then finishes this screen right away.
     */
    private void gotoPayFinishActivity(int code, String msg) {
        if (code == 1) {
            Intent intent = new Intent(mContext, BuyFinishActivity.class);
            intent.putExtra("TypeFrom", typeFrom);
            intent.putExtra("TypePin", typePin);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("TypeId", typeId);
            startActivityForResult(intent, 4011);

            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtils.showAnimErrorToast(msg);
        }
    }

    /**
     * Any child result of RESULT_OK, for any request code, is passed on and closes this screen as
     * well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Only delegates to the base class; no dialog or payment manager is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
