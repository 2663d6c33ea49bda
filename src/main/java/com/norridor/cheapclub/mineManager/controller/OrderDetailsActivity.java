/*
 * Shows one order's details and lets the user cancel it, confirm receipt, delete it, open its
 * logistics page or copy its order and transfer numbers. initView reads the order id from the
 * intent, wires the button listeners and loads the details with request 1061. Each action first
 * asks for confirmation in one shared two-button dialog, then posts request 1062, 1063 or 1064.
 * doInBackground maps each request code to its URL, and onSuccess sends the JSON to the matching
 * parser. The page state (order type, status, delivery data, logistics flag) is filled by the
 * details parser and later read by the click handlers.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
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

/**
 * 订单详情页
 */
@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root content layout; the details parser sets it visible once a response with status 1
     * arrives.
     */
    @ViewInject(R.id.llOrderD_main)
    private LinearLayout llOrderD_main;

    @ViewInject(R.id.tvOrderD_status)
    private TextView tvOrderD_status;  //订单状态

    @ViewInject(R.id.ivOrderL_image)
    private ImageView ivOrderL_image;  //商品图片
    @ViewInject(R.id.tvOrderL_shop)
    private TextView tvOrderL_shop;  //店铺名字
    @ViewInject(R.id.tvOrderL_title)
    private TextView tvOrderL_title;  //商品标题
    @ViewInject(R.id.tvSub_tag1)
    private TextView tvSub_tag1;  //属性一
    @ViewInject(R.id.tvSub_tag2)
    private TextView tvSub_tag2;  //属性二
    @ViewInject(R.id.tvSub_tag3)
    private TextView tvSub_tag3;  //属性三
    @ViewInject(R.id.tvOrderL_price)
    private TextView tvOrderL_price;  //价格
    @ViewInject(R.id.tvOrderL_priceHB)
    private TextView tvOrderL_priceHB;  //价格单位
    @ViewInject(R.id.tvOrderL_number)
    private TextView tvOrderL_number;  //购买数量
    @ViewInject(R.id.tvOrderL_count)
    private TextView tvOrderL_count;  //购买数量
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;  //金额
    @ViewInject(R.id.tvOrderL_moneyHB)
    private TextView tvOrderL_moneyHB;  //金额单位

    /**
     * Row for the paid amount; the parser makes it visible only for order type "4", where it shows
     * the combined yuan and 鸿包 text.
     */
    @ViewInject(R.id.llOrderD_pay_money)
    private LinearLayout llOrderD_pay_money;

    @ViewInject(R.id.tvOrderD_pay_money)
    private TextView tvOrderD_pay_money;  //实付款

    @ViewInject(R.id.tvOrderD_orderNumber)
    private TextView tvOrderD_orderNumber;  //订单编号

    @ViewInject(R.id.tvOrderD_contact)
    private TextView tvOrderD_contact;  //收件人
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;  //手机号
    @ViewInject(R.id.tvOrderD_address)
    private TextView tvOrderD_address;  //收件地址

    @ViewInject(R.id.tvOrderD_postage_type)
    private TextView tvOrderD_postage_type;  //邮寄类型
    @ViewInject(R.id.tvOrderD_postage)
    private TextView tvOrderD_postage;  //邮费

    @ViewInject(R.id.tvOrderD_payment)
    private TextView tvOrderD_payment;  //支付方式
    @ViewInject(R.id.llOrderD_payment)
    private LinearLayout llOrderD_payment;  //支付方式

    @ViewInject(R.id.tvOrderD_payTime)
    private TextView tvOrderD_payTime;  //支付时间
    @ViewInject(R.id.llOrderD_payTime)
    private LinearLayout llOrderD_payTime;  //支付时间
    @ViewInject(R.id.tvOrderD_signTime)
    private TextView tvOrderD_signTime;  //签收时间
    @ViewInject(R.id.llOrderD_signTime)
    private LinearLayout llOrderD_signTime;  //签收时间
    @ViewInject(R.id.tvOrderD_cancelTime)
    private TextView tvOrderD_cancelTime;  //订单取消时间
    @ViewInject(R.id.llOrderD_cancelTime)
    private LinearLayout llOrderD_cancelTime;  //订单取消时间

    @ViewInject(R.id.tvOrderD_htp_number)
    private TextView tvOrderD_htp_number;  //HTP转账编号
    @ViewInject(R.id.llOrderD_htp_number)
    private LinearLayout llOrderD_htp_number;  //HTP转账编号
    @ViewInject(R.id.tvOrderD_copy_htp_number)
    private TextView tvOrderD_copy_htp_number;  //复制HTP转账编号

    /**
     * Bottom action bar holding the cancel, logistics, sign and delete buttons; the parser hides
     * it for unpaid orders of type "2" and "3".
     */
    @ViewInject(R.id.llOrderD_bottom)
    private LinearLayout llOrderD_bottom;
    @ViewInject(R.id.tvOrderD_cancel)
    private TextView tvOrderD_cancel;
    @ViewInject(R.id.tvOrderD_logistics)
    private TextView tvOrderD_logistics;
    @ViewInject(R.id.tvOrderD_sign)
    private TextView tvOrderD_sign;
    @ViewInject(R.id.tvOrderD_delete)
    private TextView tvOrderD_delete;

    @ViewInject(R.id.tvOrderD_copy)
    private TextView tvOrderD_copy;

    @ViewInject(R.id.tvOrderL_content)
    private TextView tvOrderL_content;

    /**
     * Id taken from the "OrderId" intent extra; every request sends it as "OrderID", and the
     * logistics page receives it too.
     */
    private String orderId = "";
    /**
     * Filled from the details response; it picks the price units, the buttons shown, and the
     * "OrderType" sent with sign and delete requests.
     */
    private String orderType = "";
    /**
     * Product image path, deliverer name and tracking number saved from the details response so
     * gotoOrderLogistics can pass them on as extras.
     */
    private String smalling = "";
    private String deliverName = "";
    private String deliverNum = "";
    /**
     * Order status string from the details response; the status-click branch compares it against
     * "2", and the parser against "1" to "4".
     */
    private String status = "";

    /**
     * Created on first use and then reused for every confirm action, with only its message and
     * yes-listener updated.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Set to true only when the status is "2", then forced back to false when the deliverer name
     * is exactly "用户自提"; gotoOrderLogistics checks it.
     */
    private boolean isCanCheckLogistics = false; //物流

    //-------------------------- 公共方法 --------------------------

    @Override
    public void initView(String title) {
        // The title argument is ignored, and the fixed page title is passed up instead.
        super.initView("订单详情");

        // Read before the first request, because requestOrderDetailsDataApi puts this value into
        // the request body.
        orderId = getIntent().getStringExtra("OrderId");

        initViewListener();
        // Shows the loading dialog and starts request 1061; orderDetailsInfoDataToBean dismisses
        // the dialog when the response arrives.
        onLoadDataRefresh();
    }

    /**
     * Registers this activity for the six clickable text views; onClick tells them apart by view
     * id.
     */
    private void initViewListener() {
        tvOrderD_copy_htp_number.setOnClickListener(this);
        tvOrderD_copy.setOnClickListener(this);
        tvOrderD_cancel.setOnClickListener(this);
        tvOrderD_logistics.setOnClickListener(this);
        tvOrderD_sign.setOnClickListener(this);
        tvOrderD_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A global click guard in CheapClubApp can drop this click entirely, so no branch below
        // runs.
        if (!CheapClubApp.isCanClick()) {
            return;
        }
        String value = null;
        switch (v.getId()) {
            case R.id.tvOrderD_status:  //物流状态
                // Opens logistics only for status "2", which the comment maps to awaiting receipt;
                // gotoOrderLogistics still checks the logistics flag.
                if (status.equals("2")) {  //2:待收货  3:已取消  4:已完成

                    gotoOrderLogistics();
                }
                break;
            case R.id.tvOrderD_cancel:  //取消
                showConformDialog("取消");
                break;
            case R.id.tvOrderD_logistics:  //物流动态
                gotoOrderLogistics();
                break;
            case R.id.tvOrderD_sign:  //签收
                showConformDialog("签收");
                break;
            case R.id.tvOrderD_delete:  //删除
                showConformDialog("删除");
                break;
            case R.id.tvOrderD_copy_htp_number:
                // The copy actions read the text currently shown rather than the model, and copy
                // nothing when the trimmed text is empty.
                value = tvOrderD_htp_number.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    CommonUtils.copyContentToClipboard(value, mContext);
                }
                break;
            case R.id.tvOrderD_copy:
                value = tvOrderD_orderNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    CommonUtils.copyContentToClipboard(value, mContext);
                }
                break;
            default:
                break;
        }
    }

    //dialog
    private void showConformDialog(final String action) {
        // The "no" button listener is attached only when the dialog is first built; later calls
        // only replace the message text with setMessageStr.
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
            conformDialog.setMessageStr("确定要" + action + "此条订单吗？");
        }
        // The yes-listener is set again on every call so that its captured action matches the
        // button just pressed; otherwise a reused dialog would run the first action again.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                // The action label chooses the request: "取消" posts 1062, "删除" posts 1064 and "签收"
                // posts 1063.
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
        // Logistics opens only after a details response has set the flag, that is when the status
        // is "2" and the order is not "用户自提".
        if (isCanCheckLogistics) {
            Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("OrderType", orderType);
            intent.putExtra("Smallimg", smalling);
            intent.putExtra("DeliverName", deliverName);
            intent.putExtra("DeliverNum", deliverNum);
            startActivity(intent);
        } else {
            ToastUtils.showAnimToast("没有物流信息");
        }
    }


    //-------------------------- application 请求 --------------------------

    //获取数据(订单详情信息)
    public void requestOrderDetailsDataApi() {
        // The order id is serialized into a single "data" JSON value; doInBackground later posts
        // requestMap, so this field has to be set before request runs.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OrderID", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Request code 1061 routes to getOrderDetailsUrl in doInBackground and to
        // orderDetailsInfoDataToBean in onSuccess; the loading dialog is shown by the caller.
        request(1061, true);
    }

    //取消订单
    private void requestOrderCancelDataApi() {
        // Unlike the details load, every action request shows the loading dialog itself;
        // getOrderDataInfo or the refresh that follows it dismisses it.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OrderID", orderId);
        // The cancel request always sends OrderType "1", not the orderType field read from the
        // details.
        hashMap.put("OrderType", "1");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1062, true);
    }

    //签收订单
    private void requestOrderSignDataApi() {
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OrderID", orderId);
        // The sign request sends the orderType stored by the last details response.
        hashMap.put("OrderType", orderType);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1063, true);
    }

    //删除订单
    private void requestOrderDeleteDataApi() {
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OrderID", orderId);
        // The delete request also sends the stored orderType; on success getOrderDataInfo closes
        // the page instead of reloading it.
        hashMap.put("OrderType", orderType);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1064, true);
    }


    //-------------------------- application 结果处理 --------------------------

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Runs the HTTP post for each request code against its own URL, using the requestMap most
        // recently built by a request method.
        switch (requestCode) {
            case 1061:
                action.requestPostHttpData(result, requestMap, CommonUrl.getOrderDetailsUrl);
                break;
            case 1062:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestOrderCancelUrl);
                break;
            case 1063:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestOrderSignUrl);
                break;
            case 1064:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestOrderDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Sends each response as a string to its parser: the details to the model binder, and
        // every action result to the shared status parser with its code.
        switch (requestCode) {
            case 1061:
                orderDetailsInfoDataToBean(result.toString());
                break;
            case 1062:
                getOrderDataInfo(result.toString(), 1062);
                break;
            case 1063:
                getOrderDataInfo(result.toString(), 1063);
                break;
            case 1064:
                getOrderDataInfo(result.toString(), 1064);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request, details or action, dismisses the loading dialog and shows the same
        // network-error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Binds a details response to the screen; the outer status must be 1, and only the first entry
     * of the data list is used.
     */
    private void orderDetailsInfoDataToBean(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                OrderDetailModel orderDetailModel = JsonMananger.jsonToBean(jsonString, OrderDetailModel.class);
                if (orderDetailModel == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    return;
                }
                // Every button is hidden first, along with the sign and cancel time rows, so that
                // a reload after an action starts from a clean state before the status rules below
                // show the right buttons.
                if (orderDetailModel.getStatus() == 1) {
                    llOrderD_main.setVisibility(View.VISIBLE);
                    llOrderD_signTime.setVisibility(View.GONE);  //签收
                    llOrderD_cancelTime.setVisibility(View.GONE); //取消
                    llOrderD_bottom.setVisibility(View.VISIBLE);
                    tvOrderD_cancel.setVisibility(View.GONE); //取消
                    tvOrderD_logistics.setVisibility(View.GONE); //物流动态
                    tvOrderD_sign.setVisibility(View.GONE); //签收
                    tvOrderD_delete.setVisibility(View.GONE); //删除

                    OrderDetailModel.DataBean model = orderDetailModel.getData().get(0);
                    tvOrderD_status.setText("您的订单" + model.getStatusStr() + "，感谢您在便宜吧购物，欢迎再次光临！");  //订单状态

                    tvOrderD_contact.setText(model.getLinkName()); //详细地址 - 收件人
                    tvOrderD_phone.setText(model.getLinkPhone());  //详细地址 - 手机号
                    tvOrderD_address.setText(model.getSHAddress()); //详细地址

                    Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + model.getSmallimg())
                            .apply(CommonCode.options300).into(ivOrderL_image); //商品图片
                    tvOrderL_shop.setText(model.getShopName()); //店铺名字
                    tvOrderL_title.setText(model.getMainTitle()); //商品标题
                    tvOrderL_price.setText(model.getGoodPrice()); //价格
                    tvOrderL_number.setText(model.getNums()); //购买数量
                    tvOrderL_count.setText("共" + model.getNums()); //购买数量
                    tvOrderL_money.setText(model.getPayMoney()); //金额
                    orderType = model.getOrderType();  //订单类型
                    // The order type selects how prices appear: "1" keeps the unit views as 鸿包,
                    // "2" as 元, "3" puts a "¥ " prefix and hides the units, "4" shows a combined
                    // amount.
                    if (orderType.equals("1")) {
                        tvOrderL_priceHB.setText("鸿包");
                        tvOrderL_moneyHB.setText("鸿包");
                    } else if (orderType.equals("2")) {
                        tvOrderL_priceHB.setText("元");
                        tvOrderL_moneyHB.setText("元");
                    } else if (orderType.equals("3")) {
                        tvOrderL_price.setText("¥ " + model.getGoodPrice());
                        tvOrderL_money.setText("¥ " + model.getPayMoney());
                        tvOrderL_priceHB.setVisibility(View.GONE);
                        tvOrderL_moneyHB.setVisibility(View.GONE);
                    } else if (orderType.equals("4")) {
                        String money = "";
                        tvOrderL_priceHB.setVisibility(View.GONE);
                        tvOrderL_moneyHB.setVisibility(View.GONE);
                        tvOrderL_price.setText(model.getYuanMoney()); //混合商品
                        // For a mixed order the 鸿包 part is added only when PayHBMoney parses above
                        // zero; with split results A for the price and B for 鸿包, the text is "A元 +
                        // B鸿包", and with zero it is just "A元".
                        if (Double.parseDouble(model.getPayHBMoney()) > 0) {
                            money = " + " + CommonUtils.splitPriceDecimal(model.getPayHBMoney()) + "鸿包";
                        }
                        money = CommonUtils.splitPriceDecimal(model.getGoodPrice()) + "元" + money;
                        tvOrderL_money.setText(money); //混合商品
                        tvOrderD_pay_money.setText(money); //混合商品

                        llOrderD_pay_money.setVisibility(View.VISIBLE);
                    }
                    // When the tag list is not empty, indices 0, 1 and 2 are all read; each empty
                    // tag hides its own view, and otherwise its text is shown.
                    if (model.getTag().size() > 0) {
                        if (TextUtils.isEmpty(model.getTag().get(0).getTag())) {
                            tvSub_tag1.setVisibility(View.GONE);
                        } else {
                            tvSub_tag1.setText(model.getTag().get(0).getTag()); //属性一
                            tvSub_tag1.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(model.getTag().get(1).getTag())) {
                            tvSub_tag2.setVisibility(View.GONE);
                        } else {
                            tvSub_tag2.setText(model.getTag().get(1).getTag()); //属性二
                            tvSub_tag2.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(model.getTag().get(2).getTag())) {
                            tvSub_tag3.setVisibility(View.GONE);
                        } else {
                            tvSub_tag3.setText(model.getTag().get(2).getTag()); //属性三
                            tvSub_tag3.setVisibility(View.VISIBLE);
                        }
                    }

                    tvOrderD_orderNumber.setText(model.getOrderCode()); //订单编号

                    // The transfer-number row, and its copy button inside it, appears only when
                    // F_Description is present.
                    if (TextUtils.isEmpty(model.getF_Description())) {
                        llOrderD_htp_number.setVisibility(View.GONE);
                    } else {
                        tvOrderD_htp_number.setText(model.getF_Description());  //HTP转账编号
                        llOrderD_htp_number.setVisibility(View.VISIBLE);
                    }

                    // Any deliverer name containing "自提" is shown as is, and every other name is
                    // shown as "邮寄".
                    if (model.getDeliverName().contains("自提")) {
                        tvOrderD_postage_type.setText(model.getDeliverName()); //邮寄类型
                    } else {
                        tvOrderD_postage_type.setText("邮寄");
                    }
                    // Postage is written only when a fee is given; otherwise the view keeps
                    // whatever text it had before.
                    if (!TextUtils.isEmpty(model.getDeliveryFee())) {
                        tvOrderD_postage.setText(model.getDeliveryFee() + "元");  //邮费
                    }

                    if (TextUtils.isEmpty(model.getPayDate())) {
                        llOrderD_payTime.setVisibility(View.GONE);
                    } else {
                        tvOrderD_payTime.setText(model.getPayDate());  //支付时间
                        llOrderD_payTime.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(model.getWorkOrderPayment())) {
                        llOrderD_payment.setVisibility(View.GONE);
                    } else {
                        tvOrderD_payment.setText(model.getWorkOrderPayment());  //支付方式
                        llOrderD_payment.setVisibility(View.VISIBLE);
                    }

                    // The sign and cancel time rows, hidden at the top of this method, come back
                    // only when their dates are present.
                    if (!TextUtils.isEmpty(model.getQsDate())) {
                        llOrderD_signTime.setVisibility(View.VISIBLE);  //签收
                        tvOrderD_signTime.setText(model.getQsDate());  //签收时间
                    }

                    if (!TextUtils.isEmpty(model.getQxDate())) {
                        llOrderD_cancelTime.setVisibility(View.VISIBLE); //取消
                        tvOrderD_cancelTime.setText(model.getQxDate());  //订单取消时间
                    }

                    //2:待收货  3:已取消  4:已完成
                    status = model.getStatus(); //状态
                    // The buy-message string is the default when no status branch replaces it; for
                    // status "1" with order type "2" it becomes the send message.
                    String content = getString(R.string.toast_order_buy);
                    smalling = model.getSmallimg();
                    deliverName = model.getDeliverName(); //物流公司名字
                    deliverNum = model.getDeliverNum();  //物流单号
                    // Status "1" shows cancel only for order type "1"; types "2" and "3" hide the
                    // whole bar, and type "4" leaves the bar visible with no buttons in it.
                    if (status.equals("1")) {
                        if (orderType.equals("1")) { //取消
                            tvOrderD_cancel.setVisibility(View.VISIBLE);
                        } else if (orderType.equals("2")) {
                            content = getString(R.string.toast_order_send);
                            llOrderD_bottom.setVisibility(View.GONE);
                        } else if (orderType.equals("3")) {
                            llOrderD_bottom.setVisibility(View.GONE); //没有 取消/物流动态/签收 的时候隐藏（bottom控件）
                        }
                    } else if (status.equals("2")) {
                        // Status "2" is the only case that enables logistics and shows the
                        // logistics and sign buttons; statuses "3" and "4" offer delete only.
                        isCanCheckLogistics = true;
                        content = getString(R.string.toast_order_receive);
                        tvOrderD_logistics.setVisibility(View.VISIBLE); //物流动态
                        tvOrderD_sign.setVisibility(View.VISIBLE); //签收
                    } else if (status.equals("3")) {
                        tvOrderD_delete.setVisibility(View.VISIBLE); //删除
                        content = getString(R.string.toast_order_cancel);
                    } else if (status.equals("4")) {
                        content = getString(R.string.toast_order_sign);
                        tvOrderD_delete.setVisibility(View.VISIBLE); //删除
                    }
                    // Self pickup turns logistics off even for status "2", although the logistics
                    // button stays visible and gotoOrderLogistics shows the no-logistics toast.
                    if (model.getDeliverName().equals("用户自提")) {
                        isCanCheckLogistics = false;
                    }
                    tvOrderL_content.setText(content);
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
     * Handles the cancel, sign and delete responses; on success it marks the result as RESULT_OK
     * so the caller can refresh its list.
     */
    private void getOrderDataInfo(String jsonString, int requestCode) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (statusMessage == null) {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    return;
                }
                if (statusMessage.getStatus() == 1) {
                    ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                    setResult(RESULT_OK);

                    // A deleted order closes the page; cancel and sign reload the details, leaving
                    // the loading dialog up until orderDetailsInfoDataToBean dismisses it.
                    if (requestCode == 1064) { //删除
                        dialog.dismiss();
                        finish();
                    } else {
                        onLoadData();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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


    //------------------------------------------ onRefresh ------------------------------------------

    private void onLoadDataRefresh() {
        // The refresh entry point shows the loading dialog; onLoadData alone is used after
        // actions, when the dialog is already showing.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestOrderDetailsDataApi();
    }

}
