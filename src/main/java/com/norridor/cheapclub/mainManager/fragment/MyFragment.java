/*
 * Renders a member-centre screen: a header with avatar, nickname and role read from
 * commonPreferences, four balance figures, and three grids of shortcut tiles built from parallel
 * title, icon and count arrays. initView fills the tile lists, builds one adapter per grid and
 * registers a single click handler for the header rows. Each time the fragment resumes or becomes
 * visible again, onLoadData sends request 1060; BaseFragment routes it through doInBackground and
 * then onSuccess, which parses the JSON into the balance views and the badge arrays before
 * redrawing the order grids. Screens opened with request codes 4006 and 4011 come back through
 * onActivityResult, which re-reads preferences to refresh the header or rebuild the tiles after a
 * role change.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.htpManager.controller.HtpOrderListActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.controller.BankListActivity;
import com.norridor.cheapclub.mineManager.controller.ContributionActivity;
import com.norridor.cheapclub.mineManager.controller.ElectronicVoucherActivity;
import com.norridor.cheapclub.mineManager.controller.FeedbackDetailsActivity;
import com.norridor.cheapclub.mineManager.controller.HomeActivity;
import com.norridor.cheapclub.mineManager.controller.MyPinActivity;
import com.norridor.cheapclub.mineManager.controller.OrderTypeActivity;
import com.norridor.cheapclub.mineManager.controller.PersonalActivity;
import com.norridor.cheapclub.mineManager.controller.ProfitsActivity;
import com.norridor.cheapclub.mineManager.controller.RewardActivity;
import com.norridor.cheapclub.mineManager.controller.SettingActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.mineManager.model.MyIncomeModel;
import com.norridor.cheapclub.shopManager.controller.DialogPhoneService;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.PaymentRecordActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * initView uses every ViewInject field directly, so all of them must be bound to views from
 * fragment_my before it runs; the three grids share item_mine_type and differ only in their arrays
 * and click handling.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.llTopM_top)
    private LinearLayout llTopM_top;
    @ViewInject(R.id.ivTopM_right)
    private ImageView ivTopM_right;

    @ViewInject(R.id.ivMy_head)
    private ImageView ivMy_head;
    @ViewInject(R.id.tvMy_name)
    private TextView tvMy_name;
    @ViewInject(R.id.tvMy_user_type)
    private TextView tvMy_user_type;
    @ViewInject(R.id.llMy_share)
    private LinearLayout llMy_share;
    @ViewInject(R.id.ivMy_invite)
    private ImageView ivMy_invite;

    @ViewInject(R.id.tvMy_bie)
    private TextView tvMy_bie;
    @ViewInject(R.id.tvMy_income)
    private TextView tvMy_income;
    @ViewInject(R.id.tvMy_reward)
    private TextView tvMy_reward;
    @ViewInject(R.id.tvMy_contribution)
    private TextView tvMy_contribution;
    @ViewInject(R.id.llMy_income)
    private LinearLayout llMy_income;
    @ViewInject(R.id.llMy_reward)
    private LinearLayout llMy_reward;
    @ViewInject(R.id.llMy_contribution)
    private LinearLayout llMy_contribution;

    @ViewInject(R.id.llMy_order)
    private LinearLayout llMy_order;
    @ViewInject(R.id.rvMy_order)
    private MyRecyclerView rvMy_order;
    private CommonAdapter adapterOrder;
    /**
     * Badge counts as strings, index-aligned with tittleOrder and imgOrder; a value of "0" hides
     * the badge. Only indices 0 and 1 are written by getInComeInfoBeanData, so index 2 keeps its
     * initial "0".
     */
    private String[] orderNumber = {"0", "0", "0"};
    private List listOrder = new ArrayList();
    /**
     * convert reads imgOrder[position] and orderNumber[position] for every position in listOrder,
     * so these three arrays must keep the same length or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tittleOrder = {"待发货", "待收货", "已完成"};
    private int[] imgOrder = {R.drawable.my_order_send, R.drawable.my_order_recive, R.drawable.my_order_finish};

    @ViewInject(R.id.llMy_order_htp)
    private LinearLayout llMy_order_htp;
    @ViewInject(R.id.rvMy_order_htp)
    private MyRecyclerView rvMy_order_htp;
    private CommonAdapter adapterHtp;
    /**
     * Four counts aligned with tittleOrder3 and imgOrder3; indices 0 to 2 come from the income
     * response and index 3 stays "0".
     */
    private String[] orderNumber3 = {"0", "0", "0", "0"};
    private List listOrder3 = new ArrayList();
    private String[] tittleOrder3 = {"拼团中", "待发货", "待收货", "已完成"};
    private int[] imgOrder3 = {R.drawable.my_order_recive, R.drawable.my_order_send, R.drawable.my_order_recive, R.drawable.my_order_finish};

    @ViewInject(R.id.rvMy_type)
    private MyRecyclerView rvMy_type;
    private CommonAdapter adapterPart;
    /**
     * Filled from tittlePart1 by getUserRoleType; the click switch matches these strings verbatim,
     * so renaming a title without changing its case leaves that tile doing nothing when tapped.
     */
    private List listPart = new ArrayList();
    private String[] tittlePart1 = {"提现账户", "我的电子券", "商家联盟", "我的拼团"};
    private int[] imgPart1 = {R.drawable.my_bank, R.drawable.my_voucher, R.drawable.my_merchants, R.drawable.my_pin};

    private DialogPhoneService serviceDialog;
    /**
     * Holds the user type seen at the last getUserRoleType call; onActivityResult compares it with
     * the current preference to detect a role change after the 4011 web page.
     */
    private String userRoleId = "1";

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View mView) {
        tvTopM_tittle.setText("会员中心");
        llTopM_top.setBackgroundColor(Color.TRANSPARENT);
        ivTopM_right.setImageResource(R.drawable.ic_setting_black);
        ivTopM_right.setVisibility(View.VISIBLE);

        getUserRoleType();
        getUserInformation();

        initOrderViews();
        initOrderHtpViews();
        initPartViews();
        initViewListener();
    }

    private void getUserRoleType() {
        // listOrder and listOrder3 are replaced by fixed-size lists backed by the title arrays,
        // whereas listPart is cleared and refilled in place, so it stays the same list object
        // adapterPart was built with.
        userRoleId = commonPreferences.getUserType();

        listOrder = Arrays.asList(tittleOrder);
        listOrder3 = Arrays.asList(tittleOrder3);
        // Clearing first keeps repeated calls from onActivityResult from duplicating tiles;
        // without it a second call would yield 8 tiles instead of 4.
        listPart.clear();
        for (int i = 0; i < tittlePart1.length; i++) {
            listPart.add(tittlePart1[i]);
        }
    }

    private void initViewListener() {
        // Only views in this array reach onClick; a view with a case in the switch but missing
        // here never receives taps.
        View[] views = new View[]{ivTopM_right, ivMy_head, tvMy_name, llMy_share, llMy_income, llMy_reward,
                llMy_contribution, llMy_order, llMy_order_htp, ivMy_invite};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped entirely whenever CheapClubApp.isCanClick() returns false.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.ivTopM_right:
                    // onActivityResult has no branch for 4005, so returning from settings runs
                    // only the superclass handling.
                    startActivityForResult(new Intent(mContext, SettingActivity.class), 4005);
                    break;
                case R.id.ivMy_head:
                case R.id.tvMy_name:
                    jumpToPersonalActivity();
                    break;
                case R.id.ivMy_invite:
                    // The invite image and the share row open the same web page; because
                    // jumpToCommonWebDetail uses request code 4011, returning from it triggers the
                    // role-change check.
                    jumpToCommonWebDetail("邀请会员");
                    break;
                case R.id.llMy_share:
                    jumpToCommonWebDetail("邀请会员");
                    break;
                case R.id.llMy_income:
                    Intent intentIncome = new Intent(mContext, ProfitsActivity.class);
                    intentIncome.putExtra("TypeFrom", 0);
                    startActivity(intentIncome);
                    break;
                case R.id.llMy_reward:
                    startActivity(new Intent(mContext, RewardActivity.class));
                    break;
                case R.id.llMy_contribution:
                    startActivity(new Intent(mContext, ContributionActivity.class));
                    break;
                case R.id.llMy_order:
                    startActivity(new Intent(mContext, OrderTypeActivity.class));
                    break;
                case R.id.llMy_order_htp:
                    Intent intentHtp = new Intent(mContext, HtpOrderListActivity.class);
                    intentHtp.putExtra("TypeFrom", 0);
                    startActivity(intentHtp);
                    break;
            }
        }
    }

    public void jumpToPersonalActivity() {
        // Request code 4006 makes onActivityResult reload the header from preferences whatever the
        // result code is.
        startActivityForResult(new Intent(mContext, PersonalActivity.class), 4006);
    }

    public void jumpToCommonWebDetail(String tittle) {
        Intent intent = new Intent(mContext, WebContentUpgrade.class);
        intent.putExtra("Tittle", tittle);
        startActivityForResult(intent, 4011);
    }

    private void initOrderViews() {
        // Binding example: with orderNumber {"3","0","0"}, the first cell shows badge "3" and the
        // other two hide theirs. Both branches set visibility because item views are recycled and
        // could otherwise keep a badge from another position.
        adapterOrder = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder.get(position).toString());
                if (orderNumber[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Every cell opens the same screen without passing its position, unlike the
                // group-order grid below.
                startActivity(new Intent(mContext, OrderTypeActivity.class));
            }
        });

        // The span equals the tile count, so all three cells sit in one row of three columns.
        GridLayoutManager managerOrder = new GridLayoutManager(mContext, listOrder.size());
        managerOrder.setOrientation(GridLayoutManager.VERTICAL);
        rvMy_order.setLayoutManager(managerOrder);
        rvMy_order.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    private void initOrderHtpViews() {
        adapterHtp = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder3) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder3[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder3.get(position).toString());
                if (orderNumber3[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber3[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterHtp.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, HtpOrderListActivity.class);
                // The tapped position, 0 to 3, goes out as TypeFrom, so tile order must match the
                // tab order HtpOrderListActivity expects; the header row llMy_order_htp also sends
                // 0.
                intent.putExtra("TypeFrom", position);
                startActivity(intent);
            }
        });

        // Four columns for the four group-order tiles, keeping them on a single row.
        GridLayoutManager managerHtp = new GridLayoutManager(mContext, listOrder3.size());
        managerHtp.setOrientation(GridLayoutManager.VERTICAL);
        rvMy_order_htp.setLayoutManager(managerHtp);
        rvMy_order_htp.setAdapter(adapterHtp);
        adapterHtp.notifyDataSetChanged();
    }

    private void initPartViews() {
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Part tiles have no count array, so no badge is ever set for them.
                holder.setImageResource(R.id.ivMineType_img, imgPart1[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listPart.get(position).toString());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent;
                String strTittle = listPart.get(position).toString();
                // Dispatch is by displayed title rather than position, so reordering tittlePart1
                // and imgPart1 together keeps each action; a title with no matching case does
                // nothing.
                switch (listPart.get(position).toString()) {
                    case "商家开店":
                        intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", strTittle);
                        startActivity(intent);
                        break;
                    case "客服电话":
                        showServiceDialog();
                        break;
                    case "我的拼团":
                        startActivity(new Intent(mContext, MyPinActivity.class));
                        break;
                    case "我的资料":
                        jumpToPersonalActivity();
                        break;
                    case "提现账户":
                        intent = new Intent(mContext, BankListActivity.class);
                        // TypeFrom 1 is passed here and for the address screen; the receiving
                        // screens decide what it means.
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                        break;
                    case "问题反馈":
                        startActivity(new Intent(mContext, FeedbackDetailsActivity.class));
                        break;
                    case "付款记录":
                        startActivity(new Intent(mContext, PaymentRecordActivity.class));
                        break;
                    case "我的电子券":
                        startActivity(new Intent(mContext, ElectronicVoucherActivity.class));
                        break;
                    case "收货地址":
                        intent = new Intent(mContext, AddressActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                        break;
                    case "商家联盟":
                        startActivity(new Intent(mContext, HomeActivity.class));
                        break;
                    case "鸿包兑换":
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                        break;
                }
            }
        });

        // The span is fixed at 4 rather than tied to listPart.size(); with the current four titles
        // this is one row, and a fifth title would wrap to a second row.
        GridLayoutManager managerPart = new GridLayoutManager(mContext, 4);
        managerPart.setOrientation(GridLayoutManager.VERTICAL);
        rvMy_type.setLayoutManager(managerPart);
        rvMy_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    private void showServiceDialog() {
        // Created lazily on first use and reused on later taps.
        if (serviceDialog == null) serviceDialog = new DialogPhoneService(mActivity);
        serviceDialog.showDialogView();
    }

    public void requestMyIncomeInformation() {
        // The user id is wrapped into JSON by RequestParamsModel under key "data" and stored in
        // the shared requestMap field, which doInBackground reads later; a second call before the
        // first runs would overwrite it.
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestData));

        // Code 1060 ties this request to the branches in doInBackground and onSuccess.
        request(1060, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1060) {
            // Only code 1060 makes a network call; any other code does nothing in the background
            // step.
            action.requestPostHttpData(result, requestMap, CommonUrl.requestMyIncomeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The result is passed on as a string; getInComeInfoBeanData does the parsing and shows
        // errors.
        if (requestCode == 1060) getInComeInfoBeanData(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever the code or state, shows the same generic network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getInComeInfoBeanData(String jsonString) {
        // Closed before any branch, so the progress dialog goes away on every parse outcome,
        // including the error toasts below.
        if (dialog.isShowing()) dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                MyIncomeModel modelData = JsonMananger.jsonToBean(jsonString, MyIncomeModel.class);
                if (modelData != null) {
                    // Status 1 means success; any other status shows the server's own message and
                    // leaves the current figures and badges as they were.
                    if (modelData.getStatus() == 1) {
                        // Only the first entry of the data list is displayed.
                        MyIncomeModel.DataBean dataBean = modelData.getData().get(0);
                        tvMy_bie.setText(dataBean.getOtherName());
                        tvMy_income.setText(dataBean.getYuE());
                        tvMy_reward.setText(dataBean.getHBYuE());
                        tvMy_contribution.setText(dataBean.getLeiJiGongXianZhi());

                        // Counts replace the badge strings and the notify redraws them; for
                        // example a DaiFaNum of "2" shows a "2" badge on the first order tile, and
                        // "0" hides it.
                        orderNumber[0] = dataBean.getDaiFaNum();
                        orderNumber[1] = dataBean.getDaiShouNum();
                        adapterOrder.notifyDataSetChanged();

                        // Group-order counts fill indices 0 to 2, matching the first three titles
                        // of tittleOrder3.
                        orderNumber3[0] = dataBean.getHtpPinNum();
                        orderNumber3[1] = dataBean.getHtpDaiFaNum();
                        orderNumber3[2] = dataBean.getHtpDaiShouNum();
                        adapterHtp.notifyDataSetChanged();
                    } else {
                        ToastUtils.showAnimErrorToast(modelData.getMessage());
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

    public void onLoadData() {
        // The single entry point for refreshing figures, called from both onResume and
        // onHiddenChanged.
        requestMyIncomeInformation();
    }

    private void getUserInformation() {
        // The placeholder head image shows while the stored header image loads.
        Glide.with(mContext)
                .load(commonPreferences.getUserHeaderImg())
                .apply(new RequestOptions().placeholder(R.drawable.ic_head))
                .into(ivMy_head);
        // An empty nickname shows the fixed fallback label instead of a blank name.
        if (commonPreferences.getUserNickName().equals("")) {
            tvMy_name.setText("未设置");
        } else {
            tvMy_name.setText(commonPreferences.getUserNickName());
        }
        tvMy_user_type.setText(commonPreferences.getUserRole());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the profile screen always reloads the header, since name or avatar may
        // have changed.
        if (requestCode == 4006) {
            getUserInformation();
        } else if (requestCode == 4011) {
            // Only when the stored role differs from userRoleId are the header, tile lists and
            // grids rebuilt; getUserRoleType also updates userRoleId, so later returns with the
            // same role skip this work.
            String userType = commonPreferences.getUserType();
            if (!userType.equals(userRoleId)) {
                getUserInformation();
                getUserRoleType();
                adapterOrder.notifyDataSetChanged();
                adapterPart.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps balances and badges current after any screen opened from
        // here is closed.
        onLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-to-shown transitions do not trigger onResume, so this reloads data when the
        // fragment is switched back into view.
        if (!hidden) onLoadData();
    }
}
