/*
 * Shows a page with a fixed four-entry list, each opening a screen or a QR scanner, under an image
 * banner loaded from the shop-advert endpoint. initView builds the list, shows the loading dialog,
 * starts request 1023 and then wires pull-to-refresh. The base class runs that request in
 * doInBackground and reports back through onSuccess or onFailure, tagged with the same code. A
 * successful reply fills listBanner, builds the banner on the first success and only swaps its
 * data after that. Whether the loading dialog is showing tells the initial load apart from a
 * pull-to-refresh.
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
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.exchangeManager.ExchangeHBActivity;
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

public class YingYongFragment extends BaseFragment {

    @ViewInject(R.id.banner_ying_yong)
    private Banner banner_ying_yong;
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.rv_ying_yong)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_ying_yong)
    private RefreshLayout refresh_layout;

    /**
     * Stays true until the first successful reply, so the banner's adapter, indicator and click
     * listener are set up once.
     */
    private boolean isFirstRefresh = true;
    /**
     * Set only when a pull-to-refresh starts a load, so onHideRefresh closes the spinner only for
     * loads it started.
     */
    private boolean isRefreshing = false;
    /**
     * The same list object is handed to the banner adapter and read by the click listener, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<HomeBannerModel.DataBean> listBanner = new ArrayList<>();
    private List listPart = new ArrayList();
    /**
     * The title, image and button-text arrays are indexed by list position and must keep the same
     * length and order; the click switch also matches these exact titles.
     */
    private String[] tittlePart = new String[]{"鸿包零元购", "鸿包兑换", "鸿包任务", "鸿包支付"};
    private int[] imgPart = new int[]{R.drawable.hb_0yuan_gou, R.drawable.hb_dui_huan, R.drawable.hb_ren_wu, R.drawable.hb_zhi_fu};
    private String[] textButton = new String[]{"去购买", "去兑换", "抢鸿包", "去支付"};
    private CommonAdapter adapterPart;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_ying_yong;
    }

    @Override
    public void initView(View view) {
        // The data load starts before the refresh listener is attached, so the first load always
        // runs with the dialog showing.
        tvTopM_tittle.setText("鸿包应用");
        initPartViews();
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // While the dialog is up, the initial load or its retry is still pending, so a
                // pull does not start a second request.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // The delayed finish closes the spinner after 8 seconds even if no reply arrives;
                // onHideRefresh closes it sooner when one does.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setEnableLoadMore(false);
    }

    public void initPartViews() {
        // Arrays.asList returns a fixed-size list backed by tittlePart, so entries cannot be added
        // or removed later.
        listPart = Arrays.asList(tittlePart);
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_ying_yong, listPart) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                holder.setImageResource(R.id.ivYingY_img, imgPart[position]);
                holder.setTitleText(R.id.tvYingY_title, tittlePart[position]);
                holder.setTitleText(R.id.tvYingY_go, textButton[position]);
                // Positions 0 and 1 show the logo row and hide the money row, and positions 2 and
                // 3 do the reverse, so each branch must set both visibilities because holders are
                // reused.
                if (position == 0) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);
                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_0yuan_gou02);
                } else if (position == 1) {
                    holder.setVisibility(R.id.llYingY_logo, View.VISIBLE);
                    holder.setVisibility(R.id.llYingY_money, View.GONE);
                    holder.setImageResource(R.id.ivYingY_logo, R.drawable.hb_dui_huan02);
                } else if (position == 2) {
                    holder.setVisibility(R.id.llYingY_logo, View.GONE);
                    holder.setVisibility(R.id.llYingY_money, View.VISIBLE);
                    holder.setImageResource(R.id.ivYingY_money, R.drawable.ic_money_china);
                    holder.setTitleText(R.id.tvYingY_money, "动动手指，即得红包");
                } else if (position == 3) {
                    holder.setVisibility(R.id.llYingY_logo, View.GONE);
                    holder.setVisibility(R.id.llYingY_money, View.VISIBLE);
                    holder.setImageResource(R.id.ivYingY_money, R.drawable.ic_money_bi);
                    holder.setTitleText(R.id.tvYingY_money, "便捷支付");
                }
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Navigation is chosen by the item's title text, not its position; renaming an
                // entry in tittlePart without updating its case makes the click do nothing.
                String tittle = listPart.get(position).toString();
                switch (listPart.get(position).toString()) {
                    case "鸿包零元购":
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                        break;
                    case "鸿包兑换":
                        // Only this target receives the title, as the "Tittle" extra.
                        Intent intent = new Intent(mContext, ExchangeHBActivity.class);
                        intent.putExtra("Tittle", tittle);
                        startActivity(intent);
                        break;
                    case "鸿包任务":
                        startActivity(new Intent(mContext, TaskListActivity.class));
                        break;
                    case "鸿包支付":
                        startQrCode();
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * All three permissions must be granted before the scanner opens; request code 11002 tags its
     * result.
     */
    private void startQrCode() {
        // 申请权限
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(mContext, perms, new RequestPermissionCallBack() {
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

    public void requestHomePagerInfoUrl() {
        // A fresh empty map is used each time, so the advert request sends no parameters.
        requestMap = new HashMap<>();
        request(1023, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        if (what == 1023) {
            // Only code 1023 issues a request; any other code does nothing here.
            action.requestPostHttpData(result, requestMap, CommonUrl.getShopAdvUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1023) {
            homeAdvDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int error, Object result) {
        // The dialog is not dismissed here, so while it stays shown this retry fires every 5
        // seconds after each failure; during a pull-to-refresh the dialog is hidden and no retry
        // is scheduled.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // Retry after a delay while the loading dialog is still shown
        CheapClubApp.getInstance().getOrderHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) onLoadData();
            }
        }, 5000);
    }

    public void homeAdvDataToBean(String strJson) {
        // A dismissed dialog ends the initial load; otherwise the reply came from a
        // pull-to-refresh, and onHideRefresh closes its spinner.
        if (dialog.isShowing()) dialog.dismiss();
        else onHideRefresh();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                HomeBannerModel homeBean = JsonMananger.jsonToBean(strJson, HomeBannerModel.class);
                // An empty body, a failed parse or a status other than 1 leaves listBanner and the
                // banner showing what they had before.
                if (homeBean != null && homeBean.getStatus() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.DataBean bean : homeBean.getData()) {
                        listBanner.add(bean);
                    }
                    // The first success builds the banner around listBanner; later successes pass
                    // the refilled list to setDatas.
                    if (isFirstRefresh) initBannerViews();
                    else banner_ying_yong.setDatas(listBanner);
                }
            }
        } catch (HttpException igroe) {
        }
    }

    private void initBannerViews() {
        // Cleared first, so every later reply takes the setDatas path.
        isFirstRefresh = false;
        int radiusDp = 10;
        banner_ying_yong.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // mMainActivity is assigned in initViewListener only when the host is a
                        // MainActivity, and the click position indexes straight into listBanner.
                        if (CheapClubApp.isCanClick())
                            mMainActivity.chooseBannerClickJumping(listBanner.get(position));
                    }
                });
        banner_ying_yong.setBannerGalleryEffect(0, radiusDp);
    }

    /**
     * Safe to call when no refresh is running, since the flag guards the finish and is reset
     * afterwards.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    public void onLoadDataRefresh() {
        // Showing the dialog before loading is what marks this as an initial load, for the refresh
        // guard, the retry and homeAdvDataToBean.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestHomePagerInfoUrl();
    }

    /**
     * Nothing here reloads the banners when the fragment is shown again; loads come only from
     * initial setup, pull-to-refresh or the failure retry.
     */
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
