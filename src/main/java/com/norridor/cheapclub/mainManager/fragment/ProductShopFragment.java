/*
 * Fills a product shop screen with a banner, a five-column category grid, a horizontal strip of
 * running group deals with countdowns, and a product list. initView builds the adapters and
 * listeners, then onLoadDataRefresh shows the dialog and sends four requests, each identified by a
 * code: 1023 for the banner, 1024 for categories, 1066 for group deals and 1081 for products.
 * doInBackground maps each code to a URL, and onSuccess hands each response string to a parser
 * that refills one backing list and refreshes its view. During a full load, the product-list
 * response (1081) is the one that closes the dialog or the refresh animation. Countdown timers are
 * shared in listTimer and are cancelled before every group request and when the fragment is
 * destroyed.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.app.Activity;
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
import com.norridor.cheapclub.MyAdapter.ProductShopAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDistribution;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.TypeListModel;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductShopDetailActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductTypeActivity;
import com.norridor.cheapclub.productShopManager.model.ProductShopListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles taps on the news icon, the search bar and the group next-page button. dialog, action,
 * request, requestMap, commonPreferences, mContext and mMainActivity are used here but are not
 * declared in this class.
 */
public class ProductShopFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ivHome_point)
    private ImageView ivHome_point;
    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;

    @ViewInject(R.id.refresh_layout_product)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.banner_product)
    private Banner banner_product;

    @ViewInject(R.id.llProduct_main)
    private LinearLayout llProduct_main;
    @ViewInject(R.id.rvProduct_type)
    private MyRecyclerView rvProduct_type;

    @ViewInject(R.id.llProduct_pin_tuan)
    private LinearLayout llProduct_pin_tuan;
    @ViewInject(R.id.rv_pin_now)
    private RecyclerView rv_pin_now;
    @ViewInject(R.id.llPinNow_next_page)
    private LinearLayout llPinNow_next_page;

    @ViewInject(R.id.llProduct_shop)
    private LinearLayout llProduct_shop;
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;

    @ViewInject(R.id.recycler_part)
    private RecyclerView recycler_View;

    //页码
    private int pageNum = 1;
    /**
     * Not sent to the server; only compared with the size of each returned group page. A full page
     * of 10 advances pageNum, and any shorter page resets it to 1.
     */
    private int pageSize = 10;

    /**
     * Set only by the next-page button, so getPinListInfo and onFailure know the dialog was opened
     * for paging and must close it.
     */
    private boolean isRefreshNewPage = false;//是否是拼团换页请求
    private boolean isRefresh = false;//是否是刷新页面
    /**
     * Set by pull-to-refresh and cleared in onHideRefresh. While it is true, isLoadingData blocks
     * a second pull from starting another load.
     */
    private boolean isRefreshing = false;//是否是下拉刷新

    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List<TypeListModel.DataBean> listType = new ArrayList<>();
    private List<PinListModel.DataBean> listPin = new ArrayList<>();
    private List<ProductShopListModel.DataBean> listShop = new ArrayList<>();

    /**
     * Holds every countdown started by updateOrderTime, so that closeOrderTimer can cancel them
     * all before the group list is rebuilt.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();//拼团中的所有时间

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_product;
    }

    /**
     * The adapters must exist before onLoadDataRefresh runs, because the response parsers call
     * notifyDataSetChanged on them. initViewListener also sets mMainActivity, which banner clicks
     * rely on.
     */
    @Override
    public void initView(View view) {
        tvHome_location.setText("全国");

        initPartTypeViews();
        initPinTuanViews();
        initHotViews();

        initViewListener();

        onLoadDataRefresh();
    }

    private void initViewListener() {
        tvHome_search.setText("搜索热门拼团商品");
        ivHome_news.setVisibility(View.VISIBLE);

        // mMainActivity is assigned only when the host activity is a MainActivity. The banner
        // click handler calls it without a null check.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        View[] array = new View[]{ivHome_news, llHome_search, llPinNow_next_page};
        for (View view : array) {
            view.setOnClickListener(this);
        }

        // A pull that arrives during a load starts nothing new. finishRefresh(8000) is still
        // called on every pull, so the animation ends after at most 8 seconds; onHideRefresh can
        // end it sooner when the product list arrives.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!isLoadingData()) {
                    isRefreshing = true;
                    onLoadData();
                }
                refreshlayout.finishRefresh(8000);
            }
        });
        // Load-more is turned off because the product list is loaded in one request, with no
        // paging.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * 刷新或者加载中点击无效
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // When isCanClick returns false, only the next-page button gives feedback through a
        // loading toast; taps on the news icon and search bar are simply dropped.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.ivHome_news:
                    startActivity(new Intent(mContext, NoticeListActivity.class));
                    break;
                case R.id.llHome_search:
                    Intent searchIntent = new Intent(mContext, SearchActivity.class);
                    searchIntent.putExtra("TypeFrom", 3);
                    startActivity(searchIntent);
                    break;
                case R.id.llPinNow_next_page:
                    getNewPagePinListViews();
                    break;
            }
        } else {
            if (view.getId() == R.id.llPinNow_next_page) {
                ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
            }
        }
    }

    //===================== 分类相关 =========================

    private CommonAdapter adapterPart;

    private void initPartTypeViews() {
        // The adapter binds straight from listType, so getTypeListInfo only needs to refill that
        // list and call notifyDataSetChanged.
        adapterPart = new CommonAdapter<TypeListModel.DataBean>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                TypeListModel.DataBean bean = listType.get(position);
                holder.setTypeImage(R.id.ivHomeType_img, bean.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, bean.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The title and ID of the tapped category are passed to ProductTypeActivity as the
                // TypeName and TypeId extras.
                TypeListModel.DataBean bean = listType.get(position);
                Intent intentMP = new Intent(mContext, ProductTypeActivity.class);
                intentMP.putExtra("TypeName", bean.getTitle());
                intentMP.putExtra("TypeId", bean.getID());
                startActivity(intentMP);
            }
        });
        // Five columns, so ten categories fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvProduct_type.setLayoutManager(gridLayoutManager);
        rvProduct_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    //===================== 拼团相关 =========================

    private CommonAdapter adapterPin;

    public void initPinTuanViews() {
        rv_pin_now.setHasFixedSize(true);
        rv_pin_now.setNestedScrollingEnabled(false);
        adapterPin = new CommonAdapter<PinListModel.DataBean>(mContext, R.layout.item_pin_now, listPin) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Views are recycled, so llPinNow_left must be set on every bind: visible for the
                // first item and gone for all others.
                if (position == 0) {
                    holder.setVisibility(R.id.llPinNow_left, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llPinNow_left, View.GONE);
                }

                final PinListModel.DataBean bean = listPin.get(position);
                holder.setTypeImage(R.id.ivPinNow_image, bean.getSmallimg());
                holder.setTitleText(R.id.tvPinNow_title, bean.getMainTitle());
                holder.setTitleText(R.id.tvPinNow_num, bean.getJointNums());
                holder.setTitleText(R.id.tvPinNow_total, "/" + bean.getGroupPersons() + "人");
                holder.setTitleText(R.id.tvPinNow_price, CommonUtils.splitPriceDecimal(bean.getGroupPrice()));

                final TextView tvPin_time = holder.getView(R.id.tvPinNow_time);
                // A deal with an empty end time hides the whole time row and gets no timer.
                if (TextUtils.isEmpty(bean.getGroupEndTime())) {
                    holder.setVisibility(R.id.llPinNow_time, View.GONE);
                } else {
                    holder.setVisibility(R.id.llPinNow_time, View.VISIBLE);
                    updateOrderTime(bean.getGroupEndTime(), tvPin_time);
                }
            }
        };
        adapterPin.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                PinListModel.DataBean bean = listPin.get(position);
                // The tapped deal is saved in preferences under PinGoodsBean before the detail
                // screen opens. Request code 4026 is the one onActivityResult checks to reload the
                // strip.
                commonPreferences.saveCommonBean("PinGoodsBean", bean);

                Intent pinTuanIntent = new Intent(mContext, PinTuanDetailsActivity.class);
                pinTuanIntent.putExtra("TypeFrom", 19);
                pinTuanIntent.putExtra("GoodsId", bean.getGoodsID());
                pinTuanIntent.putExtra("GroupId", bean.getGroupStartID());
                startActivityForResult(pinTuanIntent, 4026);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_pin_now.setLayoutManager(linearLayoutManager);
        rv_pin_now.setAdapter(adapterPin);
        adapterPin.notifyDataSetChanged();
    }

    /**
     * A recycled TextView may still be driven by an earlier timer. cancelOn receives the view, the
     * same tag key set below and listTimer before a new timer is created. More than 86,400,000 ms
     * left (one day), e.g. 90,000,000, shows a date text. Between 1,000 and 86,400,000, e.g.
     * 3,600,000 (one hour), starts a countdown that ticks every 1,000 ms. One second or less shows
     * the ended text.
     */
    private void updateOrderTime(String endTime, final TextView tvPin_time) {
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvPinNow_time, listTimer);
        final long time_cha = TimeUtils.getRemainingTime(endTime);
        if (time_cha > 86400000L) {//大于1天
            tvPin_time.setText(TimeUtils.getRemainingDate(time_cha));
        } else if (time_cha > 1000) {
            // The countdown is started in a posted Runnable, so it starts after the current bind.
            // Each one is kept in listTimer so closeOrderTimer can cancel it.
            final CountDownDistribution timerDown = new CountDownDistribution(mContext, 1, tvPin_time,
                    time_cha, 1000);
            tvPin_time.setTag(R.id.tvPinNow_time, timerDown);
            listTimer.add(timerDown);//保存到列表中
            tvPin_time.post(new Runnable() {
                @Override
                public void run() {
                    // If closeOrderTimer emptied listTimer before this Runnable ran, the timer was
                    // cancelled and is not started.
                    if (listTimer.contains(timerDown)) {
                        timerDown.start();
                    }
                }
            });
        } else {
            tvPin_time.setText("拼团已结束");
        }
    }

    //关闭所有计时
    private void closeOrderTimer() {
        // Each timer is cancelled first and then the list is cleared, so no running timer is left
        // without a reference.
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }

    //拼团分页
    private void getNewPagePinListViews() {
        // Sends the current pageNum, which the previous group response already advanced or reset.
        // The dialog shown here is closed in getPinListInfo, or in onFailure for code 1066.
        isRefreshNewPage = true;
        dialog.show();
        requestPinListDataApi();
    }

    //===================== 列表相关 =========================

    private ProductShopAdapter shopAdapter;

    public void initHotViews() {
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        shopAdapter = new ProductShopAdapter(mContext);
        shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String state) {
                // Only the 详情 state opens the detail screen; other states passed by
                // ProductShopAdapter are ignored here.
                if (state.equals("详情")) {
                    ProductShopListModel.DataBean bean = listShop.get(position);
                    commonPreferences.saveCommonBean("ProductShopBean", bean);

                    Intent shopDetailsIntent = new Intent(mContext, ProductShopDetailActivity.class);
                    shopDetailsIntent.putExtra("TypeFrom", 1);
                    startActivityForResult(shopDetailsIntent, 4011);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(shopAdapter);
    }

    //===================== 网络请求数据 =========================

    //获取商品分类与轮播图
    public void requestHotPagerInfoUrl() {
        // Both the banner and category requests send this empty map.
        requestMap = new HashMap<>();
        request(1023, true);//轮播图
        request(1024, true);//商品分类列表
    }

    //查询拼团信息
    public void requestPinListDataApi() {
        // Timers are cancelled before the list is replaced, so countdowns for old items stop
        // before new items are bound.
        closeOrderTimer();
        HashMap<String, String> map = new HashMap<>();
        // Only PageIndex is sent. The page size is implied by the server's reply and checked
        // against pageSize.
        map.put("PageIndex", "" + pageNum);
        //公共请求参数转换
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    //查询商品列表信息
    public void requestShopListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The product list is always requested with type 1 and empty province, city and district
        // fields.
        map.put("type", "1");
        map.put("sheng", "");
        map.put("shi", "");
        map.put("qu", "");
        //公共请求参数转换
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1081, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1023:
                action.requestPostHttpData(result, requestMap, CommonUrl.getHotAdvUrl);
                break;
            case 1024:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopTypeUrl);
                break;
            case 1066:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductAllGroupsUrl);
                break;
            case 1081:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductShopListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1023:
                getAdvDataToBean(result.toString());
                break;
            case 1024:
                getTypeListInfo(result.toString());
                break;
            case 1066:
                getPinListInfo(result.toString());
                break;
            case 1081:
                getShopListDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int code, Object result) {
        if (requestCode == 1081) {
            updateLoadingStatus();
        } else if (requestCode == 1066 && isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * A banner response is applied only when it parses and its status is 1. The banner list is
     * replaced as a whole. A parse HttpException leaves everything unchanged.
     */
    public void getAdvDataToBean(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel bannerModel = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (bannerModel != null && bannerModel.getStatus() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.DataBean bean : bannerModel.getData()) {
                        listBanner.add(bean);
                    }

                    if (isRefresh) {
                        banner_product.setDatas(listBanner);
                        isRefresh = false;
                    } else {
                        initBannerViews();
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    /**
     * Registering the fragment as a lifecycle observer ties the banner to this fragment's
     * lifecycle. Clicks pass the tapped banner item to mMainActivity, which chooses the jump.
     */
    private void initBannerViews() {
        banner_product.setAdapter(new ImageBannerAdapter(mContext, listBanner)).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (CheapClubApp.isCanClick()) {
                    mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                }
            }
        });
        banner_product.setBannerGalleryEffect(18, 10);
    }

    public void getTypeListInfo(String result) {
        // The category section is made visible before parsing, so it shows even if the response is
        // empty or fails to parse.
        llProduct_main.setVisibility(View.VISIBLE);
        try {
            if (!TextUtils.isEmpty(result)) {
                TypeListModel typeListModel = JsonMananger.jsonToBean(result, TypeListModel.class);
                if (typeListModel != null && typeListModel.getStatus() == 1) {
                    listType.clear();
                    for (TypeListModel.DataBean bean : typeListModel.getData()) {
                        listType.add(bean);
                    }

                    if (listType.size() > 0) {
                        rvProduct_type.setVisibility(View.VISIBLE);
                    } else {
                        rvProduct_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {

        }
    }

    /**
     * Worked examples. On page 1, 10 items keep the next button visible and move pageNum to 2; 4
     * items hide the button and keep pageNum at 1. On page 3, 4 items leave the button visible and
     * reset pageNum to 1, so the next tap wraps back to the first page.
     */
    public void getPinListInfo(String result) {
        if (isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                PinListModel pinListModel = JsonMananger.jsonToBean(result, PinListModel.class);
                if (pinListModel != null && pinListModel.getStatus() == 1) {
                    if (pageNum == 1 && pinListModel.getData().size() < pageSize) {
                        llPinNow_next_page.setVisibility(View.GONE);
                    } else {
                        llPinNow_next_page.setVisibility(View.VISIBLE);
                    }

                    if (pinListModel.getData().size() == pageSize) {
                        pageNum++;
                    } else {
                        pageNum = 1;
                    }

                    // An empty page after a list of at least pageSize items clears the list and
                    // asks again. pageNum was already reset to 1 above, so that request goes to
                    // the first page.
                    if (pinListModel.getData().size() == 0 && listPin.size() >= pageSize) {
                        // This path shows the dialog again and sets isRefreshNewPage again. The
                        // section's visibility is not changed until the follow-up response
                        // arrives.
                        listPin.clear();
                        getNewPagePinListViews();
                    } else {
                        listPin.clear();
                        for (PinListModel.DataBean bean : pinListModel.getData()) {
                            listPin.add(bean);
                        }

                        if (listPin.size() > 0) {
                            llProduct_pin_tuan.setVisibility(View.VISIBLE);
                        } else {
                            llProduct_pin_tuan.setVisibility(View.GONE);
                        }
                    }
                    adapterPin.notifyDataSetChanged();
                    // After the list is replaced, the strip scrolls back to its first item, so a
                    // new page starts at its beginning.
                    rv_pin_now.smoothScrollToPosition(0);
                }
            }
        } catch (HttpException e) {

        }
    }

    public void getShopListDataToBean(String result) {
        // updateLoadingStatus runs before parsing, so the dialog or refresh animation closes even
        // when the response is empty, has a bad status or fails to parse.
        llProduct_shop.setVisibility(View.VISIBLE);
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ProductShopListModel productShopModel = JsonMananger.jsonToBean(result, ProductShopListModel.class);
                if (productShopModel != null && productShopModel.getStatus() == 1) {
                    listShop.clear();
                    for (ProductShopListModel.DataBean bean : productShopModel.getData()) {
                        listShop.add(bean);
                    }

                    // An empty but valid list shows the small empty view and hides nothing else.
                    if (listShop.size() > 0) {
                        llEmpty_small.setVisibility(View.GONE);
                    } else {
                        llEmpty_small.setVisibility(View.VISIBLE);
                    }
                    // The adapter receives listShop itself, which the next response clears and
                    // refills.
                    shopAdapter.setDataList(listShop);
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

    //主要用来解决多个请求到达时的资源控制
    public void updateLoadingStatus() {
        // The dialog takes precedence. If it is showing, it is dismissed, and isRefreshing and the
        // refresh animation are left as they are.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    //===================== 刷新相关 =========================

    //隐藏刷新动画
    public void onHideRefresh() {
        // The isRefreshing check makes this a no-op when no pull-to-refresh is active.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //发起请求刷新
    public void onLoadDataRefresh() {
        // Showing the dialog first makes isLoadingData return true, so a pull during this load
        // cannot start a second one.
        dialog.show();
        onLoadData();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    //加载网络请求数据
    private void onLoadData() {
        //网络请求
        requestHotPagerInfoUrl();
        // Together with the call above, four requests go out. Each response is handled
        // independently in onSuccess, and 1081 is the one that ends the loading state.
        requestPinListDataApi();
        requestShopListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deal changed on the detail screen reloads the group list from page 1, without the
        // dialog. isRefreshNewPage stays false, so nothing is dismissed when the response arrives.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4026) {//拼团
                pageNum = 1;
                requestPinListDataApi();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled here so that no countdown keeps updating the views of a destroyed
        // fragment.
        super.onDestroy();
        closeOrderTimer();
    }

}
