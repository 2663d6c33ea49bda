/*
 * Confirms payment of an order: it shows the order price, the hongbao part and the cash part
 * passed in by the caller, and the finish button posts the order id with request code 1086. The
 * response is parsed as a status message. Status 1 shows the server's message, returns RESULT_OK
 * and closes the screen. Any other result shows an error toast and leaves the screen open, so the
 * button can be tapped again.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认支付
 */

@ContentView(R.layout.activity_payment_finish)
public class PaymentFinishActivity extends BaseActivity {

    @ViewInject(R.id.tvPayment_price)
    private TextView tvPayment_price;
    @ViewInject(R.id.tvPayment_hbao)
    private TextView tvPayment_hbao;
    @ViewInject(R.id.tvPayment_money)
    private TextView tvPayment_money;
    @ViewInject(R.id.tvPayment_finish)
    private TextView tvPayment_finish;

    /**
     * Set from the OrderId extra and sent unchanged as orderID; the screen does no check on it.
     */
    private String orderId = "";

    @Override
    public void initView(String savedInstanceState) {
        super.initView("确认支付");
        orderId = getIntent().getStringExtra("OrderId");
        // Amounts are shown as the caller's strings with a unit appended, without any parsing or
        // formatting.
        tvPayment_price.setText(getIntent().getStringExtra("OrderMoney") + "元");
        tvPayment_hbao.setText(getIntent().getStringExtra("HBPay") + "鸿包");
        tvPayment_money.setText(getIntent().getStringExtra("PayMoney") + "元");

        tvPayment_finish.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each accepted tap builds and sends a new payment request.
                requestPaymentMoneyDataApi();
            }
        });
    }

    private void requestPaymentMoneyDataApi() {
        // The dialog stays up until getPaymentOrderInfo or onFailure dismisses it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("orderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1086, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1086:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPaymentMoneyUrl);
                break;

        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1086:
                getPaymentOrderInfo(result.toString());
                break;

        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getPaymentOrderInfo(String string) {
        // The dialog is dismissed first, so every branch below, including the failure toasts, runs
        // with it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(string)) {
                StatusMessage myMessage = JsonMananger.jsonToBean(string, StatusMessage.class);
                if (myMessage != null) {
                    if (myMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(myMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(myMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException myException) {
            // A HttpException while parsing shows the unusual-request toast, not the
            // request-failed one used for an empty or unparsable response.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
