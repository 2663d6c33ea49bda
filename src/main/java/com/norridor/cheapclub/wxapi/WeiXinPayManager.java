package com.norridor.cheapclub.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.norridor.cheapclub.homeManager.model.WeChatKeyModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 微信支付：用服务器返回的参数调起微信，结果经 WXPayEntryActivity 交回发起支付的页面的
 * weiXinPayResult(int, String)（1 成功，0 失败）。
 */
public class WeiXinPayManager {

    /** 服务器未给 appid 时使用 */
    static String appId = "YOUR_WECHAT_APP_ID";
    /** 发起支付的页面 */
    private static WeakReference<Context> payingContext;

    public static void setPayReqNew(Context context, WeChatKeyModel.DataBean dataBean) {
        payingContext = new WeakReference<>(context);
        if (!TextUtils.isEmpty(dataBean.getAppid())) {
            appId = dataBean.getAppid();
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = dataBean.getPartnerid();
        req.prepayId = dataBean.getPrepayid();
        req.nonceStr = dataBean.getNoncestr();
        req.timeStamp = dataBean.getTimestamp();
        req.packageValue = dataBean.getPackageX();
        req.sign = dataBean.getSign();

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            sendPayResult(0, "请先安装微信客户端");
        } else if (!api.sendReq(req)) {
            sendPayResult(0, "微信支付调起失败");
        }
    }

    /**
     * 把支付结果交给发起支付的页面。几个支付页面没有共同的父类，所以按方法名调用。
     */
    static void sendPayResult(int code, String message) {
        Context context = payingContext == null ? null : payingContext.get();
        payingContext = null;
        if (context == null) {
            return;
        }
        try {
            Method method = context.getClass().getMethod("weiXinPayResult", int.class, String.class);
            method.invoke(context, code, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
