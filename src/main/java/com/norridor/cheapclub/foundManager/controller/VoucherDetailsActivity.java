/*
 * Shows one electronic voucher: title, coupon code with its QR image, number, payment, pay date
 * and validity range. The TypeFrom extra picks the source. With 1, details are requested with
 * OrderId and BuyType under code 1070 and filled in by getCouponInfoBeanData. With 2, the fields
 * come from a MyVoucherListModel.DataBean serialized into the intent, and the Status extra picks
 * the status line. llVoucherD_main is made visible on each path that fills the fields, and the
 * copy button copies the displayed number.
 */
package com.norridor.cheapclub.foundManager.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.VoucherDetailModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.model.MyVoucherListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_voucher_details)
public class VoucherDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llVoucherD_main)
    private LinearLayout llVoucherD_main;
    @ViewInject(R.id.tvVoucherD_title)
    private TextView tvVoucherD_title;
    @ViewInject(R.id.tvVoucherD_code)
    private TextView tvVoucherD_code;
    @ViewInject(R.id.ivVoucherD_image)
    private ImageView ivVoucherD_image;
    @ViewInject(R.id.tvVoucherD_number)
    private TextView tvVoucherD_number;
    @ViewInject(R.id.tvVoucherD_payment)
    private TextView tvVoucherD_payment;
    @ViewInject(R.id.tvVoucherD_payDate)
    private TextView tvVoucherD_payDate;
    @ViewInject(R.id.tvVoucherD_timeDate)
    private TextView tvVoucherD_timeDate;
    @ViewInject(R.id.tvVoucherD_copy)
    private TextView tvVoucherD_copy;
    @ViewInject(R.id.tvVoucherD_content)
    private TextView tvVoucherD_content;
    @ViewInject(R.id.tvVoucherD_createDate)
    private TextView tvVoucherD_createDate;

    @ViewInject(R.id.tvVoucherD_detail)
    private TextView tvVoucherD_detail;
    @ViewInject(R.id.llVoucherD_bottom)
    private LinearLayout llVoucherD_bottom;
    @ViewInject(R.id.tvVoucherD_sale_now)
    private TextView tvVoucherD_sale_now;

    /**
     * Read from TypeFrom with default 0; values other than 1 or 2 fill no fields.
     */
    private int typeFrom = 1; //1-购买电子券 2-我的电子券
    private MyVoucherListModel.DataBean voucherBean;


    @Override
    public void initView(String title) {
        // Fixed title; the TypeFrom 2 path overwrites it through tv_top_center.
        super.initView("购买成功");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if(typeFrom == 1){
            requestMyVoucherInformation(
                    getIntent().getStringExtra("OrderId"),
                    getIntent().getStringExtra("BuyType"));
        }
        else if(typeFrom == 2){
            tv_top_center.setText("电子券详情");
            // The VoucherBean extra is required on this path; its fields are read directly.
            voucherBean = (MyVoucherListModel.DataBean) getIntent().getSerializableExtra("VoucherBean");
            tvVoucherD_title.setText(voucherBean.getMainTitle());
            tvVoucherD_code.setText(voucherBean.getCouponCode());
            // The QR image encodes the coupon code, while tvVoucherD_number shows getCode, which
            // is the value the copy button copies.
            showQRCodeImage(voucherBean.getCouponCode());
            tvVoucherD_number.setText(voucherBean.getCode());
            tvVoucherD_payment.setText(voucherBean.getWorkOrderPayment());
            tvVoucherD_payDate.setText(voucherBean.getPayDate());
            // Validity is shown as start date, "至", end date, concatenated.
            tvVoucherD_timeDate.setText(voucherBean.getCouponStartDate() + "至" + voucherBean.getCouponEndDate());
            // Status codes outside 1–5 leave the content text as laid out.
            int status = getIntent().getIntExtra("Status", 0); //1-已付款 2-已使用 3-出售中 4-已出售 5-已过期
            if(status == 1){
                tvVoucherD_content.setText("电子券已购买成功");
            }else
            if(status == 2){
                tvVoucherD_content.setText("电子券已使用");
            }else
            if(status == 3){
                tvVoucherD_content.setText("电子券正在出售中");
            }else
            if(status == 4){
                tvVoucherD_content.setText("电子券已经出售");
            }else if(status == 5){
                tvVoucherD_content.setText("电子券已经过期");
            }
            llVoucherD_main.setVisibility(View.VISIBLE);
        }

        tvVoucherD_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Copies the current text of tvVoucherD_number, so on the request path the copied
                // value depends on whether the details have loaded.
                CommonUtils.copyContentToClipboard(tvVoucherD_number.getText().toString(), mContext);
            }
        });

        initViewListener();
    }


    /**
     * Generates a new bitmap from the content on each call.
     */
    private void showQRCodeImage(String content){
        //显示二维码
        Bitmap imgBitmap = CommonUtils.createQRCodeBitmap(content);
        ivVoucherD_image.setImageBitmap(imgBitmap);
    }

    private void initViewListener() {
        View[] views = new View[]{tvVoucherD_detail, tvVoucherD_sale_now};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(CheapClubApp.isCanClick()) {

        }
    }


    /*********************************************
     * 接口请求.
     ******************************************/

    public void requestMyVoucherInformation(String orderId, String buyType) {
        // The dialog shown here is dismissed by getCouponInfoBeanData or by onFailure.
        dialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("BuyID", orderId);
        paramsMap.put("BuyType", buyType);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        // Code 1070 routes doInBackground to the coupon details URL and onSuccess to
        // getCouponInfoBeanData.
        request(1070, true);
    }


    /**************************************************************************
     * implements super methods.
     **********************************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult as) throws HttpException {
        // 1070 is the only request code this screen sends.
        switch (requestCode) {
            case 1070:
                action.requestPostHttpData(as, requestMap, CommonUrl.requestMyCouponDetailsUrl);
                break;
        }
    }
    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1070:
                getCouponInfoBeanData(object.toString());
                break;
        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object object) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));//网络错误
    }


    /**************************************************************************
     * 获取数据.
     **********************************************************/
    public void getCouponInfoBeanData(String result){
        // Dismissed first, so every branch below ends with the dialog closed.
        dialog.dismiss();
        try {
            if(!TextUtils.isEmpty(result)){
                VoucherDetailModel mReq = JsonMananger.jsonToBean(result, VoucherDetailModel.class);
                if (mReq != null) {
                    // Status 1 fills the views from the first element of data only; any other
                    // status shows the server's own message.
                    if (mReq.getStatus() == 1) {
                        llVoucherD_main.setVisibility(View.VISIBLE);
                        VoucherDetailModel.DataBean bean = mReq.getData().get(0);
                        tvVoucherD_title.setText(bean.getMainTitle());
                        tvVoucherD_code.setText(bean.getCouponCode());
                        showQRCodeImage(bean.getCouponCode());
                        tvVoucherD_number.setText(bean.getCode());
                        tvVoucherD_payment.setText(bean.getWorkOrderPayment());
                        tvVoucherD_payDate.setText(bean.getPayDate());
                        tvVoucherD_timeDate.setText(bean.getCouponStartDate() + "至" + bean.getCouponEndDate());
                    }else{
                        ToastUtils.showAnimErrorToast(mReq.getMessage());
                    }
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        }catch (HttpException e) {
            // A parse exception shows the "unusual" toast instead of the generic failure toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


}
