/*
 * Base payment page. Four option icons are chosen by index, and payment runs through Alipay or
 * WeChat. Both payment paths end in gotoPayFinishActivity(status, text), which subclasses
 * override. A QR-code dialog can save its image after the storage permission is granted:
 * requestPermissions leads to granted(), which saves the image, or denied(), which shows a toast.
 * Scanning hands off to WeChat's scanner.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.AlipayManager.AlipayManagerCenter;
import com.norridor.cheapclub.AlipayManager.AlipayManagerListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.PhotoUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.norridor.cheapclub.promoteManager.controller.DialogPaymentCode;
import com.norridor.cheapclub.wxapi.WeiXinPayManager;
import com.norridor.huibase.Utils.IsInstallThirdApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 基础支付页面准备
 *
 */

@ContentView(R.layout.order_confirm_payment)
public class BasePayActivity<T> extends BaseActivity implements AlipayManagerListener {

    @ViewInject(R.id.tvPayment_title)
    protected TextView tvPayment_title;

    @ViewInject(R.id.tvPayment_yue)
    protected TextView tvPayment_yue;
    @ViewInject(R.id.ivPayment_yue)
    protected ImageView ivPayment_yue;
    @ViewInject(R.id.llPayment_yue)
    protected LinearLayout llPayment_yue;
    @ViewInject(R.id.llPayment_zfb)
    protected LinearLayout llPayment_zfb;
    @ViewInject(R.id.ivPayment_zfb)
    protected ImageView ivPayment_zfb;
    @ViewInject(R.id.llPayment_weChat)
    protected LinearLayout llPayment_weChat;
    @ViewInject(R.id.ivPayment_weChat)
    protected ImageView ivPayment_weChat;
    @ViewInject(R.id.llPayment_bu_zhu)
    protected LinearLayout llPayment_bu_zhu;
    @ViewInject(R.id.ivPayment_bu_zhu)
    protected ImageView ivPayment_bu_zhu;
    @ViewInject(R.id.llPayment_pay)
    protected LinearLayout llPayment_pay;

    /**
     * Icons in a fixed order (yue, zfb, weChat, bu_zhu), so a pay type is the index into this
     * array.
     */
    protected View[] payImageViews;
    /**
     * Defaults to 1, the ivPayment_zfb icon, and onCreate selects that same index.
     */
    protected int typePay = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPaymentView();
        choosePayType(1);
    }

    private void initPaymentView() {
        payImageViews = new View[]{ivPayment_yue, ivPayment_zfb, ivPayment_weChat, ivPayment_bu_zhu};
    }


    //选择支付方式
    public void choosePayType(int type) {
        ImageView tempImageView;
        // For example, choosePayType(2) marks only ivPayment_weChat and sets typePay to 2. A type
        // outside 0–3 clears all icons and leaves typePay unchanged.
        for (int i = 0; i < payImageViews.length; i++) {
            tempImageView = (ImageView) payImageViews[i];
            if (i == type) {
                typePay = type;
                tempImageView.setImageResource(R.drawable.ic_pay_success);
            } else {
                tempImageView.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    //-----------------------------支付宝---------------------------
    //支付宝操作回调
    @Override
    public void alipayGoodsSuccess() {
        // Success is reported as 1 with empty text; failure as 0 with the library's message.
        gotoPayFinishActivity(1, "");
    }

    @Override
    public void alipayGoodsFailed(String str) {
        gotoPayFinishActivity(0, str);
    }

    //开始支付宝支付付款
    public void startAliPayment(String rsa2) {
        // This activity is passed as both the context and the listener, so results come back to
        // alipayGoodsSuccess and alipayGoodsFailed.
        AlipayManagerCenter alipayMC = new AlipayManagerCenter(this, this);
        alipayMC.aliPayMethodNew(rsa2);
    }


    //-----------------------------微信---------------------------
    //微信支付
    public void weiXinPayMethodNew(WeChatKeyModel.DataBean dataBean) {
        WeiXinPayManager.setPayReqNew(this, dataBean);
    }

    public void weiXinPayResult(int status, String str) {
        // Forwards the status unchanged, so callers must use the same 1 = success, 0 = failure
        // values as the Alipay path.
        gotoPayFinishActivity(status, str);
    }


    //-----------------------------二维码---------------------------
    public DialogPaymentCode codeDialog;
    private String codeDialogUrl;

    public void showCodeDialog(String url) {
        // A dialog is reused only for the same url; a different url replaces it along with its
        // listener.
        if (codeDialog == null || !TextUtils.equals(url, codeDialogUrl)) {
            codeDialogUrl = url;
            codeDialog = new DialogPaymentCode(this, url);
            codeDialog.setPayCodeOnClickListener(new DialogPaymentCode.PayCodeOnClickListener() {
                @Override
                public void saveImageUrl() {
                    // Keeps the url so granted() can save it once the permission check passes.
                    imgUrlCode = url;
                    requestPermissions(mContext, permissions);
                }

                @Override
                public void gotoScanning() {
                    IsInstallThirdApp.toWeChatScanDirect(mContext);
                }
            });
        }
    }


    //-----------------------------权限申请---------------------------
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private String imgUrlCode = "";


    @Override
    public void granted() {
        // Saves the image for the url stored by the last save click.
        PhotoUtils.returnToBitMap(mContext, imgUrlCode);
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }


    //-----------------------------回到支付页面---------------------------
    public void gotoPayFinishActivity(int isSuccess, String statusIntro) {
    }


}
