/*
 * Shows one car group-buy identified by the intent's group id. It requests the group's details,
 * fills the title, price, tag and image views, and draws a pie of the joined fraction against the
 * unjoined rest. Chart styling is set at startup; request code 1027 then carries the call through
 * doInBackground and onSuccess to getGroupsInfo. That method also stores the image path and main
 * title that the share dialog uses later. Joining opens the order screen with the first data
 * entry, and a RESULT_OK from there, or a tap on the home button, closes this screen with
 * RESULT_OK.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormat;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.CarPinDetailsModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.DialogShareBottom;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 功能：【 拼团详情】
 */
@ContentView(R.layout.activity_car_pin_details)
public class CarPinDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvPinC_qi)
    private TextView tvPinC_qi;
    @ViewInject(R.id.tvPinC_name)
    private TextView tvPinC_name;
    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;
    @ViewInject(R.id.tvPinC_price)
    private TextView tvPinC_price;

    @ViewInject(R.id.llCarPD_main)
    private LinearLayout llCarPD_main;
    @ViewInject(R.id.tvCarPD_number)
    private TextView tvCarPD_number;
    @ViewInject(R.id.chart1)
    private PieChart chart;

    @ViewInject(R.id.llCarPD_bottom)
    private LinearLayout llCarPD_bottom;
    @ViewInject(R.id.llCarPD_home)
    private LinearLayout llCarPD_home;
    @ViewInject(R.id.llCarPD_share)
    private LinearLayout llCarPD_share;
    @ViewInject(R.id.tvCarPD_join)
    private TextView tvCarPD_join;
    @ViewInject(R.id.ivPinC_image)
    private ImageView ivPinC_image;

    private Typeface tf;

    private Intent intent;
    private DialogShareBottom shareDialog;

    private int typeFrom = 0;
    /**
     * Group id from the "GroupId" extra. initView reads it before the request so it can be sent as
     * GroupID and later placed in the share link.
     */
    private String groupId = "";
    /**
     * Image path and title for sharing. Both start empty and are filled only by a successful
     * response, so sharing before that passes empty strings.
     */
    private String imageUrl = "";
    private String shareTitle = "";
    /**
     * First data entry of the last successful response, null before that; the join button forwards
     * it as "CarPinBean".
     */
    private CarPinDetailsModel.DataBean itemBean;

    @Override
    public void initView(String title) {
        super.initView("拼团详情");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        groupId = getIntent().getStringExtra("GroupId");

        // Because the chart is styled before the request, the response handler only has to supply
        // entries.
        initChartView();

        requestGroupsInfoDataApi();

        initViewListener();
    }

    private void initViewListener() {
        llCarPD_home.setOnClickListener(this);

        llCarPD_share.setOnClickListener(this);

        tvCarPD_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing unless CheapClubApp.isCanClick() allows them.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llCarPD_home:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case R.id.llCarPD_share:
                    showShareDialog();
                    break;

                case R.id.tvCarPD_join://立即加入
                    intent = new Intent(mContext, CarOrderActivity.class);
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("CarPinBean", itemBean);
                    // On return, onActivityResult acts on the result code alone and ignores this
                    // request code.
                    startActivityForResult(intent, 1055);
                    break;
            }
        }
    }

    private void showShareDialog() {
        // One dialog instance is created on first use and reused.
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(this, 4);
        }
        // Rebuilt on each tap from groupId and the stored login name, for example
        // "groupId=12&invitCode=" plus that name.
        String webUrl = "groupId=" + groupId + "&invitCode=" + commonPreferences.getUserLoginName();
        shareDialog.showDialogPin(2, shareTitle, imageUrl, webUrl);
    }

    /**
     * 获取拼团详情
     */
    private void requestGroupsInfoDataApi() {
        // Closed again by onFailure or at the start of getGroupsInfo.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("GroupID", groupId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // 1027 must match the cases in doInBackground and onSuccess.
        request(1027, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1027:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarGroupInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1027:
                getGroupsInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request only produces a generic network-error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 处理拼团详情返回数据
     */
    public void getGroupsInfo(String result) {
        // Closing first makes the loading dialog go away on every branch, the catch included.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                CarPinDetailsModel model = JsonMananger.jsonToBean(result, CarPinDetailsModel.class);
                if (model != null) {
                    // Only status 1 with a nonempty data list fills the screen; any other status
                    // shows the server message in a dialog.
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        llCarPD_bottom.setVisibility(View.VISIBLE);
                        llCarPD_main.setVisibility(View.VISIBLE);

                        itemBean = model.getData().get(0);

                        if (!TextUtils.isEmpty(itemBean.getSmallimg())) {
                            Glide.with((Context) mContext)
                                    .load(BaseHuiApp.APP_SERVER_SUO_URL + itemBean.getSmallimg())
                                    .apply(new RequestOptions().placeholder(R.mipmap.ic_720x400))
                                    .into(ivPinC_image);
                            // The relative path is stored for sharing, while the displayed image
                            // uses it prefixed by the server base address.
                            imageUrl = itemBean.getSmallimg();
                        }

                        tvPinC_qi.setText(itemBean.getGroupTitle());
                        tvPinC_qi.setVisibility(View.VISIBLE);

                        // The main title is both displayed and kept as the share title.
                        shareTitle = itemBean.getMainTitle();
                        tvPinC_name.setText(itemBean.getMainTitle());
                        // The three tag strings are handed to CommonCode together with layout_tag,
                        // the container they are shown in.
                        CommonCode.getInstance().setTagValue3(itemBean.getTag1(), itemBean.getTag2(), itemBean.getTag3(),
                                layout_tag);

                        tvPinC_price.setText(itemBean.getGroupPrice());

                        // Remaining places come from ArithUtils.sub on the string counts; for
                        // example, "5" minus "3" gives 2.
                        int surplusNumber = Integer.parseInt(ArithUtils.sub(itemBean.getGroupPersons(),
                                itemBean.getJointNums()));
                        // A full group hides the bottom action bar and switches the title bar to
                        // 拼团结束.
                        if (surplusNumber == 0) {
                            llCarPD_bottom.setVisibility(View.GONE);
                            tvCarPD_number.setVisibility(View.GONE);
                            tv_top_center.setText("拼团结束");
                        } else {
                            tvCarPD_number.setVisibility(View.VISIBLE);
                            tvCarPD_number.setText("还差" + surplusNumber + "人拼团成功");
                        }

                        // Hides the count text after either branch above, so the remaining number
                        // is never shown as text and the chart carries the progress.
                        tvCarPD_number.setVisibility(View.GONE);

                        // The defaults 0 and 1 draw a fully unjoined pie. They stay in effect
                        // whenever the quotient has no decimal point.
                        float partakeFloat = 0f;
                        float surplusFloat = 1f;
                        // The joined fraction comes from ArithUtils.div on the string counts; 3
                        // joined of 5 would give a value like "0.6".
                        String value = ArithUtils.div(itemBean.getJointNums(), itemBean.getGroupPersons());
                        if (value.contains(".")) {
                            // Longer values are cut to four characters, so "0.3333" becomes
                            // "0.33". The unjoined part is 1 minus that, "0.67", so the two slices
                            // add up to 1.
                            if (value.length() > 4) {
                                value = value.substring(0, 4);
                                partakeFloat = Float.parseFloat(value);
                                surplusFloat = Float.parseFloat(ArithUtils.sub("1", value));
                            } else {
                                // Short values such as "0.6" are used as they are, with the rest
                                // at "0.4".
                                partakeFloat = Float.parseFloat(value);
                                surplusFloat = Float.parseFloat(ArithUtils.sub("1", value));
                            }
                        }
                        setData(partakeFloat, surplusFloat);
                    } else {
                        showOneDialog(model.getMessage());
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
     * 初始化图表 布局
     */
    private void initChartView() {
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        // The 25 left and right offsets hold the labels that setData places outside the slices.
        chart.setExtraOffsets(25, 10, 25, 5);

        chart.setDrawHoleEnabled(true);//中心圆孔
        chart.setHoleColor(Color.WHITE);
        chart.setDrawCenterText(true);//绘制中间文字
        chart.setCenterText("参团");
        chart.setCenterTextSize(24);
        chart.setCenterTextColor(Color.RED);//中间文字颜色

        //设置描述文字
        chart.setDrawEntryLabels(true);
        chart.setEntryLabelColor(Color.BLACK);//描述文字颜色
        chart.setEntryLabelTextSize(10f);//描述文字大小

        chart.setRotationEnabled(false);//禁止手动旋转
        // With touch rotation off, this angle stays fixed as the start of the first slice.
        chart.setRotationAngle(270);//旋转角度
        chart.setHighlightPerTapEnabled(true);//设置piechart图表点击Item高亮是否可用
        chart.setDragDecelerationFrictionCoef(0.95f);//设置阻尼系数

        // The legend is hidden, so the slices are named only by their entry labels.
        chart.getLegend().setEnabled(false);
    }

    /**
     * 设置图表 数据
     */
    private void setData(float partakeFloat, float surplusFloat) {
        // The first entry is the joined fraction and the second the rest; the colors list below
        // must follow that order.
        ArrayList<PieEntry> mData = new ArrayList<>();
        mData.add(new PieEntry(partakeFloat, "已参团"));
        mData.add(new PieEntry(surplusFloat, "未参团"));
        PieDataSet dataSet = new PieDataSet(mData, "");

        dataSet.setSelectionShift(5f);//被选中Item偏移的距离

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.default_color_red));//已参团
        colors.add(getResources().getColor(R.color.default_color));//未参团
        dataSet.setColors(colors);

        // 折线比例线的颜色
        dataSet.setValueLineColor(Color.BLACK);
        // 设置连接线向右偏移，占未使用区域的多大百分比
        dataSet.setValueLinePart1OffsetPercentage(80f);
        // 设置连接线第一段的长度
        dataSet.setValueLinePart1Length(0.4f);
        // 设置连接线中第二段长度
        dataSet.setValueLinePart2Length(0.2f);
        // 设置描述文字的位置
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // 设置数值的位置
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);

        // The fractional slice values are passed through DefaultValueFormat with the "%" unit.
        data.setValueFormatter(new DefaultValueFormat("%"));//百分比

        data.setValueTextSize(11f);//设置文字大小
        data.setValueTextColor(Color.BLACK);
        chart.setData(data);

        // Drops any highlight from earlier data before the redraw.
        chart.highlightValues(null);//清除高亮

        chart.invalidate();//更新视图
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this page and passes RESULT_OK to its caller, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
