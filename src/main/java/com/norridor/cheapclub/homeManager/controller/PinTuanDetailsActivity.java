/*
 * Shows the details of one group-buy session and lets the user share it, open the product or join
 * it. initView turns the intent extras into typeFrom and groupType, sets up the two list adapters
 * and the click listeners, and then sends request 1027 with GroupStartID and GroupType.
 * getGroupsInfo renders the first returned record: the product header, one head slot per group
 * member count, the member list, and a countdown when members are still needed. The countdown
 * timers are kept in listTimer and cancelled before each new request and in onDestroy. A RESULT_OK
 * from any child screen, the one-button dialog or the home button is passed back to the caller,
 * and the screen then closes.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDayTime;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.GroupDetailsModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderActivity;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
import com.norridor.cheapclub.shopManager.controller.ExchangeOrderActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pin_tuan_details)
public class PinTuanDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llPinD_home)
    private LinearLayout llPinD_home;
    @ViewInject(R.id.llPinD_main)
    private LinearLayout llPinD_main;
    @ViewInject(R.id.llPin_product)
    private LinearLayout llPin_product;
    @ViewInject(R.id.ivPinP_image)
    private ImageView ivPinP_image;
    @ViewInject(R.id.tvPinP_title)
    private TextView tvPinP_title;
    @ViewInject(R.id.tvPinP_person)
    private TextView tvPinP_person;
    @ViewInject(R.id.tvPinP_total)
    private TextView tvPinP_total;
    @ViewInject(R.id.tvPinP_price)
    private TextView tvPinP_price;
    /**
     * Eight-column grid of head slots, one slot for each entry in listHead.
     */
    @ViewInject(R.id.rvPinD_head)
    private MyRecyclerView rvPinD_head;

    @ViewInject(R.id.llPinD_share)
    private LinearLayout llPinD_share;
    @ViewInject(R.id.tvPinD_join)
    private TextView tvPinD_join;
    @ViewInject(R.id.llPinD_personnel)
    private LinearLayout llPinD_personnel;
    @ViewInject(R.id.tvPinD_more)
    private TextView tvPinD_more;
    @ViewInject(R.id.rvPinD_personnel)
    private MyRecyclerView rvPinD_personnel;
    /**
     * Bottom bar that is hidden when opened with typeFrom 0 or 10, with an OrderType extra, when
     * no places are left, or when the countdown ends.
     */
    @ViewInject(R.id.llPinD_bottom)
    private LinearLayout llPinD_bottom;
    @ViewInject(R.id.tvPinD_time)
    private TextView tvPinD_time;
    @ViewInject(R.id.tvPinD_number)
    private TextView tvPinD_number;

    /**
     * One placeholder "1" is added per group member count; the head adapter only uses its size and
     * takes avatars from listPersonnel by position.
     */
    private List<String> listHead = new ArrayList<>();
    private CommonAdapter adapterHead;

    /**
     * Members from the response's DetailList; it is cleared and refilled on each successful
     * response.
     */
    private List<GroupDetailsModel.DataBean.DetailListBean> listPersonnel = new ArrayList<>();
    private CommonAdapter adapterPersonnel;

    /**
     * Replaced in initView by the "TypeFrom" extra, which is 0 when that extra is absent.
     */
    private int typeFrom = 1;
    /**
     * Sent to the server as GroupType; it also chooses the price text, the TypeFrom passed to the
     * product screen and the order screen that join opens.
     */
    private String groupType = "1";
    private String groupId = "";
    private String goodsId = "";
    /**
     * Relative image path and share title from the last response; both stay empty until a response
     * arrives, so a share before that sends empty values.
     */
    private String imageUrl = "";
    private String shareTitle = "";

    private DialogShareBottom shareDialog;
    /**
     * Every countdown that was started, kept so that closeOrderTimer can cancel all of them.
     */
    private List<CountDownDayTime> listTimer = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("拼团详情");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");
        groupId = getIntent().getStringExtra("GroupId");
        // Example: TypeFrom 10 with OrderType "6" gives "5", OrderType "2" gives "2", and any
        // other OrderType gives "1"; a TypeFrom not listed here keeps the default "1".
        if (typeFrom == 10) {
            String orderType = getIntent().getStringExtra("OrderType");
            if (orderType.equals("5") || orderType.equals("6")) {
                groupType = "5";
            } else if (orderType.equals("2")) {
                groupType = "2";
            } else {
                groupType = "1";
            }
        } else if (typeFrom == 12) {
            // The GoodsType extra is used as it is, so it can be a value that none of the branches
            // below check for.
            groupType = getIntent().getStringExtra("GoodsType");
        } else if (typeFrom == 15) {
            groupType = "4";
        } else if (typeFrom == 18 || typeFrom == 19 || typeFrom == 20) {
            groupType = "5";
        } else if (typeFrom == 8 || typeFrom == 14) {
            groupType = "2";
        }

        // Both adapters must exist before the request, because getGroupsInfo calls
        // notifyDataSetChanged on them.
        initHeadImageViews();
        initPersonnelViews();
        initViewListener();
        requestGroupsInfoDataApi();
    }

    private void initViewListener() {
        View[] views = new View[]{llPin_product, llPinD_home, llPinD_share, tvPinD_join};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The click is dropped whenever CheapClubApp.isCanClick returns false.
        if (!CheapClubApp.isCanClick()) return;
        switch (view.getId()) {
            case R.id.llPinD_home:
                // Returns RESULT_OK with no data to the caller and closes.
                setResult(RESULT_OK, null);
                finish();
                break;
            case R.id.llPin_product:
                Intent intent2 = new Intent(mContext, ShopDetailsOnlyActivity.class);
                // The branches are checked in order. Example: TypeFrom 12 with GoodsType "4" sends
                // 15, GoodsType "2" sends 8, and GoodsType "3" falls through to 1.
                if (groupType.equals("5")) {
                    intent2.putExtra("TypeFrom", 18);
                } else if (typeFrom == 15 || groupType.equals("4")) {
                    intent2.putExtra("TypeFrom", 15);
                } else if (groupType.equals("2")) {
                    intent2.putExtra("TypeFrom", 8);
                } else {
                    intent2.putExtra("TypeFrom", 1);
                }
                intent2.putExtra("GoodsId", goodsId);
                startActivity(intent2);
                break;
            case R.id.llPinD_share:
                showShareDialog();
                break;
            case R.id.tvPinD_join:
                // Group type "5" opens ProductOrderActivity and "2" opens ExchangeOrderActivity
                // with BuyNumber 1 and no group id; anything else opens PinOrderActivity.
                // onActivityResult handles all three results the same way.
                if (groupType.equals("5")) {
                    Intent intent = new Intent(mContext, ProductOrderActivity.class);
                    intent.putExtra("TypeFrom", typeFrom);
                    intent.putExtra("TypePin", 4);
                    intent.putExtra("GroupStartID", groupId);
                    startActivityForResult(intent, 1055);
                } else if (groupType.equals("2")) {
                    Intent intent = new Intent(mContext, ExchangeOrderActivity.class);
                    intent.putExtra("TypeFrom", typeFrom);
                    intent.putExtra("BuyNumber", 1);
                    startActivityForResult(intent, 4026);
                } else {
                    Intent intent = new Intent(mContext, PinOrderActivity.class);
                    intent.putExtra("TypeFrom", typeFrom);
                    intent.putExtra("TypePin", 4);
                    intent.putExtra("GroupStartID", groupId);
                    startActivityForResult(intent, 1055);
                }
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is created on the first share and reused after that.
        if (shareDialog == null) shareDialog = new DialogShareBottom(this, 3);
        // Query string that carries the group id, the group type as GoodsType, the goods id and
        // the user's login name as invitCode.
        String webUrl = "groupId=" + groupId + "&GoodsType=" + groupType + "&goodsId=" + goodsId
                + "&invitCode=" + commonPreferences.getUserLoginName();
        shareDialog.showDialogPin(2, shareTitle, imageUrl, webUrl);
    }

    public void initHeadImageViews() {
        adapterHead = new CommonAdapter<String>(mContext, R.layout.item_pin_head, listHead) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only slots that have a matching member get an avatar. Example: with GroupPersons
                // 5 and 2 members, slots 0 and 1 show heads and slots 2 to 4 keep the item
                // layout's default.
                if (position < listPersonnel.size()) {
                    GroupDetailsModel.DataBean.DetailListBean itemData = listPersonnel.get(position);
                    holder.setImageHead(R.id.ivPinH_head, itemData.getF_HeadIcon());
                }
            }
        };
        GridLayoutManager manager = new GridLayoutManager(mContext, 8);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvPinD_head.setLayoutManager(manager);
        rvPinD_head.setAdapter(adapterHead);
        adapterHead.notifyDataSetChanged();
    }

    private void initPersonnelViews() {
        adapterPersonnel = new CommonAdapter<GroupDetailsModel.DataBean.DetailListBean>(mContext,
                R.layout.item_pin_personnel, listPersonnel) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Each row binds the member's avatar, real name and pay date.
                GroupDetailsModel.DataBean.DetailListBean itemData = listPersonnel.get(position);
                holder.setImageHead(R.id.ivPinP_head, itemData.getF_HeadIcon());
                holder.setTitleText(R.id.tvPinP_name, itemData.getF_RealName());
                holder.setTitleText(R.id.tvPinP_time, itemData.getPayDate());
            }
        };
        rvPinD_personnel.setLayoutManager(new LinearLayoutManager(mContext));
        rvPinD_personnel.setAdapter(adapterPersonnel);
        adapterPersonnel.notifyDataSetChanged();
    }

    //请求接口
    private void requestGroupsInfoDataApi() {
        // The progress dialog is dismissed either in onFailure or at the start of getGroupsInfo.
        dialog.show();
        // Cancels the earlier countdowns so that a repeated request does not leave several timers
        // writing to the same TextView.
        closeOrderTimer();
        HashMap<String, String> pmJsonMap = new HashMap<>();
        pmJsonMap.put("GroupStartID", groupId);
        pmJsonMap.put("GroupType", groupType);

        // requestMap is shared with doInBackground; the body is a single "data" entry holding the
        // parameters as JSON.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(pmJsonMap));
        // Request code 1027 links this call to the branches in doInBackground and onSuccess.
        request(1027, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1027) {
            // Posts the shared requestMap to the group information URL and fills asyncResult with
            // the reply.
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getGroupsInformationUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only code 1027 is handled, and its result is passed on as a string.
        if (requestCode == 1027) {
            //拼团详情
            getGroupsInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object result) {
        // Handles every request code the same way: it closes the progress dialog and shows the
        // network error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.network_error));

    }

    //拼团详情
    public void getGroupsInfo(String result) {
        // A response is shown only when it parses, has status 1 and has at least one data entry.
        // Otherwise the server message appears in a one-button dialog, or a toast reports an empty
        // or unparsed reply, or an HttpException from parsing.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                GroupDetailsModel model = JsonMananger.jsonToBean(result, GroupDetailsModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        String orderType = getIntent().getStringExtra("OrderType");
                        // The bottom bar is first hidden for typeFrom 0 or 10 or when an OrderType
                        // extra is present. The no-places check and the countdown below can hide
                        // it again.
                        if (typeFrom == 0 || typeFrom == 10) {
                            llPinD_bottom.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(orderType)) {
                            llPinD_bottom.setVisibility(View.GONE);
                        } else {
                            llPinD_bottom.setVisibility(View.VISIBLE);
                        }
                        llPinD_main.setVisibility(View.VISIBLE);
                        GroupDetailsModel.DataBean dataModel = model.getData().get(0);
                        // Only typeFrom 12 and 15 save the record in preferences, under the key
                        // "PinTuanBean".
                        if (typeFrom == 12 || typeFrom == 15)
                            commonPreferences.saveCommonBean("PinTuanBean", dataModel);
                        //团员列表（详情）
                        listPersonnel.clear();
                        for (GroupDetailsModel.DataBean.DetailListBean itemBean : dataModel.getDetailList()) {
                            listPersonnel.add(itemBean);
                        }
                        // The path is stored relative for sharing, and the server prefix is added
                        // only for Glide, which shows the placeholder until the image loads.
                        imageUrl = dataModel.getSmallimg();
                        Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataModel.getSmallimg())
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_300x300))
                                .into(ivPinP_image);
                        tvPinP_title.setText(dataModel.getMainTitle());
                        // GroupPersons must be an integer string, because it sets how many head
                        // slots the loop below adds.
                        int groupPersons = Integer.parseInt(dataModel.getGroupPersons());
                        if (TextUtils.isEmpty(dataModel.getF_RealName()))
                            tvPinP_person.setVisibility(View.GONE);
                        else {
                            tvPinP_person.setVisibility(View.VISIBLE);
                            tvPinP_person.setText("开团人：" + dataModel.getF_RealName());
                        }
                        tvPinP_total.setText(dataModel.getGroupPersons());
                        // Group type "2" shows the price with a unit suffix; every other type
                        // shows it after a ¥ sign. The share title is built from the same price
                        // and the main title.
                        if (groupType.equals("2")) {
                            tvPinP_price.setText(dataModel.getGroupPrice() + "鸿包");
                            shareTitle = dataModel.getGroupPrice() + "鸿包抢" + dataModel.getMainTitle();
                        } else {
                            tvPinP_price.setText(" ¥ " + dataModel.getGroupPrice());
                            shareTitle = dataModel.getGroupPrice() + "元抢" + dataModel.getMainTitle();
                        }
                        // LeaveNums is compared as a string. A value of "0" hides the bottom bar,
                        // the timer and the count and changes the top title. Otherwise the count
                        // is shown, and a countdown starts when an end time is present.
                        if (dataModel.getLeaveNums().equals("0")) {
                            llPinD_bottom.setVisibility(View.GONE);
                            tvPinD_time.setVisibility(View.GONE);
                            tvPinD_number.setVisibility(View.GONE);
                            tv_top_center.setText("拼团结束");
                        } else {
                            tvPinD_time.setVisibility(View.VISIBLE);
                            tvPinD_number.setVisibility(View.VISIBLE);
                            tvPinD_number.setText("还差" + dataModel.getLeaveNums() + "人拼团成功");
                            if (!TextUtils.isEmpty(dataModel.getGroupEndTime()))
                                updateOrderTime(dataModel.getGroupEndTime(), tvPinD_time);
                        }
                        // Example: GroupPersons "3" appends three placeholders, so the grid shows
                        // three slots.
                        for (int i = 0; i < groupPersons; i++) {
                            listHead.add("1");
                        }
                        adapterHead.notifyDataSetChanged();

                        // The member section is shown only when at least one member was returned.
                        if (listPersonnel.size() > 0)
                            llPinD_personnel.setVisibility(View.VISIBLE);
                        else
                            llPinD_personnel.setVisibility(View.GONE);
                        adapterPersonnel.notifyDataSetChanged();
                    } else {
                        showOneDialog(model.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void setConfirmByOneDialog() {
        // Confirming the one-button dialog returns RESULT_OK and closes this screen.
        setResult(RESULT_OK, null);
        this.finish();
    }

    private void updateOrderTime(String endTime, final TextView tvPin_time) {
        // Only a remaining time above 1000, in the same unit as the 1000 tick passed to the
        // countdown, starts a timer. Anything else shows the ended text at once.
        long time_cha = TimeUtils.getRemainingTime(endTime);
        if (time_cha > 1000) {
            // The timer is created inside a post on the TextView, so it starts from the view's
            // message queue and not during the current call.
            tvPin_time.post(new Runnable() {
                @Override
                public void run() {
                    CountDownDayTime countDownTime = new CountDownDayTime(mContext, tvPin_time, time_cha, 1000);
                    countDownTime.start();
                    // Registered before the finish listener is set, so closeOrderTimer can cancel
                    // it even if it never finishes.
                    listTimer.add(countDownTime);

                    countDownTime.setOnCountDownFinishListener(new CountDownDayTime.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            // When the countdown ends, the bottom bar is hidden and RESULT_OK is
                            // set, but the screen stays open.
                            llPinD_bottom.setVisibility(View.GONE);
                            setResult(RESULT_OK, null);
                        }
                    });
                }
            });
        } else {
            tvPin_time.setText("拼团已结束");
            llPinD_bottom.setVisibility(View.GONE);
            setResult(RESULT_OK, null);
        }
    }

    private void closeOrderTimer() {
        // Cancels every timer and then empties the list; it does nothing when no timer was
        // started.
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                CountDownDayTime itemTimer = listTimer.get(i);
                itemTimer.cancel();
            }
            listTimer.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdowns so they no longer update views after the activity is destroyed.
        closeOrderTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever its request code (1055 or 4026), closes this screen and passes
        // RESULT_OK up; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, null);
            finish();
        }
    }
}
