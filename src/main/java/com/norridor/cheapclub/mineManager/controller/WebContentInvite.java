/*
 * Loads a web page chosen by the launching intent's "Tittle" extra and, on the upgrade pages, runs
 * an in-app purchase. initView maps the title to a server path, appends the user's login name as a
 * code on invite pages, shows either a share button or a buy bar, and loads the URL. A purchase
 * runs from the payment dialog to choosePayment, then a create-order request, then a payment-info
 * request for the chosen method, then the Alipay or WeChat SDK, and finally gotoPayFinishActivity.
 * Request ids route each call through doInBackground and onSuccess, while orderId and typePay
 * carry state between the steps.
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
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.homeManager.model.OrderPayBackModel;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.upgradeController.UpgradeListActivity;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
import com.norridor.cheapclub.wxapi.WeiXinPayManager;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.IsInstallThirdApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_content)
public class WebContentInvite extends BaseWebContentActivity implements AlipayManagerListener {

    @ViewInject(R.id.llWeb_now_buy)
    private LinearLayout llWeb_now_buy;

    /**
     * Server base. initView appends a path, and on some pages webCode, so the final URL is built
     * once per screen.
     */
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL;
    private String webCode = "";
    private int typeUrl = 2; //1:邀请商家链接；2：邀请会员链接；
    private DialogShareBottom shareDialog;

    private Dialog payDialog;
    /**
     * Set only from a successful create-order reply, then sent as "ID" in the payment-info
     * request.
     */
    private String orderId = "";//--当前充值的订单号
    private int typePay = 1;    //1:支付宝支付；2：微信支付；
    /**
     * Placed into the OrderPayBackModel stored on the app instance when an order is created;
     * nothing in this class changes it.
     */
    private int typeFrom = 11;

    @Override
    public void initView(String title) {
        // Callers must supply the "Tittle" extra, because name is used without a null check and
        // decides the URL, the buttons and the buy action.
        String name = getIntent().getStringExtra("Tittle");
        super.initView(name);

        // Example: a login name of abc gives "?code=abc". It is appended only on the invite pages
        // and the invited-list pages.
        webCode = "?code=" + commonPreferences.getUserLoginName();
        // Only this branch uses contains, so any title holding "邀请会员" matches here first. "邀请的会员"
        // does not contain that substring, so it reaches its own equals branch below.
        if (name.contains("邀请会员")) {
            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);
            webUrl = webUrl + CommonUrl.invitetuikeUrl + webCode;
        } else if (name.equals("邀请商家")) {
            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);
            webUrl = webUrl + CommonUrl.inviteshangjiaUrl + webCode;
            typeUrl = 1;
        } else if (name.equals("升级创业商")) {
            // The upgrade pages show the buy bar but add no code. "区域董事权益" loads the same page as
            // "升级区域董事" but without the buy bar.
            webUrl = webUrl + CommonUrl.chengweituishangUrl;
            llWeb_now_buy.setVisibility(View.VISIBLE);
        } else if (name.equals("升级区域董事")) {
            webUrl = webUrl + CommonUrl.chengweidongshiUrl;
            llWeb_now_buy.setVisibility(View.VISIBLE);
        } else if (name.equals("区域董事权益")) {
            webUrl = webUrl + CommonUrl.chengweidongshiUrl;
        } else if (name.equals("邀请的会员")) {
            webUrl = webUrl + CommonUrl.yaoqingtuikeUrl + webCode;
        } else if (name.equals("邀请的创业商")) {
            webUrl = webUrl + CommonUrl.yaoqingtuishangUrl + webCode;
        } else if (name.equals("邀请的董事")) {
            webUrl = webUrl + CommonUrl.yaoqingDongshiUrl + webCode;
        } else if (name.equals("邀请的商家")) {
            webUrl = webUrl + CommonUrl.yaoqingShangjiaUrl + webCode;
        }
        // The listener is set for every title, but the bar is visible only on the two upgrade
        // pages. "升级创业商" opens UpgradeListActivity instead of paying here, and a RESULT_OK from
        // that screen closes this one via onActivityResult.
        llWeb_now_buy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (name.equals("升级创业商")) {
                    Intent intent = new Intent(mContext, UpgradeListActivity.class);
                    startActivityForResult(intent, 4011);
                } else {
                    showDialogPayment();
                }
            }
        });
        // The share button is made visible only on the two invite pages.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showShareDialog();
            }
        });
        showWebViews(webUrl);
    }

    private void showShareDialog() {
        // Created lazily once, so it keeps the typeUrl that initView set before any tap.
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(this, typeUrl);
        }
        shareDialog.showDialogView(2, null, "");
    }

    private void showDialogPayment() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment, null);
        // The dialog is built once, sized to the full screen width and anchored to the bottom,
        // then reused on later taps.
        if (payDialog == null) {
            payDialog = new Dialog(mContext, R.style.BottomDialog);
            payDialog.setContentView(view);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.getWindow().setGravity(Gravity.BOTTOM);
            payDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        payDialog.show();
        view.findViewById(R.id.tvPayment_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                payDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvPayment_zhfb).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each choice dismisses the dialog and records the method in typePay before
                // choosePayment reads it.
                payDialog.dismiss();
                typePay = 1;
                choosePayment();
            }
        });
        view.findViewById(R.id.tvPayment_wei).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                payDialog.dismiss();
                typePay = 2;
                choosePayment();
            }
        });
    }

    private void choosePayment() {
        // Refuses to start while the app-wide paying flag is set. Otherwise it checks that the
        // chosen payment app is installed before making any network call.
        if (CheapClubApp.isClickButtonPaying) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_order_pay));
        } else {
            if (typePay == 1 && !IsInstallThirdApp.checkAliPayInstalled(getApplication())) {
                showOneDialog("请检查是否安装了支付宝！");
            } else if (typePay == 2 && !IsInstallThirdApp.isWeixinAvilible(getApplication())) {
                showOneDialog("请检查是否安装了微信！");
            } else {
                requestAddOrderDataApi();
            }
        }
    }

    private void requestAddOrderDataApi() {
        // The loading dialog shown here stays up across both the create-order and the payment-info
        // requests. It is dismissed by onFailure or by whichever handler ends the chain.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());

        // A fresh time-based order code is generated on every attempt, so a retry sends a
        // different code.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());
        requestMap = new HashMap<>();
        // requestMap is shared by all three requests, and each request builder replaces it just
        // before calling request.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // This id routes the call through doInBackground to the create-order URL, then through
        // onSuccess to addOrderDataInfo.
        request(1023, true);
    }

    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1063, true);
    }

    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1062, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        // Each id selects one endpoint, and all of them post the current requestMap. Any other id
        // does nothing.
        switch (what) {
            case 1023:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestDongShiAddOrderUrl);
                break;
            case 1063:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestDongShiAlipayUrl);
                break;
            case 1062:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestDongShiWxchatUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1023:
                addOrderDataInfo(result.toString());
                break;
            case 1063:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1062:
                getCallBackWxchatDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // Any request failure ends here: the loading dialog closes, but the paying flag is left
        // unchanged.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    public void addOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage saveMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (saveMessage != null) {
                    // Status 1 means the message field carries the new order id. The id is saved,
                    // and typePay then picks the next request (1 Alipay, 2 WeChat). Any other
                    // status shows the server message in a dialog.
                    if (saveMessage.getStatus() == 1) {
                        orderId = saveMessage.getMessage();
                        // Records the pending order, with typeFrom and the new id, on the shared
                        // app instance.
                        CheapClubApp.getInstance().orderPayModel = new OrderPayBackModel(typeFrom, 0, orderId, "");
                        if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        }
                    } else {
                        dialog.dismiss();
                        showOneDialog(saveMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getCallBackAlipayDataToModel(String result) {
        // The loading dialog closes as soon as the payment-info reply arrives, whatever its
        // outcome.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage callMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (callMessage != null) {
                    if (callMessage.getStatus() == 1) {
                        // The message is handed to the Alipay wrapper. The outcome returns through
                        // alipayGoodsSuccess or alipayGoodsFailed, because this activity is passed
                        // in as the listener.
                        new AlipayManagerCenter(WebContentInvite.this, this).aliPayMethodNew(callMessage.getMessage());
                    } else {
                        // Every failure branch in this handler clears the paying flag, so
                        // choosePayment will accept another attempt.
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(callMessage.getMessage());
                    }
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            CheapClubApp.isClickButtonPaying = false;
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void alipayGoodsSuccess() {
        gotoPayFinishActivity(1, "");
    }

    @Override
    public void alipayGoodsFailed(String message) {
        gotoPayFinishActivity(0, message);
    }


    public void getCallBackWxchatDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel callMessage = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (callMessage != null) {
                    if (callMessage.getStatus() == 1) {
                        // Only the first entry of data is passed on to WeiXinPayManager to start
                        // the WeChat payment.
                        weiXinPayMethodNew(callMessage.getData().get(0));
                    } else {
                        CheapClubApp.isClickButtonPaying = false;
                        ToastUtils.showAnimErrorToast(callMessage.getMessage());
                    }
                } else {
                    CheapClubApp.isClickButtonPaying = false;
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                CheapClubApp.isClickButtonPaying = false;
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            CheapClubApp.isClickButtonPaying = false;
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void weiXinPayMethodNew(WeChatKeyModel.DataBean params) {
        WeiXinPayManager.setPayReqNew(mContext, params);
    }

    /**
     * Takes the same state convention as gotoPayFinishActivity: 1 means success, and anything else
     * means failure with a message.
     */
    public void weiXinPayResult(int state, String message) {
        gotoPayFinishActivity(state, message);
    }

    /**
     * 页面跳转到支付结果页面
     */
    private void gotoPayFinishActivity(int state, String message) {
        // The flag is cleared before any navigation, so a new purchase is allowed afterwards.
        CheapClubApp.isClickButtonPaying = false;

        Intent intent = new Intent(mContext, BuyResultActivity.class);
        intent.putExtra("TypeResult", state);
        intent.putExtra("Message", message);
        startActivityForResult(intent, 4011);

        //--支付成功默认为区域董事
        if (state == 1) {
            commonPreferences.saveUserType("3");
            commonPreferences.saveUserRole("区域董事");
            closeInviteContentView();
        }
    }

    //--关闭页面
    private void closeInviteContentView() {
        // Reports RESULT_OK to the launching screen before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode is ignored. RESULT_OK from either the upgrade list or the result page, both
        // started with 4011, closes this screen and passes RESULT_OK up.
        if (resultCode == RESULT_OK) {
            closeInviteContentView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the app-wide flag, so leaving mid-payment does not leave choosePayment blocked
        // later.
        CheapClubApp.isClickButtonPaying = false;
    }
}
