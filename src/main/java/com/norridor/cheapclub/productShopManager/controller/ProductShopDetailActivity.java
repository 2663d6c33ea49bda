/*
 * Shows one shop's details, read from the bean stored in common preferences under
 * "ProductShopBean", and lists that shop's goods below them. initView reads typeFrom first,
 * because it decides whether the map is drawn, where a goods tap leads and which URL the goods
 * request (code 1083) goes to. The response comes back through doInBackground and onSuccess into
 * getShopGoodsInfo, which fills listGoods for hotAdapter. The call and navigation buttons store an
 * action in permissionsType, and granted() uses it to either dial shopCall or locate the device
 * and hand point_end and end_name to the Gaode navigation app.
 */
package com.norridor.cheapclub.productShopManager.controller;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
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
import com.example.amapservice.LocationUtils;
import com.example.amapservice.utils.MapContainer;
import com.example.amapservice.utils.MapUtil;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageAdapter;
import com.norridor.cheapclub.Utils.MyBanner.MyBannerBean;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.productShopManager.model.ProductShopListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_shop_detail)
public class ProductShopDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.banner_product_shop)
    private Banner banner_product_shop;

    @ViewInject(R.id.llProductSD_back)
    private LinearLayout llProductSD_back;

    @ViewInject(R.id.tvProductSD_name)
    private TextView tvProductSD_name;

    @ViewInject(R.id.layout_tag)
    private LinearLayout layout_tag;

    @ViewInject(R.id.tvProductSD_address)
    private TextView tvProductSD_address;

    @ViewInject(R.id.ivProductSD_call)
    private ImageView ivProductSD_call;

    @ViewInject(R.id.llProductSD_navigation)
    private LinearLayout llProductSD_navigation;

    @ViewInject(R.id.llProductSD_map)
    private LinearLayout llProductSD_map;

    @ViewInject(R.id.tvProductSD_time)
    private TextView tvProductSD_time;

    @ViewInject(R.id.tvProductSD_rules)
    private TextView tvProductSD_rules;

    @ViewInject(R.id.llProductSD_goods)
    private LinearLayout llProductSD_goods;

    @ViewInject(R.id.rvProductSD_goods)
    private RecyclerView rvProductSD_goods;

    private List<MyBannerBean> listBannerTop = new ArrayList<>();
    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();

    private ProductShopListModel.DataBean shopBean;
    private String shopId = "";
    private String shopCall = "";
    private HotListAdapter hotAdapter;


    @Override
    public void initView(String title) {
        super.initView("");

        // A missing "TypeFrom" extra gives 0, not the field's initial 1, so such a launch takes
        // the non-2 branch everywhere.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        // getShopDetailInfo and requestShopGoodsDataApi both dereference shopBean, so this stored
        // bean must exist before the screen opens.
        shopBean = (ProductShopListModel.DataBean) commonPreferences.getCommonBean("ProductShopBean");
        getShopDetailInfo();//初始化店铺信息

        //加载商品列表
        initShopGoodsViews();
        // hotAdapter is built just above, so it already exists when the goods response reaches
        // getShopGoodsInfo and setDataList.
        onLoadDataRefresh();

        initViewListener();
    }

    private void initViewListener() {
        llProductSD_back.setOnClickListener(this);
        ivProductSD_call.setOnClickListener(this);
        llProductSD_navigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When CheapClubApp.isCanClick() returns false the tap is ignored entirely.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {

                case R.id.llProductSD_back:
                    this.finish();
                    break;

                case R.id.ivProductSD_call:
                    // The action is recorded before the permission request because granted() fires
                    // later and reads it to choose between calling and navigating.
                    permissionsType = "phone";
                    // Runtime permissions only exist from Android M, so older versions dial at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(mContext, permissionsPhone);
                    } else {
                        PhoneUtils.makePhoneCall(this, shopCall);
                    }
                    break;

                case R.id.llProductSD_navigation:
                    permissionsType = "location";
                    initGPS();
                    break;
            }

        }
    }

    //权限回调
    @Override
    public void granted() {
        // "phone" dials the stored number and "location" starts the location flow; any other value
        // does nothing.
        if (permissionsType.equals("phone")) {
            PhoneUtils.makePhoneCall(this, shopCall);
        } else if (permissionsType.equals("location")) {
            getLocationCity();
        }
    }

    //权限回调
    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void getLocationCity() {
        // The dialog cannot be dismissed by the user, so it stays up until one of the two
        // callbacks below closes it.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                dialog.dismiss();

                // AMap reports longitude and latitude separately, so start_y carries latitude and
                // start_x longitude. The navigation call takes latitude before longitude for both
                // ends, matching point_end's {latitude, longitude} order.
                double start_x = aMapLocation.getLongitude();
                double start_y = aMapLocation.getLatitude();
                start_name = aMapLocation.getPoiName();
                //调起高德地图
                if (MapUtil.isGdMapInstalled()) {
                    // end_name and point_end are only set from the shop when typeFrom is 2;
                    // otherwise the end name is "" and the end point keeps its initial
                    // coordinates.
                    MapUtil.openGaoDeNavi(mContext, start_y, start_x, start_name, point_end[0], point_end[1], end_name);
                } else {
                    // Without the Gaode app installed the fix is discarded and only a dialog is
                    // shown.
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

    //地图相关
    private MapView mMapView = null;
    private AMap aMap;

    @ViewInject(R.id.sc_product_shop)
    private NestedScrollView sc_product_shop;
    @ViewInject(R.id.container_product_shop)
    private MapContainer container_product_shop;

    /**
     * start_name is overwritten by each location fix. end_name is filled in getShopDetailInfo.
     */
    private String start_name = "", end_name = "";
    /**
     * Both arrays are {latitude, longitude} and belong to each instance.
     */
    private double[] point_start = {35.945328, 120.170312};//经纬度
    private double[] point_end = {35.955679, 120.192861};//经纬度


    /**
     * Runs only from getShopDetailInfo when typeFrom is 2 and a latitude is present. Otherwise
     * mMapView stays null, which onDestroy checks.
     */
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.mvProductSD_map);
        // The MapView has to receive onCreate with the saved state before getMap and the camera
        // calls below.
        mMapView.onCreate(mSavedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        container_product_shop.setScrollView(sc_product_shop);
        // Centres on the shop at zoom 15, tilt 0 and bearing 30, using point_end values already
        // replaced by the shop coordinates.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(point_end[0], point_end[1]), 15, 0, 30));
        aMap.moveCamera(cameraUpdate);
        drawMarkers();
    }

    /**
     * 在地图上添加marker
     */
    public void drawMarkers() {
        // The marker uses the same point_end as the camera, so it sits at the centre of the
        // initial view.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(point_end[0], point_end[1]))
                .draggable(true);
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    //加载商品列表~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public void initShopGoodsViews() {
        rvProductSD_goods.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls together with the enclosing NestedScrollView
        // instead of on its own.
        rvProductSD_goods.setNestedScrollingEnabled(false);
        hotAdapter = new HotListAdapter(mContext);
        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String actionType) {
                // Only the "详情" action is handled; any other action type is ignored.
                if (actionType.equals("详情")) {
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    // The tapped item is saved under "HotGoodsBean" before the detail screen
                    // starts.
                    commonPreferences.saveCommonBean("HotGoodsBean", dataBean);

                    // Shops opened with typeFrom 2 go to ShopDetailsActivity tagged 3; all others
                    // go to ProductDetailsActivity tagged 18. Both use request code 4011, and
                    // onActivityResult here only passes results to the superclass.
                    if (typeFrom == 2) {
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    } else {
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("TypeFrom", 18);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }

                }
            }
        });
        rvProductSD_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rvProductSD_goods.setAdapter(hotAdapter);
    }

    /**
     * 请求店铺商品
     */
    private void requestShopGoodsDataApi() {
        HashMap<String, String> parameterModel = new HashMap<>();
        parameterModel.put("shopID", shopBean.getID());
        // PageIndex is sent empty, and this screen loads its goods once with no next-page request.
        parameterModel.put("PageIndex", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parameterModel));
        // 1083 is the code that doInBackground and onSuccess switch on to route this request.
        request(1083, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1083:
                // typeFrom 2 selects the HB shop-goods URL; every other value uses the
                // product-shop goods list URL.
                if (typeFrom == 2) {
                    action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBShopGoodsUrl);
                } else {
                    action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopGoodsListUrl);
                }
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1083:
                getShopGoodsInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Closes the loading dialog shown by onLoadDataRefresh, whatever request failed.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取店铺详情
    public void getShopDetailInfo() {
        if (typeFrom == 2) {
            if (!TextUtils.isEmpty(shopBean.getShopLatitude())) {
                llProductSD_map.setVisibility(View.VISIBLE);
                // Shop coordinates replace point_end before initMapView, so camera and marker use
                // them. A non-numeric string makes parseDouble throw.
                point_end[0] = Double.parseDouble(shopBean.getShopLatitude());
                point_end[1] = Double.parseDouble(shopBean.getShopLongitude());
                initMapView();
            }
            // For other typeFrom values end_name stays "", and point_end keeps its initial value.
            end_name = shopBean.getAddr();//店铺地址
        }

        // Up to three carousel images are added in order, each prefixed with the server URL; empty
        // slots are skipped. For example, only images 1 and 3 give a two-slide banner.
        if (!TextUtils.isEmpty(shopBean.getShopLunboImg1())) {
            listBannerTop.add(new MyBannerBean(BaseHuiApp.APP_SERVER_SUO_URL + shopBean.getShopLunboImg1(), "", 1));
        }
        if (!TextUtils.isEmpty(shopBean.getShopLunboImg2())) {
            listBannerTop.add(new MyBannerBean(BaseHuiApp.APP_SERVER_SUO_URL + shopBean.getShopLunboImg2(), "", 1));
        }
        if (!TextUtils.isEmpty(shopBean.getShopLunboImg3())) {
            listBannerTop.add(new MyBannerBean(BaseHuiApp.APP_SERVER_SUO_URL + shopBean.getShopLunboImg3(), "", 1));
        }

        // With no images the banner is never given an adapter.
        if (listBannerTop.size() > 0) {
            initBannerViews();//店铺头部轮播图
        }

        tvProductSD_name.setText(shopBean.getShopName());

        // Each tag is added to layout_tag through CommonCode.setTagValue.
        for (ProductShopListModel.DataBean.TagBean tagBean : shopBean.getTag()) {
            CommonCode.setTagValue(mContext, tagBean.getTag(), layout_tag);
        }

        tvProductSD_address.setText("地址：" + shopBean.getAddr());
        tvProductSD_time.setText("营业时间：" + shopBean.getShopTime());
        tvProductSD_rules.setText(shopBean.getShopHBBiLiStr());

        // With no telephone, shopCall stays "" and the call icon is not made visible here.
        if (!TextUtils.isEmpty(shopBean.getShopTelephone())) {
            shopCall = shopBean.getShopTelephone();
            ivProductSD_call.setVisibility(View.VISIBLE);
        }

        // The scroll view is revealed only after every field above is filled.
        sc_product_shop.setVisibility(View.VISIBLE);
    }

    private void initBannerViews() {
        banner_product_shop.setAdapter(new ImageAdapter(mContext, listBannerTop))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
    }

    public void getShopGoodsInfo(String shopGoods) {
        // The dialog is closed first so it also goes away when parsing fails or the status is not
        // 1.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(shopGoods)) {
                HotGoodsListModel mModel = JsonMananger.jsonToBean(shopGoods, HotGoodsListModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        // A status-1 response replaces the whole list. Any other status leaves the
                        // previous goods and section visibility as they were.
                        listGoods.clear();
                        for (HotGoodsListModel.DataBean dataBean : mModel.getData()) {
                            listGoods.add(dataBean);
                        }

                        // An empty data list hides the goods section instead of showing an empty
                        // list.
                        if (mModel.getData().size() > 0) {
                            llProductSD_goods.setVisibility(View.VISIBLE);
                            hotAdapter.setDataList(listGoods);
                        } else {
                            llProductSD_goods.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        dialog.dismiss();
    }

    //加载商品列表~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    //权限请求相关
    private String[] permissionsPhone = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Stays "location" until a button sets it, so granted() defaults to the location flow.
     */
    private String permissionsType = "location";

    private Intent intent = null;
    /**
     * Overwritten in initView before any method reads it.
     */
    private int typeFrom = 1;

    //加载数据

    public void onLoadDataRefresh() {
        // Closed again by getShopGoodsInfo or onFailure.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestShopGoodsDataApi();
    }

    //处理返回值

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The map exists only when initMapView ran, so it is released only in that case.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

}
