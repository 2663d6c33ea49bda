/*
 * Lets the user put one owned electronic voucher up for sale at a price they choose. initView
 * reads the voucher from the "VoucherBean" extra, fills the product card from it, limits what can
 * be typed as a price, and wires the submit button. Submitting posts the voucher ID and price
 * under request code 1068; doInBackground maps that code to the sell-coupon URL, and onSuccess
 * passes the reply to sellCouponBeanData. The voucherBean field feeds every step, so initView must
 * read it before anything else uses it. A loading dialog covers the call and is closed on both the
 * success and failure paths.
 */
package com.norridor.cheapclub.foundManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.MyVoucherListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MoneyInputFilter;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 功    能：转让电子券
 */

@ContentView(R.layout.activity_voucher_sale)
public class VoucherSaleActivity extends BaseActivity {

    @ViewInject(R.id.ivVoucherL_image)
    private ImageView ivVoucherL_image;
    @ViewInject(R.id.tvVoucherL_title)
    private TextView tvVoucherL_title;
    @ViewInject(R.id.tvVoucherL_address)
    private TextView tvVoucherL_address;
    @ViewInject(R.id.tvVoucherL_date)
    private TextView tvVoucherL_date;
    @ViewInject(R.id.tvVoucherL_tag)
    private TextView tvVoucherL_tag;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.llVoucherD_product)
    private LinearLayout llVoucherD_product;

    @ViewInject(R.id.etVoucherS_price)
    private EditText etVoucherS_price;
    @ViewInject(R.id.tvVoucherS_price_buy)
    private TextView tvVoucherS_price_buy;
    @ViewInject(R.id.tvVoucherS_submit)
    private TextView tvVoucherS_submit;


    /**
     * Set once in initView from the launching Intent. The display, the click handler and the
     * request all read it, so the screen depends on the caller supplying the "VoucherBean" extra.
     */
    private MyVoucherListModel.DataBean voucherBean;
    private String couponId = "";

    @Override
    public void initView(String title) {
        // The title argument is not used; this screen always gets its own fixed title.
        super.initView("出售电子券");

        // Must run before initDataProductInformation, which reads a field of voucherBean for every
        // view it fills.
        voucherBean = (MyVoucherListModel.DataBean) getIntent().getSerializableExtra("VoucherBean");

        initDataProductInformation();
        initTextMoney();

        tvVoucherS_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String sellMoney = etVoucherS_price.getText().toString();
                // An empty field stops the request here. The input filter from initTextMoney
                // limits what can be typed, but it does not force the user to enter a value.
                if (TextUtils.isEmpty(sellMoney)) {
                    ToastUtils.showAnimToast("请设置出售价格");
                } else {
                    requestSellCouponDataApi(sellMoney);
                }
            }
        });
    }

    private void initDataProductInformation() {

        // The voucher's image path is appended to the server base URL, and the placeholder image
        // is shown while it loads.
        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + voucherBean.getSmallimg())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                .into(ivVoucherL_image);
        tvVoucherL_title.setText(voucherBean.getMainTitle());
        tvVoucherL_address.setText(voucherBean.getAddr());
        // Start and end dates are joined with 至 between them, so the range shows as one string.
        tvVoucherL_date.setText(voucherBean.getCouponStartDate() + "至" + voucherBean.getCouponEndDate());
        tvVoucherL_tag.setText(voucherBean.getTypeName());
        // The purchase price gets a spaced yen prefix, so a buyPrice of 25.00 is shown as " ¥
        // 25.00".
        tvVoucherS_price_buy.setText(" ¥ " + voucherBean.getBuyPrice());

        // Each TagBean is passed to CommonCode.setTagValue together with layout_tag, once per tag
        // and in list order.
        if (voucherBean.getTag().size() > 0) {
            for (MyVoucherListModel.DataBean.TagBean tagBean : voucherBean.getTag()) {
                CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
            }
        }

        llVoucherD_product.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, ShopDetailsOnlyActivity.class);
                // A source type of "1" opens the shop details with TypeFrom 50, and any other
                // value uses 15. The goods ID is passed in both cases.
                if (voucherBean.getLaiyuanType().equals("1")) {
                    intent.putExtra("TypeFrom", 50);
                } else {
                    intent.putExtra("TypeFrom", 15);
                }
                intent.putExtra("GoodsId", voucherBean.getGoodsID());
                startActivityForResult(intent, 4011);
            }
        });
    }

    private void initTextMoney() {
        // The filter is set to two decimal places and a ceiling of 1e4, which is 10000.
        MoneyInputFilter inputFilter = new MoneyInputFilter();
        ((MoneyInputFilter) inputFilter).setDecimalLength(2);
        ((MoneyInputFilter) inputFilter).setMaxValue(1e4);
        InputFilter[] filters = {inputFilter};
        etVoucherS_price.setFilters(filters);
    }

    /**
     * 转让电子券
     *
     * @param sellMoney
     */
    public void requestSellCouponDataApi(String sellMoney) {

        // The dialog stays up until sellCouponBeanData or onFailure dismisses it.
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("couponID", voucherBean.getID());//电子劵ID
        params.put("sellPrice", sellMoney);//出售价格
        requestMap = new HashMap<>();
        String jsonStr = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", jsonStr);
        // Request code 1068 is the key that doInBackground and onSuccess match on, so changing it
        // here means changing it in both of those methods.
        request(1068, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        if (what == 1068) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSellCouponUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1068) {
            sellCouponBeanData(result.toString());
        }
    }

    public void sellCouponBeanData(String result) {
        // The dialog is dismissed first so that it closes on every outcome, including the parse
        // error caught below.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Status 1 is the only success value. On success the server message is shown,
                    // RESULT_OK is returned to the caller and the screen closes. Any other status
                    // keeps the screen open and shows the server message as an error.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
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
    public void onFailure(int what, int errorNo, Object strMsg) {
        // On failure the dialog closes and no toast is shown, so the user stays on the screen and
        // can submit again.
        dialog.dismiss();
    }

}
