/*
 * Shows a fragment with a banner carousel, a five-column grid of category entries and a vertical
 * goods list, filled from three POST requests sent together. initView attaches adapters to the
 * fragment's own lists, shows the loading dialog and starts the requests. Responses arrive in
 * onSuccess, which parses JSON into those lists and refreshes the matching views. The loading
 * state ends when the goods list request (code 1053) succeeds or fails, either by dismissing the
 * dialog or by finishing a pull-to-refresh. Taps open other activities, and an activity started
 * for a result that returns RESULT_OK reloads all data.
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
import com.norridor.cheapclub.MyAdapter.HtpGoodsAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.controller.FoundTypeActivity;
import com.norridor.cheapclub.homeManager.advController.HomeAdvListActivity;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentTypeActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.homeManager.model.HomeTypeListModel;
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpTypeActivity;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ShopListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HTPFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays true until the first successful banner response builds the banner; after that, banner
     * responses only swap its data.
     */
    private boolean isFirstRefresh = true;
    /**
     * Set when a pull-to-refresh starts a reload, so updateLoadingStatus knows to finish the
     * refresh animation instead of dismissing a dialog.
     */
    private boolean isRefreshing = false;

    /**
     * The list objects are created once and never reassigned. listType is held by adapterPart and
     * listBanner by the banner adapter, so parsing clears and refills them in place rather than
     * replacing them.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();//列表集合
    private List<HomeTypeListModel.DataBean> listType = new ArrayList<>();//列表集合
    private List<HtpGoodsListModel.DataBean> listHtp = new ArrayList<>();//列表集合

    private HtpGoodsAdapter adapterHtp;
    private CommonAdapter adapterPart;

    @ViewInject(R.id.refresh_layout_htp)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.recycler_htp)
    private RecyclerView recycler_htp;

    @ViewInject(R.id.banner_htp)
    private Banner banner_htp;

    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;

    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;

    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;

    @ViewInject(R.id.llHtp_type)
    private LinearLayout llHtp_type;

    @ViewInject(R.id.rvHtp_type)
    private RecyclerView rvHtp_type;

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    /**
     * Shared by the click handlers; each branch assigns a fresh Intent before starting an
     * activity.
     */
    private Intent intent = null;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_htp;
    }

    @Override
    public void initView(View view) {
        tvEmpty_bg.setText("\u6682\u65e0\u5546\u54c1");
        tvHome_search.setText("\u641c\u7d22\u5546\u54c1\u540d\u79f0");

        // Adapters are attached before onLoadDataRefresh fires the requests, so the responses
        // always find views to update. Listeners, including the mMainActivity assignment, come
        // last.
        initPartTypeViews();
        initHtpViews();
        onLoadDataRefresh();
        initViewListener();
    }

    //界面事件监听
    private void initViewListener() {
        // mMainActivity is what banner clicks call into; it is only assigned when the host
        // activity is a MainActivity.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        View[] views = {llHome_search, ivHome_news};
        for (View v : views) {
            v.setOnClickListener(this);
        }
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull while the initial dialog is still visible starts no second load.
                // finishRefresh(5000) closes the indicator after a 5000 ms delay either way, so it
                // cannot hang if no goods response ends it.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
                refreshlayout.finishRefresh(5000);
            }
        });
        // Load-more is switched off because nothing here requests further pages.
        refresh_layout.setEnableLoadMore(false);
    }

    //处理界面item点击事件
    @Override
    public void onClick(View view) {
        // Clicks are ignored whenever CheapClubApp.isCanClick() returns false.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llHome_search://跳转到搜索Activity
                    intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("TypeFrom", 10);
                    startActivity(intent);
                    break;
                case R.id.ivHome_news: //跳转到通知列表界面
                    startActivity(new Intent(mContext, NoticeListActivity.class));
                    break;
            }
        }
    }

    //处理分类入口
    private void initPartTypeViews() {
        // convert binds each grid cell's image and title from listType at the same position the
        // adapter reports.
        adapterPart = new CommonAdapter<HomeTypeListModel.DataBean>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, int pos) {
                HomeTypeListModel.DataBean model = listType.get(pos);
                holder.setTypeImage(R.id.ivHomeType_img, model.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, model.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int pos) {
                // showType selects the target: "1" hot type, "2" found type, "3" shop list, "4"
                // dispatch by title, "5" htp type. Any other value does nothing. Extra keys differ
                // per target ("Title", "TypeName", "Tittle") and must match what each activity
                // reads.
                HomeTypeListModel.DataBean bean = listType.get(pos);
                String showType = bean.getShowType();
                if (showType.equals("1")) {
                    intent = new Intent(mContext, HotTypeActivity.class);
                    intent.putExtra("Title", bean.getTitle());
                    intent.putExtra("TypeId", bean.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                } else if (showType.equals("2")) {
                    intent = new Intent(mContext, FoundTypeActivity.class);
                    intent.putExtra("Title", bean.getTitle());
                    intent.putExtra("TypeId", bean.getID());
                    startActivity(intent);
                } else if (showType.equals("3")) {
                    intent = new Intent(mContext, ShopListActivity.class);
                    intent.putExtra("TypeName", bean.getTitle());        // ShopListActivity's title extra
                    intent.putExtra("TypeId", bean.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                } else if (showType.equals("4")) {
                    // For showType "4", a few fixed title strings each open a dedicated screen. An
                    // unmatched title falls through to a web page loaded from the bean's URL.
                    String title = bean.getTitle();
                    if (title.equals("\u9e3f\u5305\u96f6\u5143\u8d2d")) { //零元购
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                    } else if (title.equals("\u9e3f\u5305\u5546\u94fa")) {
                        startActivity(new Intent(mContext, HBShopActivity.class));
                    } else if (title.equals("\u65b0\u624b\u798f\u5229")) {//新手福利
                        startActivity(new Intent(mContext, HomeAdvListActivity.class));
                    } else if (title.equals("\u9080\u8bf7\u6ce8\u518c")) {//邀请注册
                        jumpToCommonWebDetail("\u9080\u8bf7\u4f1a\u5458");
                    } else {
                        intent = new Intent(mContext, WebContentTypeActivity.class);
                        intent.putExtra("Tittle", bean.getTitle());
                        intent.putExtra("WebUrl", bean.getUrl());
                        startActivity(intent);
                    }
                } else if (showType.equals("5")) {
                    intent = new Intent(mContext, HtpTypeActivity.class);
                    intent.putExtra("TypeName", bean.getTitle());
                    intent.putExtra("TypeId", bean.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                }
            }
        });

        // Five columns, so for example ten categories fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvHtp_type.setLayoutManager(layoutManager);
        rvHtp_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * Started for result code 4011, so a RESULT_OK return reloads the fragment through
     * onActivityResult.
     */
    public void jumpToCommonWebDetail(String title) {
        Intent intent = new Intent(mContext, WebContentUpgrade.class);
        intent.putExtra("Tittle", title);
        startActivityForResult(intent, 4011);
    }

    //处理商品列表
    public void initHtpViews() {
        adapterHtp = new HtpGoodsAdapter(mContext);
        adapterHtp.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // The adapter reports an action name with each click. Only the one matching this
                // fixed string opens details; other names are ignored.
                if (name.equals("\u8be6\u60c5")) {
                    HtpGoodsListModel.DataBean bean = listHtp.get(position);
                    // The whole bean is stored under "HtpGoodsBean" before launching, so the
                    // detail screen can read it. Its ID and GroupStartID also travel as extras.
                    commonPreferences.saveCommonBean("HtpGoodsBean", bean);

                    Intent intent = new Intent(mContext, HtpGoodsDetailsActivity.class);
                    intent.putExtra("TypeFrom", 21);
                    intent.putExtra("GoodsId", bean.getID());
                    intent.putExtra("GroupId", bean.getGroupStartID());
                    // Request code 4051; a RESULT_OK return triggers a full reload.
                    startActivityForResult(intent, 4051);
                }
            }
        });
        recycler_htp.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_htp.setAdapter(adapterHtp);
    }

    //开始后台获取界面所需数据
    public void requestHtpInformationDataApi() {
        // All three requests share this fresh empty map, so they post no parameters.
        requestMap = new HashMap<>();
        request(1023, true);
        request(1024, true);
        request(1053, true);
    }

    /**
     * Builds first-page search parameters with empty type and search values, wrapped as JSON under
     * "data", for request 1066.
     */
    public void requestHtpListDataApi() {
        HashMap<String, String> data = new HashMap<>();
        data.put("searchType", "1");
        data.put("PageIndex", "1");
        data.put("TypeID", "");
        data.put("searchValue", "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        request(1066, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Each request code maps to one endpoint. Every case posts whatever requestMap holds when
        // the background work runs.
        switch (requestCode) {
            case 1023:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHTPLBTUrl);
                break;
            case 1024:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHTPTypesUrl);
                break;
            case 1053:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHTCGoodsListUrl);
                break;
            case 1066:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetNewHTPGoodListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // 1023 fills the banner, 1024 the category grid and 1053 the goods list. Other codes
        // change no view.
        switch (requestCode) {
            case 1023:
                homeAdvDataToBean(result.toString());
                break;
            case 1024:
                getTypeListInfo(result.toString());
                break;
            case 1053:
                getHtpListDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the goods request ends the loading state on failure. A failed banner or category
        // request just shows the toast, and the dialog keeps waiting for 1053.
        if (requestCode == 1053) {
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Needs a non-empty body and status 1. Otherwise, or when parsing throws, the banner keeps its
     * previous items without any message.
     */
    public void homeAdvDataToBean(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                HomeBannerModel model = JsonMananger.jsonToBean(resultStr, HomeBannerModel.class);
                if (model != null && model.getStatus() == 1) {
                    listBanner.clear();
                    List<HomeBannerModel.DataBean> listData = model.getData();
                    for (HomeBannerModel.DataBean bean : listData) {
                        listBanner.add(bean);
                    }
                    // The first success builds the banner with its adapter and listeners; later
                    // responses only push the refilled list into it.
                    if (isFirstRefresh) {
                        initBannerViews();
                    } else {
                        banner_htp.setDatas(listBanner);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // Cleared before building, so a later response takes the setDatas path instead of building
        // the banner again.
        isFirstRefresh = false;
        banner_htp.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator((new CircleIndicator(mContext)))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (CheapClubApp.isCanClick()) {
                            // position indexes listBanner, the same list the banner adapter was
                            // given, so the clicked item matches what was shown.
                            mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                        }
                    }
                });
        banner_htp.setBannerGalleryEffect(0, 10);
    }


    /**
     * Same parse pattern as the banner. The category row is hidden when the server returns no
     * entries, and the adapter is notified because it renders listType directly.
     */
    public void getTypeListInfo(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                HomeTypeListModel model = JsonMananger.jsonToBean(resultStr, HomeTypeListModel.class);
                if (model != null && model.getStatus() == 1) {
                    listType.clear();
                    List<HomeTypeListModel.DataBean> listData = model.getData();
                    for (HomeTypeListModel.DataBean bean : listData) {
                        listType.add(bean);
                    }
                    if (listType.size() > 0) {
                        llHtp_type.setVisibility(View.VISIBLE);
                    } else {
                        llHtp_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getHtpListDataToBean(String resultStr) {
        // Clearing and showing the empty state first means every failure path below leaves the
        // placeholder visible rather than stale goods.
        listHtp.clear();
        updateListViews();
        // The loading state is stopped here for every response outcome, success or error; a
        // failed goods list request ends it in onFailure instead.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultStr)) {
                HtpGoodsListModel model = JsonMananger.jsonToBean(resultStr, HtpGoodsListModel.class);
                // On status 1 the list is refilled and shown. A bad status or empty body gets the
                // request-failed toast, and a parse exception gets a different "unusual" toast.
                if (model != null && model.getStatus() == 1) {
                    List<HtpGoodsListModel.DataBean> listData = model.getData();
                    for (HtpGoodsListModel.DataBean bean : listData) {
                        listHtp.add(bean);
                    }
                    updateListViews();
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

    //根据请求回来后停止加载
    public void updateLoadingStatus() {
        // The dialog takes priority. Example: initial load shows the dialog, so it is dismissed
        // here. A pull-to-refresh can only start with the dialog hidden, so that path finishes the
        // refresh and resets isRefreshing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (isRefreshing) {
                isRefreshing = false;
                refresh_layout.finishRefresh();
            }
        }
    }

    //根据界面数据加载视图
    private void updateListViews() {
        // Exactly one of the placeholder and the list is visible: the list for one or more goods,
        // the placeholder for zero.
        if (listHtp.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_htp.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_htp.setVisibility(View.GONE);
        }
        // The same listHtp instance is handed over on every call, after it has been cleared or
        // refilled.
        adapterHtp.setDataList(listHtp);
    }

    //加载数据
    public void onLoadDataRefresh() {
        // The dialog is shown first so updateLoadingStatus dismisses it; while it is visible,
        // pull-to-refresh also starts no new load.
        dialog.show();
        onLoadData();
    }

    //刷新界面数据
    private void onLoadData() {
        // Sends only the banner, category and goods requests (1023, 1024, 1053).
        requestHtpInformationDataApi();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies. RESULT_OK reloads everything with the dialog, and any other
        // result leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
