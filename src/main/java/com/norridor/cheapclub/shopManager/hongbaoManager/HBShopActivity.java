/*
 * Shows a five-column grid of shop categories above a list of shops near the location saved in
 * preferences. Each load fires two requests: 1024 fetches the categories into listType, and 1081
 * fetches page 1 of shops into listHB. doInBackground posts the shared requestMap for each, and
 * onSuccess sends each result to its parser. A shared dialog and the isRefreshing flag mark a load
 * in progress; isLoadingData checks them and updateLoadingStatus closes whichever one is active.
 * Load-more is switched off and nothing here changes pageNum, so only page 1 is ever requested.
 */
package com.norridor.cheapclub.shopManager.hongbaoManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.MyAdapter.HBShopListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.TypeListModel;
import com.norridor.cheapclub.shopManager.model.HBShopListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hbshop)
public class HBShopActivity extends BaseActivity {

    @ViewInject(R.id.llHBShop_main)
    private LinearLayout llHBShop_main;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.refresh_layout_hb)
    private RefreshLayout refresh_layout;

    private CommonAdapter adapterPart;
    private HBShopListAdapter hbShopListAdapter;

    @ViewInject(R.id.llHBShop_recommend)
    private LinearLayout llHBShop_recommend;
    @ViewInject(R.id.rvHBShop_type)
    private MyRecyclerView rvHBShop_type;
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;

    private boolean isRefresh = false;
    protected boolean isLoadingMore = false;
    /**
     * Set when a pull-to-refresh starts a load, and cleared by onHideRefresh once the shop list
     * response has been handled.
     */
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    private List<TypeListModel.DataBean> listType = new ArrayList<>();
    private List<HBShopListModel.DataBean> listHB = new ArrayList<>();

    @Override
    public void initView(String titleStr) {
        // The titleStr argument is ignored and a fixed title is passed up instead.
        super.initView("商铺分类");

        // Both adapters must exist before onLoadDataRefresh, because the response handlers notify
        // them.
        initPartTypeViews();
        initHongBaoViews();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull during a load, whether the dialog or a refresh is running, starts nothing
                // new. finishRefresh(5000) is still called, so the spinner closes after the delay
                // even when no request was sent.
                if (!isLoadingData()) {
                    isRefresh = true;
                    isRefreshing = true;
                    onLoadData();
                }
                refreshLayout.finishRefresh(5000);
            }
        });

        // With load-more off, pageNum stays at 1 and every response replaces the list.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * Loading is inferred from UI state: a visible dialog or an active pull refresh. isLoadingMore
     * is not checked.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        }
        return false;
    }

    private void initPartTypeViews() {
        //商铺分类
        adapterPart = new CommonAdapter<TypeListModel.DataBean>(mContext, R.layout.item_home_type, listType) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                TypeListModel.DataBean bean = listType.get(position);
                holder.setTypeImage(R.id.ivHomeType_img, bean.getImg());
                holder.setTitleText(R.id.tvHomeType_tittle, bean.getTitle());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Opens the shop list for the tapped category, passing its title and ID.
                TypeListModel.DataBean bean = listType.get(position);
                //加载分类商铺列表
                Intent intent1 = new Intent(mContext, HBShopListActivity.class);
                intent1.putExtra("Title", bean.getTitle());
                intent1.putExtra("TypeId", bean.getID());
                startActivity(intent1);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvHBShop_type.setLayoutManager(manager);
        rvHBShop_type.setAdapter(adapterPart);
        // The list is still empty at this point; rows appear when getTypeListInfo notifies again.
        adapterPart.notifyDataSetChanged();
    }

    public void initHongBaoViews() {
        hbShopListAdapter = new HBShopListAdapter(mContext);
        hbShopListAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {

                // Only the tag "详情" opens shop details; any other tag from the adapter is ignored.
                if (tag.equals("详情")) {
                    HBShopListModel.DataBean bean = listHB.get(position);
                    Intent intent = new Intent(mContext, HBShopDetailsActivity.class);
                    intent.putExtra("ShopId", bean.getID());
                    startActivity(intent);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(hbShopListAdapter);
    }


    /**
     * 获取商铺分类数据
     */
    public void requestHBPagerInfoUrl() {
        // The category request has no parameters, but the field is replaced because doInBackground
        // posts whatever requestMap holds when it runs.
        requestMap = new HashMap<>();
        request(1024, true);
    }

    /**
     * 商铺商品列表接口
     */
    private void requestShopListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // showType is fixed to "1" and TypeID is sent as an empty string. Province, city and area
        // come from the location stored in preferences.
        paramsMap.put("showType", "1");
        paramsMap.put("TypeID", "");
        paramsMap.put("PageIndex", pageNum + "");
        paramsMap.put("sheng", commonPreferences.getMapProvinceName());
        paramsMap.put("shi", commonPreferences.getMapCityName());
        paramsMap.put("qu", commonPreferences.getMapAreaName());


        //获取公共参数
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1081, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1024:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBShopTypesUrl);
                break;
            case 1081:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetHBShopListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1024:
                getTypeListInfo(result.toString());
                break;
            case 1081:
                getShopListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object msg) {
        // A category failure only closes the dialog. A shop-list failure goes through
        // updateLoadingStatus, which also ends a pull refresh.
        if (requestCode == 1024) {
            dialog.dismiss();
        } else {
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取商品分类数据
    public void getTypeListInfo(String result) {
        // The dialog is closed when the category response arrives, whichever of the two responses
        // comes first.
        dialog.dismiss();

        try {
            // An empty category response leaves the previous categories and shows no toast.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            TypeListModel types = JsonMananger.jsonToBean(result, TypeListModel.class);
            if (types != null && types.getStatus() == 1) {
                listType.clear();
                for (TypeListModel.DataBean bean : types.getData()) {
                    listType.add(bean);
                }
                // The grid is hidden when the server returns no categories.
                if (listType.size() > 0) {
                    rvHBShop_type.setVisibility(View.VISIBLE);
                } else {
                    rvHBShop_type.setVisibility(View.GONE);
                }
                adapterPart.notifyDataSetChanged();
            }
        } catch (HttpException e) {
        }
    }

    //获取商品列表数据
    public void getShopListInfo(String result) {
        // The main content becomes visible on the first shop-list response, whether or not it
        // parses.
        llHBShop_main.setVisibility(View.VISIBLE);
        // Clearing happens before the response is checked, so a failed page-1 response leaves an
        // empty list with the empty background shown.
        if (pageNum == 1) {
            listHB.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            HBShopListModel records = JsonMananger.jsonToBean(result, HBShopListModel.class);
            if (records != null && records.getStatus() == 1) {
                // An empty page marks no more data, but load-more is already off, so this only
                // sets the footer state.
                if (records.getData().size() > 0) {
                    refresh_layout.setNoMoreData(false);
                } else {
                    refresh_layout.setNoMoreData(true);
                }
                for (HBShopListModel.DataBean bean : records.getData()) {
                    listHB.add(bean);
                }
                updateListViews();
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * The same listHB instance is handed over on every update.
     */
    private void updateListViews() {
        if (listHB.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
        }
        hbShopListAdapter.setDataList(listHB);
    }

    /**
     * 更新网络请求UI状态
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        } else if (isLoadingMore) {
            onHideLoadMore();
        }
    }

    /**
     * The flag guard makes repeat calls no-ops.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    public void onHideLoadMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            isLoadingMore = false;
        }
    }

    /**
     * Showing the dialog first makes isLoadingData report busy for the whole initial load, so a
     * pull cannot start a second one.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * 加载数据
     */
    public void onLoadData() {
        //获取商铺分类数据
        requestHBPagerInfoUrl();
        //获取商品列表数据
        requestShopListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
