/*
 * Shows a news tab made of an image carousel, a scrolling notice strip and the first page of a
 * news list, and opens a one-off ad dialog when the tab is built. initView wires the views, then
 * starts four POST requests: carousel (1023), notices (1021), news list (1066) and ad (1050). Each
 * request builder replaces the shared requestMap field before calling request(), and
 * doInBackground maps each code to its URL. Replies come back through onSuccess, which routes each
 * code to a parser that refills one of the three lists and refreshes its view. Only the news-list
 * reply closes the loading dialog or the pull-to-refresh indicator.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.banner.transformer.AlphaPageTransformer;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.ZiXunAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.MyBanner.TopLineAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.controller.CarPublicListActivity;
import com.norridor.cheapclub.homeManager.controller.DialogHomeAdv;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.controller.ZiXunActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.homeManager.model.NoticeListModel;
import com.norridor.cheapclub.homeManager.model.ZiXunListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ZiXunFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.llZX_more)
    private LinearLayout llZX_more;

    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;
    @ViewInject(R.id.recycler_part)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_zi_xun)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.banner_zi_xun)
    private Banner banner_zi_xun;//图片标题轮播
    @ViewInject(R.id.banner_bo_bao)
    private Banner banner_bo_bao;//轮播
    @ViewInject(R.id.llZX_bo_bao)
    private LinearLayout llZX_bo_bao;
    private TopLineAdapter adapterBoBao;

    private ZiXunAdapter adapterZX;

    private DialogHomeAdv dialogAdv;
    /**
     * isFirstRefresh makes sure the carousel adapter is built on the first carousel reply only.
     * isRefreshing marks a load started by pull-to-refresh, so that updateLoadingStatus knows to
     * close the refresh header.
     */
    private boolean isFirstRefresh = true, isRefreshing = false;
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();
    private List<ZiXunListModel.DataBean> listZX = new ArrayList<>();

    /**
     * Used by the ad-dialog click handler; onClick declares its own local variable with the same
     * name.
     */
    private Intent intent = null;
    @Override
    public int attachLayoutId() {
        return R.layout.fragment_zi_xun;
    }

    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("资讯");
        tvEmpty_small.setText("暂无资讯信息");

        // The ad dialog must exist before requestHomeAdvUrl runs, because the 1050 reply calls
        // dialogAdv directly.
        initAdvDialog();
        initNoticeViews();
        initZiXunViews();
        initViewListener();

        // The first load shows the blocking dialog. Later loads from pull-to-refresh skip it.
        onLoadDataRefresh();
        requestHomeAdvUrl();
    }

    private void initViewListener() {
        // mMainActivity is set only when the host is a MainActivity. The carousel click handler
        // relies on it without a null check.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        View[] views = {llZX_more};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // While the blocking dialog shows, a load is already running, so a pull does not
                // start a second one. In that case isRefreshing stays false.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // Asks the header to finish after an 8000 ms delay. Without this, the header would
                // never close when no news-list reply arrives, for example after a failure.
                refreshLayout.finishRefresh(8000);
            }
        });
        // The list always requests PageIndex 1, so paging by load-more is turned off.
        refresh_layout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when CheapClubApp.isCanClick() returns false. The banner click handlers
        // apply the same guard.
        if (!CheapClubApp.isCanClick())
            return;

        switch (v.getId()) {
            case R.id.llZX_more://跳转到资讯列表
                Intent intent = new Intent(mContext, ZiXunActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initNoticeViews() {
        adapterBoBao = new TopLineAdapter(listNotice);
        banner_bo_bao.setAdapter(adapterBoBao)
                .setOrientation(1)
                .setPageTransformer(new AlphaPageTransformer())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (!CheapClubApp.isCanClick())
                            return;

                        //通知
                        NoticeListModel.DataBean item = listNotice.get(position);
                        Intent wbIntent = new Intent(mContext, WebContentActivity.class);
                        wbIntent.putExtra("Tittle", "通知详情");
                        wbIntent.putExtra("WebUrl", item.getWebaddr());
                        // Request code 4011 has no case in onActivityResult, so returning from a
                        // notice page reloads nothing.
                        startActivityForResult(wbIntent, 4011);
                    }
                });
    }

    public void initZiXunViews() {
        adapterZX = new ZiXunAdapter(mContext);
        adapterZX.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String listTag) {
                switch (listTag) {
                    case "详情":
                        // Unlike the notice URL, the news item's webaddr is a path. It is prefixed
                        // with BaseHuiApp.APP_SERVER_SUO_URL to form the full address.
                        ZiXunListModel.DataBean item = listZX.get(position);
                        Intent wbIntent = new Intent(mContext, WebContentActivity.class);
                        wbIntent.putExtra("Tittle", "资讯详情");
                        wbIntent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_SUO_URL + item.getWebaddr());
                        // Request code 4012 makes onActivityResult fetch the news list again when
                        // the detail page closes.
                        startActivityForResult(wbIntent, 4012);
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterZX);
    }

    private void initAdvDialog() {
        // Building the dialog only when the field is null keeps a single dialog if initView runs
        // again.
        if (dialogAdv == null)
            dialogAdv = new DialogHomeAdv(mContext);
    }

    //首页banner等数据
    public void requestHomePagerInfoUrl() {
        // A fresh empty map is shared by both requests that follow, so the carousel and notice
        // calls send no parameters.
        requestMap = new HashMap<>();
        request(1023, true);//图片轮播
        request(1021, true);//首页滚动消息
    }

    //首页广告内容
    public void requestHomeAdvUrl() {
        requestMap = new HashMap<>();
        request(1050, true);
    }

    //资讯列表数据
    public void requestZiXunListDataApi() {
        // searchType 1 and PageIndex 1 are fixed, so only the first page of this list type is ever
        // fetched. The map is wrapped into a single "data" entry by
        // RequestParamsModel.commonRequestParamsToJson.
        HashMap<String, String> map = new HashMap<>();
        map.put("searchType", "1");
        map.put("PageIndex", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        // Each case posts the requestMap field as it stands when this runs, which request() does
        // at once, so each request gets the map that its builder has just set.
        switch (code) {
            case 1023://图片轮播
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetNewsLBTUrl);
                break;
            case 1021://消息
                action.requestPostHttpData(result, requestMap, CommonUrl.getNoticeListUrl);
                break;
            case 1050://首页广告内容
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarAdvUrl);
                break;
            case 1066://资讯列表
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetNewsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case 1023://图片轮播
                homeAdvDataToBean(result.toString(), code);
                break;
            case 1021://消息
                getNoticeListInfo(result.toString());
                break;
            case 1050://首页广告内容
                homeAdvDataToBean(result.toString(), code);
                break;
            case 1066://资讯列表
                getZiXunInfo(result.toString());
                break;
        }
    }

    private boolean isLoadAfterFail = false;

    @Override
    public void onFailure(int code, int status, Object errorMessage) {
        // Only the first failure shows a toast and schedules a retry. The flag is cleared only
        // when the retry actually runs, so failures that arrive before then stay silent.
        if (!isLoadAfterFail) {
            isLoadAfterFail = true;
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
            CheapClubApp.getInstance().getOrderHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry runs only if the blocking dialog is still up after 8000 ms. A
                    // failure during pull-to-refresh leaves the dialog hidden, so the flag stays
                    // true and later failures show no toast.
                    if (dialog.isShowing()) {
                        isLoadAfterFail = false;
                        onLoadData();
                    }
                }
            }, 8000);
        }
    }

    /**
     * Serves two codes because both replies parse as HomeBannerModel. Code 1050 feeds the ad
     * dialog. Any other code, which here means 1023, feeds the carousel. A status other than 1, an
     * empty message or an HttpException changes nothing.
     */
    public void homeAdvDataToBean(String msg, int requestCode) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                HomeBannerModel bannerModel = JsonMananger.jsonToBean(msg, HomeBannerModel.class);
                if (bannerModel != null) {
                    if (bannerModel.getStatus() == 1) {
                        if (requestCode == 1050) {
                            if (bannerModel.getData().size() > 0) {
                                // Only the first ad entry is used, and the dialog appears only
                                // when that entry has a non-empty image.
                                final HomeBannerModel.DataBean itemBean = bannerModel.getData().get(0);
                                if (!TextUtils.isEmpty(itemBean.getImg())) {
                                    dialogAdv.showAdvDialog(itemBean.getImg());
                                    dialogAdv.setHomeAdvOnClickListener(new DialogHomeAdv.HomeAdvOnClickListener() {
                                        @Override
                                        public void advImageClick() {
                                            // Redirect type "8" opens the car list. Every other
                                            // type opens the entry's webaddr in
                                            // WebContentActivity.
                                            if (itemBean.getRedirectType().equals("8")) {
                                                startActivity(new Intent(mContext, CarPublicListActivity.class));
                                            } else {
                                                intent = new Intent(mContext, WebContentActivity.class);
                                                intent.putExtra("Tittle", "广告详情");
                                                intent.putExtra("WebUrl", itemBean.getWebaddr());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // The list is cleared and refilled in place, not replaced, because the
                            // carousel adapter and the click handler keep this same list instance.
                            listBanner.clear();
                            for (HomeBannerModel.DataBean item : bannerModel.getData()) {
                                listBanner.add(item);
                            }
                            // The first reply builds the adapter. Later replies, from refreshes,
                            // only swap the data into the existing carousel.
                            if (isFirstRefresh) {
                                initBannerViews();
                            } else {
                                banner_zi_xun.setDatas(listBanner);
                            }
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // The flag is cleared before the adapter is set, so every later carousel reply goes to
        // setDatas instead.
        isFirstRefresh = false;
        banner_zi_xun.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        if (!CheapClubApp.isCanClick())
                            return;

                        // The position indexes listBanner, the list shared with
                        // ImageBannerAdapter.
                        mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                    }
                });
        banner_zi_xun.setBannerGalleryEffect(0, 10);
    }

    public void getNoticeListInfo(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                NoticeListModel noticeModel = JsonMananger.jsonToBean(msg, NoticeListModel.class);
                if (noticeModel != null) {
                    if (noticeModel.getStatus() == 1) {

                        listNotice.clear();
                        for (NoticeListModel.DataBean item : noticeModel.getData()) {
                            listNotice.add(item);
                        }

                        // The strip is shown only when at least one notice came back. For example,
                        // zero items hide llZX_bo_bao, and three items show it. A failed parse or
                        // a non-1 status leaves the previous notices and their visibility
                        // unchanged.
                        banner_bo_bao.setDatas(listNotice);
                        if (listNotice.size() > 0) {
                            llZX_bo_bao.setVisibility(View.VISIBLE);
                        } else {
                            llZX_bo_bao.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getZiXunInfo(String msg) {

        // The list is emptied and the loading state is ended before parsing, so any 1066 reply
        // closes the dialog or refresh header. An empty message, a non-1 status or a parse error
        // ends with the empty view showing.
        listZX.clear();
        updateListViews();
        // This is the only place that ends a load. If the 1023 or 1021 replies arrive after 1066,
        // they update their views with no indicator showing.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(msg)) {
                ZiXunListModel noticeModel = JsonMananger.jsonToBean(msg, ZiXunListModel.class);
                if (noticeModel != null) {
                    if (noticeModel.getStatus() == 1) {

                        for (ZiXunListModel.DataBean item : noticeModel.getData()) {
                            listZX.add(item);
                        }

                        updateListViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //更新加载提示状态
    public void updateLoadingStatus() {
        // The dialog takes priority. During the first load it is dismissed. During a pull, it is
        // hidden and isRefreshing is true, so the header is closed instead.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    //隐藏刷新提示
    public void onHideRefresh() {
        // Clearing the flag afterwards means a later dialog-driven load will not touch the header.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //更新资讯列表
    private void updateListViews() {
        // The empty placeholder and the list swap visibility. For example, zero items show
        // llEmpty_small, and five items show the RecyclerView. The adapter gets the list either
        // way.
        if (listZX.size() > 0) {
            llEmpty_small.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_small.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The same listZX instance is passed every time, so the adapter sees the contents of the
        // latest clear-and-refill.
        adapterZX.setDataList(listZX);
    }

    //刷新页面
    public void onLoadDataRefresh() {
        // The dialog is shown before the requests start. The refresh listener and the failure
        // retry both test dialog.isShowing() to tell whether a load is in progress.
        dialog.show();
        onLoadData();
    }

    //请求界面接口
    private void onLoadData() {
        // The news-list call comes after the carousel and notice calls, and the request queue
        // supplies no ordering between their replies.
        requestHomePagerInfoUrl();
        requestZiXunListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returning from a news detail page refetches the list. It does so without the dialog
        // and without the carousel or notices.
        if (requestCode == 4012) {
            requestZiXunListDataApi();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
