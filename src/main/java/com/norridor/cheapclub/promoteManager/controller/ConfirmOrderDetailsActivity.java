/*
 * Shows one order's details, fetched by the id passed in the launching intent, and lets the user
 * cancel, sign for or delete the order, or upload a proof photo for it. Each server call stores
 * its payload in the shared requestMap field and calls request() with a code; doInBackground maps
 * that code to a URL, and onSuccess passes the reply to a parser. The detail parser fills the
 * views and saves the status, order type and delivery fields that the logistics screen and later
 * action requests read. Action replies go through getOrderDataInfo, which reloads the details or
 * closes the screen. A proof photo goes through a permission check, a source picker,
 * onActivityResult and compression, and is then kept as a string until it is submitted.
 */
package com.norridor.cheapclub.promoteManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.PhotoUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
import com.norridor.cheapclub.mineManager.model.OrderDetailModel;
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

@ContentView(R.layout.activity_confirm_order_details)
public class ConfirmOrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Empty until the detail reply is parsed; orderId comes from the intent, and the other four
     * are copied from the reply and forwarded to the logistics screen.
     */
    private String orderId = "";
    private String orderType = "";
    private String smallimg = "";
    private String deliverName = "";
    private String deliverNum = "";

    /**
     * Status string from the last detail reply; it decides which action buttons show and whether a
     * status tap opens logistics.
     */
    private String status = "";
    /**
     * Set to true only by a status "2" reply, and set back to false when the delivery name is
     * exactly "用户自提"; gotoOrderLogistics checks it before leaving the screen.
     */
    private boolean isCanCheckLogistics = false;

    /**
     * Starts at "0", so a tap on the proof image opens the picker even before the first detail
     * reply arrives; the reply overwrites it only when the order status is "0".
     */
    private String checkStatus = "0";
    /**
     * Encoded proof photo set by imageUriToBitmap; it stays empty until a photo is chosen, and the
     * submit button refuses to upload while it is empty.
     */
    private String img_ping_zheng = "";

    @ViewInject(R.id.llOrderD_main) private LinearLayout llOrderD_main;
    @ViewInject(R.id.llOrderD_signTime) private LinearLayout llOrderD_signTime;
    @ViewInject(R.id.llOrderD_cancelTime) private LinearLayout llOrderD_cancelTime;
    @ViewInject(R.id.llOrderD_bottom) private LinearLayout llOrderD_bottom;
    @ViewInject(R.id.tvOrderD_cancel) private TextView tvOrderD_cancel;
    @ViewInject(R.id.tvOrderD_logistics) private TextView tvOrderD_logistics;
    @ViewInject(R.id.tvOrderD_sign) private TextView tvOrderD_sign;
    @ViewInject(R.id.tvOrderD_delete) private TextView tvOrderD_delete;
    @ViewInject(R.id.tvOrderD_submit) private TextView tvOrderD_submit;

    @ViewInject(R.id.llOrderD_ping_zheng) private LinearLayout llOrderD_ping_zheng;
    @ViewInject(R.id.tvOrderD_ping_zheng) private TextView tvOrderD_ping_zheng;
    @ViewInject(R.id.ivOrderD_ping_zheng) private ImageView ivOrderD_ping_zheng;

    @ViewInject(R.id.tvOrderD_status) private TextView tvOrderD_status;

    @ViewInject(R.id.tvOrderD_contact) private TextView tvOrderD_contact;
    @ViewInject(R.id.tvOrderD_phone) private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_address) private TextView tvOrderD_address;

    @ViewInject(R.id.ivOrderL_image) private ImageView ivOrderL_image;
    @ViewInject(R.id.tvOrderL_shop) private TextView tvOrderL_shop;
    @ViewInject(R.id.tvOrderL_title) private TextView tvOrderL_title;
    @ViewInject(R.id.tvSub_tag1) private TextView tvSub_tag1;
    @ViewInject(R.id.tvSub_tag2) private TextView tvSub_tag2;
    @ViewInject(R.id.tvSub_tag3) private TextView tvSub_tag3;
    @ViewInject(R.id.tvOrderL_content) private TextView tvOrderL_content;
    @ViewInject(R.id.llOrderD_postage_type) private LinearLayout llOrderD_postage_type;
    @ViewInject(R.id.llOrderD_postage) private LinearLayout llOrderD_postage;
    @ViewInject(R.id.llOrderD_pay_money) private LinearLayout llOrderD_pay_money;
    @ViewInject(R.id.tvOrderL_count) private TextView tvOrderL_count;
    @ViewInject(R.id.tvOrderL_price) private TextView tvOrderL_price;
    @ViewInject(R.id.tvOrderL_priceHB) private TextView tvOrderL_priceHB;
    @ViewInject(R.id.tvOrderL_number) private TextView tvOrderL_number;
    @ViewInject(R.id.tvOrderL_money) private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderL_moneyHB) private TextView tvOrderL_moneyHB;
    @ViewInject(R.id.tvOrderD_postage_type) private TextView tvOrderD_postage_type;
    @ViewInject(R.id.tvOrderD_postage) private TextView tvOrderD_postage;
    @ViewInject(R.id.tvOrderD_pay_money) private TextView tvOrderD_pay_money;
    @ViewInject(R.id.tvOrderD_orderNumber) private TextView tvOrderD_orderNumber;
    @ViewInject(R.id.tvOrderD_copy) private TextView tvOrderD_copy;
    @ViewInject(R.id.llOrderD_htp_number) private LinearLayout llOrderD_htp_number;
    @ViewInject(R.id.tvOrderD_htp_number) private TextView tvOrderD_htp_number;
    @ViewInject(R.id.tvOrderD_copy_htp_number) private TextView tvOrderD_copy_htp_number;
    @ViewInject(R.id.llOrderD_payTime) private LinearLayout llOrderD_payTime;
    @ViewInject(R.id.tvOrderD_payTime) private TextView tvOrderD_payTime;
    @ViewInject(R.id.llOrderD_payment) private LinearLayout llOrderD_payment;
    @ViewInject(R.id.tvOrderD_payment) private TextView tvOrderD_payment;
    @ViewInject(R.id.tvOrderD_signTime) private TextView tvOrderD_signTime;
    @ViewInject(R.id.tvOrderD_cancelTime) private TextView tvOrderD_cancelTime;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed up instead.
        super.initView("订单详情");

        orderId = getIntent().getStringExtra("OrderId");

        // Listeners are attached before the first load, so the buttons respond at once; each one
        // stays hidden until the reply makes it visible.
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvOrderD_copy_htp_number.setOnClickListener(this);
        tvOrderD_copy.setOnClickListener(this);
        tvOrderD_cancel.setOnClickListener(this);
        tvOrderD_logistics.setOnClickListener(this);
        tvOrderD_sign.setOnClickListener(this);
        tvOrderD_delete.setOnClickListener(this);
        tvOrderD_submit.setOnClickListener(this);

        ivOrderD_ping_zheng.setOnClickListener(this);
    }

    /**** 按钮监听 ****/
    @Override
    public void onClick(View v) {
        // Taps are handled only when CheapClubApp.isCanClick() returns true, which gates every
        // case below.
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvOrderD_copy:
                    // Copies whatever the number view shows, so before the details load the text
                    // is empty and nothing is copied.
                    String orderNumber = tvOrderD_orderNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(orderNumber)){
                        CommonUtils.copyContentToClipboard(orderNumber,mContext);
                    }
                    break;
                case R.id.tvOrderD_copy_htp_number:
                    String htpNumber = tvOrderD_htp_number.getText().toString().trim();
                    if (!TextUtils.isEmpty(htpNumber)){
                        CommonUtils.copyContentToClipboard(htpNumber,mContext);
                    }
                    break;
                case R.id.tvOrderD_status:
                    if (status.equals("2")){
                        gotoOrderLogistics();
                    }
                    break;
                case R.id.tvOrderD_cancel:
                    // The label passed here is also the key that showConformDialog compares to
                    // choose the cancel, sign or delete request.
                    showConformDialog("取消");
                    break;
                case R.id.tvOrderD_logistics:
                    gotoOrderLogistics();
                    break;
                case R.id.tvOrderD_sign:
                    showConformDialog("签收");
                    break;
                case R.id.tvOrderD_delete:
                    showConformDialog("删除");
                    break;
                case R.id.tvOrderD_submit:
                    if (img_ping_zheng.equals("")){
                        ToastUtils.showAnimErrorToast("请添加需要上传凭证的照片");
                    }else{
                        // requestMap is replaced here and then replaced again inside
                        // requestUpdateImageDataApi before the request starts.
                        requestMap = new HashMap<>();
                        requestUpdateImageDataApi();
                    }
                    break;
                case R.id.ivOrderD_ping_zheng:
                    // The picker opens only while the proof check status is "0" or "-2"; during
                    // "1" the image ignores taps.
                    if (checkStatus.equals("0")||checkStatus.equals("-2")){
                        requestPermissions(mContext, permissions);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One dialog is built on first use and reused for every operation; only its message and
     * yes-listener change between calls.
     */
    private SelfTwoButtonDialog conformDialog;
    /**
     * Asks the user to confirm the labelled operation and, on yes, starts the matching request.
     * For example, "签收" leads to requestOrderSignDataApi with code 1063.
     */
    private void showConformDialog(final String operation) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + operation + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            // A reused dialog gets its message text replaced, so it names the current operation
            // rather than the first one shown.
            conformDialog.setMessageStr("确定要" + operation + "此条订单吗？");
        }
        // The yes-listener is bound again on every call because it captures this call's operation;
        // binding it only once would keep running the first operation chosen.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (operation.equals("取消")){
                    requestOrderCancelDataApi();
                }else if (operation.equals("删除")){
                    requestOrderDeleteDataApi();
                }else if (operation.equals("签收")){
                    requestOrderSignDataApi();
                }
            }
        });
        conformDialog.show();
    }

    /**
     * Opens the logistics screen with the order id, type, image and delivery fields saved by the
     * last detail parse; without logistics data it only shows a toast.
     */
    private void gotoOrderLogistics() {
        if (isCanCheckLogistics) {
            Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("OrderType", orderType);
            intent.putExtra("Smallimg", smallimg);
            intent.putExtra("DeliverName", deliverName);
            intent.putExtra("DeliverNum", deliverNum);
            startActivity(intent);
        }else{
            ToastUtils.showAnimToast("没有物流信息");
        }
    }

    /*** 请求网络 ***/
    public void requestOrderDetailsDataApi() {
        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(1061, true);
    }

    private void requestOrderCancelDataApi() {
        // The progress dialog shown here stays up until getOrderDataInfo reports an error,
        // onFailure runs, or the follow-up detail reload is parsed.
        dialog.show();
        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("OrderID", orderId);
        // Cancel sends the fixed order type "1", while sign and delete send the orderType saved
        // from the detail reply.
        requestDataMap.put("OrderType", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(1062, true);
    }

    private void requestOrderSignDataApi() {
        dialog.show();
        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("OrderID", orderId);
        requestDataMap.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(1063, true);
    }

    private void requestOrderDeleteDataApi() {
        dialog.show();
        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("OrderID", orderId);
        requestDataMap.put("OrderType", orderType);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(1064, true);
    }

    private void requestUpdateImageDataApi() {
        dialog.show();
        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("OrderID", orderId);
        // The photo string from imageUriToBitmap goes into the payload as pingZhengImg.
        requestDataMap.put("pingZhengImg", img_ping_zheng);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(1065, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the POST for the request code that the matching builder passed to request(),
        // reading the requestMap that builder left in the field.
        switch (requestCode) {
            case 1061:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getOrderDetailsUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderCancelUrl);
                break;
            case 1063:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderSignUrl);
                break;
            case 1064:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestOrderDeleteUrl);
                break;
            case 1065:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestUploadPingZhengUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Code 1061 goes to the detail parser; codes 1062 to 1065 share getOrderDataInfo, which
        // receives the code so that it can treat delete differently.
        switch (requestCode) {
            case 1061:
                orderDetailsInfoDataToBean(result.toString());
                break;
            case 1062:
                getOrderDataInfo(result.toString(),1062);
                break;
            case 1063:
                getOrderDataInfo(result.toString(),1063);
                break;
            case 1064:
                getOrderDataInfo(result.toString(),1064);
                break;
            case 1065:
                getOrderDataInfo(result.toString(),1065);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Runs for every request code, so the progress dialog is closed even when the failed call
        // was a detail reload.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 订单详情
     */
    private void orderDetailsInfoDataToBean(String resultJson) {
        // Dismissing here also closes the dialog that an action left open when its success started
        // a reload.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                OrderDetailModel returnData = JsonMananger.jsonToBean(resultJson, OrderDetailModel.class);
                if (returnData != null) {
                    // Only a reply status of 1 changes the screen; any other parsed status leaves
                    // the views as they were and shows no toast.
                    if (returnData.getStatus() == 1) {
                        // Every action button and optional row is hidden first, so a reload after
                        // an action does not keep buttons from the previous status; the branches
                        // below turn on only the ones that apply.
                        llOrderD_main.setVisibility(View.VISIBLE);
                        llOrderD_signTime.setVisibility(View.GONE);
                        llOrderD_cancelTime.setVisibility(View.GONE);
                        llOrderD_bottom.setVisibility(View.VISIBLE);
                        tvOrderD_cancel.setVisibility(View.GONE);
                        tvOrderD_logistics.setVisibility(View.GONE);
                        tvOrderD_sign.setVisibility(View.GONE);
                        tvOrderD_delete.setVisibility(View.GONE);
                        tvOrderD_submit.setVisibility(View.GONE);
                        tvOrderD_ping_zheng.setVisibility(View.GONE);

                        // Only the first element of the data list is shown.
                        OrderDetailModel.DataBean orderBean = returnData.getData().get(0);

                        tvOrderD_status.setText("您的订单"+orderBean.getStatusStr()+"，感谢您在便宜吧购物，欢迎再次光临！");

                        tvOrderD_contact.setText(orderBean.getLinkName());
                        tvOrderD_phone.setText(orderBean.getLinkPhone());
                        tvOrderD_address.setText(orderBean.getSHAddress());

                        // The image path in the reply is relative and is joined to
                        // BaseHuiApp.APP_SERVER_SUO_URL.
                        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+orderBean.getSmallimg()).apply(CommonCode.options300).into(ivOrderL_image);
                        tvOrderL_shop.setText(orderBean.getShopName());
                        tvOrderL_title.setText(orderBean.getMainTitle());
                        tvOrderL_price.setText(orderBean.getGoodPrice());
                        tvOrderL_number.setText(orderBean.getNums());

                        // Order type "4" hides both extra price views and skips the tag labels
                        // altogether, so they keep whatever state the layout gave them.
                        if (orderBean.getOrderType().equals("4")){
                            tvOrderL_priceHB.setVisibility(View.GONE);
                            tvOrderL_moneyHB.setVisibility(View.GONE);
                        }else{
                            // Once the list is not empty, up to three tag entries are read, and
                            // a missing entry hides its label.
                            if (orderBean.getTag().size()>0){
                                if (TextUtils.isEmpty(orderBean.getTag().get(0).getTag())){
                                    tvSub_tag1.setVisibility(View.GONE);
                                }else{
                                    tvSub_tag1.setText(orderBean.getTag().get(0).getTag());
                                    tvSub_tag1.setVisibility(View.VISIBLE);
                                }
                                if (orderBean.getTag().size()<2 || TextUtils.isEmpty(orderBean.getTag().get(1).getTag())){
                                    tvSub_tag2.setVisibility(View.GONE);
                                }else{
                                    tvSub_tag2.setText(orderBean.getTag().get(1).getTag());
                                    tvSub_tag2.setVisibility(View.VISIBLE);
                                }
                                if (orderBean.getTag().size()<3 || TextUtils.isEmpty(orderBean.getTag().get(2).getTag())){
                                    tvSub_tag3.setVisibility(View.GONE);
                                }else{
                                    tvSub_tag3.setText(orderBean.getTag().get(2).getTag());
                                    tvSub_tag3.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Count and total are written here; a status "1" order of type "3" later
                        // rewrites the price and total with a currency prefix.
                        tvOrderL_count.setText("共"+orderBean.getNums());
                        tvOrderL_money.setText(orderBean.getPayMoney());

                        tvOrderD_orderNumber.setText(orderBean.getOrderCode());

                        // The second order number row is shown only when F_Description is not
                        // empty.
                        if (TextUtils.isEmpty(orderBean.getF_Description())){
                            llOrderD_htp_number.setVisibility(View.GONE);
                        }else{
                            tvOrderD_htp_number.setText(orderBean.getF_Description());
                            llOrderD_htp_number.setVisibility(View.VISIBLE);
                        }

                        // A delivery name containing "自提" is shown as it is; any other name is
                        // replaced by the fixed text "邮寄".
                        if (orderBean.getDeliverName().contains("自提")){
                            tvOrderD_postage_type.setText(orderBean.getDeliverName());
                        }else{
                            tvOrderD_postage_type.setText("邮寄");
                        }

                        // With an empty fee the postage text is not touched, so it keeps its
                        // layout default or its value from an earlier load.
                        if (!TextUtils.isEmpty(orderBean.getDeliveryFee())) {
                            tvOrderD_postage.setText(orderBean.getDeliveryFee()+"元");
                        }

                        if (TextUtils.isEmpty(orderBean.getPayDate())){
                            llOrderD_payTime.setVisibility(View.GONE);
                        }else{
                            tvOrderD_payTime.setText(orderBean.getPayDate());
                            llOrderD_payTime.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(orderBean.getWorkOrderPayment())){
                            llOrderD_payment.setVisibility(View.GONE);
                        }else{
                            tvOrderD_payment.setText(orderBean.getWorkOrderPayment());
                            llOrderD_payment.setVisibility(View.VISIBLE);
                        }

                        // The sign and cancel time rows were hidden above and reappear only when
                        // their dates are present.
                        if (!TextUtils.isEmpty(orderBean.getQsDate())){
                            llOrderD_signTime.setVisibility(View.VISIBLE);
                            tvOrderD_signTime.setText(orderBean.getQsDate());
                        }

                        if (!TextUtils.isEmpty(orderBean.getQxDate())){
                            llOrderD_cancelTime.setVisibility(View.VISIBLE);
                            tvOrderD_cancelTime.setText(orderBean.getQxDate());
                        }

                        /* 订单状态 */
                        status = orderBean.getStatus();
                        // Default hint for the product area; most status branches below replace it
                        // before it is written at the end.
                        String orderTitleHint = getString(R.string.toast_order_buy);

                        // Saved for later requests: sign and delete send orderType, and the
                        // logistics screen receives all four values.
                        orderType = orderBean.getOrderType();
                        smallimg = orderBean.getSmallimg();
                        deliverName = orderBean.getDeliverName();
                        deliverNum = orderBean.getDeliverNum();

                        // Status "1": type "1" offers cancel; type "2" hides the whole bottom bar;
                        // type "3" adds the "¥ " prefix to both amounts and hides the bottom bar.
                        // Any other type keeps the bar with every button hidden.
                        if (status.equals("1")){
                            if (orderType.equals("1")){
                                tvOrderD_cancel.setVisibility(View.VISIBLE);
                            }else if (orderType.equals("2")){
                                orderTitleHint = getString(R.string.toast_order_send);
                                llOrderD_bottom.setVisibility(View.GONE);
                            }else if (orderType.equals("3")){
                                tvOrderL_price.setText("¥ "+orderBean.getGoodPrice());
                                tvOrderL_money.setText("¥ "+orderBean.getPayMoney());
                                tvOrderL_priceHB.setVisibility(View.GONE);
                                tvOrderL_moneyHB.setVisibility(View.GONE);
                                llOrderD_bottom.setVisibility(View.GONE);
                            }
                        }else if (status.equals("2")){
                            // Status "2" turns on logistics and sign. For example, with delivery
                            // name "用户自提" the flag is turned off again below, so the logistics
                            // button still shows but only raises the "no logistics" toast.
                            isCanCheckLogistics = true;
                            orderTitleHint = getString(R.string.toast_order_receive);
                            tvOrderD_logistics.setVisibility(View.VISIBLE);
                            tvOrderD_sign.setVisibility(View.VISIBLE);
                        }else if (status.equals("3")){
                            tvOrderD_delete.setVisibility(View.VISIBLE);
                            orderTitleHint = getString(R.string.toast_order_cancel);
                        }else if (status.equals("4")){
                            orderTitleHint = getString(R.string.toast_order_sign);
                            tvOrderD_delete.setVisibility(View.VISIBLE);
                        }else if (status.equals("0")){
                            // Status "0" is the proof photo flow: check status "0" or "-2" shows
                            // submit, "1" hides the bottom bar, and "-2" also shows the refusal
                            // reason. Any other check status leaves status_str empty, so the
                            // header keeps its text.
                            String status_str = "";
                            checkStatus = orderBean.getCheckStatus();
                            if (checkStatus.equals("0")){
                                status_str = "待上传凭证";
                                tvOrderD_submit.setVisibility(View.VISIBLE);
                            }else if (checkStatus.equals("1")){
                                status_str = "凭证审核中";
                                llOrderD_bottom.setVisibility(View.GONE);
                            }else if (checkStatus.equals("-2")) {
                                status_str = "审核拒绝";
                                tvOrderD_submit.setVisibility(View.VISIBLE);
                                tvOrderD_ping_zheng.setText(orderBean.getCheckReason());
                                tvOrderD_ping_zheng.setVisibility(View.VISIBLE);
                            }
                            // The proof image shows an add placeholder until the server has a
                            // stored proof path, which is then joined to the server prefix.
                            if (TextUtils.isEmpty(orderBean.getPingZhengImg())){
                                Glide.with((Context) mContext).load(R.drawable.ic_add_img).into(ivOrderD_ping_zheng);
                            }else{
                                Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL+orderBean.getPingZhengImg()).into(ivOrderD_ping_zheng);
                            }
                            if (!status_str.equals("")){
                                tvOrderD_status.setText("您的订单"+status_str+"，感谢您在便宜吧购物，欢迎再次光临！");
                            }
                            // The proof section becomes visible only in the status "0" branch.
                            llOrderD_ping_zheng.setVisibility(View.VISIBLE);
                        }
                        // Runs after the status branches, so it turns off logistics even when a
                        // status "2" reply has just turned it on.
                        if (orderBean.getDeliverName().equals("用户自提")){
                            isCanCheckLogistics = false ;
                        }
                        tvOrderL_content.setText(orderTitleHint);
                    }
                } else {
                    // A null bean or an empty reply only shows a failure toast; the progress
                    // dialog was already closed at the top of the method.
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
     * 订单状态
     */
    private void getOrderDataInfo(String resultJson,int requestCode) {
        // Handles the replies for cancel, sign, delete and upload. A status of 1 shows the server
        // message, marks the result as OK and either finishes the screen (delete) or reloads the
        // details; any other outcome closes the dialog and shows an error.
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage returnData = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (returnData != null) {
                    if (returnData.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(returnData.getMessage());
                        // RESULT_OK is set on every successful action, so the screen that launched
                        // this one sees a change even if the user leaves before the reload ends.
                        setResult(RESULT_OK);
                        // A deleted order cannot be reloaded, so code 1064 closes the dialog and
                        // finishes instead of starting a reload.
                        if (requestCode == 1064){
                            dialog.dismiss();
                            finish();
                        }else{
                            // The dialog is left open here; orderDetailsInfoDataToBean dismisses
                            // it when the reloaded details arrive.
                            onLoadData();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(returnData.getMessage());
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
     * The first load shows the progress dialog itself, while reloads after an action reuse the
     * dialog the action already opened.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestOrderDetailsDataApi();
    }

    /****** 权限检测 ******/
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Base-class override; the photo source picker is opened only from here, after the camera and
     * storage permissions listed above are requested.
     */
    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    /***** 拍照/相机 *****/
    private Uri photoUri;
    /**
     * Built once and reused; it sits at the bottom of the screen and can be closed by tapping
     * outside it.
     */
    private Dialog photoDialog;

    /**
     * Shows the camera/album chooser. Camera launches with request code 161 and album with 160,
     * and onActivityResult uses those codes to tell the two sources apart.
     */
    private void showPhotoDialog() {
        View viewShare = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(viewShare);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewShare.getLayoutParams();
            // The sheet is stretched to the full screen width in pixels, which needs the
            // MarginLayoutParams that setContentView attached to the view.
            params.width = getResources().getDisplayMetrics().widthPixels;
            viewShare.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();

        viewShare.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
            }
        });

        viewShare.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                // The target URI is saved in a field before the camera starts, because
                // onActivityResult reads the photo from photoUri rather than from the returned
                // intent.
                photoUri = PhotoUtils.getPhotoUri(mActivity);
                PhotoUtils.openCamera(mActivity, photoUri, 161);
            }
        });

        viewShare.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                PhotoUtils.openAlbum(mActivity, 160);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks are ignored, so img_ping_zheng and the preview keep their
        // previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:
                    // Album results carry the chosen image URI in the returned intent, and the
                    // code checks that both the intent and its data are present.
                    if (data != null && data.getData() != null) {
                        imageUriToBitmap(data.getData());
                    }
                    break;
                case 161:
                    if (photoUri != null) {
                        imageUriToBitmap(photoUri);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** 照片压缩 */
    private void imageUriToBitmap(Uri data) {
        // Compresses the picked image and, on success, stores it as the upload string and shows it
        // as the preview; when compression returns null, the earlier photo stays selected.
        Bitmap bitmap = PhotoUtils.ImageSizeCompress(data, mActivity);
        if (bitmap != null) {
            img_ping_zheng = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
            ivOrderD_ping_zheng.setImageBitmap(bitmap);
        }
    }

}
