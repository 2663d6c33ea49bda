/*
 * Shows one group-buy order, loaded by the ID passed in the intent, and lets the user copy its
 * verification code or order number, confirm receipt, or delete the order. onLoadDataRefresh posts
 * the detail request (code 1061), and orderDetailsInfoDataToBean fills the views and picks the
 * bottom buttons from the order status. Sign (1063) and delete (1064) first pass through one
 * shared confirmation dialog, and their replies go to getOrderDataInfo. All three requests rebuild
 * the shared requestMap, which doInBackground reads by request code. A successful sign reloads the
 * details; a successful delete sets RESULT_OK and finishes.
 */
package com.norridor.cheapclub.htpManager.controller;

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
import com.norridor.cheapclub.htpManager.model.HtpOrderDetailModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 拼团订单详情
 **/

@ContentView(R.layout.activity_htp_order_details)
public class HtpOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llHtpOrderD_main)
    private LinearLayout llHtpOrderD_main;//提货信息
    @ViewInject(R.id.llHtpOrderD_coding)
    private LinearLayout llHtpOrderD_coding;//核销码
    @ViewInject(R.id.llHtpOrderD_groupTime)
    private LinearLayout llHtpOrderD_groupTime;//成团时间
    @ViewInject(R.id.llHtpOrderD_sendTime)
    private LinearLayout llHtpOrderD_sendTime;//发货时间
    @ViewInject(R.id.llHtpOrderD_signTime)
    private LinearLayout llHtpOrderD_signTime;//签收时间
    @ViewInject(R.id.llHtpOrderD_cancelTime)
    private LinearLayout llHtpOrderD_cancelTime;//取消时间
    @ViewInject(R.id.llHtpOrderD_bottom)
    private LinearLayout llHtpOrderD_bottom;//底部

    @ViewInject(R.id.tvHtpOrderD_contact)
    private TextView tvHtpOrderD_contact;
    @ViewInject(R.id.tvHtpOrderD_phone)
    private TextView tvHtpOrderD_phone;
    @ViewInject(R.id.tvHtpOrderD_address)
    private TextView tvHtpOrderD_address;

    @ViewInject(R.id.ivOrderL_image)
    private ImageView ivOrderL_image;
    @ViewInject(R.id.tvOrderL_shop)
    private TextView tvOrderL_shop;
    @ViewInject(R.id.tvOrderL_title)
    private TextView tvOrderL_title;
    @ViewInject(R.id.tvOrderL_price)
    private TextView tvOrderL_price;
    @ViewInject(R.id.tvOrderL_number)
    private TextView tvOrderL_number;
    @ViewInject(R.id.tvOrderL_priceHB)
    private TextView tvOrderL_priceHB;
    @ViewInject(R.id.tvOrderL_count)
    private TextView tvOrderL_count;
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderL_moneyHB)
    private TextView tvOrderL_moneyHB;
    @ViewInject(R.id.tvOrderL_content)
    private TextView tvOrderL_content;
    @ViewInject(R.id.tvOrderL_sign)
    private TextView tvOrderL_sign;
    @ViewInject(R.id.tvOrderL_delete)
    private TextView tvOrderL_delete;
    @ViewInject(R.id.tvSub_tag4)
    private TextView tvSub_tag4;

    @ViewInject(R.id.tvHtpOrderD_orderNumber)
    private TextView tvHtpOrderD_orderNumber;
    @ViewInject(R.id.tvHtpOrderD_coding)
    private TextView tvHtpOrderD_coding;
    @ViewInject(R.id.tvHtpOrderD_coding_copy)
    private TextView tvHtpOrderD_coding_copy;
    @ViewInject(R.id.llHtpOrderD_postage_type)
    private LinearLayout llHtpOrderD_postage_type;
    @ViewInject(R.id.tvHtpOrderD_postage_type)
    private TextView tvHtpOrderD_postage_type;
    @ViewInject(R.id.llHtpOrderD_postage)
    private LinearLayout llHtpOrderD_postage;
    @ViewInject(R.id.tvHtpOrderD_postage)
    private TextView tvHtpOrderD_postage;
    @ViewInject(R.id.tvHtpOrderD_payTime)
    private TextView tvHtpOrderD_payTime;
    @ViewInject(R.id.tvHtpOrderD_payment)
    private TextView tvHtpOrderD_payment;
    @ViewInject(R.id.tvHtpOrderD_groupTime)
    private TextView tvHtpOrderD_groupTime;
    @ViewInject(R.id.tvHtpOrderD_sendTime)
    private TextView tvHtpOrderD_sendTime;
    @ViewInject(R.id.tvHtpOrderD_signTime)
    private TextView tvHtpOrderD_signTime;
    @ViewInject(R.id.tvHtpOrderD_cancelTime)
    private TextView tvHtpOrderD_cancelTime;
    @ViewInject(R.id.tvHtpOrderD_copy)
    private TextView tvHtpOrderD_copy;


    /**
     * Read from the OrderId extra and sent as the OrderID parameter of all three requests.
     */
    private String orderId = "";//订单id
    /**
     * Set to "6" on each successful detail parse, then passed to the logistics screen and tested
     * in the status branches.
     */
    private String orderType = "";//订单类型
    private String smallimg = "";//订单图片
    private String deliverName = "";//物流名称
    private String deliverNum = "";//物流单号
    /**
     * The order status string from the last parse; the status branches compare it with "1" to "4".
     */
    private String status = "";//订单状态
    /**
     * Starts false and is changed only in the status "2" branch of the detail parse.
     */
    private boolean isCanCheckLogistics = false;//是否可以查看物流

    /**
     * Created once on first use and then reused for both the sign and the delete confirmation.
     */
    private SelfTwoButtonDialog conformDialog;


    @Override
    public void initView(String title) {
        super.initView("订单详情");

        orderId = getIntent().getStringExtra("OrderId");

        // Listeners are attached before loading, so the buttons respond once the parse makes them
        // visible.
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvHtpOrderD_coding_copy.setOnClickListener(this);//复制核销码
        tvHtpOrderD_copy.setOnClickListener(this);//复制订单编号
        tvOrderL_sign.setOnClickListener(this);//签收
        tvOrderL_delete.setOnClickListener(this);//删除
    }

    @Override
    public void onClick(View view) {
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.tvHtpOrderD_coding_copy://复制核销码
                    // The copy uses the text currently shown, trimmed, so nothing is copied before
                    // a code or number has been filled in.
                    String codingStr = tvHtpOrderD_coding.getText().toString().trim();
                    if (!TextUtils.isEmpty(codingStr)) {
                        CommonUtils.copyContentToClipboard(codingStr, mContext);
                    }
                    break;
                case R.id.tvHtpOrderD_copy://复制订单编号
                    String numberStr = tvHtpOrderD_orderNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(numberStr)) {
                        CommonUtils.copyContentToClipboard(numberStr, mContext);
                    }
                    break;
                case R.id.tvOrderL_sign://签收
                    // This word is both shown in the dialog text and compared in onYesClick, so it
                    // must match the string checked there exactly.
                    String signAction = "签收";
                    showConformDialog(signAction);
                    break;
                case R.id.tvOrderL_delete://删除
                    String deleteAction = "删除";
                    showConformDialog(deleteAction);
                    break;
            }
        }
    }

    private void showConformDialog(final String actionName) {
        // The first call builds the dialog and its cancel listener with setMessage; later calls
        // only change the text through setMessageStr.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + actionName + "此条订单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + actionName + "此条订单吗？");
        }
        // The confirm listener is set again on every call, so it captures the current actionName;
        // setting it only once would repeat whichever action came first.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (actionName.equals("删除")) {
                    requestOrderDeleteDataApi();
                } else if (actionName.equals("签收")) {
                    requestOrderSignDataApi();
                }
            }
        });
        conformDialog.show();
    }

    private void gotoOrderLogistics() {
        // Uses the delivery name, number and image saved by the last detail parse.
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
     * 请求订单详情数据
     */
    public void requestOrderDetailsDataApi() {

        // This method does not show the progress dialog itself. onLoadDataRefresh shows it for the
        // first load, and after a sign the dialog is still open from requestOrderSignDataApi.
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1061, true);
    }

    /**
     * 请求我的订单确认收货数据
     */
    private void requestOrderSignDataApi() {
        // Here the dialog stays open through the reload that follows a successful sign. It is
        // closed by orderDetailsInfoDataToBean, or by getOrderDataInfo on error.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1063, true);
    }

    /**
     * 请求删除订单数据
     */
    private void requestOrderDeleteDataApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1064, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Each request code selects its endpoint. All three post the requestMap built by the
        // latest request method, so only one request should run at a time.
        if (requestCode == 1061) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestGetOneOrderInfoUrl);
        } else if (requestCode == 1063) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestDoReceiveGoodsUrl);
        } else if (requestCode == 1064) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestDoDelMyOrderUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Code 1061 fills the screen; 1063 and 1064 return only a status and a message, and these
        // share one handler.
        if (requestCode == 1061) {
            orderDetailsInfoDataToBean(result.toString());
        } else if (requestCode == 1063) {
            getOrderDataInfo(result.toString(), 1063);
        } else if (requestCode == 1064) {
            getOrderDataInfo(result.toString(), 1064);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // One failure handler covers all three codes: it closes the dialog and shows a network
        // error, and no retry is made.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 解析订单数据
     */
    private void orderDetailsInfoDataToBean(String detailsInfo) {
        // The dialog is closed first, which also closes the one left open by the sign-then-reload
        // path.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(detailsInfo)) {
                HtpOrderDetailModel detailModel = JsonMananger.jsonToBean(detailsInfo, HtpOrderDetailModel.class);
                if (detailModel != null) {
                    // With a status other than 1, this branch shows nothing and leaves the views
                    // as they were.
                    if (detailModel.getStatus() == 1) {
                        // Optional rows and both action buttons are reset to hidden before
                        // filling, so a reload after signing does not keep rows or buttons from
                        // the previous status.
                        llHtpOrderD_main.setVisibility(View.VISIBLE);
                        llHtpOrderD_coding.setVisibility(View.GONE);
                        llHtpOrderD_groupTime.setVisibility(View.GONE);
                        llHtpOrderD_sendTime.setVisibility(View.GONE);
                        llHtpOrderD_signTime.setVisibility(View.GONE);
                        llHtpOrderD_cancelTime.setVisibility(View.GONE);

                        llHtpOrderD_bottom.setVisibility(View.VISIBLE);
                        tvOrderL_sign.setVisibility(View.GONE);
                        tvOrderL_delete.setVisibility(View.GONE);
                        List<HtpOrderDetailModel.DataBean> listData = detailModel.getData();

                        // Only the first element is shown, so a success reply must carry at least
                        // one data item.
                        HtpOrderDetailModel.DataBean itemBean = listData.get(0);
                        tvHtpOrderD_contact.setText(itemBean.getLinkName());
                        tvHtpOrderD_phone.setText(itemBean.getLinkPhone());
                        tvHtpOrderD_address.setText(itemBean.getSHAddress());

                        // The image path from the server is relative, so the server base URL is
                        // prefixed; the placeholder shows while the image loads.
                        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + itemBean.getSmallimg()).apply(new RequestOptions().placeholder(R.mipmap.ic_300x300)).into(ivOrderL_image);
                        tvOrderL_shop.setText(itemBean.getShopName());
                        tvOrderL_title.setText(itemBean.getMainTitle());
                        tvOrderL_price.setText("¥ " + itemBean.getGoodPrice());//拼团价
                        tvOrderL_number.setText(itemBean.getNums());

                        // An empty tag list leaves tvSub_tag4 as it was; otherwise the first tag's
                        // text is shown, or the view is hidden if that text is empty.
                        if (itemBean.getTag().size() > 0) {
                            if (TextUtils.isEmpty(itemBean.getTag().get(0).getTag())) {
                                tvSub_tag4.setVisibility(View.GONE);
                            } else {
                                tvSub_tag4.setText(itemBean.getTag().get(0).getTag());
                                tvSub_tag4.setVisibility(View.VISIBLE);
                            }
                        }

                        tvOrderL_priceHB.setVisibility(View.GONE);

                        tvOrderL_count.setText("共" + itemBean.getNums());
                        orderType = "6";
                        tvOrderL_money.setText(itemBean.getPayMoney());

                        tvHtpOrderD_orderNumber.setText(itemBean.getOrderCode());
                        if (!TextUtils.isEmpty(itemBean.getF_Description())) {
                            llHtpOrderD_coding.setVisibility(View.VISIBLE);
                            tvHtpOrderD_coding.setText(itemBean.getF_Description());
                        }
                        // A delivery name containing 自提 is shown as it is; any other name shows
                        // 邮寄. For example, "门店自提" stays as given, while "快递" displays 邮寄.
                        if (itemBean.getDeliverName().contains("自提")) {
                            tvHtpOrderD_postage_type.setText(itemBean.getDeliverName());
                        } else {
                            tvHtpOrderD_postage_type.setText("邮寄");
                        }

                        // The fee gets a 元 suffix, so "8" shows as "8元"; an empty fee leaves the
                        // row's text unchanged.
                        if (!TextUtils.isEmpty(itemBean.getDeliveryFee())) {
                            tvHtpOrderD_postage.setText(itemBean.getDeliveryFee() + "元");
                        }

                        tvHtpOrderD_payTime.setText(itemBean.getPayDate());
                        tvHtpOrderD_payment.setText(itemBean.getWorkOrderPayment());
                        // Each timeline row appears only when its date is non-empty, so a new
                        // order may show only the pay time.
                        if (!TextUtils.isEmpty(itemBean.getGroupSuccessDate())) {
                            llHtpOrderD_groupTime.setVisibility(View.VISIBLE);
                            tvHtpOrderD_groupTime.setText(itemBean.getGroupSuccessDate());
                        }
                        if (!TextUtils.isEmpty(itemBean.getDeliveryDate())) {
                            llHtpOrderD_sendTime.setVisibility(View.VISIBLE);
                            tvHtpOrderD_sendTime.setText(itemBean.getDeliveryDate());
                        }
                        if (!TextUtils.isEmpty(itemBean.getQsDate())) {
                            llHtpOrderD_signTime.setVisibility(View.VISIBLE);
                            tvHtpOrderD_signTime.setText(itemBean.getQsDate());
                        }
                        if (!TextUtils.isEmpty(itemBean.getQxDate())) {
                            llHtpOrderD_cancelTime.setVisibility(View.VISIBLE);
                            tvHtpOrderD_cancelTime.setText(itemBean.getQxDate());
                        }

                        // Status and delivery fields are stored for the branches below and for the
                        // logistics screen.
                        status = itemBean.getStatus();
                        // If the status matches none of 1 to 4, this default text stays, and the
                        // bottom bar shows with both buttons hidden.
                        String typeStr = getString(R.string.toast_order_buy);

                        smallimg = itemBean.getSmallimg();
                        deliverName = itemBean.getDeliverName();
                        deliverNum = itemBean.getDeliverNum();

                        // Status 1 gives the send text and hides the bottom bar. Status 2 shows
                        // the sign button, status 3 and 4 show delete. With orderType "6", status
                        // 2 tests "6".equals("5"), which is false, so it goes to the else branch:
                        // logistics are allowed and the receive text is used.
                        if (status.equals("1")) {
                            if (!orderType.equals("5") && orderType.equals("6")) {
                                typeStr = getString(R.string.toast_order_send);
                            }
                            llHtpOrderD_bottom.setVisibility(View.GONE);
                        } else if (status.equals("2")) {
                            if (orderType.equals("5") && itemBean.getDeliverName().contains("自提")) {
                                isCanCheckLogistics = false;
                                typeStr = getString(R.string.toast_order_buy);
                            } else {
                                isCanCheckLogistics = true;
                                typeStr = getString(R.string.toast_order_receive);
                            }
                            tvOrderL_sign.setVisibility(View.VISIBLE);
                        } else if (status.equals("3")) {
                            tvOrderL_delete.setVisibility(View.VISIBLE);
                            typeStr = getString(R.string.toast_order_cancel);
                        } else if (status.equals("4")) {
                            typeStr = getString(R.string.toast_order_sign);
                            tvOrderL_delete.setVisibility(View.VISIBLE);
                        }

                        tvOrderL_content.setText(typeStr);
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
     * 解析订单操作结果
     */
    private void getOrderDataInfo(String messageInfo, final int typeOrder) {
        // The dialog is closed on every error path. On success it is closed only for delete,
        // because a sign continues into a reload that closes it.
        try {
            if (!TextUtils.isEmpty(messageInfo)) {
                StatusMessage messageModel = JsonMananger.jsonToBean(messageInfo, StatusMessage.class);
                if (messageModel != null) {
                    if (messageModel.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(messageModel.getMessage());
                        // RESULT_OK lets the screen that started this one see the change, whether
                        // this screen finishes now or later.
                        setResult(RESULT_OK);
                        if (typeOrder == 1064) {
                            dialog.dismiss();
                            finish();
                        } else {
                            // After signing, the order is fetched again, so the status, timeline
                            // rows and buttons show the new state.
                            onLoadData();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(messageModel.getMessage());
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
     * 刷新
     */
    private void onLoadDataRefresh() {
        // The dialog is shown here because requestOrderDetailsDataApi does not show it.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // Reloads without showing the dialog. The sign path calls this while its dialog is still
        // open.
        requestOrderDetailsDataApi();
    }

}
