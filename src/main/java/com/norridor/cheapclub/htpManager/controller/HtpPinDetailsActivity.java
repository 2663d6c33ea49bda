/*
 * Shows one group-buy's details: the product, its group price, the group size and the remaining
 * slots, plus a grid of avatar cells and a list of joined members. It also offers buttons to open
 * the product, join, share or return home. initView reads "TypeFrom" and "GroupId" and binds two
 * adapters over the shared lists. Each onResume posts request 1027; the base class runs
 * doInBackground and then onSuccess or onFailure, and getGroupsInfo parses the reply, refills both
 * lists and refreshes the views. When the join screen or the one-button dialog ends with
 * RESULT_OK, this screen also finishes with RESULT_OK.
 */
package com.norridor.cheapclub.htpManager.controller;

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
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.htpManager.model.HtpGroupDetailsModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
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

@ContentView(R.layout.activity_htp_pin_details)
public class HtpPinDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llHtpPinD_main)
    private LinearLayout llHtpPinD_main;
    @ViewInject(R.id.tvHtpPinD_join)
    private TextView tvHtpPinD_join;
    @ViewInject(R.id.tvHtpPinD_number)
    private TextView tvHtpPinD_number;
    @ViewInject(R.id.tvHtpPinD_more)
    private TextView tvHtpPinD_more;

    @ViewInject(R.id.llPin_product)
    private LinearLayout llPin_product;
    @ViewInject(R.id.ivPinP_image)
    private ImageView ivPinP_image;
    @ViewInject(R.id.tvPinP_title)
    private TextView tvPinP_title;
    @ViewInject(R.id.tvPinP_price)
    private TextView tvPinP_price;
    @ViewInject(R.id.tvPinP_total)
    private TextView tvPinP_total;
    @ViewInject(R.id.tvPinP_person)
    private TextView tvPinP_person;

    @ViewInject(R.id.rvHtpPinD_head)
    private MyRecyclerView rvHtpPinD_head;
    private CommonAdapter adapterHead;
    /**
     * One placeholder per group seat; only its size matters, because it sets how many avatar cells
     * the grid draws.
     */
    private List<String> listHead = new ArrayList<>();

    @ViewInject(R.id.llHtpPinD_personnel)
    private LinearLayout llHtpPinD_personnel;
    @ViewInject(R.id.rvHtpPinD_personnel)
    private MyRecyclerView rvHtpPinD_personnel;
    private CommonAdapter adapterPersonnel;
    /**
     * Joined members from the first data item of the latest response; both adapters read it.
     */
    private List<HtpGroupDetailsModel.DataBean.DetailListBean> listPersonnel = new ArrayList<>();

    @ViewInject(R.id.llHtpPinD_personnel2)
    private LinearLayout llHtpPinD_personnel2;

    @ViewInject(R.id.llHtpPinD_bottom)
    private LinearLayout llHtpPinD_bottom;
    @ViewInject(R.id.llHtpPinD_home)
    private LinearLayout llHtpPinD_home;
    @ViewInject(R.id.llHtpPinD_share)
    private LinearLayout llHtpPinD_share;
    private DialogShareBottom shareDialog;

    /**
     * Source code passed in by the caller. 0 enables the winner icon in the grid, and 0 or 11 hide
     * the bottom action bar.
     */
    private int typeFrom = 0;
    /**
     * Fixed value that only feeds the GoodsType parameter of the share query.
     */
    private String groupType = "6";
    private String groupId = "";
    private String goodsId = "";
    private Intent intent = null;
    /**
     * Stored as the server returns it, without the APP_SERVER_SUO_URL prefix that the Glide load
     * adds.
     */
    private String imageUrl = "";
    private String shareTitle = "";

    @Override
    public void initView(String title) {
        super.initView("拼团详情");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        groupId = getIntent().getStringExtra("GroupId");

        // Nothing else in this class shows this block, so it stays hidden.
        llHtpPinD_personnel2.setVisibility(View.GONE);

        initHeadImageViews();
        initPersonnelViews();
        initViewListener();
    }

    private void initViewListener() {
        // Only these four views route taps to onClick; the other injected views get no listener
        // here.
        View[] listener = {llPin_product, llHtpPinD_home, llHtpPinD_share, tvHtpPinD_join};
        for (View view : listener) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Returns early when CheapClubApp.isCanClick() is false, so that tap opens nothing.
        if (!CheapClubApp.isCanClick()){return;}

        switch (v.getId()) {
            case R.id.llPin_product://拼团商品
                intent = new Intent(mContext, GoodsDetailsOnlyActivity.class);
                intent.putExtra("TypeFrom", 21);
                intent.putExtra("GoodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.tvHtpPinD_join://参与拼团
                intent = new Intent(mContext, HtpPinOrderActivity.class);
                // Joining passes on the caller's typeFrom, fixed TypePin 4 and this group's id.
                // onActivityResult ignores request code 1055 and acts only on RESULT_OK.
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("TypePin", 4);
                intent.putExtra("GroupStartID", groupId);
                startActivityForResult(intent, 1055);
                break;
            case R.id.llHtpPinD_share://分享
                showShareDialog();
                break;
            case R.id.llHtpPinD_home://返回首页
                // RESULT_OK lets a caller that finishes itself on that result, as HtpTypeActivity
                // does, close as well.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void showShareDialog(){

        // The dialog is created once and reused on later share taps.
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(HtpPinDetailsActivity.this, 3);
        }

        // Built at tap time, so it uses the goodsId from the latest response; it is empty before
        // the first reply. For example, group "A1" and goods "G9" give
        // "groupId=A1&GoodsType=6&goodsId=G9&invitCode=" plus the login name.
        String queryString = "groupId=" + groupId + "&GoodsType=" + groupType
                + "&goodsId=" + goodsId + "&invitCode=" + commonPreferences.getUserLoginName();
        shareDialog.showDialogPin(2, shareTitle, imageUrl, queryString);
    }

    /**
     * 头部拼团图标显示
     */
    public void initHeadImageViews() {
        adapterHead = new CommonAdapter<String>(mContext, R.layout.item_pin_head, listHead) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // listHead can hold more cells than there are joined members. For a group of 5
                // with 2 joined, cells 0 and 1 show avatars and cells 2 to 4 are left unset here.
                if (position < listPersonnel.size()) {
                    HtpGroupDetailsModel.DataBean.DetailListBean dataBean = listPersonnel.get(position);
                    if (typeFrom == 0) {
                        // Only when typeFrom is 0, a member whose IsZhongJiang is "1" gets a fixed
                        // drawable instead of their avatar.
                        if (dataBean.getIsZhongJiang().equals("1")) {
                            holder.setImageResource(R.id.ivPinH_head, R.drawable.ic_mian_dan01);
                        } else {
                            holder.setImageHead(R.id.ivPinH_head, dataBean.getF_HeadIcon());
                        }
                    } else {
                        holder.setImageHead(R.id.ivPinH_head, dataBean.getF_HeadIcon());
                    }

                }
            }
        };

        // Eight columns, so a 10-seat group draws one row of 8 and a second row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 8);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHtpPinD_head.setLayoutManager(layoutManager);
        rvHtpPinD_head.setAdapter(adapterHead);
        adapterHead.notifyDataSetChanged();
    }

    /**
     * 参团人员显示
     */
    private void initPersonnelViews() {
        adapterPersonnel = new CommonAdapter<HtpGroupDetailsModel.DataBean.DetailListBean>
                (mContext, R.layout.item_pin_personnel, listPersonnel) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                HtpGroupDetailsModel.DataBean.DetailListBean dataBean = listPersonnel.get(position);
                holder.setImageHead(R.id.ivPinP_head, dataBean.getF_HeadIcon());
                holder.setTitleText(R.id.tvPinP_name, dataBean.getF_RealName());
                holder.setTitleText(R.id.tvPinP_time, dataBean.getPayDate());
            }
        };

        rvHtpPinD_personnel.setLayoutManager(new LinearLayoutManager(mContext));
        rvHtpPinD_personnel.setAdapter(adapterPersonnel);
        adapterPersonnel.notifyDataSetChanged();
    }

    /**
     * 拼团详情请求
     */
    private void requestGroupsInfoDataApi() {

        // This dialog is closed either in getGroupsInfo or in onFailure.
        dialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("GroupStartID", groupId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Code 1027 must match the checks in doInBackground and onSuccess, or the reply is not
        // handled.
        request(1027, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        if (requestCode == 1027) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneGroupInfoUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {

        if (requestCode == 1027) {
            getGroupsInfo(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {

        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGroupsInfo(String resultObj) {

        // The dialog is closed before parsing, so it closes whatever the parse outcome.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultObj)) {
                HtpGroupDetailsModel groupModel = JsonMananger.jsonToBean(resultObj, HtpGroupDetailsModel.class);
                if (groupModel != null) {
                    // A reply needs status 1 and at least one data item; only the first item is
                    // used.
                    if (groupModel.getStatus() == 1 && groupModel.getData().size() > 0) {//请求成功

                        llHtpPinD_main.setVisibility(View.VISIBLE);
                        // The bottom bar shown here can still be hidden below when no slots
                        // remain.
                        if (typeFrom == 0 || typeFrom == 11) {
                            llHtpPinD_bottom.setVisibility(View.GONE);
                        } else {
                            llHtpPinD_bottom.setVisibility(View.VISIBLE);
                        }

                        // Cleared before refilling, so the repeated onResume requests do not add
                        // members twice.
                        listPersonnel.clear();
                        HtpGroupDetailsModel.DataBean dataBean = groupModel.getData().get(0);
                        for (HtpGroupDetailsModel.DataBean.DetailListBean personnel : dataBean.getDetailList()) {
                            listPersonnel.add(personnel);
                        }

                        goodsId = dataBean.getGoodsID();
                        imageUrl = dataBean.getSmallimg();
                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL
                                + dataBean.getSmallimg()).apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_300x300)).into(ivPinP_image);
                        tvPinP_title.setText(dataBean.getMainTitle());
                        // The group size as a number sets the placeholder count further down; for
                        // example, "5" gives five avatar cells.
                        int pinNumber = Integer.parseInt(dataBean.getGroupPersons());
                        if (TextUtils.isEmpty(dataBean.getF_RealName())) {
                            tvPinP_person.setVisibility(View.GONE);
                        } else {
                            tvPinP_person.setVisibility(View.VISIBLE);
                            tvPinP_person.setText("开团人：" + dataBean.getF_RealName());
                        }
                        tvPinP_person.setVisibility(View.GONE);
                        tvPinP_total.setText(dataBean.getGroupPersons());
                        tvPinP_price.setText(dataBean.getGroupPrice() + "元");

                        // For example, price "9.9" and title "X" give the share title "9.9元抢X".
                        shareTitle = dataBean.getGroupPrice() + "元抢" + dataBean.getMainTitle();

                        // A LeaveNums value of "0" means the group is full. The bar and the count
                        // are hidden and the top title changes; otherwise the count text includes
                        // the remaining number.
                        if (dataBean.getLeaveNums().equals("0")) {
                            llHtpPinD_bottom.setVisibility(View.GONE);
                            tvHtpPinD_number.setVisibility(View.GONE);
                            tv_top_center.setText("拼团结束");
                        } else {
                            tvHtpPinD_number.setVisibility(View.VISIBLE);
                            tvHtpPinD_number.setText("还差" + dataBean.getLeaveNums() + "人拼团成功");
                        }

                        // Rebuilt on each reply, so the cell count follows the latest group size.
                        listHead.clear();
                        for (int i = 0; i < pinNumber; i++) {
                            listHead.add("1");
                        }
                        adapterHead.notifyDataSetChanged();

                        if (listPersonnel.size() > 0) {
                            llHtpPinD_personnel.setVisibility(View.VISIBLE);
                        } else {
                            llHtpPinD_personnel.setVisibility(View.GONE);
                        }
                        adapterPersonnel.notifyDataSetChanged();

                    } else {
                        // The server message is shown in a one-button dialog; confirming it runs
                        // setConfirmByOneDialog, which closes the screen with RESULT_OK.
                        showOneDialog(groupModel.getMessage());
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
    public void setConfirmByOneDialog() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, including the return from the product or join
        // screens, so counts and members refresh.
        requestGroupsInfoDataApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any child screen closes this one and
        // passes RESULT_OK up.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
