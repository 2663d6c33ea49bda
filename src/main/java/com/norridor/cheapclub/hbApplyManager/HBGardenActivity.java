/*
 * Hosts a three-page ViewPager of list fragments with three text tabs above it, and can open
 * navigation in the AMap client from the device's current position to a given point. initView
 * reads the title extra, then createTabLayoutView wires the tabs and the pager. Tab clicks and
 * swipes both end in changeTabLineImg, so the tab styling follows the selected page.
 * startNavigation stores the destination in point_end and end_name and calls initGPS; the granted
 * callback then leads to getLocationCity, which takes one location fix and opens navigation from
 * it.
 */
package com.norridor.cheapclub.hbApplyManager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.example.amapservice.utils.MapUtil;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hb_garden)
public class HBGardenActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvHBGarden_left)
    private TextView tvHBGarden_left;
    @ViewInject(R.id.tvHBGarden_middle)
    private TextView tvHBGarden_middle;
    @ViewInject(R.id.tvHBGarden_right)
    private TextView tvHBGarden_right;

    @ViewInject(R.id.tvHBGarden_line1)
    private TextView tvHBGarden_line1;
    @ViewInject(R.id.tvHBGarden_line2)
    private TextView tvHBGarden_line2;
    @ViewInject(R.id.vpHBGarden_record)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] tittle = {"推荐兑换", "兑换中", "已兑换"};
    private String titleName = "";

    private double[] point_start = {35.945328, 120.170312};
    /**
     * Overwritten in place by startNavigation: index 0 takes the latitude argument and index 1 the
     * longitude, and both are passed on when navigation opens.
     */
    private double[] point_end = {35.955679, 120.192861}; // 终点位置坐标
    private String start_name = "";
    private String end_name = "";

    @Override
    public void initView(String title) {
        // titleName must be set before createTabLayoutView, because getItemList passes it to every
        // fragment it creates.
        titleName = getIntent().getStringExtra("Tittle");
        super.initView(titleName);

        createTabLayoutView();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Any other view id keeps position 0 and selects the first page.
        int position = 0;
        switch (viewId) {
            case R.id.tvHBGarden_left:
                break;
            case R.id.tvHBGarden_middle:
                position = 1;
                break;
            case R.id.tvHBGarden_right:
                position = 2;
                break;
        }
        view_pager.setCurrentItem(position);
    }

    public List<FragmentInfo> getItemList() {
        // Builds the fragments only on the first call, so later calls return the same list instead
        // of appending duplicates; page i gets index i, e.g. the third tab gets index 2.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {

                FragmentInfo fragmentInfo = new FragmentInfo(tittle[i], FragmentHBGardenList.newInstance(i, titleName));
                fragmentInfos.add(fragmentInfo);
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        tvHBGarden_left.setOnClickListener(this);
        tvHBGarden_middle.setOnClickListener(this);
        tvHBGarden_right.setOnClickListener(this);

        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // The limit equals the page count, so all three fragments stay attached while swiping.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not run for the initial page, so page 0 is styled explicitly here.
        changeTabLineImg(0);
    }

    /**
     * The selected tab gets a background and white text, and the other two lose their background
     * (resource 0) and use default_color text. line2 shows only at position 0 and line1 only at
     * position 2, with both hidden at 1. A position outside 0..2 changes nothing.
     */
    public void changeTabLineImg(int position) {
        if (position == 0) {
            tvHBGarden_left.setBackgroundResource(R.drawable.rounded_default_left_10);
            tvHBGarden_middle.setBackgroundResource(0);
            tvHBGarden_right.setBackgroundResource(0);
            tvHBGarden_left.setTextColor(getResources().getColor(R.color.white));
            tvHBGarden_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvHBGarden_right.setTextColor(getResources().getColor(R.color.default_color));

            tvHBGarden_line1.setVisibility(View.GONE);
            tvHBGarden_line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvHBGarden_left.setBackgroundResource(0);
            tvHBGarden_middle.setBackgroundResource(R.color.default_color);
            tvHBGarden_right.setBackgroundResource(0);
            tvHBGarden_left.setTextColor(getResources().getColor(R.color.default_color));
            tvHBGarden_middle.setTextColor(getResources().getColor(R.color.white));
            tvHBGarden_right.setTextColor(getResources().getColor(R.color.default_color));

            tvHBGarden_line1.setVisibility(View.GONE);
            tvHBGarden_line2.setVisibility(View.GONE);
        } else if (position == 2) {
            tvHBGarden_left.setBackgroundResource(0);
            tvHBGarden_middle.setBackgroundResource(0);
            tvHBGarden_right.setBackgroundResource(R.drawable.rounded_default_right_10);
            tvHBGarden_left.setTextColor(getResources().getColor(R.color.default_color));
            tvHBGarden_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvHBGarden_right.setTextColor(getResources().getColor(R.color.white));

            tvHBGarden_line1.setVisibility(View.VISIBLE);
            tvHBGarden_line2.setVisibility(View.GONE);
        }
    }


    /**
     * Double.parseDouble throws on null or non-numeric text, so initGPS is never reached; e.g. a
     * valid latitude with an empty longitude leaves point_end[0] already changed.
     */
    public void startNavigation(String end_name, String latitude, String longitude) {
        this.end_name = end_name;
        point_end[0] = Double.parseDouble(latitude);
        point_end[1] = Double.parseDouble(longitude);

        initGPS();
    }

    @Override
    public void granted() {
        getLocationCity();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    public void getLocationCity() {
        // Made non-cancellable so it stays up until one of the two location callbacks below
        // dismisses it.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation location) {
                dialog.dismiss();

                // This fix becomes the navigation start, labelled with its poi name, and point_end
                // with end_name is the destination.
                double getLongitude = location.getLongitude();
                double getLatitude = location.getLatitude();
                String poiName = location.getPoiName();

                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(mContext, getLatitude, getLongitude, poiName, point_end[0], point_end[1], end_name);
                } else {
                    showOneDialog("请先安装高德地图客户端");
                }
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
                ToastUtils.showAnimToast("定位失败..");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 11 reruns initGPS whatever the result code; other codes only
        // reach super.
        if (requestCode == 11) {
            initGPS();
        }
    }
}
