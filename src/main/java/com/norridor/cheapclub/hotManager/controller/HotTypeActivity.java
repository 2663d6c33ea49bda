/*
 * Shows a paged list of goods for one category, which the user can filter by district and sort by
 * price through header buttons and a district dropdown. initView reads the intent extras and picks
 * one of two list adapters. It then starts the first goods request and the district request. Each
 * request builds requestMap and calls request with a code; doInBackground posts it to one URL per
 * code, and onSuccess or onFailure parses the reply into listArea or listGoods. Three loading
 * modes share state: the blocking dialog, pull-to-refresh (isRefreshing) and load-more
 * (isLoadingMore). isLoadingData blocks a new goods load while any of them is active, and
 * updateLoadingStatus closes whichever one is open.
 */
package com.norridor.cheapclub.hotManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.RecommendAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.hotManager.model.ListAreaModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is set by the xUtils ContentView annotation, and each ViewInject field is bound to
 * the view with that id.
 */
@ContentView(R.layout.activity_hot_type)
public class HotTypeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Wraps recycler_View and drives both the pull-to-refresh and the load-more gestures.
     */
    @ViewInject(R.id.refreshL_layout) private RefreshLayout refresh_layout;
    @ViewInject(R.id.refreshL_recycler) private RecyclerView recycler_View;

    @ViewInject(R.id.tvType_area) private TextView tvType_area;
    @ViewInject(R.id.ivType_area) private ImageView ivType_area;
    @ViewInject(R.id.llType_area) private LinearLayout llType_area;
    @ViewInject(R.id.tvType_distance) private TextView tvType_distance;
    @ViewInject(R.id.ivType_distance) private ImageView ivType_distance;
    @ViewInject(R.id.llType_distance) private LinearLayout llType_distance;
    @ViewInject(R.id.tvType_price) private TextView tvType_price;
    /**
     * Exactly one of the two price arrows is visible at a time, and it shows which typePrice order
     * is active.
     */
    @ViewInject(R.id.ivType_price_up) private ImageView ivType_price_up;
    @ViewInject(R.id.ivType_price_down) private ImageView ivType_price_down;
    @ViewInject(R.id.llType_price) private LinearLayout llType_price;

    @ViewInject(R.id.llEmpty_bg) private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg) private TextView tvEmpty_bg;

    /**
     * Overlay holding the district list; onClick only shows it once listArea has entries.
     */
    @ViewInject(R.id.llType_spinner)
    private LinearLayout llType_spinner;
    @ViewInject(R.id.ll_spinner)
    private LinearLayout ll_spinner;
    @ViewInject(R.id.llSpinner_bottom)
    private LinearLayout llSpinner_bottom;
    @ViewInject(R.id.rv_spinner)
    private RecyclerView rv_spinner;

    private RecommendAdapter recommendAdapter;
    private HotListAdapter hotAdapter;
    private CommonAdapter adapterSpinner;

    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * One-based page index sent as PageIndex. Refresh resets it to 1, load-more raises it before
     * the request, and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Shared by reference with adapterSpinner, so it is filled in place rather than replaced.
     */
    private List<ListAreaModel.DataBean> listArea = new ArrayList<>();
    /**
     * Pages are appended here; a page-1 response clears it first.
     */
    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();

    /**
     * typePrice is only ever "1" or "2" and is sent as priceType. areaName is sent as qu.
     */
    private String typeId = "",areaName = "",typePrice = "1";
    /**
     * 1 selects RecommendAdapter and 2 selects HotListAdapter. A missing "Type" extra gives 0,
     * which creates neither adapter, and updateListViews then skips its adapter step.
     */
    private int typeTitle = 1;

    private Intent intent = null;

    @Override
    public void initView(String titleString) {
        // The passed titleString is ignored; the title comes from the "Title" extra.
        super.initView(getIntent().getStringExtra("Title"));

        typeId = getIntent().getStringExtra("TypeId");
        typeTitle = getIntent().getIntExtra("Type",0);
        if(typeTitle == 1){
            initTypeListView();
        }else if(typeTitle == 2){
            initHotViews();
        }

        // Must be set before onLoadDataRefresh, because the goods request reads areaName when it
        // builds its parameters.
        areaName = commonPreferences.getMapAreaName();
        onLoadDataRefresh();

        // getAreaListToData notifies adapterSpinner, so initSpinnerView must have run before the
        // district response is handled.
        requestAreaListDataApi();
        initViewListener();
        initSpinnerView();
    }

    private void initViewListener(){
        llType_area.setOnClickListener(this);
        llType_distance.setOnClickListener(this);
        llType_price.setOnClickListener(this);
        ll_spinner.setOnClickListener(this);
        llSpinner_bottom.setOnClickListener(this);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // If a load is already running, no request is made, but the indicator is still
                // scheduled to close.
                if(!isLoadingData()){
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Closes the refresh indicator after a 5000 ms delay as a fallback;
                // onHideRefreshing closes it sooner when the response arrives.
                refreshlayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if(!isLoadingData()){
                    isLoadingMore = true;
                    // Example: on page 2, load-more requests page 3; if that request fails,
                    // onFailure sets pageNum back to 2, so the next load-more asks for page 3
                    // again.
                    pageNum++;
                    onLoadData();
                }
                refreshlayout.finishLoadMore(5000);
            }
        });
    }

    public void onHideRefreshing(){
        if(isRefreshing){
            refresh_layout.finishRefresh();
            // An earlier empty page may have set no-more-data, so a refresh turns the load-more
            // footer back on.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore(){
        if(isLoadingMore){
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Returns true while the dialog, a refresh or a load-more is active. Both gesture listeners
     * and onLoadDataRefresh check it, so goods loads from these entry points do not overlap.
     */
    public boolean isLoadingData(){
        if(dialog.isShowing()){
            return true;
        }else if(isRefreshing){
            return true;
        }else if(isLoadingMore){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // When isCanClick returns false, only the price header reacts, and it shows a
        // still-loading toast.
        if(CheapClubApp.isCanClick()){
            switch (v.getId()) {
                case R.id.llType_area:
                    if(listArea.size() > 0){
                        llType_spinner.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.llType_price:
                    llType_spinner.setVisibility(View.GONE);
                    // Toggles the order: "1" becomes "2" with the down arrow shown, "2" becomes
                    // "1" with the up arrow shown, and then page 1 is reloaded.
                    if(typePrice.equals("1")){
                        typePrice = "2";
                        ivType_price_up.setVisibility(View.INVISIBLE);
                        ivType_price_down.setVisibility(View.VISIBLE);
                    }else{
                        typePrice = "1";
                        ivType_price_up.setVisibility(View.VISIBLE);
                        ivType_price_down.setVisibility(View.INVISIBLE);
                    }
                    onLoadDataRefresh();
                    break;

                case R.id.ll_spinner:

                    break;

                // Tapping below the district list closes the overlay without changing the filter.
                case R.id.llSpinner_bottom:
                    llType_spinner.setVisibility(View.GONE);
                    break;
            }
        }else{
            if(v.getId() == R.id.llType_price){
                ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
            }
        }
    }

    private void initSpinnerView(){
        adapterSpinner = new CommonAdapter<ListAreaModel.DataBean>(mContext, R.layout.layout_spiner_item, listArea) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Rows are read from listArea by position, so the list must stay the same object
                // the adapter was built with.
                holder.setTitleText(R.id.tv_spinner,listArea.get(position).getQuName());
            }
        };
        adapterSpinner.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Choosing a district sets the filter, reloads from page 1, closes the overlay and
                // shows the name in the header.
                areaName = listArea.get(position).getQuName();
                onLoadDataRefresh();
                llType_spinner.setVisibility(View.GONE);
                tvType_area.setText(areaName);
            }
        });
        rv_spinner.setLayoutManager(new LinearLayoutManager(this));
        rv_spinner.setAdapter(adapterSpinner);
    }

    public void initTypeListView() {
        recommendAdapter = new RecommendAdapter(mContext);
        recommendAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String TypeString) {
                // Only the "详情" action opens details. The chosen bean is stored in preferences
                // under "HotGoodsBean" and its ID is passed as GoodsId. TypeFrom is 1 here and 3
                // in the hot list.
                if(TypeString.equals("详情")){
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean",dataBean);
                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom",1);
                    intent.putExtra("GoodsId",dataBean.getID());
                    startActivityForResult(intent,4011);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(recommendAdapter);
    }

    public void initHotViews() {
        // Only the hot list mode sets a fixed size and turns off nested scrolling.
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        hotAdapter = new HotListAdapter(mContext);
        hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String TypeString) {
                if(TypeString.equals("详情")){
                    HotGoodsListModel.DataBean dataBean = listGoods.get(position);
                    commonPreferences.saveCommonBean("HotGoodsBean",dataBean);
                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom",3);
                    intent.putExtra("GoodsId",dataBean.getID());
                    startActivityForResult(intent,4011);
                }
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(hotAdapter);
    }

    //商品列表
    private void requestGoodsListDataApi() {
        Map<String,String> parameter = new HashMap<>();
        // showType is fixed at "3" and searchValue is empty. The remaining filters come from the
        // category, the saved province and city, areaName, typePrice and the current page.
        parameter.put("showType","3");
        parameter.put("searchValue","");
        parameter.put("TypeID",typeId);
        parameter.put("PageIndex",pageNum+"");
        parameter.put("sheng",commonPreferences.getMapProvinceName());
        parameter.put("shi",commonPreferences.getMapCityName());
        parameter.put("qu",areaName);
        parameter.put("priceType",typePrice);
        // requestMap is replaced on each call; doInBackground then sends it for code 1024.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parameter));
        request(1024, true);
    }
    // 区列表
    public void requestAreaListDataApi() {
        Map<String,String> parameter = new HashMap<>();
        // Districts are requested by the saved city only.
        parameter.put("shi",commonPreferences.getMapCityName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parameter));
        request(1022, true);
    }
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Code 1022 posts to the district URL and code 1024 to the goods URL; any other code sends
        // nothing.
        switch (requestCode){
            case 1022:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetQuListUrl);
                break;
            case 1024:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeGoodsListUrl);
                break;
        }
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode){
            case 1022:
                getAreaListToData(result.toString());
                break;
            case 1024:
                getGoodsListInfo(result.toString());
                break;
        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if(requestCode == 1024){
            // Only a failed load-more undoes the page increment; a refresh or dialog load is
            // already on page 1.
            if(isLoadingMore && pageNum > 1){
                pageNum--;
            }
            updateLoadingStatus();
        }else if(requestCode == 1022){
            // A failed district request only closes the dialog; the goods loading flags are left
            // as they are.
            dialog.dismiss();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }
    // 区
    public void getAreaListToData(String JsonData){
        // The dialog is closed on every path here, even when the goods request opened it.
        dialog.dismiss();
        try {
            if(!TextUtils.isEmpty(JsonData)){
                ListAreaModel viewModel = JsonMananger.jsonToBean(JsonData, ListAreaModel.class);
                // Only status 1 replaces the districts; any other reply keeps the current list.
                if(viewModel!=null && viewModel.getStatus() == 1){
                    // Clearing and refilling in place keeps the list shared with adapterSpinner
                    // before the adapter is notified.
                    listArea.clear();
                    List<ListAreaModel.DataBean> listResult = viewModel.getData();
                    for (ListAreaModel.DataBean dataBean : listResult) {
                        listArea.add(dataBean);
                    }
                    adapterSpinner.notifyDataSetChanged();
                }
            }
        }catch(HttpException e){ }
    }
    // 数据
    public void getGoodsListInfo(String JsonData) {
        // Loading UI is closed before parsing, so the indicator stops on the success, failure and
        // exception paths alike.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(JsonData)) {
                HotGoodsListModel viewModel = JsonMananger.jsonToBean(JsonData,HotGoodsListModel.class);
                if (viewModel != null && viewModel.getStatus() == 1) {
                    // Page 1 replaces the list; later pages append to it.
                    if(pageNum == 1){
                        listGoods.clear();
                    }
                    // An empty page marks no more data, which disables further load-more until a
                    // refresh calls resetNoMoreData. Example: page 4 returns 0 items, so the
                    // footer stops offering more.
                    if(viewModel.getData().size() > 0){
                        refresh_layout.setNoMoreData(false);
                    }else{
                        refresh_layout.setNoMoreData(true);
                    }
                    List<HotGoodsListModel.DataBean> listResult = viewModel.getData();
                    for (HotGoodsListModel.DataBean dataBean : listResult) {
                        listGoods.add(dataBean);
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

    public void onLoadDataRefresh(){
        // The dialog is shown before the request, so isLoadingData returns true and blocks pull
        // and load-more gestures until the response closes it.
        if(!isLoadingData()){
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    public void onLoadData(){
        requestGoodsListDataApi();
    }

    public void updateLoadingStatus() {
        // The checks run in order (dialog, then refresh, then load-more), and only the first
        // active mode is closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    private void updateListViews() {
        //空置界面
        if(listGoods.size() > 0){
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        }else{
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.INVISIBLE);
        }
        //适配器
        if(typeTitle == 1){
            // The whole accumulated list is handed to the adapter after every page.
            recommendAdapter.setDataList(listGoods);
        }else if(typeTitle == 2){
            hotAdapter.setDataList(listGoods);
        }
    }

}
