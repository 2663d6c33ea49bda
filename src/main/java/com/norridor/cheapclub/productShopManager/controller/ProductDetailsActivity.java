/*
 * Shows a goods detail page as a web view with buy buttons, and offers navigation to the shop.
 * initView builds the page URL from the "GoodsId" extra and reads the goods bean that the caller
 * stored in commonPreferences, choosing it by the "TypeFrom" extra. It then fills the prices and
 * the shop destination and requests the list of open groups (code 1026), whose reply only shows or
 * hides the join-group bar. The buttons pass typeFrom and a purchase mode on to the order or
 * group-list screens. When any screen started from here returns RESULT_OK, this activity passes
 * RESULT_OK up and closes.
 */
package com.norridor.cheapclub.productShopManager.controller;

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
import com.norridor.cheapclub.homeManager.controller.PinListActivity;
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

@ContentView(R.layout.activity_product_details)
public class ProductDetailsActivity extends BaseWebDetailActivity implements View.OnClickListener {

    /**
     * Only one of these two beans is loaded, hotGoodsBean for typeFrom 18 and bannerGoodsBean for
     * 20.
     */
    private HotGoodsListModel.DataBean hotGoodsBean;
    private BannerGoodsModel.DataBean bannerGoodsBean;
    private String goodsId = "";
    /**
     * initView appends "ID=" and the goods id straight onto this text, with no separator added in
     * between.
     */
    private String webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestProductGoodsDetailUrl;
    /**
     * Caller's origin code: 18 and 20 choose which stored bean fills the prices and the
     * destination, and any other value leaves every buy control hidden.
     */
    private int typeFrom = 1;

    @ViewInject(R.id.llProductD_pin)
    private LinearLayout llProductD_pin;
    @ViewInject(R.id.llProductD_buy_self)
    private LinearLayout llProductD_buy_self;
    @ViewInject(R.id.llProductD_buy_pin)
    private LinearLayout llProductD_buy_pin;
    @ViewInject(R.id.tvProductD_buy)
    private TextView tvProductD_buy;
    @ViewInject(R.id.tvProductD_price_self)
    private TextView tvProductD_price_self;
    @ViewInject(R.id.tvProductD_price_pin)
    private TextView tvProductD_price_pin;

    @ViewInject(R.id.llPin_join)
    private LinearLayout llPin_join;
    @ViewInject(R.id.tvPinJoin_tuan)
    private TextView tvPinJoin_tuan;
    /**
     * Used only to decide whether the join bar shows; its items are not displayed on this screen.
     */
    private List<GroupListModel.DataBean> listGroup = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("");
        // Defaults to 0 when the extra is absent, which matches neither 18 nor 20.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        goodsId = getIntent().getStringExtra("GoodsId");
        webUrl += "ID=" + goodsId;

        showWebview(webUrl);
        // All purchase areas start hidden; the branches below reveal only the self/group bar, and
        // the join bar waits for the group-list reply.
        llPin_join.setVisibility(View.GONE);
        llProductD_pin.setVisibility(View.GONE);
        tvProductD_buy.setVisibility(View.GONE);
        if (typeFrom == 18) {
            llProductD_pin.setVisibility(View.VISIBLE);
            // Precondition: the caller stored a HotGoodsListModel.DataBean under "HotGoodsBean",
            // because the bean is used right away without a null check.
            hotGoodsBean = (HotGoodsListModel.DataBean) commonPreferences.getCommonBean("HotGoodsBean");
            tvProductD_price_self.setText("¥" + CommonUtils.splitPriceDecimal(hotGoodsBean.getGoodPrice()));
            tvProductD_price_pin.setText("¥" + CommonUtils.splitPriceDecimal(hotGoodsBean.getGroupPrice()));
            end_name = hotGoodsBean.getAddr();
            // Only the latitude is checked for emptiness, but both strings must parse as doubles
            // or parseDouble throws NumberFormatException.
            if (!TextUtils.isEmpty(hotGoodsBean.getShopLatitude())) {
                point_end[0] = Double.parseDouble(hotGoodsBean.getShopLatitude());
                point_end[1] = Double.parseDouble(hotGoodsBean.getShopLongitude());
            }
        } else if (typeFrom == 20) {
            llProductD_pin.setVisibility(View.VISIBLE);
            bannerGoodsBean = (BannerGoodsModel.DataBean) commonPreferences.getCommonBean("BannerGoodsBean");
            tvProductD_price_self.setText("¥" + CommonUtils.splitPriceDecimal(bannerGoodsBean.getGoodPrice()));
            tvProductD_price_pin.setText("¥" + CommonUtils.splitPriceDecimal(bannerGoodsBean.getGroupPrice()));
            end_name = bannerGoodsBean.getAddr();
            if (!TextUtils.isEmpty(bannerGoodsBean.getShopLatitude())) {
                point_end[0] = Double.parseDouble(bannerGoodsBean.getShopLatitude());
                point_end[1] = Double.parseDouble(bannerGoodsBean.getShopLongitude());
            }
        }

        // Sent whatever typeFrom is, so the join bar can appear even when the buy bar stays
        // hidden.
        requestGroupsListDataApi();
        initViewListener();
    }

    private void initViewListener() {
        // All four controls share the onClick below, which switches on the view id.
        View[] views = {tvPinJoin_tuan, llProductD_buy_self, llProductD_buy_pin, tvProductD_buy};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        if (CheapClubApp.isCanClick()) {

            switch (v.getId()) {
                case R.id.tvPinJoin_tuan:
                    Intent intent = new Intent(mContext, PinListActivity.class);
                    intent.putExtra("TypeFrom", typeFrom);
                    intent.putExtra("GoodsId", goodsId);
                    startActivityForResult(intent, 4026);
                    break;
                case R.id.llProductD_buy_self://个人购买
                    // TypePin values are 2 for self purchase, 1 for tvProductD_buy and 3 for group
                    // purchase.
                    gotoSubmitOrder(2);
                    break;
                case R.id.tvProductD_buy:
                    gotoSubmitOrder(1);
                    break;
                case R.id.llProductD_buy_pin://拼团购买
                    // User type "1" gets the upgrade dialog instead of a group order;
                    // getUserType() must not be null, because equals is called on it.
                    if (commonPreferences.getUserType().equals("1")) {
                        showUpgrade();
                    } else {
                        gotoSubmitOrder(3);
                    }
                    break;
            }
        }
    }

    private void gotoSubmitOrder(int type) {
        Intent intent = new Intent(mContext, ProductOrderActivity.class);
        intent.putExtra("TypeFrom", typeFrom);
        intent.putExtra("TypePin", type);
        // Always sent empty from this screen.
        intent.putExtra("GroupStartID", "");
        startActivityForResult(intent, 1055);
    }

    /**
     * Built on first use by showUpgrade and reused afterwards, so its listeners are attached only
     * once.
     */
    private SelfTwoButtonDialog upgradeDialog;

    private void showUpgrade() {
        if (null == upgradeDialog) {
            upgradeDialog = new SelfTwoButtonDialog(this);
            upgradeDialog.setMessage("您需升级为个商方可发起拼团");
            upgradeDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                public void onNoClick() {
                    upgradeDialog.dismiss();
                }
            });
            upgradeDialog.setYesOnclickListener("升级", new SelfTwoButtonDialog.onYesOnclickListener() {
                public void onYesClick() {
                    upgradeDialog.dismiss();
                    Intent intent = new Intent(mContext, WebContentUpgrade.class);
                    intent.putExtra("Tittle", "升级个商");
                    // A RESULT_OK from the upgrade screen also closes this activity through
                    // onActivityResult.
                    startActivityForResult(intent, 4011);
                }
            });
        }
        upgradeDialog.show();
    }

    private void requestGroupsListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The group query is keyed only by the goods id.
        paramsMap.put("ID", goodsId);

        requestMap = new HashMap<String, String>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1026) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductShopGoodsPinListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1026) {
            getGroupsListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getGroupsListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                GroupListModel jsonBean = JsonMananger.jsonToBean(result, GroupListModel.class);
                // A failure keeps the previous listGroup and leaves the join bar as it was,
                // because the list is cleared only on success.
                if (jsonBean != null && jsonBean.getStatus() == 1) {
                    listGroup.clear();
                    List<GroupListModel.DataBean> mainList = jsonBean.getData();
                    for (GroupListModel.DataBean bean : mainList) {
                        listGroup.add(bean);
                    }
                    // The join bar shows when at least one group is open, for example one group
                    // gives VISIBLE and none gives GONE.
                    if (listGroup.size() > 0) {
                        llPin_join.setVisibility(View.VISIBLE);
                    } else {
                        llPin_join.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException exception) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 调起导航
     */
    private String start_name = "";
    private String end_name = "";
    /**
     * These arrays belong to each instance. point_end is overwritten only when the shop has a
     * latitude; otherwise the initial coordinates are used.
     */
    private double point_start[] = {35.945328, 120.170312};
    private double point_end[] = {35.955679, 120.192861};

    public void startNavigation() {
        initGPS();
    }

    /**
     * Location is skipped when end_name is empty, which happens when typeFrom is neither 18 nor
     * 20.
     */
    public void granted() {
        if (!end_name.equals(""))
            getLocationCity();
    }

    public void getLocationCity() {
        // The dialog cannot be cancelled, so it stays until the location callback dismisses it on
        // success or failure.
        this.dialog.setTitleText("正在获取位置信息..");
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation amapLocation) {
                dialog.dismiss();
                // The start of the route is the live location and its POI name; the end is
                // point_end and end_name.
                double lon1 = amapLocation.getLongitude();
                double lat1 = amapLocation.getLatitude();
                String startName = amapLocation.getPoiName();
                // Without the Gaode map app installed, only a message dialog is shown.
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(mContext, lat1, lon1, startName, point_end[0], point_end[1], end_name);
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

    public void denied() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from request 11 runs initGPS again to retry the location step.
        if (requestCode == 11) {//定位
            initGPS();
        }
        if (requestCode == 4026) {
            // Coming back from the group list reloads the groups, so the join bar shows the
            // current list.
            requestGroupsListDataApi();
        }
        // A RESULT_OK from any child closes this screen, whatever the request code, for example
        // 1055 from the order screen or 4011 from the upgrade screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

}
