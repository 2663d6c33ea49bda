/*
 * Shows one product order fetched from the server by the id in the "OrderId" extra, and lets the
 * user copy its order number, cancel it, sign for it, delete it or open its logistics screen.
 * Every server call writes an OrderID payload into the shared requestMap and calls request with a
 * code from 1061 to 1064. doInBackground maps that code to a POST URL, and onSuccess sends 1061 to
 * the detail parser and the other three codes to a common status handler. The detail parser also
 * stores the status, order type and delivery fields that the click handlers read later, so the
 * actions depend on a detail response having arrived first.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_order_detail)
public class ProductOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivOrderL_image)
    private ImageView ivOrderL_image;
    @ViewInject(R.id.tvOrderD_status)
    private TextView tvOrderD_status;
    @ViewInject(R.id.tvOrderL_shop)
    private TextView tvOrderL_shop;
    @ViewInject(R.id.tvOrderL_title)
    private TextView tvOrderL_title;
    @ViewInject(R.id.tvOrderL_price)
    private TextView tvOrderL_price;
    @ViewInject(R.id.tvOrderL_priceHB)
    private TextView tvOrderL_priceHB;
    @ViewInject(R.id.tvOrderL_number)
    private TextView tvOrderL_number;
    @ViewInject(R.id.tvOrderL_count)
    private TextView tvOrderL_count;
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderL_moneyHB)
    private TextView tvOrderL_moneyHB;
    @ViewInject(R.id.tvOrderL_content)
    private TextView tvOrderL_content;
    @ViewInject(R.id.tvOrderD_orderNumber)
    private TextView tvOrderD_orderNumber;
    @ViewInject(R.id.tvOrderD_postage_type)
    private TextView tvOrderD_postage_type;
    @ViewInject(R.id.tvOrderD_postage)
    private TextView tvOrderD_postage;
    @ViewInject(R.id.tvOrderD_payment)
    private TextView tvOrderD_payment;
    @ViewInject(R.id.tvOrderD_payTime)
    private TextView tvOrderD_payTime;
    @ViewInject(R.id.tvOrderD_signTime)
    private TextView tvOrderD_signTime;
    @ViewInject(R.id.tvOrderD_cancelTime)
    private TextView tvOrderD_cancelTime;
    @ViewInject(R.id.tvOrderD_contact)
    private TextView tvOrderD_contact;
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_address)
    private TextView tvOrderD_address;
    @ViewInject(R.id.tvSub_tag1)
    private TextView tvSub_tag1;
    @ViewInject(R.id.tvSub_tag2)
    private TextView tvSub_tag2;
    @ViewInject(R.id.tvSub_tag3)
    private TextView tvSub_tag3;
    @ViewInject(R.id.tvOrderD_copy)
    private TextView tvOrderD_copy;
    @ViewInject(R.id.tvOrderD_cancel)
    private TextView tvOrderD_cancel;
    @ViewInject(R.id.tvOrderD_logistics)
    private TextView tvOrderD_logistics;
    @ViewInject(R.id.tvOrderD_sign)
    private TextView tvOrderD_sign;
    @ViewInject(R.id.tvOrderD_delete)
    private TextView tvOrderD_delete;

    @ViewInject(R.id.llOrderD_main)
    private LinearLayout llOrderD_main;
    @ViewInject(R.id.llOrderD_postage)
    private LinearLayout llOrderD_postage;
    @ViewInject(R.id.llOrderD_postage_type)
    private LinearLayout llOrderD_postage_type;
    @ViewInject(R.id.llOrderD_signTime)
    private LinearLayout llOrderD_signTime;
    @ViewInject(R.id.llOrderD_cancelTime)
    private LinearLayout llOrderD_cancelTime;
    @ViewInject(R.id.llOrderD_bottom)
    private LinearLayout llOrderD_bottom;

    /**
     * Built on first use and then reused for every confirmation; only its message and Yes handler
     * change between uses.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Replaced in initView by the "OrderId" extra, which is null when the extra is absent; every
     * request sends this value as OrderID.
     */
    private String orderId = "";
    /**
     * Copied from the latest detail response and forwarded as extras to the logistics screen;
     * orderType also picks the status text for status "1" and the logistics rule for status "2".
     */
    private String orderType = "", smallimg = "", deliverName = "", deliverNum = "";
    /**
     * Order status string from the detail response; the empty default matches none of the "1" to
     * "4" checks, so no status-specific handling applies before the first response.
     */
    private String status = "";
    /**
     * Set only while handling a status "2" response and read by gotoOrderLogistics; it stays false
     * until such a response allows logistics.
     */
    private boolean isCanCheckLogistics = false;

    @Override
    public void initView(String titleMsg) {
        // The passed title is ignored and a fixed one is used instead.
        super.initView("订单详情");

        orderId = getIntent().getStringExtra("OrderId");

        initViewListener();

        // Runs after the listeners are attached; the loading dialog it shows stays up until the
        // detail response or a failure dismisses it.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvOrderD_copy.setOnClickListener(this);
        tvOrderD_cancel.setOnClickListener(this);
        tvOrderD_logistics.setOnClickListener(this);
        tvOrderD_sign.setOnClickListener(this);
        tvOrderD_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing when CheapClubApp.isCanClick() returns false. Cancel, sign and delete
        // only open a confirmation dialog; the request itself is sent from its Yes button.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.tvOrderD_copy:
                    // The number is read from the view, so it stays empty, and nothing is copied,
                    // until a detail response has filled it in.
                    String order = tvOrderD_orderNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(order)) {
                        CommonUtils.copyContentToClipboard(order, mContext);
                    }
                    break;
                case R.id.tvOrderD_status:
                    if (status.equals("2")) {
                        gotoOrderLogistics();
                    }
                    break;
                case R.id.tvOrderD_cancel:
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
            }
        }
    }

    /**
     * action must be one of the three labels checked in the Yes handler below; any other text
     * still shows the dialog, but Yes then only closes it.
     */
    private void showConformDialog(final String action) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + action + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            // On reuse the No handler registered when the dialog was built is kept, and only the
            // message text is refreshed.
            conformDialog.setMessageStr("确定要" + action + "此条订单吗？");
        }
        // Re-registered on every call so that the handler captures the current action; if it were
        // set only when the dialog is built, the first action would stay bound to Yes.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (action.equals("取消")) {
                    requestOrderCancelDataApi();
                } else if (action.equals("删除")) {
                    requestOrderDeleteDataApi();
                } else if (action.equals("签收")) {
                    requestOrderSignDataApi();
                }
            }
        });
        conformDialog.show();
    }

    private void gotoOrderLogistics() {
        // Opens the logistics screen only when the last status "2" response allowed it; otherwise
        // only a toast is shown.
        if (isCanCheckLogistics) {
            Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("OrderType", orderType);
            intent.putExtra("Smallimg", smallimg);
            intent.putExtra("DeliverName", deliverName);
            intent.putExtra("DeliverNum", deliverNum);
            startActivity(intent);
        } else {
            ToastUtils.showAnimToast("没有物流信息");
        }
    }


    /**
     * *********************************  Http Request *********************************
     */

    public void requestOrderDetailsDataApi() {
        // Unlike the three action requests, this does not show the loading dialog itself.
        // onLoadDataRefresh shows it for the first load, and after a cancel or sign it is still
        // showing from that action's request.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("OrderID", orderId);

        // requestMap is the shared field that doInBackground posts for the matching code, so each
        // request replaces it with a fresh map.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // The code must match a case in both doInBackground and onSuccess; together the three
        // switches bind a code to its URL and its result handler.
        request(1061, true);
    }

    private void requestOrderCancelDataApi() {
        // getOrderDataInfo dismisses this dialog on every path except a successful cancel or sign,
        // where the follow-up detail load dismisses it.
        dialog.show();

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // Code 1062 posts to the cancel URL; on success the details are reloaded.
        request(1062, true);
    }

    private void requestOrderSignDataApi() {
        dialog.show();

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // Code 1063 posts to the sign URL; on success the details are reloaded.
        request(1063, true);
    }

    private void requestOrderDeleteDataApi() {
        dialog.show();

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        // Code 1064 posts to the delete URL; on success the screen closes instead of reloading.
        request(1064, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncThread) throws HttpException {
        // Posts the current requestMap to the URL for the given code; a code that is not listed
        // sends nothing.
        switch (requestCode) {
            case 1061:
                action.requestPostHttpData(asyncThread, requestMap, CommonUrl.requestProductOrderDetailUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncThread, requestMap, CommonUrl.requestProductOrderCancelUrl);
                break;
            case 1063:
                action.requestPostHttpData(asyncThread, requestMap, CommonUrl.requestProductOrderSignUrl);
                break;
            case 1064:
                action.requestPostHttpData(asyncThread, requestMap, CommonUrl.requestProductOrderDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // The result object is turned into a string and parsed as JSON by the handler for its
        // code.
        switch (requestCode) {
            case 1061:
                orderDetailsInfoDataToBean(object.toString());
                break;
            case 1062:
                getOrderDataInfo(object.toString(), 1062);
                break;
            case 1063:
                getOrderDataInfo(object.toString(), 1063);
                break;
            case 1064:
                getOrderDataInfo(object.toString(), 1064);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int code, Object object) {
        // Any failed request, including the detail load, ends with the loading dialog closed and a
        // generic network error, while the screen keeps its previous content.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    private void orderDetailsInfoDataToBean(String dataString) {
        // The dialog is dismissed before parsing, so it closes even when parsing fails; only
        // HttpException is caught here.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(dataString)) {
                OrderDetailModel orderModel = JsonMananger.jsonToBean(dataString, OrderDetailModel.class);
                if (orderModel != null) {
                    // A response whose top-level status is not 1 leaves the screen unchanged and
                    // shows no message.
                    if (orderModel.getStatus() == 1) {
                        // Visibility is reset before the views are filled because this method also
                        // runs after a cancel or sign; without the reset, buttons and time rows
                        // from the earlier status would stay visible.
                        llOrderD_main.setVisibility(View.VISIBLE);
                        llOrderD_signTime.setVisibility(View.GONE);
                        llOrderD_cancelTime.setVisibility(View.GONE);
                        llOrderD_bottom.setVisibility(View.VISIBLE);

                        tvOrderD_cancel.setVisibility(View.GONE);
                        tvOrderD_logistics.setVisibility(View.GONE);
                        tvOrderD_sign.setVisibility(View.GONE);
                        tvOrderD_delete.setVisibility(View.GONE);

                        // Only the first data entry is displayed; the list must hold at least one
                        // entry.
                        OrderDetailModel.DataBean orderBean = orderModel.getData().get(0);
                        tvOrderD_status.setText("您的订单" + orderBean.getStatusStr() + "，感谢您在便宜吧购物，欢迎再次光临！");
                        tvOrderD_contact.setText(orderBean.getLinkName());
                        tvOrderD_phone.setText(orderBean.getLinkPhone());
                        tvOrderD_address.setText(orderBean.getSHAddress());

                        // The image path is appended to the server base URL, and the placeholder
                        // shows while the image loads.
                        Glide.with((Context) mContext)
                                .load(BaseHuiApp.APP_SERVER_SUO_URL + orderBean.getSmallimg())
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                                .into(ivOrderL_image);

                        tvOrderL_shop.setText(orderBean.getShopName());
                        tvOrderL_title.setText(orderBean.getMainTitle());
                        tvOrderL_price.setText("¥ " + orderBean.getGoodPrice());

                        tvOrderL_number.setText(orderBean.getNums());

                        // Up to three tags are shown, and each is hidden when it is missing or
                        // empty; for example, tags ["A", ""] show "A" and hide the second and
                        // third views. With no tags, the three views keep whatever visibility they
                        // already had.
                        if (orderBean.getTag().size() > 0) {
                            if (TextUtils.isEmpty(orderBean.getTag().get(0).getTag())) {
                                tvSub_tag1.setVisibility(View.GONE);
                            } else {
                                tvSub_tag1.setText(orderBean.getTag().get(0).getTag());
                                tvSub_tag1.setVisibility(View.VISIBLE);
                            }

                            if (orderBean.getTag().size() < 2 || TextUtils.isEmpty(orderBean.getTag().get(1).getTag())) {
                                tvSub_tag2.setVisibility(View.GONE);
                            } else {
                                tvSub_tag2.setText(orderBean.getTag().get(1).getTag());
                                tvSub_tag2.setVisibility(View.VISIBLE);
                            }

                            if (orderBean.getTag().size() < 3 || TextUtils.isEmpty(orderBean.getTag().get(2).getTag())) {
                                tvSub_tag3.setVisibility(View.GONE);
                            } else {
                                tvSub_tag3.setText(orderBean.getTag().get(2).getTag());
                                tvSub_tag3.setVisibility(View.VISIBLE);
                            }
                        }

                        // The HB price and money views are always hidden on this screen.
                        tvOrderL_priceHB.setVisibility(View.GONE);
                        tvOrderL_moneyHB.setVisibility(View.GONE);

                        tvOrderL_count.setText("共" + orderBean.getNums());
                        orderType = orderBean.getOrderType();
                        tvOrderL_money.setText(orderBean.getPayMoney());

                        tvOrderD_orderNumber.setText(orderBean.getOrderCode());
                        // A delivery name containing "自提" is shown as is; any other name is
                        // displayed as "邮寄".
                        if (orderBean.getDeliverName().contains("自提")) {
                            tvOrderD_postage_type.setText(orderBean.getDeliverName());
                        } else {
                            tvOrderD_postage_type.setText("邮寄");
                        }
                        // A fee of "8" shows as "8元"; an empty fee leaves the postage text as it
                        // was.
                        if (!TextUtils.isEmpty(orderBean.getDeliveryFee())) {
                            tvOrderD_postage.setText(orderBean.getDeliveryFee() + "元");
                        }
                        tvOrderD_payTime.setText(orderBean.getPayDate());
                        tvOrderD_payment.setText(orderBean.getWorkOrderPayment());
                        // The sign and cancel time rows were hidden above and reappear only when
                        // their dates are present.
                        if (!TextUtils.isEmpty(orderBean.getQsDate())) {
                            llOrderD_signTime.setVisibility(View.VISIBLE);
                            tvOrderD_signTime.setText(orderBean.getQsDate());
                        }
                        if (!TextUtils.isEmpty(orderBean.getQxDate())) {
                            llOrderD_cancelTime.setVisibility(View.VISIBLE);
                            tvOrderD_cancelTime.setText(orderBean.getQxDate());
                        }

                        // These values are kept in fields for the click handlers and for the
                        // extras passed to the logistics screen.
                        status = orderBean.getStatus();
                        String statusContent = getString(R.string.toast_order_buy);
                        smallimg = orderBean.getSmallimg();
                        deliverName = orderBean.getDeliverName();
                        deliverNum = orderBean.getDeliverNum();
                        // For status "1" the text is the buy text, or the send text for order type
                        // "6", and the whole bottom button bar is hidden.
                        if (status.equals("1")) {
                            if (orderType.equals("5")) {
                                //自提商品
                            } else if (orderType.equals("6")) {
                                //配送商品
                                statusContent = getString(R.string.toast_order_send);
                            }
                            llOrderD_bottom.setVisibility(View.GONE);

                        } else if (status.equals("2")) {// 待收货
                            // A type "5" order whose delivery name marks self-pickup has no
                            // logistics, so only the sign button appears; any other order enables
                            // logistics and uses the receive text.
                            if (orderType.equals("5") && orderBean.getDeliverName().contains("自提")) {
                                isCanCheckLogistics = false;
                            } else {
                                isCanCheckLogistics = true;
                                statusContent = getString(R.string.toast_order_receive);
                                tvOrderD_logistics.setVisibility(View.VISIBLE);
                            }
                            tvOrderD_sign.setVisibility(View.VISIBLE);

                        } else if (status.equals("3")) {// 已取消
                            // Cancelled and signed orders only offer deletion.
                            tvOrderD_delete.setVisibility(View.VISIBLE);
                            statusContent = getString(R.string.toast_order_cancel);

                        } else if (status.equals("4")) {// 已签收
                            statusContent = getString(R.string.toast_order_sign);
                            tvOrderD_delete.setVisibility(View.VISIBLE);
                        }
                        // Statuses other than "1" to "4" keep the buy text, with the bottom bar
                        // visible and all four buttons hidden.
                        tvOrderL_content.setText(statusContent);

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

    /**
     * Shared result handler for cancel, sign and delete; from is the request code that produced
     * the response.
     */
    private void getOrderDataInfo(String dataString, final int from) {
        try {
            if (!TextUtils.isEmpty(dataString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(dataString, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        // RESULT_OK reports the change to the screen that opened this one.
                        setResult(RESULT_OK);
                        // A deleted order has nothing left to show, so the screen closes; cancel
                        // and sign instead reload the details, which leaves the dialog up until
                        // that load finishes.
                        if (from == 1064) {
                            dialog.dismiss();
                            finish();
                        } else {
                            onLoadData();
                        }
                    } else {
                        // When the server refuses the action, the dialog closes and the server's
                        // own message is shown.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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
     * data init
     */

    private void onLoadDataRefresh() {
        // Shows the dialog that the detail parser or onFailure later dismisses.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // Reload path without its own dialog, used after a successful cancel or sign while that
        // action's dialog is still showing.
        requestOrderDetailsDataApi();
    }

}
