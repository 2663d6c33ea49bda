/*
 * Hosts the app's five-tab bottom menu and reacts to events that arrive while it runs: XInstall
 * wake-up links, login-timeout messages from the app-wide handler, and server replies. Network
 * calls follow one pattern: a builder fills the shared requestMap and calls request(code, true),
 * then doInBackground posts it to the URL for that code, and onSuccess or onFailure sends the
 * reply to a parser. The field bannerType is set when a banner is clicked and read again when the
 * goods reply arrives. Permission and location results are routed back by the permissionsType
 * field, and the login service runs from initView until onDestroy.
 */
package com.norridor.cheapclub.mainManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.xinstall.XInstall;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.Service.MyLoginService;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.model.BannerGoodsModel;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.mainManager.fragment.HomeFragment;
import com.norridor.cheapclub.mainManager.model.UpdateCodeModel;
import com.norridor.cheapclub.mainManager.model.XinstallModle;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.DialogPhoneService;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;

/* 首页 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set up in initUI with contentLayout as the fragment container; tabs are added in
     * MainTabBarController order, so tab index 2 is the centre slot.
     */
    private FragmentTabHost mTabHost;                   //底部菜单

    private ImageView main_image_center;
    private TextView main_tv_center;

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always
     * counts as a first press.
     */
    private long startTime = 0;                         //二次退出时间

    /**
     * Registered with CheapClubApp in appHandlerSet, so code holding the app instance can post
     * login-timeout messages here.
     */
    public OrderReceiveHandler myOrderHandler = null;   //消息接收

    /**
     * Refreshed only when non-null, after a location is found or the fallback area is saved.
     */
    private HomeFragment homeFragment;                  //主页

    /**
     * Kept so that onDestroy can stop the same service that initView started.
     */
    private Intent intentLoginService;                  //服务

    /**
     * Read from preferences in initView before initUI builds the tabs.
     */
    private String roleId = "1";

    //XInstall唤醒参数处理实现
    XWakeUpAdapter wakeUpAdapter = new XWakeUpAdapter() {
        // The extra field "uo" holds JSON that is parsed into XinstallModle. If parsing fails,
        // dataBean stays null and the wake-up is ignored. A logged-in user with a non-empty id
        // opens the group-buy screen only when both the goods id and the group id are present.
        // Anyone else is sent to login and this activity closes.
        @Override
        public void onWakeUp(XAppData appData) {
            String callUrl = appData.getExtraData().get("uo");        //获取自定义字段

            XinstallModle dataBean = null;
            try {
                dataBean = JsonMananger.jsonToBean(callUrl, XinstallModle.class);
            } catch (HttpException e) {
                e.printStackTrace();
            }

            if (dataBean != null) {
                if (commonPreferences.getIsLoginTag() && !commonPreferences.getUserId().equals("")) {
                    if (!TextUtils.isEmpty(dataBean.getGoodsId()) && !TextUtils.isEmpty(dataBean.getGroupId())) {
                        Intent in = new Intent(mContext, PinTuanDetailsActivity.class);
                        in.putExtra("GoodsId", dataBean.getGoodsId());
                        in.putExtra("GroupId", dataBean.getGroupId());
                        in.putExtra("GoodsType", dataBean.getGoodsType());
                        // GoodsType "4" opens the screen with TypeFrom 15; every other type uses
                        // 12.
                        if (dataBean.getGoodsType().equals("4")) {
                            in.putExtra("TypeFrom", 15);
                        } else {
                            in.putExtra("TypeFrom", 12);
                        }
                        startActivity(in);
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        }
    };

    public void appHandlerSet() {
        myOrderHandler = new OrderReceiveHandler();
        CheapClubApp.getInstance().setOrderHandler(myOrderHandler);
    }

    /**
     * Runs on the thread whose Looper it was created with, which is the UI thread because
     * appHandlerSet is called from initView.
     */
    public class OrderReceiveHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A message with what 293 starts the server-side login-timeout check; all other
                // values are ignored.
                case 293:           //登录超时
                    requestLoginTimeoutDataApi();
                    break;
            }
        }
    }

    /**
     * Order matters here: roleId must be read before initUI builds the tabs, and the wake-up
     * intent is handled after the UI exists, so a link can open its screen at once.
     */
    public void initView(String titleName) {
        super.initView("");

        MultiDex.install(this);
        CheapClubApp.getInstance().initBugly();

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        roleId = commonPreferences.getUserType();

        initUI();

        startLoginService();

        //XInstall唤醒参数
        XInstall.getWakeUpParam(getIntent(), wakeUpAdapter);

        appHandlerSet();
    }

    /**
     * An activity that is already running receives later wake-up links here instead of in
     * initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XInstall.getWakeUpParam(intent, wakeUpAdapter);
    }

    /**
     * The centre image and text both select tab 2. The loop adds one tab per entry of getTabText,
     * taking the label, the icon and the fragment class at the same index.
     */
    private void initUI() {
        main_image_center = findViewById(R.id.main_image_center);
        main_tv_center = findViewById(R.id.main_tv_center);
        main_image_center.setOnClickListener(this);
        main_tv_center.setOnClickListener(this);

        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);

        LayoutInflater inflater = getLayoutInflater();
        String[] texts = MainTabBarController.getTabText(roleId);
        for (int i = 0; i < texts.length; i++) {
            View view = inflater.inflate(R.layout.tabitem_havetext, null);
            ((TextView) view.findViewById(R.id.itemTextView)).setText(MainTabBarController.getTabText(roleId)[i]);
            ((ImageView) view.findViewById(R.id.itemImgView)).setImageResource(MainTabBarController.getTabImg(roleId)[i]);
            // Tabs are tagged "tab0" to "tab4". The listener below compares against "tab2", so it
            // depends on this naming.
            mTabHost.addTab(mTabHost.newTabSpec("tab" + i).setIndicator(view), MainTabBarController.getFragments(roleId)[i], null);

            // Set again on each pass of the loop, so only the last listener stays. Every one is
            // the same: the centre text turns default_color while "tab2" is shown and
            // text_tab_main otherwise.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    switch (tabId) {
                        case "tab2":
                            main_tv_center.setTextColor(getResources().getColor(R.color.default_color));
                            break;
                        default:
                            main_tv_center.setTextColor(getResources().getColor(R.color.text_tab_main));
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_image_center:
                mTabHost.setCurrentTab(2);
                break;
            case R.id.main_tv_center:
                mTabHost.setCurrentTab(2);
                break;
            default:
                break;
        }
    }

    private String bannerType = "";

    //广告跳转
    public void chooseBannerClickJumping(HomeBannerModel.DataBean dataBean) {
        bannerType = dataBean.getRedirectType();

        if (bannerType.equals("0") && !TextUtils.isEmpty(dataBean.getWebaddr())) {
            Intent in = new Intent(mContext, WebContentActivity.class);
            in.putExtra("Tittle", "广告详情");
            in.putExtra("WebUrl", dataBean.getWebaddr());
            mContext.startActivity(in);
        } else if (bannerType.equals("1") || bannerType.equals("2") || bannerType.equals("6")) {
            getGoodsSearchResult(dataBean.getGoodsID());
        }
    }

    /**
     * Shows the loading dialog, which getGoodsInfoBeanData dismisses on a reply and onFailure
     * dismisses for code 1076. bannerType is sent as redirectType, so the server and the reply
     * parser see the same type.
     */
    private void getGoodsSearchResult(String Id) {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("redirectType", bannerType);
        params.put("GoodsID", Id);

        // requestMap is shared by all three builders and read in doInBackground, so it has to be
        // rebuilt just before each request call.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));

        request(1076, true);
    }

    //登录超时检查
    public void requestLoginTimeoutDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));

        request(1014, true);
    }

    /**
     * Asks for version information with type "2"; getUpdateCodeInfoBeanData decides what to show
     * from the reply.
     */
    public void getUpdateCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));

        request(1015, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1014:                 //登录超时检查
                action.requestPostHttpData(result, requestMap, CommonUrl.requestLoginTimeoutUrl);
                break;
            case 1015:                   //更新
                action.requestPostHttpData(result, requestMap, CommonUrl.updateAndroidVersionCodeUrl);
                break;
            case 1076:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetGoodsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1014:
                getLoginTimeoutInfoBeanData(result.toString());
                break;
            case 1015:
                getUpdateCodeInfoBeanData(result.toString());
                break;
            case 1076:
                getGoodsInfoBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == 1076) {
            dialog.dismiss();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On status 1 with at least one item, the first item is saved under "BannerGoodsBean" and
     * opened by bannerType: "1" gives ShopDetailsActivity with TypeFrom 13, "2" gives
     * ShopHBDetailsActivity with TypeFrom 14 plus the group id, and "6" gives
     * ProductDetailsActivity with TypeFrom 20. All three use request code 4011. Status 0 shows the
     * server message, and other statuses or parse errors are silently dropped.
     */
    private void getGoodsInfoBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                BannerGoodsModel dataBean = JsonMananger.jsonToBean(result, BannerGoodsModel.class);
                if (dataBean != null) {
                    if (dataBean.getStatus() == 1 && dataBean.getData().size() > 0) {
                        final BannerGoodsModel.DataBean model = dataBean.getData().get(0);
                        commonPreferences.saveCommonBean("BannerGoodsBean", model);

                        //商城
                        if (bannerType.equals("1")) {
                            Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                            intent.putExtra("TypeFrom", 13);
                            intent.putExtra("GoodsId", model.getID());
                            startActivityForResult(intent, 4011);
                        } else if (bannerType.equals("2")) {
                            Intent intent = new Intent(mContext, ShopHBDetailsActivity.class);
                            intent.putExtra("TypeFrom", 14);
                            intent.putExtra("GoodsId", model.getID());
                            intent.putExtra("GroupId", model.getGroupCreateID());
                            startActivityForResult(intent, 4011);
                        } else if (bannerType.equals("6")) {
                            Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                            intent.putExtra("TypeFrom", 20);
                            intent.putExtra("GoodsId", model.getID());
                            startActivityForResult(intent, 4011);
                        }
                    } else if (dataBean.getStatus() == 0) {
                        //运行结果提示
                        ToastUtils.showAnimToast(dataBean.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Only status -1 forces a new login; any other status or an unparsable reply changes nothing.
     */
    private void getLoginTimeoutInfoBeanData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage dataBean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (dataBean != null) {
                    //-1登录信息过期；如其他接口没有返回值则不做处理；
                    if (dataBean.getStatus() == -1) {
                        gotoNewLogin();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Uses the first data item. When the display label equals the system-upgrade text, the
     * blocking notice is shown instead of an update. Otherwise the numeric version is compared
     * with the installed code; for example, a server value of 42 against an installed 41 opens
     * UpdateAppActivity, while 41 or lower does nothing. Status 110 sends the user to login and
     * closes this activity.
     */
    private void getUpdateCodeInfoBeanData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                UpdateCodeModel dataBean = JsonMananger.jsonToBean(result, UpdateCodeModel.class);
                if (dataBean != null) {
                    if (dataBean.getStatus() == 1 && dataBean.getData().size() > 0) {
                        final UpdateCodeModel.DataBean model = dataBean.getData().get(0);
                        if (!TextUtils.isEmpty(model.getApkversionShow())) {
                            if (model.getApkversionShow().equals("系统升级")) {
                                showSystemDialog(model);
                            } else if (!TextUtils.isEmpty(model.getApkversionInt())) {
                                int apkVersionInt = Integer.parseInt(model.getApkversionInt());
                                int nativeVersionCode = AppUtils.getVersionCode(mContext);
                                if (apkVersionInt > nativeVersionCode) {
                                    // Stores whether this update is forced in a static field on
                                    // CheapClubApp before the update screen opens.
                                    CheapClubApp.isUpdateApp = model.isUpgradeType();

                                    Intent intent = new Intent(this, UpdateAppActivity.class);
                                    intent.putExtra("UpdateBean", model);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else if (dataBean.getStatus() == 110) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void showSystemDialog(UpdateCodeModel.DataBean model) {
        // Remark lines are joined with ", " into one message.
        String text = TextUtils.join(", ", model.getRemark());
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_one, null);
        final Dialog mSystemDialog = new Dialog(mContext, R.style.MyDialog);
        mSystemDialog.setContentView(layout);
        // The layout is inflated without a parent, so its params are only available after
        // setContentView has attached it; the width is widened to the full screen after that.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layout.setLayoutParams(layoutParams);
        mSystemDialog.setCanceledOnTouchOutside(false);
        mSystemDialog.getWindow().setGravity(Gravity.CENTER);

        TextView tvDialogO_message = layout.findViewById(R.id.tvDialogO_message);
        LinearLayout llDialogO_button = layout.findViewById(R.id.llDialogO_button);
        tvDialogO_message.setText(text);
        // With the button row hidden, and with both cancel flags off, the dialog offers no way to
        // close it.
        llDialogO_button.setVisibility(View.GONE);

        mSystemDialog.setCancelable(false);
        mSystemDialog.show();
    }

    private void gotoNewLogin() {
        commonPreferences.userLogoutApp();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every activity under the new login screen, and userLogoutApp
        // runs first so the stored login state is already cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Message", "登录超时");
        startActivity(intent);
        finish();
    }

    /**
     * 运行时权限处理------------------------------------------------------------------------------------------------------
     **/
    private DialogPhoneService serviceDialog;
    /**
     * Asked for only on API 23 and above, where runtime permission requests exist.
     */
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    /**
     * Remembers which request is pending so that granted() knows what to continue with; the
     * default is "location".
     */
    private String permissionsType = "location";

    /**
     * For "phone" on API 23 and above, the dialog waits for granted(); on older versions it opens
     * at once. "location" hands off to initGPS, whose grant also comes back through granted().
     */
    public void getPermissions(String permissionsType) {
        this.permissionsType = permissionsType;

        if (permissionsType.equals("phone")) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(mContext, permissionsPhone);
            } else {
                showServiceDialog();//直接执行
            }
        } else if (permissionsType.equals("location")) {
            initGPS();
        }
    }

    @Override
    public void granted() {
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        } else if (permissionsType.equals("location")) {
            getLocationCity();
        }
    }

    @Override
    public void denied() {

    }

    /**
     * Cancelling GPS behaves like a failed location lookup and uses the registered area instead.
     */
    public void getGPSCancel() {
        getLocationFailed();
    }

    /**
     * 拨打电话-----------------------------------------------------------------------------------------
     **/
    private void showServiceDialog() {
        // Created on first use, then reused for later calls.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(mActivity);
        }
        serviceDialog.showDialogView();
    }

    /**
     * 获取定位信息-----------------------------------------------------------------------------------------
     **/
    private void getLocationCity() {
        // The loading dialog cannot be dismissed by the user while the lookup runs; both callbacks
        // dismiss it.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation location) {
                dialog.dismiss();
                // Saves the found province, city and district as the current area before the home
                // list reloads with it.
                commonPreferences.saveMapLocationNames(location.getProvince(), location.getCity(), location.getDistrict());
                if (homeFragment != null) {
                    homeFragment.onLoadDataWithArea();
                }
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
                ToastUtils.showAnimToast("定位失败..");
                getLocationFailed();
            }
        });
    }

    /**
     * Falls back to the province, city and area saved at registration, so the home list always has
     * an area to load.
     */
    private void getLocationFailed() {
        commonPreferences.saveMapLocationNames(commonPreferences.getRegisterProvinceName(), commonPreferences.getRegisterCityName(), commonPreferences.getRegisterAreaName());
        if (homeFragment != null) {
            homeFragment.onLoadDataWithArea();
        }
    }

    /**
     * 登录服务-----------------------------------------------------------------------------------------
     **/
    private void startLoginService() {
        intentLoginService = new Intent(mContext, MyLoginService.class);
        startService(intentLoginService);
    }

    private void cancelLoginService() {
        stopService(intentLoginService);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** GPS地址 **/
        if (requestCode == 11) {
            initGPS();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the wake-up callback before the login service is stopped.
        wakeUpAdapter = null;
        cancelLoginService();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms when startTime is 0 gives a gap of 10000, which shows the
        // toast and stores 10000. A press at 11500 then gives 1500, which is under 2000, so the
        // activity finishes.
        long endTime = System.currentTimeMillis();
        long exitTime = endTime - startTime;
        if (exitTime >= 2000) {
            ToastUtils.showAnimToast("再按一次退出");
            startTime = endTime;
        } else {
            finish();
        }
    }
}
