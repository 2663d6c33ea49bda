/*
 * Shows a goods or coupon detail page in a web view and, depending on the "TypeFrom" extra, sets
 * up native buy buttons, a join-group strip and navigation to the shop. initView builds the URL
 * from the "GoodsId" extra. It reads the matching cached bean from commonPreferences to fill
 * prices and the destination, and for the group-capable types it requests the list of active
 * groups; onSuccess hands that response to getGroupsListInfo, which shows the join strip only when
 * the list is non-empty. Buttons open order or list screens for a result, and any RESULT_OK that
 * comes back closes this screen with RESULT_OK as well. Navigation goes through startNavigation to
 * initGPS, and granted locates the user before handing both points to the map app.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.example.amapservice.utils.MapUtil;
import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.homeManager.controller.PinListActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderActivity;
import com.norridor.cheapclub.homeManager.model.BannerGoodsModel;
import com.norridor.cheapclub.homeManager.model.GroupListModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop_details)
public class ShopDetailsActivity extends BaseWebDetailActivity implements View.OnClickListener {

    /**
     * Used three ways: appended to the page URL, sent as "ID" in the group-list request, and
     * forwarded to PinListActivity.
     */
    private String goodsId = "";
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.getHomeGoodDetailUrl;
    /**
     * The initial 1 never survives, because initView overwrites it with the extra, which defaults
     * to 0 when missing.
     */
    private int typeFrom = 1;
    /**
     * Built lazily on the first showUpgrade call and reused after that, so its listeners are
     * attached only once.
     */
    private SelfTwoButtonDialog upgradeDialog;

    @ViewInject(R.id.llShopD_buy_self)
    private LinearLayout llShopD_buy_self;
    @ViewInject(R.id.llShopD_buy_pin)
    private LinearLayout llShopD_buy_pin;
    @ViewInject(R.id.tvShopD_price_self)
    private TextView tvShopD_price_self;
    @ViewInject(R.id.tvShopD_price_pin)
    private TextView tvShopD_price_pin;

    @ViewInject(R.id.llPin_join)
    private LinearLayout llPin_join;
    @ViewInject(R.id.tvPinJoin_tuan)
    private TextView tvPinJoin_tuan;
    @ViewInject(R.id.llShopD_pin)
    private LinearLayout llShopD_pin;
    @ViewInject(R.id.tvShopD_buy)
    private TextView tvShopD_buy;

    //data
    private HotGoodsListModel.DataBean hotGoodsBean;
    private BannerGoodsModel.DataBean bannerGoodsBean;
    private FoundVoucherListModel.DataBean foundVoucherBean;

    /**
     * Holds the groups from the last successful response; only its size is read here, to toggle
     * llPin_join.
     */
    private List<GroupListModel.DataBean> listGroup = new ArrayList<>();

    //gps
    private double[] point_start = {35.945328, 120.170312};
    /**
     * Belongs to each instance. When a bean has no latitude, navigation uses the initial
     * coordinates.
     */
    private double[] point_end = {35.955679, 120.192861};
    private String start_name = "";
    /**
     * Stays empty for type 0, and granted then skips locating altogether.
     */
    private String end_name = "";

    @Override
    public void initView(String title) {
        super.initView("");

        // A missing extra gives 0, which reaches case 0: the page loads but all native bars stay
        // hidden.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");

        if (typeFrom == 5)
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.getCouponDetailUrl;
        webUrl = webUrl + "ID=" + goodsId;
        showWebview(webUrl);

        // Every bar is hidden first and the switch re-shows what each type needs, so type 0 ends
        // with no native bar.
        llPin_join.setVisibility(View.GONE);
        llShopD_pin.setVisibility(View.GONE);
        tvShopD_buy.setVisibility(View.GONE);

        switch (typeFrom) {
            case 0:
                break;
            case 5:
                llShopD_pin.setVisibility(View.GONE);
                tvShopD_buy.setVisibility(View.VISIBLE);
                // The caller must have stored a bean under this key before launch, because its
                // address and coordinates are read right away. Unlike the other cases, no group
                // list is requested here.
                foundVoucherBean = (FoundVoucherListModel.DataBean) commonPreferences.getCommonBean("FoundCouponBean");
                end_name = foundVoucherBean.getAddr();
                if (!TextUtils.isEmpty(foundVoucherBean.getShopLatitude())) {
                    point_end[0] = Double.parseDouble(foundVoucherBean.getShopLatitude());
                    point_end[1] = Double.parseDouble(foundVoucherBean.getShopLongitude());
                }
                break;
            case 13:    //拼团
                // Shows the two-price bar; each price is passed through splitPriceDecimal and
                // prefixed with the yen sign.
                llShopD_pin.setVisibility(View.VISIBLE);
                bannerGoodsBean = (BannerGoodsModel.DataBean) commonPreferences.getCommonBean("BannerGoodsBean");
                tvShopD_price_self.setText("¥" + CommonUtils.splitPriceDecimal(bannerGoodsBean.getGoodPrice()));
                tvShopD_price_pin.setText("¥" + CommonUtils.splitPriceDecimal(bannerGoodsBean.getGroupPrice()));
                end_name = bannerGoodsBean.getAddr();
                if (!TextUtils.isEmpty(bannerGoodsBean.getShopLatitude())) {
                    point_end[0] = Double.parseDouble(bannerGoodsBean.getShopLatitude());
                    point_end[1] = Double.parseDouble(bannerGoodsBean.getShopLongitude());
                }
                // Asynchronous; the result comes back through doInBackground and onSuccess under
                // request code 1026.
                requestGroupsListDataApi();
                break;
            // Every type other than 0, 5 and 13 reads the hot-goods bean and fills the same bar as
            // case 13.
            default:
                llShopD_pin.setVisibility(View.VISIBLE);
                hotGoodsBean = (HotGoodsListModel.DataBean) commonPreferences.getCommonBean("HotGoodsBean");
                tvShopD_price_self.setText("¥" + CommonUtils.splitPriceDecimal(hotGoodsBean.getGoodPrice()));
                tvShopD_price_pin.setText("¥" + CommonUtils.splitPriceDecimal(hotGoodsBean.getGroupPrice()));
                end_name = hotGoodsBean.getAddr();
                if (!TextUtils.isEmpty(hotGoodsBean.getShopLatitude())) {
                    point_end[0] = Double.parseDouble(hotGoodsBean.getShopLatitude());
                    point_end[1] = Double.parseDouble(hotGoodsBean.getShopLongitude());
                }
                requestGroupsListDataApi();
                break;
        }

        initViewListener();
    }

    private void initViewListener() {
        tvPinJoin_tuan.setOnClickListener(this);
        llShopD_buy_self.setOnClickListener(this);
        llShopD_buy_pin.setOnClickListener(this);
        tvShopD_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while CheapClubApp.isCanClick() returns false.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.tvPinJoin_tuan:
                    Intent intent1 = new Intent(mContext, PinListActivity.class);
                    intent1.putExtra("TypeFrom", typeFrom);
                    intent1.putExtra("GoodsId", goodsId);
                    // When this returns, onActivityResult re-requests the group list under code
                    // 4026, so the strip reflects joins made there.
                    startActivityForResult(intent1, 4026);
                    break;
                case R.id.llShopD_buy_self:
                    // gotoPintuan gets TypePin 2 from the single-buy bar, 3 from the group bar and
                    // 1 from the coupon button.
                    gotoPintuan(2);
                    break;
                case R.id.llShopD_buy_pin:
                    // A user type of "1" must upgrade before starting a group; any other type goes
                    // straight to the order screen.
                    boolean loginType = commonPreferences.getUserType().equals("1");
                    if (loginType)
                        showUpgrade();
                    else
                        gotoPintuan(3);
                    break;
                case R.id.tvShopD_buy:
                    // This button is only made visible for type 5, and the check repeats that
                    // condition.
                    if (typeFrom == 5)
                        gotoPintuan(1);
                    break;
            }
        }
    }

    /**
     * Only TypeFrom and TypePin go on this intent, not the goods id. Code 1055 has no branch of
     * its own in onActivityResult, so only the RESULT_OK rule applies to it.
     */
    private void gotoPintuan(int typePin) {
        Intent intent2 = new Intent(mContext, PinOrderActivity.class);
        intent2.putExtra("TypeFrom", typeFrom);
        intent2.putExtra("TypePin", typePin);
        startActivityForResult(intent2, 1055);
    }

    private void showUpgrade() {
        if (upgradeDialog == null) {
            upgradeDialog = new SelfTwoButtonDialog(this);
            upgradeDialog.setMessage("您需升级为个商方可发起拼团");
            upgradeDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    upgradeDialog.dismiss();
                }
            });
            upgradeDialog.setYesOnclickListener("升级", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // The dialog is dismissed before the upgrade page starts; 4011 has no branch
                    // of its own, so only a RESULT_OK return matters.
                    upgradeDialog.dismiss();
                    Intent intent = new Intent(mContext, WebContentUpgrade.class);
                    intent.putExtra("Tittle", "升级个商");
                    startActivityForResult(intent, 4011);
                }
            });
        }
        upgradeDialog.show();
    }

    /**
     * Wraps {"ID": goodsId} as JSON under "data" in the shared requestMap field, which
     * doInBackground reads. The map must be replaced before request(1026, ...) runs.
     */
    private void requestGroupsListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1026:
                // Posts the prepared requestMap; any other request code does nothing in the
                // background step.
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getGoodActiveGroupsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        switch (requestCode) {
            case 1026:
                getGroupsListInfo(resultObj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // Every failure, whatever its request code, shows the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * A response counts as success only when it parses and its status is 1. The list is cleared
     * before refilling, so a refresh after returning from code 4026 does not double entries. Three
     * groups show the strip and zero hide it. An empty string or another status shows the
     * request-failed toast, and an HttpException from parsing shows the unusual-response toast.
     */
    public void getGroupsListInfo(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                GroupListModel mGroupList = JsonMananger.jsonToBean(resultObj, GroupListModel.class);
                if (mGroupList != null && mGroupList.getStatus() == 1) {
                    listGroup.clear();
                    for (GroupListModel.DataBean tempBean : mGroupList.getData()) {
                        listGroup.add(tempBean);
                    }
                    if (listGroup.size() > 0)
                        llPin_join.setVisibility(View.VISIBLE);
                    else
                        llPin_join.setVisibility(View.GONE);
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
    public void startNavigation() {
        //start navigation..
        initGPS();
    }

    @Override
    public void granted() {
        //开启定位服务..
        if (!end_name.equals(""))
            getLocationCity();
    }

    /**
     * Location
     */
    public void getLocationCity() {
        // The shared dialog is made non-cancelable, so it stays up until one of the two callbacks
        // dismisses it.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation location) {
                dialog.dismiss();
                // The start point is the current fix and its POI name; the destination is
                // point_end plus end_name.
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                String addreString = location.getPoiName();
                // Navigation needs the AMap app installed; otherwise a single-button dialog asks
                // the user to install it.
                if (MapUtil.isGdMapInstalled())
                    MapUtil.openGaoDeNavi(mContext, latitude, longitude, addreString, point_end[0], point_end[1], end_name);
                else
                    showOneDialog("请先安装高德地图客户端");
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
                ToastUtils.showAnimToast("定位失败..");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 restarts GPS and 4026 refreshes groups. The RESULT_OK check is independent of
        // both, so a 4026 return with RESULT_OK fires the refresh and then finishes anyway.
        if (requestCode == 11)
            initGPS();
        if (requestCode == 4026)
            requestGroupsListDataApi();
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void denied() {
    }
}
