/*
 * Shows one group-buy order's details and lets the user cancel it, open its group screen, or share
 * an invite. initView reads the order id and type from the launching Intent. Each onResume, unless
 * the loading dialog is already showing, posts request 1066, and its response fills the views and
 * stores goodsId, groupId, imageUrl and shareTitle for the buttons. The cancel button posts
 * request 1067; doInBackground picks the URL by request code and onSuccess passes the response
 * string to the matching parser. A successful cancel, the confirmed failure dialog, or an OK
 * result from a child screen opened with code 4026 all set RESULT_OK and finish.
 */
package com.norridor.cheapclub.homeManager.controller;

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
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.MyPinModel;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from ContentView, and xUtils binds each ViewInject field below to the view with
 * that id.
 */
@ContentView(R.layout.activity_pin_order_detail)
public class PinOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderTop_main)
    private LinearLayout llOrderTop_main;
    @ViewInject(R.id.tvOrderTop_date)
    private TextView tvOrderTop_date;
    @ViewInject(R.id.tvOrderP_people)
    private TextView tvOrderP_people;
    @ViewInject(R.id.llOrderP_main)
    private LinearLayout llOrderP_main;
    @ViewInject(R.id.llOrderP_bottom)
    private LinearLayout llOrderP_bottom;
    @ViewInject(R.id.ivOrderP_image)
    private ImageView ivOrderP_image;
    @ViewInject(R.id.tvOrderP_title)
    private TextView tvOrderP_title;
    @ViewInject(R.id.tvOrderP_price_voucher)
    private TextView tvOrderP_price_voucher;
    @ViewInject(R.id.llOrderP_price_voucher)
    private LinearLayout llOrderP_price_voucher;
    @ViewInject(R.id.tvOrderP_price_hb)
    private TextView tvOrderP_price_hb;
    @ViewInject(R.id.llOrderP_price_hb)
    private LinearLayout llOrderP_price_hb;
    @ViewInject(R.id.tvOrderP_content)
    private TextView tvOrderP_content;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.tvOrderP_address)
    private TextView tvOrderP_address;
    @ViewInject(R.id.llOrderP_address)
    private LinearLayout llOrderP_address;
    @ViewInject(R.id.tvOrderP_contact)
    private TextView tvOrderP_contact;
    @ViewInject(R.id.tvOrderP_phone)
    private TextView tvOrderP_phone;
    @ViewInject(R.id.tvOrderP_address_str)
    private TextView tvOrderP_address_str;
    @ViewInject(R.id.tvOrderP_code)
    private TextView tvOrderP_code;
    @ViewInject(R.id.tvOrderP_date_start)
    private TextView tvOrderP_date_start;
    @ViewInject(R.id.tvOrderP_date_pay)
    private TextView tvOrderP_date_pay;
    @ViewInject(R.id.tvOrderP_postage)
    private TextView tvOrderP_postage;
    @ViewInject(R.id.llOrderP_postage)
    private LinearLayout llOrderP_postage;
    @ViewInject(R.id.tvOrderP_payment)
    private TextView tvOrderP_payment;
    @ViewInject(R.id.tvOrderP_cancel)
    private TextView tvOrderP_cancel;
    @ViewInject(R.id.tvOrderP_detail)
    private TextView tvOrderP_detail;
    @ViewInject(R.id.tvOrderP_invite)
    private TextView tvOrderP_invite;

    /**
     * Created on the first share and reused for later shares.
     */
    private DialogShareBottom shareDialog;
    private String nameTitle = "已参与拼团";
    private int typeFrom = 10;
    /**
     * groupId and goodsId stay empty until request 1066 succeeds, so sharing or opening details
     * before then sends empty ids.
     */
    private String groupId = "";
    private String goodsId = "";
    private String orderId = "";
    private String orderType = "";
    /**
     * Set only to true and never reset, so once a fetch finds the group finished, the detail
     * button opens PinFinishActivity from then on.
     */
    private boolean isPinFinish = false;
    private String imageUrl = "";
    private String shareTitle = "";

    @Override
    public void initView(String title) {
        // Passes an empty title; the real title is set only after a successful fetch.
        super.initView("");

        nameTitle = getIntent().getStringExtra("Title");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        orderId = getIntent().getStringExtra("OrderId");
        orderType = getIntent().getStringExtra("OrderType");

        // TypeFrom 8 and OrderType "2" are handled the same way: orderType is forced to "2", so
        // both later requests send "2" and the content text shows the send notice.
        if (typeFrom == 8 || orderType.equals("2")) {
            tvOrderP_content.setText(getString(R.string.toast_order_send));
            orderType = "2";
        }

        initViewListener();
    }

    private void initViewListener() {
        View[] views = {
                tvOrderP_cancel, tvOrderP_detail, tvOrderP_invite
        };
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in initViewListener reach this switch.
        switch (view.getId()) {
            case R.id.tvOrderP_cancel:
                requestCancelPinGroupDataApi();
                break;
            case R.id.tvOrderP_detail:
                // PinFinishActivity gets no extras; the order's bean was saved under MyPinBean
                // when isPinFinish was set.
                if (isPinFinish) {
                    Intent intent = new Intent(mContext, PinFinishActivity.class);
                    // Both branches use 4026, the only request code onActivityResult acts on.
                    startActivityForResult(intent, 4026);
                } else {
                    Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                    intent.putExtra("TypeFrom", typeFrom);
                    intent.putExtra("GoodsId", goodsId);
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("OrderType", orderType);
                    startActivityForResult(intent, 4026);
                }
                break;
            case R.id.tvOrderP_invite:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        if (shareDialog == null)
            shareDialog = new DialogShareBottom(PinOrderDetailActivity.this, 3);

        // The share link uses a different type code than the order: "3" becomes "1", "6" becomes
        // "5", and every other value passes through unchanged.
        String orderType1 = orderType;
        if (orderType.equals("3")) {
            orderType1 = "1";
        } else if (orderType.equals("6")) {
            orderType1 = "5";
        }

        // For example, groupId "12", orderType "3" and goodsId "7" give
        // "groupId=12&GoodsType=1&goodsId=7&invitCode=" followed by the user's login name.
        String params = "groupId=" + groupId + "&GoodsType=" + orderType1 + "&goodsId=" + goodsId + "&invitCode=" + commonPreferences.getUserLoginName();
        // shareTitle and imageUrl hold what the last successful fetch stored; they are empty if no
        // fetch has succeeded.
        shareDialog.showDialogPin(2, shareTitle, imageUrl, params);
    }

    /**
     * 获取拼团单信息
     */
    private void requestGroupOrderDetailDataApi() {
        HashMap<String, String> param = new HashMap<>();
        param.put("OrderID", orderId);
        param.put("OrderType", orderType);

        // requestMap is a shared field that doInBackground reads, so it must be filled before
        // request() is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(param));
        // 1066 is the code that doInBackground and onSuccess use to send this body to the
        // order-info URL and its reply to getPinGroupDetailInfo.
        request(1066, true);
    }

    /**
     * 取消拼团单信息
     */
    private void requestCancelPinGroupDataApi() {
        HashMap<String, String> param = new HashMap<>();
        param.put("OrderID", orderId);
        param.put("OrderType", orderType);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(param));
        // Sends the same body as the detail fetch; only the code, and so the URL and parser,
        // differ.
        request(1067, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Any other request code posts nothing.
        switch (requestCode) {
            case 1066:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getMyPinGroupOrderInfoUrl);
                break;
            case 1067:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCancelMyPinGroupUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1066:
                getPinGroupDetailInfo(object.toString());
                break;
            case 1067:
                cancelMyPinGroupInfo(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorType, Object errorMsg) {
        // Handles failures of both requests the same way: it hides the loader and shows a network
        // error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 拼团单详情信息
     */
    public void getPinGroupDetailInfo(String sParse) {
        // Dismissed first so that every exit below, including the errors, hides the loader.
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(sParse)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            MyPinModel dataSearch = JsonMananger.jsonToBean(sParse, MyPinModel.class);
            if (dataSearch == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            // Needs status 1 and at least one entry; only the first entry is shown.
            if (dataSearch.getStatus() == 1 && dataSearch.getData().size() > 0) {
                tv_top_center.setText(nameTitle);
                llOrderP_main.setVisibility(View.VISIBLE);
                llOrderP_bottom.setVisibility(View.VISIBLE);

                MyPinModel.DataBean dataBean = dataSearch.getData().get(0);

                // Kept for the detail and share buttons, which read them later.
                goodsId = dataBean.getGoodsID();
                groupId = dataBean.getGroupStartID();

                // For example, LeaveNums "2" gives "还差2人拼单成功".
                tvOrderP_people.setText("还差" + dataBean.getLeaveNums() + "人拼单成功");
                tvOrderTop_date.setText(dataBean.getCouponStartDate() + "至" + dataBean.getCouponEndDate());

                // The view loads the image with the server base prepended, but imageUrl keeps the
                // relative path for sharing.
                Glide.with((Context) mContext)
                        .load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getSmallimg())
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                        .into(ivOrderP_image);
                imageUrl = dataBean.getSmallimg();
                shareTitle = dataBean.getMainTitle();

                tvOrderP_title.setText(dataBean.getMainTitle());
                // Both price views get the same group price; the type check below decides which
                // container becomes visible.
                tvOrderP_price_voucher.setText(dataBean.getGroupPrice());
                tvOrderP_price_hb.setText(dataBean.getGroupPrice());

                // Cleared first because each resume refetches, and otherwise the tags would pile
                // up.
                layout_tag.removeAllViews();
                for (MyPinModel.DataBean.TagBean tagBean : dataBean.getTag()) {
                    CommonCode.getInstance().setTagValue(mContext, tagBean.getTag(), layout_tag);
                }

                // When the address is empty the text is left as it was, not cleared.
                if (!TextUtils.isEmpty(dataBean.getDetailAddr())) {
                    tvOrderP_address.setText("地址：" + dataBean.getDetailAddr());
                }
                tvOrderP_contact.setText(dataBean.getLinkName());
                tvOrderP_phone.setText(dataBean.getLinkPhone());
                tvOrderP_address_str.setText(dataBean.getSHAddress());

                tvOrderP_code.setText(dataBean.getOrderCode());
                tvOrderP_date_start.setText(dataBean.getF_CreateDate());
                tvOrderP_date_pay.setText(dataBean.getPayDate());

                // The postage row is hidden when the fee is empty or parses to zero. For example,
                // "0.00" is hidden and "5" shows "5元".
                if (TextUtils.isEmpty(dataBean.getDeliveryFee())) {
                    llOrderP_postage.setVisibility(View.GONE);
                } else {
                    if (Double.parseDouble(dataBean.getDeliveryFee()) == 0) {
                        llOrderP_postage.setVisibility(View.GONE);
                    } else {
                        tvOrderP_postage.setText(dataBean.getDeliveryFee() + "元");
                        llOrderP_postage.setVisibility(View.VISIBLE);
                    }
                }
                tvOrderP_payment.setText(dataBean.getWorkOrderPayment());

                String type = dataBean.getOrderType();

                // Both rows are hidden first and then re-shown for the matching type, so a refetch
                // starts from the same state.
                llOrderTop_main.setVisibility(View.GONE);
                llOrderP_address.setVisibility(View.GONE);
                if (type.equals("2")) {
                    llOrderP_address.setVisibility(View.VISIBLE);
                    llOrderP_price_hb.setVisibility(View.VISIBLE);

                    tvOrderP_content.setVisibility(View.VISIBLE);

                    // Overwrites the plain title stored above. For example, price "9.9" and title
                    // "X" give "9.9鸿包抢X"; the other branch gives "9.9元抢X".
                    shareTitle = dataBean.getGroupPrice() + "鸿包抢" + dataBean.getMainTitle();
                } else {
                    llOrderTop_main.setVisibility(View.VISIBLE);
                    llOrderP_price_voucher.setVisibility(View.VISIBLE);

                    tvOrderP_address.setVisibility(View.VISIBLE);

                    shareTitle = dataBean.getGroupPrice() + "元抢" + dataBean.getMainTitle();
                }

                // The group counts as finished when nobody is missing or the join status is not
                // "1". Then the bean is saved for PinFinishActivity and the cancel and invite
                // buttons are hidden.
                if (dataBean.getLeaveNums().equals("0") || !dataBean.getJoinStatus().equals("1")) {
                    isPinFinish = true;
                    commonPreferences.saveCommonBean("MyPinBean", dataBean);
                    tvOrderP_cancel.setVisibility(View.GONE);
                    tvOrderP_invite.setVisibility(View.GONE);
                }
                // Type "3" orders never offer cancel, even while the group is still open.
                if (type.equals("3")) {
                    tvOrderP_cancel.setVisibility(View.GONE);
                }
            } else {
                // The server's message is shown in a one-button dialog, and confirming it goes
                // through setConfirmByOneDialog.
                tv_top_center.setText("参与拼团失败");
                showOneDialog(dataSearch.getMessage());
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void setConfirmByOneDialog() {
        // Same exit as a successful cancel: RESULT_OK, then finish.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 取消拼团
     */
    private void cancelMyPinGroupInfo(String sParse) {
        try {
            if (TextUtils.isEmpty(sParse)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage dataCancel = JsonMananger.jsonToBean(sParse, StatusMessage.class);
            if (dataCancel == null) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            // Only status 1 closes the screen; any other status shows the server's message and
            // keeps the screen open.
            if (dataCancel.getStatus() == 1) {
                ToastUtils.showAnimSuccessToast(dataCancel.getMessage());
                setResult(RESULT_OK);
                finish();
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(dataCancel.getMessage());
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // A showing dialog marks a fetch in progress, so a resume during a fetch does not post a
        // second request.
        if (!dialog.isShowing()) {
            dialog.show();
            onLoadData();
        }
    }

    public void onLoadData() {
        requestGroupOrderDetailDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from a child screen without an OK result redraws
        // the latest order state.
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from either detail screen is passed up to this screen's caller, which
        // closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 4026) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
