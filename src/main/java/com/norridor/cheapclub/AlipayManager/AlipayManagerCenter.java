/*
 * Starts an Alipay payment for a signed order string and reports the outcome to an
 * AlipayManagerListener. aliPayMethodNew runs PayTask.payV2 on a new thread, so the caller's
 * thread is not held while the payment runs. The result map is wrapped in a Message tagged
 * SDK_PAY_FLAG and posted to mHandler. The handler turns the result status into a success or
 * failure callback on its own thread. The Activity and listener passed to the constructor are
 * reused for every payment.
 */
package com.norridor.cheapclub.AlipayManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayManagerCenter {

    private Activity commonActivity;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private AlipayManagerListener alipayManagerListener;


    public AlipayManagerCenter(AlipayManagerListener managerListener, Activity activity) {
        this.commonActivity = activity;
        this.alipayManagerListener = managerListener;
    }

    /**
     * 支付宝支付业务
     * @param orderInfo 签名后的支付信息
     */
    public void aliPayMethodNew(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(commonActivity);
                // The returned map is handed on unread; PayResult pulls the status and memo out of
                // it in the handler.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if( msg.what != SDK_PAY_FLAG){ return; }
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // Status "9000" alone means success. A failure passes on the memo, or the fixed
            // failure text when the memo is empty.
            if (TextUtils.equals(resultStatus, "9000")) {
                alipayManagerListener.alipayGoodsSuccess();
            } else if (!TextUtils.isEmpty(payResult.getMemo())) {
                alipayManagerListener.alipayGoodsFailed(payResult.getMemo());
            } else {
                alipayManagerListener.alipayGoodsFailed("支付失败");
            }
        }
    };
}
