/*
 * Builds a tab with a search bar, an image banner, a five-column category grid, a horizontal row
 * of group-buy offers with countdowns, and a list of hot goods. initView creates the adapters and
 * listeners, then loadss data through four POST requests keyed by code: 1023 banner, 1024
 * categories, 1066 group-buy page and 1028 hot goods. doInBackground maps each code to a URL, and
 * onSuccess passes the JSON to a parser that clears one backing list, refills it and notifies its
 * adapter. The loading dialog and the pull-to-refresh state are shared by all requests and are
 * closed by updateLoadingStatus when the hot goods request ends. Group-buy countdown timers are
 * kept in listTimer and cancelled before each new page request and on destroy.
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
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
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
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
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
 * Handles clicks on the search bar, the bell icon and the next-page button; network work goes
 * through the overridden doInBackground, onSuccess and onFailure callbacks, keyed by the integer
 * code passed to request.
 */
public class HotFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;
    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    @ViewInject(R.id.ivHome_point)
    private ImageView ivHome_point;

    @ViewInject(R.id.llHot_main)
    private LinearLayout llHot_main;
    @ViewInject(R.id.refresh_layout_hot)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.banner_hot)
    private Banner banner_hot;
    @ViewInject(R.id.rvHot_type)
    private MyRecyclerView rvHot_type;
    /**
     * Grid adapter over listType; getTypeListInfo refills the list and notifies it.
     */
    private CommonAdapter adapterPart;

    //选题拼团
    @ViewInject(R.id.llHot_pin_tuan)
    private LinearLayout llHot_pin_tuan;
    @ViewInject(R.id.rv_pin_now)
    private RecyclerView rv_pin_now;
    private CommonAdapter adapterPin;
    /**
     * 1-based page index sent as PageIndex for the group-buy row; getPinListInfo advances it after
     * a full page and sets it back to 1 otherwise, so the next-page button cycles through the
     * pages.
     */
    private int pageNum = 1;
    /**
     * Number of offers in a full page; only a response of exactly this size advances pageNum.
     */
    private int pageSize = 10;
    /**
     * Marks a request started by getNewPagePinListViews, so getPinListInfo dismisses that dialog
     * itself, because updateLoadingStatus runs only for the hot goods request.
     */
    private boolean isRefreshNewPage = false;

    //热门商品
    @ViewInject(R.id.llHot_rePin)
    private LinearLayout llHot_rePin;
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;
    @ViewInject(R.id.recycler_part)
    private RecyclerView recycler_View;
    private HotListAdapter hotAdapter;

    /**
     * Next-page button of the group-buy row; it is hidden only when the first page comes back
     * short.
     */
    @ViewInject(R.id.llPinNow_next_page)
    private LinearLayout llPinNow_next_page;


    /**
     * Chooses in getAdvDataToBean between swapping the banner data and building the banner from
     * scratch; it is reset to false after a swap.
     */
    private boolean isRefresh = false;
    /**
     * True while a pull-to-refresh load runs; onHideRefresh clears it.
     */
    private boolean isRefreshing = false;

    /**
     * Backing lists for the banner, the grid, the group-buy row and the hot goods; each parser
     * clears its list before adding the new response, so results replace earlier ones instead of
     * appending.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List<TypeListModel.DataBean> listType = new ArrayList<>();
    private List<PinListModel.DataBean> listPin = new ArrayList<>();
    private List<HotGoodsListModel.DataBean> listHot = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initView(View view) {

        initPartTypeViews();

        initPinTuanViews();

        initHotViews();

        initViewListener();

        // Runs last because the response parsers notify the adapters created above.
        onLoadDataRefresh();
    }

    private void initViewListener() {

        tvHome_search.setText("搜索热门拼团商品");
        ivHome_news.setVisibility(View.VISIBLE);

        // mMainActivity is assigned only when the host is MainActivity; banner clicks forward to
        // it.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }
        llHome_search.setOnClickListener(this);
        ivHome_news.setOnClickListener(this);
        llPinNow_next_page.setOnClickListener(this);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull that arrives while the dialog or another refresh is active starts no
                // second batch of requests.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // Schedules the header to close after 5000 ms whether or not a load started, so it
                // closes even if no response arrives; updateLoadingStatus can close it sooner.
                refreshlayout.finishRefresh(5000);
            }
        });
        // Only pull-down refresh is used; there is no load-more.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * True while the full-screen dialog or a pull refresh is active; used to ignore overlapping
     * pulls.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else {
            if (isRefreshing) return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // When isCanClick returns false, clicks are dropped, and only the next-page button shows a
        // toast saying a request is loading.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llHome_search:
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("TypeFrom", 3);
                    startActivity(intent);
                    break;
                case R.id.ivHome_news:
                    startActivity(new Intent(mContext, NoticeListActivity.class));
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

    /**
     * Sets up rvHot_type as a five-column grid; tapping a category opens HotTypeActivity with its
     * title, its id and a fixed Type of 2.
     */
    private void initPartTypeViews() {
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
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                TypeListModel.DataBean bean = listType.get(position);
                Intent intent = new Intent(mContext, HotTypeActivity.class);
                intent.putExtra("Title", bean.getTitle());
                intent.putExtra("TypeId", bean.getID());
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvHot_type.setLayoutManager(layoutManager);
        rvHot_type.setAdapter(adapterPart);
        // listType is still empty here; getTypeListInfo fills it later and notifies again.
        adapterPart.notifyDataSetChanged();
    }

    public void initPinTuanViews() {
        rv_pin_now.setHasFixedSize(true);
        rv_pin_now.setNestedScrollingEnabled(false);
        adapterPin = new CommonAdapter<PinListModel.DataBean>(mContext, R.layout.item_pin_now, listPin) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Both branches are needed because recycled holders keep the visibility set for an
                // earlier position; only the first card shows the left view.
                if (position == 0) {
                    holder.setVisibility(R.id.llPinNow_left, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llPinNow_left, View.GONE);
                }
                PinListModel.DataBean bean = listPin.get(position);
                holder.setTypeImage(R.id.ivPinNow_image, bean.getSmallimg());
                holder.setTitleText(R.id.tvPinNow_title, bean.getMainTitle());

                holder.setTitleText(R.id.tvPinNow_num, bean.getJointNums());
                holder.setTitleText(R.id.tvPinNow_total, "/" + bean.getGroupPersons() + "人");
                holder.setTitleText(R.id.tvPinNow_price, CommonUtils.splitPriceDecimal(bean.getGroupPrice()));

                TextView tvPin_time = holder.getView(R.id.tvPinNow_time);
                // Offers without an end time hide the countdown row; otherwise updateOrderTime
                // writes into the label.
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
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                PinListModel.DataBean bean = listPin.get(position);
                // The clicked bean is saved to preferences under "PinGoodsBean" before the details
                // screen opens with code 0x0fba, which onActivityResult uses to reload the row.
                commonPreferences.saveCommonBean("PinGoodsBean", bean);
                Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                intent.putExtra("TypeFrom", 4);
                intent.putExtra("GoodsId", bean.getGoodsID());
                intent.putExtra("GroupId", bean.getGroupStartID());
                startActivityForResult(intent, 0x0fba);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_pin_now.setLayoutManager(layoutManager);
        rv_pin_now.setAdapter(adapterPin);
        adapterPin.notifyDataSetChanged();
    }

    /**
     * Picks one of three displays from the milliseconds left until finishTimeString: above
     * 86,400,000 (one day) a static text from getRemainingDate, above 1000 a one-second countdown,
     * otherwise the ended label. For example, 90,000,000 ms left gives the static text, and
     * 3,600,000 ms starts a countdown from one hour.
     */
    private void updateOrderTime(String finishTimeString, TextView tvPin_time) {
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvPinNow_time, listTimer);
        final long time_cha = TimeUtils.getRemainingTime(finishTimeString);
        if (time_cha > 24 * 60 * 60 * 1000) {
            String finishTime = TimeUtils.getRemainingDate(time_cha);
            tvPin_time.setText(finishTime);
        } else {
            if (time_cha > 1000) {
                // The timer is created inside post(), so it starts on the UI thread after this
                // bind returns. Each bind first cancels the label's previous timer; the remaining
                // entries are released by closeOrderTimer.
                Runnable startTimer = new Runnable() {
                    @Override
                    public void run() {
                        // Compares the tag with this runnable: if the label was rebound before the
                        // post ran, the tag holds a newer runnable or timer and this stale one
                        // starts nothing.
                        if (tvPin_time.getTag(R.id.tvPinNow_time) != this) return;
                        CountDownDistribution orderTimer = new CountDownDistribution(mContext, 1, tvPin_time,
                                time_cha, 1000L);
                        orderTimer.start();
                        listTimer.add(orderTimer);
                        // Replacing the runnable in the tag with the timer marks the label as
                        // owned by this countdown.
                        tvPin_time.setTag(R.id.tvPinNow_time, orderTimer);
                    }
                };
                tvPin_time.setTag(R.id.tvPinNow_time, startTimer);
                tvPin_time.post(startTimer);
            } else {
                tvPin_time.setText("拼团已结束");
            }
        }
    }

    /**
     * Every countdown started by updateOrderTime is kept here until closeOrderTimer empties the
     * list.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    /**
     * Cancels every timer in listTimer and empties it; it runs before each group-buy request and
     * in onDestroy, so no countdown from an old page keeps writing to recycled labels.
     */
    private void closeOrderTimer() {
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                CountDownDistribution timer = listTimer.get(i);
                timer.cancel();
            }
            listTimer.clear();
        }
    }

    /**
     * Shows the dialog and requests the page held in pageNum; isRefreshNewPage lets getPinListInfo
     * dismiss that dialog.
     */
    private void getNewPagePinListViews() {
        isRefreshNewPage = true;
        dialog.show();
        requestPinListDataApi();
    }

    public void initHotViews() {
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        hotAdapter = new HotListAdapter(mContext);
        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String buttonString) {
                // Only the button reported as "详情" opens the details screen; other button strings
                // do nothing.
                if (buttonString.equals("详情")) {
                    HotGoodsListModel.DataBean itemsBean = listHot.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean", itemsBean);
                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom", 3);
                    intent.putExtra("GoodsId", itemsBean.getID());
                    // onActivityResult does not handle code 0x0fab, so returning from this screen
                    // does not reload anything.
                    startActivityForResult(intent, 0x0fab);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(hotAdapter);
    }

    /**
     * The banner and category requests are both sent with the same empty requestMap.
     */
    public void requestHotPagerInfoUrl() {
        requestMap = new HashMap<>();
        request(1023, true);
        request(1024, true);
    }

    public void requestPinListDataApi() {
        // Timers are cancelled first because the row will be rebound with new offers.
        closeOrderTimer();
        HashMap<String, String> map = new HashMap<>();
        map.put("PageIndex", "" + pageNum);
        map.put("sheng", commonPreferences.getMapProvinceName()); //省
        map.put("shi", commonPreferences.getMapCityName());       //市
        map.put("qu", commonPreferences.getMapAreaName());        //区

        // requestMap is a single shared field. Each builder replaces it, and request() runs
        // doInBackground at once, so each request posts the map built just before it.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    public void requestHotListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // Hot goods use showType 2 with empty search, type, page and price values, so this list
        // does not take part in pageNum paging.
        map.put("showType", "2");
        map.put("searchValue", "");
        map.put("TypeID", "");
        map.put("PageIndex", "");
        map.put("sheng", commonPreferences.getMapProvinceName()); //省
        map.put("shi", commonPreferences.getMapCityName());       //市
        map.put("qu", commonPreferences.getMapAreaName());        //区
        map.put("priceType", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyResult) throws HttpException {
        // Maps each request code to its URL; all four POST the current requestMap.
        switch (requestCode) {
            case 1023:
                action.requestPostHttpData(asyResult, requestMap, CommonUrl.getHotAdvUrl);
                break;
            case 1024:
                action.requestPostHttpData(asyResult, requestMap, CommonUrl.getHotTypeListUrl);
                break;
            case 1066:
                action.requestPostHttpData(asyResult, requestMap, CommonUrl.getHotPinGroupsListUrl);
                break;
            case 1028:
                action.requestPostHttpData(asyResult, requestMap, CommonUrl.getHomeGoodsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object asyData) {
        switch (requestCode) {
            case 1023:
                getAdvDataToBean(asyData.toString());
                break;
            case 1024:
                getTypeListInfo(asyData.toString());
                break;
            case 1066:
                getPinListInfo(asyData.toString());
                break;
            case 1028:
                getHotListDataToBean(asyData.toString());
                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object asyData) {
        // Only a hot goods failure closes the dialog or the refresh header, matching its success
        // path; every failure shows the network error toast.
        if (requestCode == 1028) {
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Needs non-empty JSON with status 1; any other status or a parse exception leaves the banner
     * unchanged and shows nothing.
     */
    public void getAdvDataToBean(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel resultModel = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (null != resultModel && resultModel.getStatus() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.DataBean bean : resultModel.getData()) {
                        listBanner.add(bean);
                    }
                    if (isRefresh) {
                        banner_hot.setDatas(listBanner);
                        isRefresh = false;
                    } else {
                        // The first load takes this path and builds the adapter, indicator and
                        // click listener.
                        initBannerViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        banner_hot.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (CheapClubApp.isCanClick()) {
                            // The bean at the clicked position goes to MainActivity, which decides
                            // where to go.
                            mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                        }
                    }
                });
        banner_hot.setBannerGalleryEffect(18, 10);
    }

    public void getTypeListInfo(String result) {
        // The main layout is shown before parsing, so the page appears even when the category data
        // fails; an empty list hides the grid.
        llHot_main.setVisibility(View.VISIBLE);
        try {
            if (!TextUtils.isEmpty(result)) {
                TypeListModel resultModel = JsonMananger.jsonToBean(result, TypeListModel.class);
                if (null != resultModel && resultModel.getStatus() == 1) {
                    listType.clear();
                    for (TypeListModel.DataBean bean : resultModel.getData()) {
                        listType.add(bean);
                    }
                    if (listType.size() > 0)
                        rvHot_type.setVisibility(View.VISIBLE);
                    else
                        rvHot_type.setVisibility(View.GONE);
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getPinListInfo(String result) {
        if (isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                PinListModel resultModel = JsonMananger.jsonToBean(result, PinListModel.class);
                if (null != resultModel && resultModel.getStatus() == 1) {
                    // The button hides only when page 1 is short. Example: page 1 returns 10, so
                    // the button shows and pageNum becomes 2; page 2 returns 4, so the button
                    // stays, pageNum goes back to 1, the row shows those 4, and the next tap
                    // fetches page 1.
                    if (pageNum == 1 && resultModel.getData().size() < pageSize) {
                        llPinNow_next_page.setVisibility(View.GONE);
                    } else {
                        llPinNow_next_page.setVisibility(View.VISIBLE);
                    }

                    if (resultModel.getData().size() == pageSize) {
                        pageNum++;
                    } else {
                        pageNum = 1;
                    }
                    // An empty response while a full page of items is shown clears the row
                    // and requests again. pageNum was already set back to 1 above, so this fetches
                    // the first page with the loading dialog.
                    if (resultModel.getData().size() == 0 && listPin.size() >= pageSize) {
                        listPin.clear();
                        getNewPagePinListViews();
                    } else {
                        // Here the section's visibility follows the new list; in the refetch
                        // branch it stays as it is until that request answers.
                        listPin.clear();
                        for (PinListModel.DataBean bean : resultModel.getData()) {
                            listPin.add(bean);
                        }
                        if (listPin.size() > 0)
                            llHot_pin_tuan.setVisibility(View.VISIBLE);
                        else
                            llHot_pin_tuan.setVisibility(View.GONE);
                    }
                    adapterPin.notifyDataSetChanged();
                    // Scrolls back to the first card so a new page starts at its beginning.
                    rv_pin_now.smoothScrollToPosition(0);
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Calls updateLoadingStatus before parsing, so the dialog or refresh header closes whatever
     * the result. An empty result or a status other than 1 shows the failed toast, and a parse
     * exception shows the unusual toast.
     */
    public void getHotListDataToBean(String result) {
        llHot_rePin.setVisibility(View.VISIBLE);
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel resultModel = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (null != resultModel && resultModel.getStatus() == 1) {
                    listHot.clear();
                    for (HotGoodsListModel.DataBean bean : resultModel.getData()) {
                        listHot.add(bean);
                    }
                    // An empty list shows the small empty view in place of the goods.
                    if (listHot.size() > 0)
                        llEmpty_small.setVisibility(View.GONE);
                    else
                        llEmpty_small.setVisibility(View.VISIBLE);
                    hotAdapter.setDataList(listHot);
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
     * Closes at most one indicator per call: the dialog if it is showing, otherwise the
     * pull-refresh header if a refresh is running.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (isRefreshing) {
                onHideRefresh();
            }
        }
    }

    /**
     * The isRefreshing guard keeps finishRefresh from being called when no refresh is running.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /**
     * Initial load with the dialog; pull-to-refresh calls onLoadData directly and shows the
     * refresh header instead.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Full reload: banner and categories first, then the lists that depend on the stored area.
     */
    private void onLoadData() {
        requestHotPagerInfoUrl();
        onLoadDataWithArea();
    }

    /**
     * Both list requests read the province, city and district from preferences, and the location
     * label is updated with them.
     */
    private void onLoadDataWithArea() {
        requestPinListDataApi();
        requestHotListDataApi();
        setCityName(tvHome_location);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, only the area lists and the city label reload; the banner
        // and categories keep their data, and no dialog is shown.
        if (!hidden) {
            onLoadDataWithArea();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from group-buy details with RESULT_OK restarts the row at page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x0fba) {
            pageNum = 1;
            requestPinListDataApi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the remaining countdowns so none outlive the fragment.
        closeOrderTimer();
    }

}
