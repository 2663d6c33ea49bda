/*
 * The home screen of the app. initView wires the header, the category grid, the notice ticker, the
 * group-buy strip and the product tabs, then starts loading data. Each request code (1023 banner,
 * 1024 categories, 1021 notices, 1050 ad image, 1066 group-buy list) is sent to its URL in
 * doInBackground, and onSuccess hands the reply to a parser. The parsers refill the shared lists
 * in place and refresh the adapter or banner that holds the same list. The group-buy list pages
 * through pageNum with a next-page button, and its countdown timers are tracked in listTimer. Any
 * failed request schedules a single delayed reload through MainActivity's handler.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.banner.transformer.AlphaPageTransformer;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDistribution;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.MyBanner.TopLineAdapter;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.controller.CarPublicListActivity;
import com.norridor.cheapclub.foundManager.controller.FoundTypeActivity;
import com.norridor.cheapclub.homeManager.advController.HomeAdvListActivity;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentTypeActivity;
import com.norridor.cheapclub.homeManager.model.HomeAdvModel;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.homeManager.model.HomeTypeListModel;
import com.norridor.cheapclub.homeManager.model.NoticeListModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.loginManager.controller.CityChooseActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.productShopManager.controller.FragmentProductShop;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ShopListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.cheapclub.zxing.activity.CaptureActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerUtils.MyScrollView;
import com.norridor.huibase.Utils.ViewPagerUtils.MyViewPagerForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each annotated view field is bound by id from the fragment_home layout through the
     * ViewInject annotation, and initView already uses them.
     */
    @ViewInject(R.id.scrollView_home)
    private MyScrollView scrollView;
    @ViewInject(R.id.llHome_top)
    private LinearLayout llHome_top;
    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.llHome_location)
    private LinearLayout llHome_location;
    @ViewInject(R.id.ivHome_location)
    private ImageView ivHome_location;
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;
    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;

    //Banner
    @ViewInject(R.id.banner_home)
    private Banner banner_home;
    //Type
    @ViewInject(R.id.llHome_type)
    private LinearLayout llHome_type;
    /**
     * The five-column category grid, fed by adapterPart over listType.
     */
    @ViewInject(R.id.rvHome_type)
    private RecyclerView rvHome_type;
    //Adv
    @ViewInject(R.id.ivHome_image)
    private ImageView ivHome_image;
    //TopLine
    @ViewInject(R.id.llHome_bo_bao)
    private LinearLayout llHome_bo_bao;
    /**
     * The notice ticker, fed by adapterBoBao over listNotice; getNoticeListInfo hands it the
     * refilled list.
     */
    @ViewInject(R.id.banner_bo_bao)
    private Banner banner_bo_bao;
    //Tab
    @ViewInject(R.id.llHome_tab)
    private LinearLayout llHome_tab;
    /**
     * Container that holds llHome_tab while the scroll offset is at or past topHeight; the scroll
     * listener moves the tab bar here from tabParentInside.
     */
    @ViewInject(R.id.llHome_tab_parent)
    private LinearLayout tabParent;
    /**
     * Container that holds llHome_tab while the scroll offset is below topHeight.
     */
    @ViewInject(R.id.llHome_tab_parent_inside)
    private LinearLayout tabParentInside;
    @ViewInject(R.id.tab_home)
    private XTabLayout tab_layout;
    /**
     * The pager for the product tabs; each FragmentProductShop also receives this pager in
     * getItemList.
     */
    @ViewInject(R.id.vp_home_tab)
    private MyViewPagerForScrollView view_pager;

    //PinTuan
    @ViewInject(R.id.llHome_pin_tuan)
    private LinearLayout llHome_pin_tuan;
    /**
     * The horizontal group-buy strip, fed by adapterPin over listPin.
     */
    @ViewInject(R.id.rv_pin_now)
    private RecyclerView rv_pin_now;
    /**
     * The next-page button; getPinListInfo hides it only when page 1 returns fewer than pageSize
     * items.
     */
    @ViewInject(R.id.llPinNow_next_page)
    private LinearLayout llPinNow_next_page;

    /**
     * Tab titles; getItemList creates one FragmentProductShop per entry, passing its index, and
     * onLoadRefreshProduct reads entries 0 and 1.
     */
    private String[] tittle = {"实物商家", "消费商家"};
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Height of llHome_top. It stays 0 until the scroll listener measures it on a scroll event,
     * and it is measured again after a pull-to-refresh.
     */
    private int topHeight;
    /**
     * Page index sent with the next group-buy request. It starts at 1, grows by one after a full
     * page, and falls back to 1 after a short page.
     */
    private int pageNum = 1;
    /**
     * Compared with the number of items returned to decide whether another page may exist; it is
     * not sent with the request.
     */
    private int pageSize = 10;
    /**
     * Set while a next-page request is in flight so repeated taps send only one; cleared when
     * getPinListInfo runs.
     */
    private boolean isRefreshNewPage = false;

    /**
     * Lets the first successful banner reply build the banner through initBannerViews; later
     * replies only swap its data.
     */
    private boolean isFirstRefresh = true;//是否第一次刷新
    /**
     * Set by pull-to-refresh so the next scroll event measures the header height again.
     */
    private boolean isTopTitleRefresh = false;
    /**
     * True from a pull-to-refresh until the group-buy reply ends the spinner through
     * onHideRefresh.
     */
    private boolean isRefreshing = false;
    /**
     * Reused only by onClick to build the intent it launches.
     */
    private Intent intent = null;
    /**
     * Built on the first showInviteDialog call and reused afterwards.
     */
    private Dialog inviteDialog;
    private TextView tvInvite_member, tvInvite_home, tvInvite_cancel;

    /**
     * These lists are passed by reference to adapters and banners, so the parsers refill them with
     * clear and add instead of replacing them.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List<HomeTypeListModel.DataBean> listType = new ArrayList<>();
    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();
    private List<PinListModel.DataBean> listPin = new ArrayList<>();
    /**
     * Countdown timers currently running for group-buy cards; closeOrderTimer cancels and empties
     * it.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The adapters and listeners are created before checkAreaName starts the requests whose reply
     * handlers use them. The pager is built last, so it already exists when a later refresh calls
     * onLoadRefreshProduct.
     */
    @Override
    public void initView(View view) {

        ivHome_location.setVisibility(View.VISIBLE);
        ivHome_news.setImageResource(R.drawable.ic_service_black);
        tvHome_search.setText("搜索精品商品");

        initPartTypeViews();
        initNoticeViews();
        initPinTuanViews();
        initViewListener();

        checkAreaName();
        initScrollView();
        initViewPager();
    }

    private void initViewListener() {
        // MainActivity is looked up through AppManager and cast. onClick, onFailure, onDestroy and
        // the banner click handler all use it.
        mMainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);

        // Five views share this fragment's onClick, which tells them apart by id.
        View[] viewsNeedListener = {llHome_location, llHome_search, ivHome_news, llHome_bo_bao, llPinNow_next_page};
        for (View item : viewsNeedListener) item.setOnClickListener(this);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An empty location label means no area is set, so the refresh sends no request
                // and shows a prompt.
                if (tvHome_location.getText().toString().equals("")) {
                    ToastUtils.showAnimToast("请于左上角手动切换所在地区");
                } else {
                    // While the loading dialog is up a load is already running, so the pull only
                    // waits for the spinner timeout.
                    if (!dialog.isShowing()) {
                        // Restarts paging at page 1. isRefreshing lets the group-buy reply end the
                        // spinner, and isTopTitleRefresh makes the next scroll re-measure the
                        // header.
                        pageNum = 1;
                        isRefreshing = true;
                        isTopTitleRefresh = true;
                        onLoadData();
                        onLoadRefreshProduct();
                    }
                }
                // Bounds the spinner: it is finished after 8000 ms even if no group-buy reply
                // arrives, while a reply ends it earlier through onHideRefresh.
                refreshLayout.finishRefresh(8000);
            }
        });
        // Load-more is turned off because further pages are fetched with the next-page button
        // instead.
        refresh_layout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        // When CheapClubApp.isCanClick returns false the click is dropped. Only the next-page
        // button tells the user, with the loading toast.
        if (!CheapClubApp.isCanClick()) {
            if (view.getId() == R.id.llPinNow_next_page) {
                ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
            }
            return;
        }
        switch (view.getId()) {
            case R.id.llHome_location://地址
                intent = new Intent(mContext, CityChooseActivity.class);
                intent.putExtra("ChooseType", 1);
                // Request code 4008 is checked in onActivityResult, which on RESULT_OK reloads the
                // group-buy list from page 1 and the product tabs.
                startActivityForResult(intent, 4008);
                break;
            case R.id.llHome_search://搜索
                intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("TypeFrom", 1);
                startActivity(intent);
                break;
            case R.id.ivHome_news://客服
                // The service icon passes "phone" to MainActivity.getPermissions and leaves the
                // rest to it.
                mMainActivity.getPermissions("phone");
                break;
            case R.id.llHome_bo_bao://简报
                startActivity(new Intent(mContext, NoticeListActivity.class));
                break;
            case R.id.llPinNow_next_page:
                getNewPagePinListViews();
                break;
        }
    }

    /**
     * Builds the bottom invite sheet once, sizes it to the screen width, and shows it. It sets the
     * three button listeners again on each show.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_friends, null);
            tvInvite_member = contentView.findViewById(R.id.tvInvite_member);
            tvInvite_home = contentView.findViewById(R.id.tvInvite_shop);
            tvInvite_cancel = contentView.findViewById(R.id.tvInvite_cancel);

            inviteDialog = new Dialog(mContext, R.style.MyDialog);
            inviteDialog.setContentView(contentView);

            // Widens the content view to the display width in pixels so the sheet spans the whole
            // bottom edge.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            inviteDialog.setCanceledOnTouchOutside(true);
            inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
            inviteDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        inviteDialog.show();

        // Setting a listener replaces the previous one, so reassigning on each show still leaves
        // exactly one handler per button.
        tvInvite_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                jumpToCommonWebDetail("邀请会员");
            }
        });
        tvInvite_home.setOnClickListener(new View.OnClickListener() {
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

    //邀请
    public void jumpToCommonWebDetail(String title) {
        Intent intent = new Intent(mContext, WebContentUpgrade.class);
        intent.putExtra("Tittle", title);
        startActivityForResult(intent, 4011);
    }

    //扫码
    private void startQrCode() {
        // Asks for the camera and storage permissions through the base class. Only when all are
        // granted does it open CaptureActivity with request code 11002, which onActivityResult
        // here passes only to super.
        requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent, 11002);
                    }

                    @Override
                    public void denied() {
                        ToastUtils.showAnimToast("权限不足");
                    }
                });
    }

    //********************//

    private CommonAdapter adapterPart;

    /**
     * Builds the category grid and routes taps by the item's showType string. "1", "2" and "3"
     * open three different list screens, passing title and id. "4" branches on the exact title
     * text. Any other showType does nothing.
     */
    private void initPartTypeViews() {
        adapterPart = new CommonAdapter<HomeTypeListModel.DataBean>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HomeTypeListModel.DataBean mBean = listType.get(position);
                holder.setTypeImage(R.id.ivHomeType_img, mBean.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, mBean.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                HomeTypeListModel.DataBean mBean = listType.get(position);
                String showType = mBean.getShowType();
                // showType is called with equals, so it must not be null for a tapped item.
                if (showType.equals("1")) {
                    Intent intent = new Intent(mContext, HotTypeActivity.class);
                    intent.putExtra("Title", mBean.getTitle());
                    intent.putExtra("TypeId", mBean.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);

                } else if (showType.equals("2")) {
                    Intent intent = new Intent(mContext, FoundTypeActivity.class);
                    intent.putExtra("Title", mBean.getTitle());
                    intent.putExtra("TypeId", mBean.getID());
                    startActivity(intent);

                } else if (showType.equals("3")) {
                    Intent intent = new Intent(mContext, ShopListActivity.class);
                    intent.putExtra("TypeName", mBean.getTitle());        // ShopListActivity's title extra
                    intent.putExtra("TypeId", mBean.getID());
                    intent.putExtra("Type", 1);
                    startActivity(intent);

                } else if (showType.equals("4")) {
                    // For showType "4" the title picks the target. Each exact match is tried
                    // first, then any title containing the invite substring goes to the invite web
                    // page, and anything else opens a generic web page with the item's url.
                    String title = mBean.getTitle();
                    if (title.equals("鸿包零元购")) {
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                    } else if (title.equals("鸿包商铺")) {
                        startActivity(new Intent(mContext, HBShopActivity.class));
                    } else if (title.equals("新手福利")) {
                        startActivity(new Intent(mContext, HomeAdvListActivity.class));
                    } else if (title.equals("拼房拼车") || title.equals("拼车拼房")) {
                        startActivity(new Intent(mContext, CarPublicListActivity.class));
                    } else if (title.equals("鸿包支付")) {
                        startQrCode();
                    } else if (title.equals("邀请注册")) {
                        showInviteDialog();
                    } else if (title.contains("邀请")) {
                        jumpToCommonWebDetail(title);
                    } else {
                        Intent intent = new Intent(mContext, WebContentTypeActivity.class);
                        intent.putExtra("Tittle", mBean.getTitle());
                        intent.putExtra("WebUrl", mBean.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        // Five columns per row, laid out vertically.
        GridLayoutManager gridManager = new GridLayoutManager(mContext, 5);
        gridManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHome_type.setLayoutManager(gridManager);
        rvHome_type.setAdapter(adapterPart);
        // The first notify happens while listType is still empty; getTypeListInfo fills it and
        // notifies again.
        adapterPart.notifyDataSetChanged();
    }

    //********************//

    private TopLineAdapter adapterBoBao;

    /**
     * Sets up the notice ticker over listNotice with an alpha page transition. A tap opens the
     * tapped notice's web address in WebContentActivity under request code 4011.
     */
    private void initNoticeViews() {
        adapterBoBao = new TopLineAdapter(listNotice);
        banner_bo_bao.setAdapter(adapterBoBao)
                .setOrientation(1)
                .setPageTransformer(new AlphaPageTransformer())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (!CheapClubApp.isCanClick()) return;
                        // The position indexes listNotice, the same list the ticker displays, so
                        // it matches the tapped entry.
                        NoticeListModel.DataBean mBean = listNotice.get(position);
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "通知详情");
                        intent.putExtra("WebUrl", mBean.getWebaddr());
                        startActivityForResult(intent, 4011);
                    }
                });
    }

    //********************//

    private CommonAdapter adapterPin;

    /**
     * Sets up the horizontal group-buy strip. Each card binds image, title, joined count, group
     * size, price and a countdown, and a tap opens the details screen for that group.
     */
    public void initPinTuanViews() {

        rv_pin_now.setHasFixedSize(true);
        // Nested scrolling is off so vertical drags on the strip go to the outer scroll view.
        rv_pin_now.setNestedScrollingEnabled(false);

        adapterPin = new CommonAdapter<PinListModel.DataBean>(mContext, R.layout.item_pin_now, listPin) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // The llPinNow_left block is shown only on the first card; recycled views reset it
                // on every bind.
                if (position == 0) {
                    holder.setVisibility(R.id.llPinNow_left, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llPinNow_left, View.GONE);
                }

                PinListModel.DataBean mBean = listPin.get(position);
                holder.setTypeImage(R.id.ivPinNow_image, mBean.getSmallimg());
                holder.setTitleText(R.id.tvPinNow_title, mBean.getMainTitle());
                // Joined count and "/N" group size sit side by side. For example 3 joined of 5
                // reads "3" next to "/5人".
                holder.setTitleText(R.id.tvPinNow_num, mBean.getJointNums());
                holder.setTitleText(R.id.tvPinNow_total, "/" + mBean.getGroupPersons() + "人");
                holder.setTitleText(R.id.tvPinNow_price, CommonUtils.splitPriceDecimal(mBean.getGroupPrice()));

                TextView tvPin_time = holder.getView(R.id.tvPinNow_time);
                // Cards without an end time hide the countdown row and start no timer.
                if (TextUtils.isEmpty(mBean.getGroupEndTime())) {
                    holder.setVisibility(R.id.llPinNow_time, View.GONE);
                } else {
                    holder.setVisibility(R.id.llPinNow_time, View.VISIBLE);
                    updateOrderTime(mBean.getGroupEndTime(), tvPin_time);
                }
            }
        };
        adapterPin.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                PinListModel.DataBean mBean = listPin.get(position);
                // The whole bean is saved in preferences under "PinGoodsBean" before the details
                // screen opens. Returning with RESULT_OK under request code 4026 reloads the list
                // from page 1.
                commonPreferences.saveCommonBean("PinGoodsBean", mBean);

                Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                intent.putExtra("TypeFrom", 2);
                intent.putExtra("GoodsId", mBean.getGoodsID());
                intent.putExtra("GroupId", mBean.getGroupStartID());
                startActivityForResult(intent, 4026);
            }
        });

        LinearLayoutManager pinMgr = new LinearLayoutManager(mContext);
        pinMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_pin_now.setLayoutManager(pinMgr);
        rv_pin_now.setAdapter(adapterPin);
        adapterPin.notifyDataSetChanged();
    }

    //********************//

    private void updateOrderTime(String orderEndTime, TextView tvPinNow_time) {
        long time_cha = TimeUtils.getRemainingTime(orderEndTime);
        CountDownDistribution.cancelOn(tvPinNow_time, R.id.tvPinNow_time, listTimer);
        // 24 * 60 * 60 * 1000 equals 86,400,000 ms, one day.
        if (time_cha > (24 * 60 * 60 * 1000)) {
            tvPinNow_time.setText(TimeUtils.getRemainingDate(time_cha));

        } else if (time_cha > 1000) {
            // The timer starts from a runnable posted to the view. It cancels again inside,
            // because the view may have been rebound and given another timer before the runnable
            // ran, and this keeps one timer per view.
            tvPinNow_time.post(new Runnable() {
                @Override
                public void run() {
                    CountDownDistribution.cancelOn(tvPinNow_time, R.id.tvPinNow_time, listTimer);
                    // The timer gets the remaining time and 1000 as its last argument, and is
                    // added to listTimer so closeOrderTimer can stop it.
                    CountDownDistribution countTimer = new CountDownDistribution(mContext, 1, tvPinNow_time, time_cha, 1000);
                    countTimer.start();
                    listTimer.add(countTimer);
                    // Stored under the same tag key that cancelOn is given, so the next bind of
                    // this view finds and cancels it.
                    tvPinNow_time.setTag(R.id.tvPinNow_time, countTimer);
                }
            });
        } else {
            tvPinNow_time.setText("拼团已结束");
        }
    }

    /**
     * Cancels every running countdown and empties the list. It runs before each group-buy request
     * and in onDestroy.
     */
    private void closeOrderTimer() {
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }

    /**
     * Runs 10 s after a failed request. It reloads all sections from page 1, but only while the
     * loading dialog is still showing, so a failure during a pull-to-refresh, which shows no
     * dialog, is not retried.
     */
    private final Runnable retryLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog.isShowing()) {
                pageNum = 1;
                onLoadData();
            }
        }
    };

    /**
     * Requests the page held in pageNum, which the previous reply already advanced or reset. The
     * dialog is shown first so updateLoadingStatus dismisses it when the reply comes.
     */
    private void getNewPagePinListViews() {
        if (!isRefreshNewPage) {
            isRefreshNewPage = true;
            dialog.show();
            requestPinListDataApi();
        }
    }

    //********************//

    public void requestHomePagerInfoUrl() {

        // The four home section requests go out with a fresh empty requestMap.
        requestMap = new HashMap<>();
        request(1023, true);//获取轮播广告
        request(1024, true);//获取类别
        request(1021, true);//获取简报
        request(1050, true);//获取其他广告
    }

    /**
     * Cancels all countdowns first, since the list they belong to is about to be replaced.
     */
    public void requestPinListDataApi() {
        closeOrderTimer();//关闭拼团倒计时

        HashMap<String, String> params = new HashMap<>();
        // Sends the page index with the province, city and district names saved in preferences,
        // wrapped into JSON under the "data" key.
        params.put("PageIndex", pageNum + "");
        params.put("sheng", commonPreferences.getMapProvinceName());
        params.put("shi", commonPreferences.getMapCityName());
        params.put("qu", commonPreferences.getMapAreaName());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1066, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1023://获取轮播广告
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeAdvUrl);
                break;
            case 1024://获取类别
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeTypeListUrl);
                break;

            case 1021://获取简报
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getNoticeListUrl);
                break;
            case 1066://获取拼团列表
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomePinGroupsListUrl);
                break;

            case 1050://获取广告
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeAdvInfoUrl);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int event, Object info) {
        // Every failure, whatever its code, shows the network error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // Removing before posting keeps at most one retry pending. For example, if the four home
        // requests fail together, one retry runs 10 s after the last failure.
        mMainActivity.myOrderHandler.removeCallbacks(retryLoadRunnable);
        mMainActivity.myOrderHandler.postDelayed(retryLoadRunnable, 10000);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 1023://获取轮播广告
                homeAdvDataToBean(result.toString());
                break;
            case 1024://获取类别
                getTypeListInfo(result.toString());
                break;

            case 1021: //获取简报
                getNoticeListInfo(result.toString());
                break;

            case 1066: //获取拼团列表
                getPinListInfo(result.toString());
                break;

            case 1050: //获取广告
                getAdv2DataToBean(result.toString());
                break;
        }
    }

    //********************//

    public void homeAdvDataToBean(String result) {

        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel bannerModel = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (bannerModel != null && bannerModel.getStatus() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.DataBean imgBean : bannerModel.getData()) {
                        listBanner.add(imgBean);
                    }

                    // The first good reply builds the banner with initBannerViews; later replies
                    // only pass the refilled list to setDatas.
                    if (isFirstRefresh) {
                        initBannerViews();
                    } else {
                        banner_home.setDatas(listBanner);
                    }
                }
            }

        } catch (com.norridor.huibase.BaseAsyncManager.HttpException e) {
        }
    }

    /**
     * Clears isFirstRefresh first so later replies take the setDatas path. It then attaches the
     * image adapter, ties the banner to this fragment's lifecycle, adds the circle indicator, and
     * sends taps to MainActivity.chooseBannerClickJumping with the tapped entry.
     */
    private void initBannerViews() {
        isFirstRefresh = false;
        banner_home.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (!CheapClubApp.isCanClick()) return;
                        mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                    }
                });

        //gallery effect
        banner_home.setBannerGalleryEffect(0, 10);
    }

    //********************//

    public void getAdv2DataToBean(String result) {

        // The image is hidden first, so it stays hidden unless a good reply has a non-empty first
        // image.
        ivHome_image.setVisibility(View.GONE);
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeAdvModel bannerModel = JsonMananger.jsonToBean(result, HomeAdvModel.class);
                if (bannerModel != null && bannerModel.getStatus() == 1) {
                    if (bannerModel.getData().size() > 0) {

                        // Only the first entry of the reply is used.
                        HomeAdvModel.DataBean mBean = bannerModel.getData().get(0);

                        String advImage = mBean.getImg();
                        if (!TextUtils.isEmpty(advImage)) {
                            // The image path from the reply is appended to
                            // BaseHuiApp.APP_SERVER_SUO_URL, and a placeholder shows while it
                            // loads.
                            Glide.with(mContext)
                                    .load(BaseHuiApp.APP_SERVER_SUO_URL + advImage)
                                    .apply(new RequestOptions().placeholder(R.mipmap.ic_720x400))
                                    .into(ivHome_image);
                            ivHome_image.setVisibility(View.VISIBLE);

                            // The click opens WebContentActivity with a fixed title and no WebUrl
                            // extra.
                            ivHome_image.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View view) {
                                    Intent mIntent = new Intent(mContext, WebContentActivity.class);
                                    mIntent.putExtra("Tittle", "个商福利专区");
                                    startActivity(mIntent);
                                }
                            });
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //********************//

    public void getTypeListInfo(String result) {

        // Replaces listType on a status 1 reply, hides the category section when the list is
        // empty, and notifies adapterPart. Any other outcome leaves the grid as it was.
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeTypeListModel typeModel = JsonMananger.jsonToBean(result, HomeTypeListModel.class);
                if (typeModel != null && typeModel.getStatus() == 1) {
                    listType.clear();

                    for (HomeTypeListModel.DataBean opinionBean : typeModel.getData()) {
                        listType.add(opinionBean);
                    }

                    if (listType.size() > 0) {
                        llHome_type.setVisibility(View.VISIBLE);
                    } else {
                        llHome_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();

                }
            }
        } catch (com.norridor.huibase.BaseAsyncManager.HttpException e) {
        }
    }

    //********************//

    public void getNoticeListInfo(String result) {

        // Replaces listNotice on a status 1 reply, hands it to the ticker, and hides the notice
        // row when it is empty.
        try {
            if (!TextUtils.isEmpty(result)) {
                NoticeListModel noticeModel = JsonMananger.jsonToBean(result, NoticeListModel.class);
                if (noticeModel != null && noticeModel.getStatus() == 1) {
                    listNotice.clear();

                    for (NoticeListModel.DataBean opinionBean : noticeModel.getData()) {
                        listNotice.add(opinionBean);
                    }

                    banner_bo_bao.setDatas(listNotice);

                    if (listNotice.size() > 0) {
                        llHome_bo_bao.setVisibility(View.VISIBLE);
                    } else {
                        llHome_bo_bao.setVisibility(View.GONE);
                    }
                }
            }

        } catch (com.norridor.huibase.BaseAsyncManager.HttpException e) {
        }
    }

    //********************//

    public void getPinListInfo(String result) {
        // Ends whichever loading indicator is active. If a next-page request was in flight, its
        // dialog is closed and the guard is cleared so the next-page button works again.
        updateLoadingStatus();
        if (isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }

        try {
            if (!TextUtils.isEmpty(result)) {
                PinListModel listModel = JsonMananger.jsonToBean(result, PinListModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    // The button hides only when page 1 comes back short. Any later page keeps it
                    // visible so the user can wrap back to page 1.
                    if (pageNum == 1 && listModel.getData().size() < pageSize) {
                        llPinNow_next_page.setVisibility(View.GONE);
                    } else {
                        llPinNow_next_page.setVisibility(View.VISIBLE);
                    }

                    // Example: page 1 returns 10 items, so the button shows and pageNum becomes 2.
                    // Page 2 returns 4, so the button stays and pageNum resets to 1, and the next
                    // tap shows page 1 again.
                    if (listModel.getData().size() == pageSize) pageNum = (pageNum + 1);
                    else pageNum = 1;

                    // An empty page while the list holds a full page of items clears the list
                    // and requests again. pageNum was already reset to 1 above, since 0 items is
                    // not a full page. isRefreshNewPage was cleared above, so the request is not
                    // blocked.
                    if (listModel.getData().size() == 0 && listPin.size() >= pageSize) {
                        listPin.clear();
                        getNewPagePinListViews();
                    } else {
                        listPin.clear();
                        for (PinListModel.DataBean opinionBean : listModel.getData()) {
                            listPin.add(opinionBean);
                        }

                        if (listPin.size() > 0) {
                            llHome_pin_tuan.setVisibility(View.VISIBLE);
                        } else {
                            llHome_pin_tuan.setVisibility(View.GONE);
                        }
                    }
                    // Each successful reply notifies the adapter and scrolls the strip back to its
                    // first card.
                    adapterPin.notifyDataSetChanged();
                    rv_pin_now.smoothScrollToPosition(0);

                } else {
                    // A reply that fails to parse or has a status other than 1 shows the
                    // request-failed toast.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                // An empty reply shows the same toast.
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException e) {
            // A parse exception shows the unusual-request toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //********************//

    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    /**
     * Does nothing unless a pull-to-refresh is active, so calling it twice is harmless.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /**
     * Showing the dialog first lets the group-buy reply dismiss it and allows retryLoadRunnable to
     * act if a request fails.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Reloads all four home sections, then the group-buy list and the city label.
     */
    private void onLoadData() {
        requestHomePagerInfoUrl();
        onLoadDataWithArea();
    }

    /**
     * Reloads only the area-dependent parts: the group-buy list and the location label, filled by
     * the base class's setCityName.
     */
    public void onLoadDataWithArea() {
        requestPinListDataApi();
        setCityName(tvHome_location);//city
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view with an empty location label repeats the prompt to choose an area.
        if (!hidden && tvHome_location.getText().toString().equals("")) {
            ToastUtils.showAnimToast("请于左上角手动切换所在地区");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When no map city is saved, the registered province, city and district are saved as the map
     * location, so the first load has an area to send. Then everything loads with the dialog
     * shown.
     */
    public void checkAreaName() {
        if (commonPreferences.getMapCityName().equals("")) {
            commonPreferences.saveMapLocationNames(commonPreferences.getRegisterProvinceName(), commonPreferences.getRegisterCityName(), commonPreferences.getRegisterAreaName());
        }
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. A new area (4008) reloads the group-buy list and
        // product tabs but not the home sections; a return from group-buy details (4026) reloads
        // only the list from page 1.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4008) {
                pageNum = 1;
                onLoadDataWithArea();
                onLoadRefreshProduct();
            }
            if (requestCode == 4026) {
                pageNum = 1;
                requestPinListDataApi();
            }
        }
    }

    //*************************//

    public void getTopTitleHeight() {
        topHeight = llHome_top.getHeight();
    }

    /**
     * Makes the tab bar stick. Once the scroll offset reaches the header height, llHome_tab moves
     * into tabParent, and below it the tab bar goes back into tabParentInside. For example, with
     * topHeight 300, an offset of 320 moves it out and 120 moves it back.
     */
    private void initScrollView() {
        scrollView.setScrollChangeListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChangedListener(int l, int t, int oldl, int oldt) {

                // The header height is read on scroll events rather than in initView, after layout
                // has given it a size; a refresh flags it to be read again.
                if (isTopTitleRefresh || topHeight == 0) {
                    isTopTitleRefresh = false;
                    getTopTitleHeight();
                }

                if (t >= topHeight) {
                    // The parent check stops the view being removed and re-added on every scroll
                    // event.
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

    //*************************//

    private void initViewPager() {

        // Both tabs share the child fragment manager, and the tabs take fixed width in
        // XTabLayout's fixed mode.
        view_pager.setAdapter(new TablayoutAdapter(getChildFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        view_pager.setCurrentItem(0);
        tab_layout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                // The custom pager is told to resetHeight for the chosen page before switching to
                // it.
                view_pager.resetHeight(position);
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

    /**
     * Builds the tab fragments only on the first call, so later calls, including a rebuilt pager,
     * reuse the same FragmentProductShop instances.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], new FragmentProductShop(i, view_pager)));
            }
        }
        return fragmentInfos;
    }

    /**
     * Reloads both product tabs, reading entries 0 and 1 directly. If no tabs exist yet, it builds
     * the pager instead.
     */
    public void onLoadRefreshProduct() {
        if (fragmentInfos.size() > 0) {
            FragmentProductShop productShop_1 = (FragmentProductShop) fragmentInfos.get(0).fragment;//第一页
            productShop_1.onLoadData();
            FragmentProductShop productShop_2 = (FragmentProductShop) fragmentInfos.get(1).fragment;//第二页
            productShop_2.onLoadData();
        } else {
            initViewPager();
        }
    }

    //*************************//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every countdown and drops any pending retry so neither runs after the fragment is
        // destroyed.
        closeOrderTimer();
        if (mMainActivity != null) {
            mMainActivity.myOrderHandler.removeCallbacks(retryLoadRunnable);
        }
    }
}
