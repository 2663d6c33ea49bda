/*
 * Builds a shop screen with a search header, a fixed grid of five entry tiles, an image banner and
 * a list of shop categories, each row holding its own nested list of shops. initView creates the
 * adapters and listeners, then shows the base-class dialog and sends two requests: 1023 for banner
 * ads and 1080 for shops filtered by the saved province, city and area. The base class runs
 * doInBackground to pick the URL for each code and hands the reply to onSuccess, which parses it
 * into listBanner or listShop and refreshes the views. Loading is tracked by the dialog or the
 * isRefreshing flag, and updateLoadingStatus closes whichever one is active.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonCode;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mineManager.controller.RewardActivity;
import com.norridor.cheapclub.mineManager.controller.WebSignActivity;
import com.norridor.cheapclub.shopManager.controller.DialogShopQiang;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ExchangeRecordActivity;
import com.norridor.cheapclub.shopManager.exchangeManager.ExchangeHBActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopDetailsActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopListActivity;
import com.norridor.cheapclub.shopManager.model.HBShopModel;
import com.norridor.cheapclub.shopManager.taskManager.TaskListActivity;
import com.norridor.cheapclub.zxing.activity.CaptureActivity;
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
 * Relies on members inherited from BaseFragment (dialog, requestMap, request, action,
 * commonPreferences, mMainActivity, setCityName) and handles clicks on the header news icon and
 * search bar.
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llHome_search) private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search) private TextView tvHome_search;
    @ViewInject(R.id.tvHome_location) private TextView tvHome_location;
    @ViewInject(R.id.ivHome_news) private ImageView ivHome_news;
    @ViewInject(R.id.ivHome_point) private ImageView ivHome_point;

    @ViewInject(R.id.llShop_main) private LinearLayout llShop_main;
    @ViewInject(R.id.banner_shop) private Banner banner_shop;
    @ViewInject(R.id.refresh_layout_shop) private RefreshLayout refresh_layout;
    @ViewInject(R.id.rvShop_type) private RecyclerView rvShop_type;
    @ViewInject(R.id.rvShop_list) private MyRecyclerView rvShop_list;

    /**
     * adapterPart drives the entry grid and adapterList the category list; both are created once
     * in initView and later updated only through notifyDataSetChanged.
     */
    private CommonAdapter adapterPart, adapterList;
    private boolean isShowAdv = false;
    /**
     * isRefresh tells the banner parser that the banner already exists and only needs new data.
     * isRefreshing marks a pull-to-refresh in progress, so isLoadingData blocks overlapping loads
     * and updateLoadingStatus knows to close the refresh header.
     */
    private boolean isRefresh = false , isRefreshing = false;
    /**
     * Both lists are the same objects handed to the adapters, so responses clear and refill them
     * in place; assigning a new list would leave the adapters showing the old one.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List<HBShopModel.DataBean> listShop = new ArrayList<>();

    /**
     * tittlePart and imgPart are parallel by index: convert reads imgPart[position] for the title
     * at the same position, so both arrays must keep the same length and order. Clicks switch on
     * the title text, so renaming a title means changing its matching case too.
     */
    private String[] tittlePart = {"鸿包支付","鸿包商铺","鸿包零元购","鸿包兑换","鸿包任务"};
    private int[] imgPart = {R.drawable.ic_part_pay, R.drawable.ic_part_shop, R.drawable.ic_part_phone, R.drawable.ic_part_exchange,R.mipmap.tongzhengzhuanqu};
    private List<String> listPart = new ArrayList<>();

    /**
     * Adapters and listeners are set up before onLoadDataRefresh, because the responses notify
     * adapterList and banner clicks go through mMainActivity.
     */
    @Override
    public void initView(View view) {
        initPartViews();
        initShopListViews();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvHome_search.setText("搜索优选店铺");

        //获取Activity，强转为MainActivity，供调用方法
        if(getActivity() instanceof MainActivity){
            mMainActivity = (MainActivity) getActivity();
        }
        View[] views = new View[]{ivHome_news, llHome_search};
        for (View v : views) {
            v.setOnClickListener(this);
        }

        // A pull starts a load only when none is running, and it sets both flags so the banner
        // reply updates the existing banner in place and closes the header.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    isRefresh = true;
                    isRefreshing = true;
                    onLoadData();
                }
                // Schedules the header to close 5000 ms later whether or not data arrives, so a
                // request that never returns cannot leave it open; if the banner reply comes
                // first, onHideRefresh closes it sooner.
                refreshLayout.finishRefresh(5000);
            }
        });

        //是否启用上拉加载功能
        refresh_layout.setEnableLoadMore(false);
    }


    /**
     * True while the blocking dialog is visible or a pull-refresh is pending; because
     * onLoadDataRefresh shows the dialog first, a pull during the initial load is ignored.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing())
            return true;
        if (isRefreshing)
            return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        if(CheapClubApp.isCanClick()){
            switch (v.getId()) {
                case R.id.ivHome_news:
                    startActivity(new Intent(mContext, NoticeListActivity.class));
                    break;
                case R.id.llHome_search:
                    Intent intentSearch = new Intent(mContext, SearchActivity.class);
                    intentSearch.putExtra("TypeFrom",9);
                    startActivity(intentSearch);
                    break;
            }
        }
    }

    /**
     * 权限检测
     */
    private void startQrCode() {
        // 申请权限
        requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                // 成功
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // The scan result returns to this fragment under request code 11002.
                startActivityForResult(intent, 11002);
            }

            @Override
            public void denied() {
                // 失败
                ToastUtils.showAnimToast("权限不足");
            }
        });
    }

    private void initPartViews() {
        // Arrays.asList returns a fixed-size list backed by tittlePart, so listPart cannot grow or
        // shrink and the grid shows exactly these titles.
        listPart = Arrays.asList(tittlePart);
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_shop_type, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivShopType_img, imgPart[position]);
                holder.setTitleText(R.id.tvShopType_tittle, tittlePart[position]);
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            // Maps the tapped title to a screen. The pay tile starts the camera permission flow
            // instead of opening a screen directly. The exchange tile passes the tapped title as
            // "Tittle". A title with no matching case does nothing.
            @Override public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                String chooseTitle = listPart.get(position).toString();
                switch (listPart.get(position).toString()) {
                    case "每日签到":
                        startActivity(new Intent(mContext, WebSignActivity.class));
                        break;
                    case "我的鸿包":
                        startActivity(new Intent(mContext, RewardActivity.class));
                        break;
                    case "鸿包商铺":
                        startActivity(new Intent(mContext, HBShopActivity.class));
                        break;
                    case "鸿包支付"://鸿包商铺支付
                        startQrCode();
                        break;
                    case "鸿包兑换"://鸿包兑换列表
                        Intent intent = new Intent(mContext, ExchangeHBActivity.class);
                        intent.putExtra("Tittle",chooseTitle);
                        startActivity(intent);
                        break;
                    case "鸿包任务"://任务列表
                        startActivity(new Intent(mContext, TaskListActivity.class));
                        break;
                    case "鸿包零元购"://鸿包零元购
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                        break;
                    case "兑换记录"://兑换记录
                        startActivity(new Intent(mContext, ExchangeRecordActivity.class));
                        break;
                    case "通证专区":
                        Intent intent4 = new Intent(mContext, WebContentActivity.class);
                        intent4.putExtra("Tittle",chooseTitle);
                        startActivity(intent4);
                        break;

                }
            }
        });
        // Five spans for five tiles, so all the entries fit in a single row.
        GridLayoutManager manager = new GridLayoutManager(mContext,5);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvShop_type.setLayoutManager(manager);
        rvShop_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    public void initShopListViews() {
        // Nested scrolling is turned off, so this list scrolls with its parent instead of on its
        // own.
        rvShop_list.setHasFixedSize(true);
        rvShop_list.setNestedScrollingEnabled(false);
        adapterList = new CommonAdapter<HBShopModel.DataBean>(mContext, R.layout.item_shop_list, listShop) {
            @Override
            public void convert(final BaseViewHolder holder, final int position) {
                HBShopModel.DataBean modelL = listShop.get(position);
                holder.setTitleText(R.id.tvShopL_name, modelL.getTitle());
                holder.setOnClickListener(R.id.llShopL_more, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Reads listShop again at the bound position when tapped and passes that
                        // category's title and ID to HBShopListActivity.
                        HBShopModel.DataBean modelL2 = listShop.get(position);
                        Intent intentL = new Intent(mContext, HBShopListActivity.class);
                        intentL.putExtra("Title",modelL2.getTitle());// 商铺标题
                        intentL.putExtra("TypeId",modelL2.getID());// 商铺类型ID
                        startActivity(intentL);
                    }
                });
                RecyclerView recycler_part = holder.getView(R.id.recycler_part);
                LinearLayout llEmpty = holder.getView(R.id.llEmpty_small);
                // A new nested adapter is built each time a row is bound, so a recycled row never
                // keeps the previous category's shops.
                initShopSubViews(recycler_part,llEmpty,modelL.getShopList());
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvShop_list.setAdapter(adapterList);
        rvShop_list.setLayoutManager(manager);
        adapterList.notifyDataSetChanged();
    }

    /**
     * Binds one category's shops into the row's nested RecyclerView and switches the empty
     * placeholder on or off based on the list size.
     */
    private void initShopSubViews(RecyclerView mRecyclerView, LinearLayout llEmpty, final List<HBShopModel.DataBean.ShopListBean> shopList) {
        CommonAdapter<HBShopModel.DataBean.ShopListBean> adapter = new CommonAdapter<HBShopModel.DataBean.ShopListBean>(mContext, R.layout.item_shop_sub, shopList) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HBShopModel.DataBean.ShopListBean model = shopList.get(position);
                holder.setTypeImage(R.id.ivShopS_image, model.getMendianImg());
                holder.setTitleText(R.id.tvShopS_title, model.getShopName());
                holder.setTitleText(R.id.tvShopS_address, model.getAddr());
                holder.setTitleText(R.id.tvShopS_price, model.getShopHBBiLiStr());

                // Each of the shop's tags is passed to CommonCode.setTagValue together with the
                // same layout_tag container from the row.
                List<HBShopModel.DataBean.ShopListBean.TagBean> tagsList = model.getTag();
                for(HBShopModel.DataBean.ShopListBean.TagBean tag:tagsList){
                    CommonCode.setTagValue(mContext,tag.getTag(),holder.getView(R.id.layout_tag));
                }
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Opens the detail screen for the tapped shop, passing only its ID as "ShopId".
                HBShopModel.DataBean.ShopListBean modelSub = shopList.get(position);
                Intent intentSub = new Intent(mContext, HBShopDetailsActivity.class);
                intentSub.putExtra("ShopId",modelSub.getID());// 商铺ID
                startActivity(intentSub);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        // For example, a category with zero shops shows the llEmpty placeholder above an empty
        // nested list; one or more shops hide it.
        if (shopList.size() > 0) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /*** 数据请求接口 ***/
    private void requestAdvDataApi() {
        // The banner request sends no parameters, but it still replaces the shared requestMap,
        // which doInBackground reads for whichever code it is running.
        requestMap = new HashMap<>();
        request(1023, true);
    }

    public void requestHBShopDataApi() {
        // The location comes from saved preferences and is wrapped by RequestParamsModel into a
        // single "data" JSON value.
        HashMap<String,String> map = new HashMap<>();
        map.put("sheng",commonPreferences.getMapProvinceName());
        map.put("shi",commonPreferences.getMapCityName());
        map.put("qu",commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1080, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult ayc) throws HttpException {
        switch (requestCode) {
            case 1023://获取横幅广告接口
                action.requestPostHttpData(ayc, requestMap, CommonUrl.getShopAdvUrl);
                break;
            case 1051://获取商铺类型列表接口
                action.requestPostHttpData(ayc, requestMap, CommonUrl.requestShopGoodsTypeListUrl);
                break;
            case 1080://获取商铺列表接口
                action.requestPostHttpData(ayc, requestMap, CommonUrl.requestGetHBShopUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1023:
                getAdvDataToBean(object.toString());
                break;
            case 1080:
                getShopListDataToBean(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object strMsg) {
        // A banner failure clears the dialog or refresh header just as a banner success does, and
        // every failure shows the network error toast.
        if (requestCode == 1023)
            updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*** 成功获取数据 ***/
    public void getAdvDataToBean(String strResult) {
        // The loading state ends as soon as the banner reply arrives, before parsing, so a body
        // that fails to parse still releases the dialog or header.
        updateLoadingStatus();
        // An HttpException from parsing, an empty body or a status other than 1 leaves the banner
        // as it was, with no message shown.
        try {
            if (!TextUtils.isEmpty(strResult)) {
                HomeBannerModel model = JsonMananger.jsonToBean(strResult, HomeBannerModel.class);
                if (model != null && model.getStatus() == 1) {

                    listBanner.clear();
                    for (HomeBannerModel.DataBean bean : model.getData()) {
                        listBanner.add(bean);
                    }
                    // On the first load isRefresh is false, so initBannerViews attaches the
                    // adapter. After a pull, isRefresh is true, so setDatas swaps the data into
                    // the existing banner and the flag is reset for the next pull.
                    if(isRefresh){
                        banner_shop.setDatas(listBanner);
                        isRefresh = false;
                    }else{
                        initBannerViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Attaches an adapter over listBanner, registers the fragment as a lifecycle observer, adds a
     * circle indicator and forwards taps on an item to MainActivity.chooseBannerClickJumping.
     */
    private void initBannerViews(){
        banner_shop
                .setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (CheapClubApp.isCanClick()){
                            mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                        }
                    }
                });
        banner_shop.setBannerGalleryEffect(0, 10);
    }

    public void getShopListDataToBean(String strResult) {
        // The main content is shown on every shop-list reply, including a failed or empty one.
        llShop_main.setVisibility(View.VISIBLE);
        try {
            if (!TextUtils.isEmpty(strResult)) {
                HBShopModel model = JsonMananger.jsonToBean(strResult, HBShopModel.class);
                if (model != null && model.getStatus() == 1) {
                    listShop.clear();
                    for (HBShopModel.DataBean bean : model.getData()) {
                        listShop.add(bean);
                    }
                    // An empty category list hides the whole list rather than showing empty rows.
                    if(listShop.size() > 0){
                        rvShop_list.setVisibility(View.VISIBLE);
                    }else{
                        rvShop_list.setVisibility(View.GONE);
                    }
                    // Rebinding every row also rebuilds each row's nested shop adapter through
                    // convert.
                    adapterList.notifyDataSetChanged();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure gets a different toast from an empty body or a status other than 1.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * The dialog takes priority: if it is showing it is dismissed, otherwise an active
     * pull-refresh is closed. isLoadingData blocks a pull while the dialog shows, so at most one
     * of them is active.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing())
            dialog.dismiss();
        else if (isRefreshing)
            onHideRefresh();
    }

    /**
     * The flag guard makes repeat calls harmless, and clearing it lets the next pull start a load.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /**
     * The dialog is shown before the requests, so isLoadingData blocks pulls until the banner
     * reply dismisses it.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Both requests are sent one after the other, banner first, each replacing requestMap before
     * calling request.
     */
    private void onLoadData() {
        requestAdvDataApi();
        onLoadDataWithArea();
    }

    /**
     * Reloads the shop list for the saved area and passes the location label to setCityName. It is
     * used by the initial load, by pull-to-refresh and by the fragment becoming visible again.
     */
    private void onLoadDataWithArea() {
        requestHBShopDataApi();
        setCityName(tvHome_location);
    }

    private void showAdvDialog(){
        DialogShopQiang dialogQ = new DialogShopQiang(getActivity());
        dialogQ.setQiangOnClickListener(new DialogShopQiang.QiangOnClickListener() {
            @Override
            public void buyNow() {
            }
        });
        dialogQ.showBottomDialogView();
        isShowAdv = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a hidden fragment is shown again, only the shop list and city label reload; the
        // banner stays as it was and no dialog or refresh flag is set.
        if (!hidden) {//相当于Fragment的onResume
            onLoadDataWithArea();
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_shop;
    }


}
