/*
 * Shows a server web page picked by the "Tittle" intent extra and, on the upgrade pages, runs a
 * paid purchase. initView chooses the page path and whether the share button or the buy bar
 * appears. A payment choice starts a chain: request 1055 creates an order, its reply stores
 * orderId and fires 1059 or 1058 by typePay, and that reply hands off to the payment SDK whose
 * result ends in gotoPayFinishActivity. requestMap holds the body of the latest request and is
 * read by doInBackground. The global CheapClubApp.isClickButtonPaying flag blocks a new order
 * while set and is cleared on every failure, finish and destroy.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norridor.cheapclub.AlipayManager.AlipayManagerCenter;
import com.norridor.cheapclub.AlipayManager.AlipayManagerListener;
import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.upgradeController.UpgradeListActivity;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
import com.norridor.cheapclub.wxapi.WeiXinPayManager;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_content)
public class WebContentUpgrade extends BaseWebContentActivity implements AlipayManagerListener {

    /**
     * Made visible only for "升级个商", and for "升级区域董事" when the user type allows it; its click
     * handler is attached for every title.
     */
    @ViewInject(R.id.llWeb_now_buy)
    private LinearLayout llWeb_now_buy;

    /**
     * Starts as the server base URL; initView appends a page path, and for invite pages also
     * webCode.
     */
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL;
    /**
     * Query parameter "code=" followed by the login name, appended to invite page URLs.
     */
    private String webCode = "";
    /**
     * Passed to DialogShareBottom: set to 2 for "邀请会员" and 1 for "邀请商家"; other titles keep 2 but
     * have no share button.
     */
    private int typeUrl = 2;
    private DialogShareBottom shareDialog;
    private int typePay = 1;//1-支付宝 2-微信
    private Dialog payDialog;
    /**
     * Filled from the message of a successful 1055 reply and sent as "ID" in the 1059 or 1058
     * request.
     */
    private String orderId = "";
    /**
     * Constant first argument of the OrderPayBackModel stored when an order is created.
     */
    private int typeFrom = 11;

    @Override
    public void initView(String title) {
        // The extra must be present, because name.equals is called on it below and in the click
        // handler.
        String name = getIntent().getStringExtra("Tittle");
        super.initView(name);
        webCode = "code=" + commonPreferences.getUserLoginName();
        // Example: title "邀请会员" gives base + invitetuikeUrl + "code=" + login name, shows the
        // share button and keeps typeUrl 2. A title matching no branch loads the bare base URL.
        if (name.equals("邀请会员")) {
            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);
            webUrl = webUrl + CommonUrl.invitetuikeUrl + webCode;
            typeUrl = 2;
        } else if (name.equals("邀请商家")) {
            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);
            webUrl = webUrl + CommonUrl.inviteshangjiaUrl + webCode;
            typeUrl = 1;
        } else if (name.equals("升级个商")) {
            webUrl = webUrl + CommonUrl.chengweituishangUrl;
            llWeb_now_buy.setVisibility(View.VISIBLE);
        } else if (name.equals("升级区域董事")) {
            webUrl = webUrl + CommonUrl.chengweidongshiUrl;
            // The buy bar appears only for user types "2" and "3"; other users see the page
            // without a purchase option.
            if (commonPreferences.getUserType().equals("2") || commonPreferences.getUserType().equals("3")) {
                llWeb_now_buy.setVisibility(View.VISIBLE);
            }
        } else if (name.equals("区域董事权益")) {
            webUrl = webUrl + CommonUrl.chengweidongshiUrl;
        } else if (name.equals("邀请的会员")) {
            webUrl = webUrl + CommonUrl.yaoqingtuikeUrl + webCode;
        } else if (name.equals("邀请的个商")) {
            webUrl = webUrl + CommonUrl.yaoqingtuishangUrl + webCode;
        } else if (name.equals("邀请的董事")) {
            webUrl = webUrl + CommonUrl.yaoqingDongshiUrl + webCode;
        } else if (name.equals("邀请的商家")) {
            webUrl = webUrl + CommonUrl.yaoqingShangjiaUrl + webCode;
        }
        // "升级个商" opens the upgrade list under request 4011; every other title that shows the bar
        // opens the payment dialog. That means payment can only start from "升级区域董事".
        llWeb_now_buy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (name.equals("升级个商")) {
                    Intent intent = new Intent(mContext, UpgradeListActivity.class);
                    startActivityForResult(intent, 4011);
                } else {
                    showDialogPayment();
                }
            }
        });
        // Reachable only on the two invite titles, the only ones that make tv_top_right visible.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                showShareDialog();
            }
        });
        showWebViews(webUrl);
    }

    /* 分享 */
    private void showShareDialog() {
        // Created on first share and reused afterwards; typeUrl is fixed by then because only
        // initView sets it.
        if (shareDialog == null) shareDialog = new DialogShareBottom(this, typeUrl);
        shareDialog.showDialogView(2, null, "");
    }

    /* 选择支付方式 */
    private void showDialogPayment() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment, null);
        // The dialog is built and wired once; later calls only show it again.
        if (payDialog == null) {
            payDialog = new Dialog(mContext, R.style.BottomDialog);
            payDialog.setContentView(view);
            // Stretches the dialog content to the full screen width.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            // Tapping outside does nothing, so the dialog closes only via cancel or a payment
            // choice.
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.getWindow().setGravity(Gravity.BOTTOM);
            payDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
            // listeners belong to the view that the dialog actually shows
            view.findViewById(R.id.tvPayment_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    payDialog.dismiss();
                }
            });
            view.findViewById(R.id.tvPayment_zhfb).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    payDialog.dismiss();
                    // typePay must be set before choosePayment, because addOrderDataInfo reads it
                    // to pick the payment request.
                    typePay = 1;
                    choosePayment();
                }
            });
            view.findViewById(R.id.tvPayment_wei).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    payDialog.dismiss();
                    // Same as the branch above, with 2 routing the order to request 1058.
                    typePay = 2;
                    choosePayment();
                }
            });
        }
        payDialog.show();
    }

    private void choosePayment() {
        // While a payment is in progress, a toast is shown and no new order is created.
        if (CheapClubApp.isClickButtonPaying) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
        } else {
            requestAddOrderDataApi();
        }
    }

    /*----------------------------------------服务器接口----------------------------------------------------*/

    /* 添加明细单 */
    private void requestAddOrderDataApi() {
        // The progress dialog stays up through 1055 and the following 1058/1059 call; the reply
        // handlers dismiss it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // A 16-character order code built from the time by CommonUtils.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());
        // A fresh map is set for each request; doInBackground posts whichever map was set last, so
        // requests in the chain run one after another.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1055, true);
    }

    /* 调用支付宝 */
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1059, true);
    }

    /* 调用微信 */
    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1058, true);
    }

    /*----------------------------------------网络回调数据----------------------------------------------------*/

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each request code maps to its own POST URL; any other code sends nothing.
        switch (requestCode) {
            case 1055://添加明细单
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDongShiAddOrderUrl);
                break;
            case 1059://调用支付宝
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDongShiAlipayUrl);
                break;
            case 1058://调用微信
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDongShiWxchatUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The raw reply text goes to the parser for that step.
        switch (requestCode) {
            case 1055:
                addOrderDataInfo(result.toString());
                break;
            case 1059:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1058:
                getCallBackWxchatDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int statusCode, Object result) {
        // Any failure of the three requests closes the progress dialog and clears the paying flag
        // so the user can retry.
        dialog.dismiss();
        CheapClubApp.isClickButtonPaying = false;
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /* 创建明细单 */
    public void addOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {//成功
                        orderId = statusMessage.getMessage();
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, 0, orderId, "");
                        // typePay is only ever 1 or 2, as set by the payment dialog.
                        if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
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

    /* 调用支付宝返回 Model */
    public void getCallBackAlipayDataToModel(String result) {
        // Dismissed up front because this is the last server step of the Alipay chain.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {//成功
                        // On status 1 the message is the order string passed to aliPayMethodNew;
                        // the outcome returns via alipayGoodsSuccess or alipayGoodsFailed.
                        AlipayManagerCenter alipayManagerCenter = new AlipayManagerCenter(this, this);
                        alipayManagerCenter.aliPayMethodNew(statusMessage.getMessage());
                    } else {
                        // Each failure branch clears the paying flag so another order can be
                        // started.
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

    /* 支付成功 */
    @Override
    public void alipayGoodsSuccess() {
        // 1 marks success and 0 failure for gotoPayFinishActivity.
        gotoPayFinishActivity(1, "");
    }

    /* 支付失败 */
    @Override
    public void alipayGoodsFailed(String message) {
        gotoPayFinishActivity(0, message);
    }


    /* 调用微信返回 Model */
    public void getCallBackWxchatDataToModel(String result) {
        // Dismissed up front because this is the last server step of the WeChat chain.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel infoModel = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (infoModel != null) {
                    if (infoModel.getStatus() == 1) {//成功
                        // Only the first entry of the returned data list is used to build the pay
                        // request.
                        weiXinPayMethodNew(infoModel.getData().get(0));
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(infoModel.getMessage());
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

    /* 调用微信 */
    public void weiXinPayMethodNew(WeChatKeyModel.DataBean payModel) {
        WeiXinPayManager.setPayReqNew(mContext, payModel);
    }


    /* 支付后返回 */
    public void weiXinPayResult(int result, String message) {
        // Forwards the WeChat pay outcome through the same result path as Alipay.
        gotoPayFinishActivity(result, message);
    }

    /**
     * Clears the paying flag and opens BuyResultActivity with TypeResult and Message under request
     * 4011. On result 1 it records the user as type "3" with role "区域董事" and finishes this page
     * with RESULT_OK right away. Only the "升级区域董事" page can reach payment, so that is the role
     * being recorded.
     */
    private void gotoPayFinishActivity(int result, String message) {
        CheapClubApp.isClickButtonPaying = false;
        Intent intent = new Intent(mContext, BuyResultActivity.class);
        intent.putExtra("TypeResult", result);
        intent.putExtra("Message", message);
        startActivityForResult(intent, 4011);
        if (result == 1) {
            commonPreferences.saveUserType("3");
            commonPreferences.saveUserRole("区域董事");
            closeInviteContentView();
        }
    }

    /* 关闭邀请界面 */
    private void closeInviteContentView() {
        // RESULT_OK lets the caller know that an upgrade or child flow completed.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child started for 4011 that returns RESULT_OK, whether the upgrade list or the
        // result page, also closes this page, passing RESULT_OK up the chain.
        if (resultCode == RESULT_OK) {
            closeInviteContentView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the WeChat path, coming back to the foreground with the paying flag still set
        // closes this page.
        if (typePay == 2 && !CheapClubApp.isBackground && CheapClubApp.isClickButtonPaying) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag on destroy so a closed page cannot block later payments.
        CheapClubApp.isClickButtonPaying = false;
    }
}
