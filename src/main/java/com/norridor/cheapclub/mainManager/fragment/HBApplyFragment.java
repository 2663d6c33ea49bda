/*
 * Shows a page of five fixed entries under a banner loaded from the network. Each entry's title,
 * icon and button text come from three parallel arrays indexed by row position. A click opens one
 * of four activities, or the QR scanner once permissions are granted. initView shows the dialog
 * and requests banner data with code 1023. Pull-to-refresh reloads only when the dialog is not
 * showing. A response closes the dialog or the refresh indicator, then refills listBanner. The
 * first successful response builds the banner and later ones replace its data. A failure retries
 * after 5 seconds, but only while the dialog is still showing.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hbApplyManager.HBBuyingGoods;
import com.norridor.cheapclub.hbApplyManager.HBExchangeActivity;
import com.norridor.cheapclub.hbApplyManager.HBGardenActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.shopManager.taskManager.TaskListActivity;
import com.norridor.cheapclub.zxing.activity.CaptureActivity;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 鸿包应用页
 */

public class HBApplyFragment extends BaseFragment {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.refresh_ying_yong)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.rv_ying_yong)
    private RecyclerView recyclerView;

    @ViewInject(R.id.banner_ying_yong)
    private Banner banner_ying_yong;

    /**
     * True until initBannerViews runs; it decides between building the banner and only swapping
     * its data.
     */
    private boolean isFirstRefresh = true;
    /**
     * Set only by the pull gesture, so onHideRefresh finishes the indicator only for loads the
     * gesture started.
     */
    private boolean isRefreshing = false;
    /**
     * The banner click handler looks up its position in this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();

    private CommonAdapter adapterPart;
    /**
     * Replaced in initPartViews by a fixed-size list view of tittlePart.
     */
    private List listPart = new ArrayList();

    /**
     * tittlePart, imgPart and textButton must keep the same length and order, because one row
     * position indexes all three.
     */
    private String[] tittlePart = {"鸿包购好物", "碳氢菜园专营店", "宝龙格兰定制鞋专营店", "企业咨询服务", "鸿包支付"};
    private int[] imgPart = {R.drawable.hb_buying, R.drawable.hb_garden, R.drawable.hb_ding_zhi, R.drawable.hb_task, R.drawable.hb_payment};
    private String[] textButton = {"立即消费", "立即兑换", "立即定制", "我要咨询", "立即支付"};

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_ying_yong;
    }

    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("鸿包应用");

        // The fixed list needs no network data, so it is built before the first load starts.
        initPartViews();
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {
        // mMainActivity is what banner clicks call. When the host is not MainActivity it keeps
        // whatever value it already had.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // While the dialog shows, a load is already running or waiting to retry, so the
                // gesture starts no second request.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // The indicator is set to finish after 8000 ms even if no response arrives;
                // onHideRefresh ends it sooner on a response.
                refreshLayout.finishRefresh(8000);
            }
        });
        // The page has a single request, so load-more is turned off.
        refresh_layout.setEnableLoadMore(false);
    }

    public void initPartViews() {
        listPart = Arrays.asList(tittlePart);

        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_ying_yong, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivYingY_img, imgPart[position]);
                holder.setTitleText(R.id.tvYingY_title, tittlePart[position]);
                holder.setTitleText(R.id.tvYingY_go, textButton[position]);

                // Rows 0 to 3 show the logo block with their own image and hide the money block.
                if (position == 0) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);

                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_0yuan_gou02);
                } else if (position == 1) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);

                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_dui_huan02);
                } else if (position == 2) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);

                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_ge_lan02);
                } else if (position == 3) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);

                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_task_02);
                } else if (position == 4) {
                    holder.setVisibility(R.id.llYingY_logo, View.GONE);
                    holder.setVisibility(R.id.llYingY_money, View.VISIBLE);

                    holder.setImageResource(R.id.ivYingY_money, R.drawable.ic_money_bi);
                    holder.setTitleText(R.id.tvYingY_money, "便捷支付");
                }
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The row's title is passed on as the "Tittle" extra to whichever activity opens.
                String title = listPart.get(position).toString();
                if (position == 0) {
                    Intent intent = new Intent(mContext, HBBuyingGoods.class);
                    intent.putExtra("Tittle", title);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, HBGardenActivity.class);
                    intent.putExtra("Tittle", title);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(mContext, HBExchangeActivity.class);
                    intent.putExtra("Tittle", title);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(mContext, TaskListActivity.class);
                    intent.putExtra("Tittle", title);
                    startActivity(intent);
                } else if (position == 4) {
                    // The last row opens the scanner instead of a plain activity.
                    startQrCode();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 二维码页面
     */
    private void startQrCode() {
        // 申请相机及存储权限
        requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    // All three permissions must be granted before CaptureActivity opens with
                    // request code 11002.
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

    // 广告接口请求
    public void requestHomePagerInfoUrl() {
        // The banner request sends no parameters; a new empty map replaces the previous one.
        requestMap = new HashMap<>();
        this.request(1023, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1023) {
            action.requestPostHttpData(result, requestMap, CommonUrl.getShopAdvUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == 1023) {
            homeAdvDataToBean(response.toString());
        }
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // Retries after 5000 ms on the app's handler, but only while the dialog still shows. A
        // failing first load therefore repeats every 5 s until it succeeds, while a failed pull
        // refresh is not retried and ends on its 8000 ms delay.
        CheapClubApp.getInstance().getOrderHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    onLoadData();
                }
            }
        }, 5000);
    }

    public void homeAdvDataToBean(String response) {
        // The dialog or indicator is closed before parsing, so even an empty or rejected response
        // closes it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            onHideRefresh();
        }
        try {
            // An empty response, or a status other than 1, leaves the current banner as it is.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            HomeBannerModel model = JsonMananger.jsonToBean(response, HomeBannerModel.class);
            if (model != null && model.getStatus() == 1) {
                // The old items are cleared and the new ones added in server order.
                listBanner.clear();
                for (HomeBannerModel.DataBean bean : model.getData()) {
                    listBanner.add(bean);
                }
                // Only the first successful response builds the banner; later ones call setDatas
                // on it.
                if (isFirstRefresh) {
                    initBannerViews();
                } else {
                    banner_ying_yong.setDatas(listBanner);
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        // The flag is cleared first, so later responses take the setDatas branch.
        isFirstRefresh = false;
        banner_ying_yong.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // Clicks act only when CheapClubApp.isCanClick() returns true; position
                        // indexes listBanner.
                        if (CheapClubApp.isCanClick()) {
                            mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                        }
                    }
                });
        banner_ying_yong.setBannerGalleryEffect(0, 10);
    }

    public void onHideRefresh() {
        // Loads started by the dialog leave the refresh indicator alone.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    public void onLoadDataRefresh() {
        // The dialog's showing state marks this as the first load, and the refresh guard, the
        // failure retry and homeAdvDataToBean all read it.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestHomePagerInfoUrl();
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
