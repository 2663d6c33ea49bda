/*
 * Shows the details of one hongbao exchange order. The item summary from the "ExchangeBean" extra
 * is drawn at once. The order is then fetched by its ID with request code 1061, and the response
 * fills the phone, hongbao count, cash, status, order number, dates, payment method, code and QR
 * image. The status wording depends on the "TypeFrom" extra: 1 gives exchange wording, and any
 * other value gives shipping wording. The copy button puts the displayed code on the clipboard.
 */
package com.norridor.cheapclub.shopManager.exchangeManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hbApplyManager.model.HBGardenListModel;
import com.norridor.cheapclub.shopManager.model.ExchangeOrderDetailsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换订单详情
 */
@ContentView(R.layout.activity_exchange_hborder_details)
public class ExchangeHBOrderDetailsActivity extends BaseActivity {

    @ViewInject(R.id.ivExchangeHB_image)
    private ImageView ivExchangeHB_image;
    @ViewInject(R.id.tvExchangeHB_title)
    private TextView tvExchangeHB_title;
    @ViewInject(R.id.llExchangeHB_hongbao)
    private LinearLayout llExchangeHB_hongbao;
    @ViewInject(R.id.tvExchangeHB_hongbao)
    private TextView tvExchangeHB_hongbao;
    @ViewInject(R.id.tvExchangeHB_money)
    private TextView tvExchangeHB_money;
    @ViewInject(R.id.tvExchangeOD_phone)
    private TextView tvExchangeOD_phone;
    @ViewInject(R.id.tvExchangeOD_bao)
    private TextView tvExchangeOD_bao;
    @ViewInject(R.id.tvExchangeOD_cash)
    private TextView tvExchangeOD_cash;

    @ViewInject(R.id.tvExchangeOD_status)
    private TextView tvExchangeOD_status;
    @ViewInject(R.id.tvExchangeOD_number)
    private TextView tvExchangeOD_number;
    @ViewInject(R.id.tvExchangeOD_create)
    private TextView tvExchangeOD_create;
    @ViewInject(R.id.tvExchangeOD_payment)
    private TextView tvExchangeOD_payment;

    @ViewInject(R.id.tvExchangeOD_code)
    private TextView tvExchangeOD_code;
    @ViewInject(R.id.tvExchangeOD_copy)
    private TextView tvExchangeOD_copy;
    @ViewInject(R.id.tvExchangeOD_change)
    private TextView tvExchangeOD_change;
    @ViewInject(R.id.llExchangeOD_change)
    private LinearLayout llExchangeOD_change;
    @ViewInject(R.id.llExchangeOD_code)
    private LinearLayout llExchangeOD_code;
    @ViewInject(R.id.llExchangeOD_ma)
    private LinearLayout llExchangeOD_ma;
    @ViewInject(R.id.ivExchangeOD_ma)
    private ImageView ivExchangeOD_ma;

    @ViewInject(R.id.llExchangeOD_main)
    private LinearLayout llExchangeOD_main;

    /**
     * The default of 1 is always overwritten in initView, where a missing "TypeFrom" extra yields
     * 0 and so selects the shipping wording.
     */
    private int typeFrom = 1;

    private HBGardenListModel.DataBean dataBean;

    @Override
    public void initView(String savedInstanceState) {
        super.initView("订单详情");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // Must be non-null, because requestOrderInfoDataApi reads its order ID without a check.
        dataBean = (HBGardenListModel.DataBean) getIntent().getSerializableExtra("ExchangeBean");
        getProductInformation();

        requestOrderInfoDataApi();

        tvExchangeOD_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The text is trimmed, and empty content is not copied.
                String content = tvExchangeOD_code.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    CommonUtils.copyContentToClipboard(content, mContext);
                }
            }
        });
    }

    /**
     * 展示产品信息
     */
    private void getProductInformation() {
        if (dataBean != null) {
            Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImg()).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivExchangeHB_image);
            tvExchangeHB_title.setText(dataBean.getTitle());
            // INVISIBLE keeps the hongbao row's space when the formatted amount is "0".
            if (CommonUtils.splitPriceDecimal(dataBean.getIntegral()).equals("0")) {
                llExchangeHB_hongbao.setVisibility(View.INVISIBLE);
            } else {
                llExchangeHB_hongbao.setVisibility(View.VISIBLE);
            }
            tvExchangeHB_hongbao.setText(CommonUtils.splitPriceDecimal(dataBean.getIntegral()));
            // Here "元" is appended after formatting the money value.
            tvExchangeHB_money.setText(CommonUtils.splitPriceDecimal(dataBean.getMoney()) + "元");
        }
    }

    /**
     * 获取订单详情
     */
    private void requestOrderInfoDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", dataBean.getOrderID());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Code 1061 means the order-details request only within this activity.
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1061:      //订单详情
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBExchangeOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1061:
                getOrderInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int ex, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 展示订单详情
     */
    public void getOrderInfo(final String result) {
        // The dialog is closed before parsing, so every branch below leaves it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ExchangeOrderDetailsModel detailsModel = JsonMananger.jsonToBean(result, ExchangeOrderDetailsModel.class);
                if (detailsModel != null) {
                    if (detailsModel.getStatus() == 1) {
                        //请求成功
                        if (detailsModel.getData().isEmpty()) {
                            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                            return;
                        }
                        ExchangeOrderDetailsModel.DataBean bean = detailsModel.getData().get(0);

                        tvExchangeOD_phone.setText(bean.getPhone());
                        tvExchangeOD_bao.setText(bean.getHBnum());
                        tvExchangeOD_cash.setText(bean.getPayMoney() + "元");

                        // Status "1" is the finished state and any other value is the in-progress
                        // state. For example, typeFrom 1 with status "0" shows "兑换中", and typeFrom
                        // 2 with status "1" shows "已收货".
                        if (bean.getStatus().equals("1")) {
                            if (typeFrom == 1) {
                                tvExchangeOD_status.setText("已兑换");
                            } else {
                                tvExchangeOD_status.setText("已收货");
                            }
                        } else {
                            if (typeFrom == 1) {
                                tvExchangeOD_status.setText("兑换中");
                            } else {
                                tvExchangeOD_status.setText("已发货");
                            }
                        }
                        tvExchangeOD_number.setText(bean.getCode());
                        tvExchangeOD_create.setText(bean.getF_CreateDate());
                        // Type "1" shows Alipay, and any other value shows WeChat.
                        if (bean.getType().equals("1")) {
                            tvExchangeOD_payment.setText("支付宝");
                        } else {
                            tvExchangeOD_payment.setText("微信");
                        }

                        // The change row is keyed on the order code being non-empty, and it shows
                        // the order's modify date.
                        if (TextUtils.isEmpty(bean.getCode())) {
                            llExchangeOD_change.setVisibility(View.GONE);
                        } else {
                            tvExchangeOD_change.setText(bean.getF_ModifyDate());
                            llExchangeOD_change.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(bean.getCode())) {
                            llExchangeOD_code.setVisibility(View.GONE);
                        } else {
                            tvExchangeOD_code.setText(bean.getCode());
                            llExchangeOD_code.setVisibility(View.VISIBLE);
                        }

                        // The QR image URL is the server prefix joined to the returned path, and
                        // the row is hidden when no path is returned.
                        if (TextUtils.isEmpty(bean.getQR_code())) {
                            llExchangeOD_ma.setVisibility(View.GONE);
                        } else {
                            Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + bean.getQR_code()).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivExchangeOD_ma);
                            llExchangeOD_ma.setVisibility(View.VISIBLE);
                        }

                        // The main panel appears only after a successful response with at least
                        // one data entry.
                        llExchangeOD_main.setVisibility(View.VISIBLE);
                    } else {
                        // A non-1 status shows the server's own message.
                        ToastUtils.showAnimErrorToast(detailsModel.getMessage());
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

}
