/*
 * Builds a shop detail page from a shop ID passed in the launching Intent: it requests the shop
 * record, then fills a banner, name, tags, address, hours, phone button, an embedded AMap view and
 * a web content section. Network calls go through request codes: each request method stores its
 * parameters in the shared requestMap, and doInBackground and onSuccess route the same code to a
 * URL and a parser. Once the web section reports completion, a scroll listener and a two-tab
 * ViewPager are set up, and the tab strip moves between an in-content slot and a pinned slot as
 * the page scrolls. The navigate and call buttons set permissionsType before asking for
 * permissions, and granted() uses it to pick the action.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.androidkun.xtablayout.XTabLayout;
import com.example.amapservice.LocationUtils;
import com.example.amapservice.utils.MapContainer;
import com.example.amapservice.utils.MapUtil;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageAdapter;
import com.norridor.cheapclub.Utils.MyBanner.MyBannerBean;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.productShopManager.controller.FragmentProductGoods;
import com.norridor.cheapclub.productShopManager.controller.FragmentProductShop;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.model.HBShopDetailsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.huibase.Utils.ViewPagerUtils.MyScrollView;
import com.norridor.huibase.Utils.ViewPagerUtils.MyViewPagerForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hbshop_details)
public class HBShopDetailsActivity extends BaseWebDetailActivity implements View.OnClickListener {

    @ViewInject(R.id.llHBShopD_back)
    private LinearLayout llHBShopD_back;

    @ViewInject(R.id.container_hb_shop)
    private MapContainer container_hb_shop;

    @ViewInject(R.id.llHBShopD_navigation)
    private LinearLayout llHBShopD_navigation;

    @ViewInject(R.id.ivHBShopD_call)
    private ImageView ivHBShopD_call;

    @ViewInject(R.id.banner_shop_hb)
    private Banner banner_shop_hb;

    @ViewInject(R.id.llHBShopD_goods)
    private LinearLayout llHBShopD_goods;

    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;

    @ViewInject(R.id.tvHBShopD_name)
    private TextView tvHBShopD_name;

    @ViewInject(R.id.tvHBShopD_address)
    private TextView tvHBShopD_address;

    @ViewInject(R.id.tvHBShopD_time)
    private TextView tvHBShopD_time;

    @ViewInject(R.id.tvHBShopD_rules)
    private TextView tvHBShopD_rules;

    @ViewInject(R.id.llHBShopD_map)
    private LinearLayout llHBShopD_map;

    @ViewInject(R.id.llHBShopD_top)
    private LinearLayout llHBShopD_top;

    //ScrollView 滑动到顶
    @ViewInject(R.id.llHome_tab)
    private LinearLayout llHome_tab;
    @ViewInject(R.id.sc_hb_shop)
    private MyScrollView sc_hb_shop;
    /**
     * llHome_tab lives in exactly one of tabParent or tabParentInside at a time; the scroll
     * listener detaches it from one and attaches it to the other, so both parents must stay in the
     * layout.
     */
    @ViewInject(R.id.llHBShopD_tab_parent)
    private LinearLayout tabParent;
    @ViewInject(R.id.llHBShopD_tab_parent_inside)
    private LinearLayout tabParentInside;

    //商品列表
    @ViewInject(R.id.rvHBShopD_goods)
    private RecyclerView rvHBShopD_goods;

    //tab分栏
    @ViewInject(R.id.tab_home)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vpHBShopD_tab)
    private MyViewPagerForScrollView view_pager;

    /**
     * Created from mMapView on the first initMapView call and reused afterwards; it stays null if
     * the shop record has no latitude.
     */
    private AMap aMap;
    private HotListAdapter hotAdapter;

    /**
     * One tab and one product fragment are created for each entry, so the array length sets the
     * tab count (two here).
     */
    private String[] tittle = {"实物商品", "热拼商品"};
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    /**
     * When true, the next scroll event re-measures topHeight and clears the flag.
     */
    private boolean isTopTitleRefresh = false;
    /**
     * Scroll offset in pixels at which the tab strip gets pinned; it stays 0 until the header has
     * been laid out.
     */
    private int topHeight;  //顶部栏高度

    private List<MyBannerBean> listBannerTop = new ArrayList<>();
    /**
     * The same list instance is handed to hotAdapter and indexed by the item click handler, so
     * positions in the adapter match positions here.
     */
    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();

    private String shopId = "";
    /**
     * Stays empty unless the shop record has a telephone; the call button is only made visible
     * when it is filled.
     */
    private String shopCall = "";

    /**
     * Only assigned when the shop has coordinates, which is why every lifecycle forward below
     * checks it for null.
     */
    private MapView mMapView = null;
    /**
     * Index 0 is latitude and index 1 is longitude. These arrays belong to each instance, and
     * getShopDetailInfo overwrites point_end in place.
     */
    private double[] point_start = {35.945328, 120.170312};  //起始位置
    private double[] point_end = {35.955679, 120.192861};    //跳转位置
    /**
     * Filled from the AMap POI name of the device fix and passed as the start label for
     * navigation.
     */
    private String start_name = "";  //定位的起始位置
    /**
     * Set to the shop address in getShopDetailInfo and used as the destination label for
     * navigation.
     */
    private String end_name = "";   //跳转的目标位置

    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    /**
     * Records which button started the permission flow so granted() knows whether to dial or
     * locate; the default sends a grant to the location branch.
     */
    private String permissionsType = "location";

    @Override
    public void initView(String title) {
        // The title parameter is ignored and a fixed page title is always passed to the base
        // class.
        super.initView("商铺详情");

        // Every detail, goods and tab request uses this value as "shopID"; it is read once here
        // before any request is sent.
        shopId = getIntent().getStringExtra("ShopId");

        initShopGoodsViews();
        // The adapter must exist before data arrives, so the list is wired up before the first
        // request starts.
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {
        llTopW_top.setVisibility(View.GONE);

        llHBShopD_back.setOnClickListener(this);
        ivHBShopD_call.setOnClickListener(this);
        llHBShopD_navigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless CheapClubApp.isCanClick() returns true.
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llHBShopD_back:   //返回
                    finish();
                    break;
                case R.id.llHBShopD_navigation:   //导航
                    // Must be set before initGPS so that a later grant is routed to
                    // getLocationCity.
                    permissionsType = "location";
                    initGPS();
                    break;
                case R.id.ivHBShopD_call:   //电话
                    permissionsType = "phone";
                    // Below Android 6.0 the call permission is granted at install time, so the
                    // number is dialed directly without a runtime request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0 权限管理
                        requestPermissions(mContext, permissionsPhone);
                    } else {
                        PhoneUtils.makePhoneCall(HBShopDetailsActivity.this, shopCall);
                    }
                    break;
            }
        }
    }

    @Override
    public void granted() {
        // Runs after permission approval; "phone" dials shopCall and "location" starts a one-off
        // location fix followed by navigation.
        if (permissionsType.equals("phone")) {
            PhoneUtils.makePhoneCall(HBShopDetailsActivity.this, shopCall);
        } else if (permissionsType.equals("location")) {
            getLocationCity();
        }
    }

    //定位后打开高德导航
    private void getLocationCity() {
        // The dialog cannot be dismissed by the user, so it stays up until the location callback
        // reports success or failure.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation amapLocation) {
                dialog.dismiss();
                // The device position is the route start and point_end is the destination, so
                // navigation targets the shop coordinates loaded by getShopDetailInfo, or the
                // field defaults if none were loaded.
                double longitude = amapLocation.getLongitude();
                double latitude = amapLocation.getLatitude();
                start_name = amapLocation.getPoiName();

                // When the AMap client is not installed, a dialog is shown instead and no
                // navigation starts.
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(mContext, latitude, longitude, start_name,
                            point_end[0], point_end[1], end_name);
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

    //地图初始化
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.mvHBShopD_map);
        // The MapView needs the saved state forwarded to onCreate before getMap is called and
        // before any camera or marker call.
        mMapView.onCreate(mSavedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        container_hb_shop.setScrollView(sc_hb_shop);

        // CameraPosition takes target, zoom, tilt and bearing, so the camera centers on the shop
        // at zoom 15 with tilt 0 and bearing 30.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(point_end[0], point_end[1]),
                        15, 0, 30));
        aMap.moveCamera(mCameraUpdate);

        drawMarkers();   //地图标注
    }

    public void drawMarkers() {
        // A single marker at the shop coordinates; a second initMapView call would add another
        // marker because nothing removes the first.
        MarkerOptions mMarkerOptions = new MarkerOptions()
                .position(new LatLng(point_end[0], point_end[1]))
                .draggable(true);
        Marker mMarkerEnd = aMap.addMarker(mMarkerOptions);
        mMarkerEnd.showInfoWindow();
    }

    public void initShopGoodsViews() {
        rvHBShopD_goods.setHasFixedSize(true);
        // The list sits inside the page scroll view, so nested scrolling is turned off to let the
        // outer view handle all scrolling.
        rvHBShopD_goods.setNestedScrollingEnabled(false);    //列表滑动卡顿
        hotAdapter = new HotListAdapter(mContext);
        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Only the "详情" action type opens details; other types reported by the adapter are
                // ignored.
                if (type.equals("详情")) {
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean", dataBean);
                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom", 3);
                    intent.putExtra("GoodsId", dataBean.getID());
                    // The chosen bean is stored in preferences under "HotGoodsBean" before launch,
                    // and the ID and TypeFrom 3 travel in the Intent; the result code is 4011.
                    startActivityForResult(intent, 4011);
                }
            }
        });
        rvHBShopD_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rvHBShopD_goods.setAdapter(hotAdapter);
    }

    //请求数据
    private void requestShopDetailsDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shopID", shopId);

        // requestMap is a shared field read later by doInBackground, so it must be rebuilt right
        // before each request() call; two overlapping requests would read whichever map was
        // written last.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // 1082 is routed to the shop detail URL in doInBackground and to getShopDetailInfo in
        // onSuccess.
        request(1082, true);
    }

    private void requestShopGoodsDataApi() {
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("shopID", shopId);
        // PageIndex is sent as an empty string, so no page number is requested.
        hashMap2.put("PageIndex", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap2));
        request(1083, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Request codes not listed here send nothing.
        switch (requestCode) {
            case 1082:
                action.requestPostHttpData(result, requestMap,
                        CommonUrl.requestGetHBShopDetailUrl);
                break;
            case 1083:
                action.requestPostHttpData(result, requestMap,
                        CommonUrl.requestGetHBShopGoodsUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The result is turned into a string before parsing, so the parsers receive JSON text.
        switch (requestCode) {
            case 1082:
                getShopDetailInfo(result.toString());
                break;
            case 1083:
                getShopGoodsInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request, whatever its code, dismisses the loading dialog and shows the
        // generic network error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getShopDetailInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HBShopDetailsModel dataModel = JsonMananger.jsonToBean(result,
                        HBShopDetailsModel.class);
                if (dataModel != null) {
                    // Only a status of 1 with at least one data entry is treated as success, and
                    // only the first entry is used; otherwise the server message is toasted.
                    if (dataModel.getStatus() == 1 && dataModel.getData().size() > 0) {
                        HBShopDetailsModel.DataBean dataBean = dataModel.getData().get(0);

                        //地图更新
                        if (!TextUtils.isEmpty(dataBean.getShopLatitude())) {
                            llHBShopD_map.setVisibility(View.VISIBLE);
                            point_end[0] = Double.parseDouble(dataBean.getShopLatitude());
                            point_end[1] = Double.parseDouble(dataBean.getShopLongitude());
                            initMapView();
                        }

                        // The web section URL is the web server base, the content path and the
                        // shop ID joined in that order; its completion callback is what starts the
                        // tab and scroll setup.
                        showWebviewWithScrollview(BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.getHBShopContentUrl
                                + dataBean.getID());

                        //轮播图
                        if (!TextUtils.isEmpty(dataBean.getShopLunboImg1())) {
                            listBannerTop.add(new MyBannerBean(
                                    BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getShopLunboImg1(),
                                    "", 1));
                        }
                        if (!TextUtils.isEmpty(dataBean.getShopLunboImg2())) {
                            listBannerTop.add(new MyBannerBean(
                                    BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getShopLunboImg2(),
                                    "", 1));
                        }
                        if (!TextUtils.isEmpty(dataBean.getShopLunboImg3())) {
                            listBannerTop.add(new MyBannerBean(
                                    BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getShopLunboImg3(),
                                    "", 1));
                        }
                        // The banner is only configured when at least one image exists, so it is
                        // left unset for shops without carousel pictures.
                        if (listBannerTop.size() > 0) {
                            initBannerViews();
                        }
                        tvHBShopD_name.setText(dataBean.getShopName());
                        List<HBShopDetailsModel.DataBean.TagBean> tagBeans = dataBean.getTag();
                        // Each tag is added to layout_tag by CommonCode.setTagValue, one call per
                        // tag.
                        for (HBShopDetailsModel.DataBean.TagBean tagBean : tagBeans) {
                            CommonCode.setTagValue(mContext, tagBean.getTag(), layout_tag);
                        }
                        tvHBShopD_address.setText("地址：" + dataBean.getAddr());
                        tvHBShopD_time.setText("营业时间：" + dataBean.getShopTime());
                        tvHBShopD_rules.setText(dataBean.getShopHBBiLiStr());
                        // The same address text shown on the page becomes the navigation
                        // destination label.
                        end_name = dataBean.getAddr();

                        // The call button only appears for a non-empty telephone; after all fields
                        // are filled the scroll view is made visible.
                        if (!TextUtils.isEmpty(dataBean.getShopTelephone())) {  //电话
                            shopCall = dataBean.getShopTelephone();
                            ivHBShopD_call.setVisibility(View.VISIBLE);
                        }

                        //数据请求完成
                        sc_hb_shop.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showAnimErrorToast(dataModel.getMessage());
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

    private void initBannerViews() {
        ImageAdapter adapter = new ImageAdapter(mContext, listBannerTop);
        banner_shop_hb.setAdapter(adapter).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
    }

    public void getShopGoodsInfo(String result) {
        // The dialog is dismissed at the start and again at the end, so it closes whether parsing
        // succeeds, returns early or throws HttpException.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel dataModel = JsonMananger.jsonToBean(result,
                        HotGoodsListModel.class);
                if (dataModel != null && dataModel.getStatus() == 1) {
                    // The list is cleared and refilled so that a repeated call replaces the goods
                    // instead of adding to them.
                    listGoods.clear();
                    for (HotGoodsListModel.DataBean dataBean : dataModel.getData()) {
                        listGoods.add(dataBean);
                    }
                    // An empty result hides the goods section; a non-empty one shows it and gives
                    // the adapter the refilled list.
                    if (dataModel.getData().size() > 0) {
                        llHBShopD_goods.setVisibility(View.VISIBLE);

                        hotAdapter.setDataList(listGoods);
                    } else {
                        llHBShopD_goods.setVisibility(View.GONE);
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        // Repeated dismiss keeps the dialog closed even after the catch branch runs.
        dialog.dismiss();
    }

    public void onLoadDataRefresh() {
        // The dialog shown here is closed by onFailure or getShopGoodsInfo.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestShopDetailsDataApi();
    }

    @Override
    public void showWebviewEnding() {
        initScrollView();
        initViewPager();
    }

    public void getTopTitleHeight() {
        // getHeight returns 0 until layout has run, which is why it is read again from the scroll
        // listener and from onWindowFocusChanged.
        topHeight = llHBShopD_top.getHeight();
    }

    //初始化ScrollView监听
    private void initScrollView() {
        sc_hb_shop.setScrollChangeListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChangedListener(int l, int t, int oldl, int oldt) {
                // Re-measures when no height is known yet or when a refresh was flagged, so the
                // first scroll after layout gets a real threshold.
                if (isTopTitleRefresh || topHeight == 0) {
                    isTopTitleRefresh = false;
                    getTopTitleHeight();
                }
                // Example: with topHeight 300, scrolling to t = 320 moves the strip into tabParent
                // and scrolling back to t = 280 returns it to tabParentInside; the parent check
                // avoids moving it on every scroll event.
                if (t >= topHeight) {
                    if (llHome_tab.getParent() != tabParent) {
                        tabParentInside.removeView(llHome_tab);
                        tabParent.addView(llHome_tab);
                    }
                } else {
                    if (llHome_tab.getParent() != tabParentInside) {
                        tabParent.removeView(llHome_tab);
                        tabParentInside.addView(llHome_tab);
                    }
                }
            }
        });
    }

    //初始化tab保点击高度匹配fragment
    private void initViewPager() {
        // getItemList builds the fragments only once, so running this method again reuses the same
        // fragment instances.
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);    //将TabLayout和ViewPager关联起来
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);          //固定大小

        view_pager.setCurrentItem(0);   //首次进入，默认首页
        tab_layout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                // The pager height is reset to the selected page before switching, so the pager
                // inside the scroll view matches the content of that tab.
                view_pager.resetHeight(position);   //frame高度匹配
                view_pager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    public List<FragmentInfo> getItemList() {
        // Each fragment gets its tab index, the shop ID and the pager, and the list is filled only
        // when empty so repeat calls return the same entries.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], new FragmentProductGoods(i, shopId, view_pager)));
            }
        }
        return fragmentInfos;
    }

    //--刷新列表
    public void onLoadRefreshProduct() {
        // With fragments present both lists are asked to reload; before any fragment exists the
        // pager is built instead.
        if (fragmentInfos.size() > 0) {
            FragmentProductShop mFragmentProductGoods0 = (FragmentProductShop) fragmentInfos.get(0).fragment;
            mFragmentProductGoods0.onLoadData();  //购物列表刷新
            FragmentProductShop mFragmentProductGoods1 = (FragmentProductShop) fragmentInfos.get(1).fragment;
            mFragmentProductGoods1.onLoadData();  //购物列表刷新
        } else {
            initViewPager();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Window focus arrives after layout, so this is the first point where the header
            // height is non-zero.
            topHeight = llHBShopD_top.getHeight();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 11:
                // Returning with request code 11 restarts the same GPS flow that the navigation
                // button starts.
                initGPS();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the MapView only when the map was created for this
        // shop.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the activity's own pause handling.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the base class tears down the activity.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void denied() {
    }
}
