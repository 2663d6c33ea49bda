/*
 * Drives the discover screen: a search bar, an image banner, a five-column grid of category
 * buttons, a promo image that opens an invite sheet, and a list of first-page vouchers. initView
 * sets up adapters and listeners, then onLoadDataRefresh shows the blocking dialog and fires four
 * requests identified by codes 1021 to 1024. doInBackground maps each code to its URL, and
 * onSuccess hands each JSON reply to its own parser. The lists are fields that adapters hold by
 * reference, so parsers clear and refill them in place before notifying. Only the voucher reply
 * (1022), success or failure, ends the loading dialog or pull-to-refresh.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.MyAdapter.FoundListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.controller.FoundTypeActivity;
import com.norridor.cheapclub.foundManager.model.AdvModel;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.foundManager.model.TypeListModel;
import com.norridor.cheapclub.homeManager.advController.HomeAdvListActivity;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentTypeActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.homeManager.model.HomeTypeListModel;
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Receives clicks for the news icon, the search bar and the promo image through the single onClick
 * below.
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;
    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;
    @ViewInject(R.id.ivHome_point)
    private ImageView ivHome_point;
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    /**
     * Pull-to-refresh container; its refresh header triggers a reload of every section.
     */
    @ViewInject(R.id.refresh_layout_found)
    private RefreshLayout refresh_layout;

    /**
     * Made visible once the promo-image request (1021) succeeds, whatever its content.
     */
    @ViewInject(R.id.llFound_main)
    private LinearLayout llFound_main;
    @ViewInject(R.id.banner_found)
    private Banner banner_found;
    @ViewInject(R.id.ivFound_image)
    private ImageView ivFound_image;
    @ViewInject(R.id.rvFound_type)
    private RecyclerView rvFound_type;

    /**
     * Made visible as soon as a voucher reply is handled.
     */
    @ViewInject(R.id.llFound_voucher)
    private LinearLayout llFound_voucher;
    /**
     * Shows foundAdapter in a vertical list.
     */
    @ViewInject(R.id.recycler_part)
    private RecyclerView recycler_View;
    /**
     * Shown only when a successful voucher reply has zero items.
     */
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;

    /**
     * Order matters: adapters and listeners exist before onLoadDataRefresh fires requests, so
     * parsers can notify adapterPart and foundAdapter, and the banner click can use mMainActivity.
     */
    @Override
    public void initView(View view) {
        initHomePartTypeViews();
        initVoucherViews();
        initViewListener();
        onLoadDataRefresh();
    }

    /**
     * Set by pull-to-refresh so the next banner reply swaps data into the existing banner instead
     * of building a new adapter; getAdvDataToBean clears it.
     */
    private boolean isRefresh = false;
    /**
     * True from a pull-to-refresh that started a load until the voucher reply reaches
     * onHideRefresh; isLoadingData reads it to block overlapping loads.
     */
    private boolean isRefreshing = false;//下拉刷新中

    private void initViewListener() {
        tvHome_search.setText("搜索热门电子券");
        // mMainActivity is assigned only when the host is a MainActivity; the banner click handler
        // calls it.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        View[] views = {ivHome_news, llHome_search, ivFound_image};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull while the dialog shows or an earlier refresh is in flight starts no new
                // load, but the header still closes below.
                if (!isLoadingData()) {
                    isRefresh = true;
                    isRefreshing = true;
                    onLoadData();
                }
                // Closes the header after a 5000 ms delay in every case, so it closes even when no
                // voucher reply ends it; a voucher reply closes it sooner through onHideRefresh.
                refreshLayout.finishRefresh(5000);
            }
        });
        // Only page 1 of vouchers is ever requested, so load-more stays off.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * True while the first-load dialog shows or a pull-to-refresh load is in flight; loads started
     * from onHiddenChanged set neither flag, so they are not counted.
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

    //---------------------------- 点击事件 START --------------------------

    @Override
    public void onClick(View view) {
        // Clicks are acted on only when CheapClubApp.isCanClick() returns true; otherwise they are
        // dropped.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.ivHome_news://消息
                    startActivity(new Intent(mContext, NoticeListActivity.class));
                    break;
                case R.id.llHome_search://搜索
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    // TypeFrom 5 is the same value the voucher detail launch passes to
                    // ShopDetailsActivity.
                    intent.putExtra("TypeFrom", 5);
                    startActivity(intent);
                    break;
                case R.id.ivFound_image:
                    showInviteDialog();
                    break;
            }
        }
    }

    //----------------------------------------------------------
    private Dialog inviteDialog;
    private TextView tvInvite_member, tvInvite_shop, tvInvite_cancel;

    /**
     * The sheet is built once and cached in inviteDialog, so later calls only show it again. The
     * three button listeners are set on every call, each replacing the previous one, and each
     * button dismisses the sheet before acting.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_friends, null);
            tvInvite_member = view.findViewById(R.id.tvInvite_member);
            tvInvite_shop = view.findViewById(R.id.tvInvite_shop);
            tvInvite_cancel = view.findViewById(R.id.tvInvite_cancel);
            inviteDialog = new Dialog(mContext, R.style.MyDialog);
            inviteDialog.setContentView(view);
            // Layout params are read after setContentView because the view, inflated with a null
            // root, has none until the dialog attaches it; the width is then stretched to the full
            // screen width.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            inviteDialog.setCanceledOnTouchOutside(true);
            Window window = inviteDialog.getWindow();
            // Anchors the sheet to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);//设置窗口弹出动画
        }
        inviteDialog.show();
        tvInvite_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                jumpToCommonWebDetail("邀请会员");
            }
        });
        tvInvite_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                jumpToCommonWebDetail("邀请商家");
            }
        });
        tvInvite_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
            }
        });
    }

    //----------------------------------------------------------
    public void jumpToCommonWebDetail(String tittle) {
        // Passes the label as the page title under the key Tittle and starts for a result with
        // 4011, the same request code the voucher detail launch uses.
        Intent intent = new Intent(mContext, WebContentUpgrade.class);
        intent.putExtra("Tittle", tittle);
        startActivityForResult(intent, 4011);
    }

    //------------------------ PartType ListView Logic START -------------------------
    private List<TypeListModel.DataBean> listType = new ArrayList<>();
    /**
     * Backs the category grid; adapterPart holds this list object, so replies must refill it in
     * place, not replace it.
     */
    private List<HomeTypeListModel.DataBean> listHomeType = new ArrayList<>();

    private CommonAdapter adapterPart;

    /**
     * @Desc --------- 主导航按钮 ---------------
     */
    private void initHomePartTypeViews() {
        adapterPart = new CommonAdapter<HomeTypeListModel.DataBean>(mContext, R.layout.item_home_type, listHomeType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HomeTypeListModel.DataBean entity = listHomeType.get(position);
                holder.setTypeImage(R.id.ivHomeType_img, entity.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, entity.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Routes by the item's showType. Values 1 and 3 open HotTypeActivity and
                // ShopListActivity, both with Type 1; value 2 opens FoundTypeActivity; value 4
                // routes by title; any other value does nothing.
                HomeTypeListModel.DataBean entity = listHomeType.get(position);

                String showType = entity.getShowType();
                if (showType.equals("1")) {
                    Intent intent = new Intent(mContext, HotTypeActivity.class);
                    intent.putExtra("Title", entity.getTitle());
                    intent.putExtra("TypeId", entity.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);

                } else if (showType.equals("2")) {
                    Intent intent = new Intent(mContext, FoundTypeActivity.class);
                    intent.putExtra("Title", entity.getTitle());
                    intent.putExtra("TypeId", entity.getID());
                    startActivity(intent);

                } else if (showType.equals("3")) {
                    Intent intent = new Intent(mContext, ShopListActivity.class);
                    intent.putExtra("Title", entity.getTitle());
                    intent.putExtra("TypeId", entity.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);

                } else if (showType.equals("4")) {
                    // Title checks run in order, so 邀请注册 opens the invite sheet before the broader
                    // contains("邀请") test sends other invite titles to jumpToCommonWebDetail. 鸿包支付
                    // does nothing, and unmatched titles open the item's Url in
                    // WebContentTypeActivity.
                    String title = entity.getTitle();
                    if (title.equals("鸿包零元购")) {
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                    } else if (title.equals("鸿包商铺")) {
                        startActivity(new Intent(mContext, HBShopActivity.class));
                    } else if (title.equals("新手福利")) {
                        startActivity(new Intent(mContext, HomeAdvListActivity.class));
                    } else if (title.equals("鸿包支付")) {
                        // no action for this entry
                    } else if (title.equals("邀请注册")) {
                        showInviteDialog();
                    } else if (title.contains("邀请")) {
                        jumpToCommonWebDetail(title);
                    } else {
                        Intent intent = new Intent(mContext, WebContentTypeActivity.class);
                        intent.putExtra("Tittle", entity.getTitle());
                        intent.putExtra("WebUrl", entity.getUrl());
                        startActivity(intent);
                    }

                }
            }
        });
        // Five columns in a vertical grid, so a reply with seven items fills one row of five and a
        // second row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvFound_type.setLayoutManager(layoutManager);
        rvFound_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    private void initPartTypeViews() {
        adapterPart = new CommonAdapter<TypeListModel.DataBean>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                TypeListModel.DataBean entity = listType.get(position);
                holder.setTypeImage(R.id.ivHomeType_img, entity.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, entity.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                TypeListModel.DataBean entity = listType.get(position);

                Intent intent = new Intent(mContext, FoundTypeActivity.class);
                intent.putExtra("Title", entity.getTitle());
                intent.putExtra("TypeId", entity.getID());
                startActivity(intent);

            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvFound_type.setLayoutManager(layoutManager);
        rvFound_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }
    //------------------------ PartType ListView Logic END -------------------------

    private FoundListAdapter foundAdapter;
    /**
     * Holds the current voucher page; click handling indexes into it, so it must match what
     * foundAdapter displays.
     */
    private List<FoundVoucherListModel.DataBean> listVoucher = new ArrayList<>();

    public void initVoucherViews() {
        foundAdapter = new FoundListAdapter(mContext);
        foundAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String btnTag) {
                // Only the 详情 button is handled, and other row tags are ignored. The whole entity
                // is saved in preferences under FoundCouponBean before ShopDetailsActivity opens,
                // and the intent carries only its ID.
                if (btnTag.equals("详情")) {
                    FoundVoucherListModel.DataBean entity = listVoucher.get(position);
                    commonPreferences.saveCommonBean("FoundCouponBean", entity);

                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom", 5);
                    intent.putExtra("GoodsId", entity.getID());//商品ID
                    startActivityForResult(intent, 4011);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(foundAdapter);
    }

    public void requestFoundPagerInfoUrl() {
        // Resets requestMap to an empty map before firing the banner (1023), category-button
        // (1024) and promo-image (1021) requests.
        requestMap = new HashMap<>();
        request(1023, true);
        request(1024, true);//首页按钮接口
        request(1021, true);
    }

    private void requestFoundVoucherListDataApi() {
        // Builds the voucher query: list type 1, page 1, empty search, type and price filters, and
        // the province, city and district saved in preferences.
        HashMap<String, String> controlMap = new HashMap<>();
        controlMap.put("showType", "1");
        controlMap.put("searchValue", "");
        controlMap.put("TypeID", "");
        controlMap.put("PageIndex", "1");
        controlMap.put("sheng", commonPreferences.getMapProvinceName());
        controlMap.put("shi", commonPreferences.getMapCityName());
        controlMap.put("qu", commonPreferences.getMapAreaName());
        controlMap.put("priceType", "");

        requestMap = new HashMap<>();
        // The whole query map is serialized into a single data field of requestMap.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(controlMap));
        request(1022, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint; all four are POSTs sending requestMap, and an
        // unknown code makes no call.
        switch (requestCode) {
            case 1023:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getFoundAdvUrl);
                break;
            case 1021:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getFoundAdv2Url);
                break;
            case 1024:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeTypeListUrl);
                break;
            case 1022:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getFoundCouponListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each reply goes, as a string, to the parser for its code.
        switch (requestCode) {
            case 1023:
                getAdvDataToBean(result.toString());
                break;
            case 1021:
                getAdv2DataToBean(result.toString());
                break;
            case 1024:
                getHomeTypeListInfo(result.toString());
                break;
            case 1022:
                getVoucherListDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // As on the success path, only the voucher request ends the loading dialog or refresh.
        // Every failed code shows a network-error toast, so a first load where all four fail shows
        // four toasts.
        if (requestCode == 1022) {
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Banner items; the banner adapter and the click handler both read this list object.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();

    //处理广告(Banner View)返回的数据
    public void getAdvDataToBean(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                HomeBannerModel bean = JsonMananger.jsonToBean(data, HomeBannerModel.class);
                // Only status 1 replaces the banner items. Any other status, or an HttpException
                // from conversion, which is caught silently, leaves the current banner as it is.
                if (bean != null && bean.getStatus() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.DataBean entity : bean.getData()) {
                        listBanner.add(entity);
                    }
                    // On the first load isRefresh is false, so the banner is built; after a
                    // pull-to-refresh it is true, so only the data is swapped and the flag goes
                    // back to false.
                    if (isRefresh) {
                        banner_found.setDatas(listBanner);
                        isRefresh = false;
                    } else {
                        initBannerViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // The click handler reads listBanner at click time, so a position always refers to the
        // current items.
        banner_found.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int positon) {
                        if (CheapClubApp.isCanClick()) {
                            // Relies on mMainActivity, which initViewListener sets only for a
                            // MainActivity host.
                            mMainActivity.chooseBannerClickJumping(listBanner.get(positon));
                        }
                    }
                });
        banner_found.setBannerGalleryEffect(18, 10);
    }

    //处理类型返回的数据
    public void getTypeListInfo(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                TypeListModel bean = JsonMananger.jsonToBean(data, TypeListModel.class);
                if (bean != null && bean.getStatus() == 1) {
                    listType.clear();
                    for (TypeListModel.DataBean entity : bean.getData()) {
                        listType.add(entity);
                    }
                    if (listType.size() > 0) {
                        rvFound_type.setVisibility(View.VISIBLE);
                    } else {
                        rvFound_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Status 1 refills listHomeType in place, hides the grid when the list is empty and shows it
     * otherwise, then refreshes adapterPart. Other statuses and conversion errors leave the grid
     * unchanged.
     */
    public void getHomeTypeListInfo(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                HomeTypeListModel bean = JsonMananger.jsonToBean(data, HomeTypeListModel.class);
                if (bean != null && bean.getStatus() == 1) {
                    listHomeType.clear();
                    for (HomeTypeListModel.DataBean entity : bean.getData()) {
                        listHomeType.add(entity);
                    }
                    if (listHomeType.size() > 0) {
                        rvFound_type.setVisibility(View.VISIBLE);
                    } else {
                        rvFound_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getAdv2DataToBean(String data) {
        // The promo image is hidden on every reply and shown again only when status is 1 and data
        // has at least one item.
        ivFound_image.setVisibility(View.GONE);
        try {
            if (!TextUtils.isEmpty(data)) {
                AdvModel bean = JsonMananger.jsonToBean(data, AdvModel.class);
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getData().size() > 0) {
                        // Only the first item is used; its Img is appended to
                        // BaseHuiApp.APP_SERVER_SUO_URL, with a placeholder shown while it loads.
                        AdvModel.DataBean entity = bean.getData().get(0);

                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + entity.getImg())
                                .apply(new RequestOptions().placeholder(R.mipmap.ic_720x400))
                                .into(ivFound_image);
                        ivFound_image.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (HttpException e) {
        }
        // Runs on every path through the parser, including conversion errors.
        llFound_main.setVisibility(View.VISIBLE);
    }

    //处理电子券数据
    public void getVoucherListDataToBean(String data) {
        llFound_voucher.setVisibility(View.VISIBLE);
        // The loading indicator is ended before parsing, so it also ends when the reply is empty
        // or malformed.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(data)) {
                FoundVoucherListModel bean = JsonMananger.jsonToBean(data, FoundVoucherListModel.class);
                // Status 1 replaces the list and toggles the small empty view. A non-1 status or
                // empty text shows the request-failed toast, and a conversion error shows the
                // request-unusual toast; in those cases the old list stays on screen.
                if (bean != null && bean.getStatus() == 1) {
                    listVoucher.clear();
                    for (FoundVoucherListModel.DataBean entity : bean.getData()) {
                        listVoucher.add(entity);
                    }
                    if (listVoucher.size() > 0) {
                        llEmpty_small.setVisibility(View.GONE);
                    } else {
                        llEmpty_small.setVisibility(View.VISIBLE);
                    }
                    // Hands the adapter the same list object that the click handler indexes into.
                    foundAdapter.setDataList(listVoucher);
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

    //--------------------------------------------------

    public void updateLoadingStatus() {
        // The dialog is checked first. The first load shows the dialog and a pull-to-refresh sets
        // isRefreshing, and isLoadingData keeps them from overlapping, so at most one branch
        // applies. A voucher reply from an onHiddenChanged load finds neither and changes nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    public void onHideRefresh() {
        // The guard keeps finishRefresh to once per pull and clears isRefreshing so a new pull can
        // start a load.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //----------------------------------------------------------

    /**
     * 获取首页数据
     **/
    public void onLoadDataRefresh() {
        // Shows the blocking dialog before requesting. Only the voucher reply dismisses it, so
        // replies for 1021, 1023 and 1024 may arrive after it closes.
        dialog.show();
        onLoadData();
    }

    /**
     * 刷新数据
     **/
    private void onLoadData() {
        // Sends the page-wide requests first, then the location-dependent voucher list and city
        // label.
        requestFoundPagerInfoUrl();
        onLoadDataWithArea();
    }

    /**
     * 刷新有关地区请求
     **/
    private void onLoadDataWithArea() {
        requestFoundVoucherListDataApi();
        //地位刷新信息
        setCityName(tvHome_location);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view reloads only the location-dependent parts, the vouchers and the
        // city label, with no dialog and no refresh flag set.
        if (!hidden) {
            onLoadDataWithArea();
        }
    }

    @Override
    public int attachLayoutId() {
        // Layout this fragment uses for its views.
        return R.layout.fragment_found;
    }
}
