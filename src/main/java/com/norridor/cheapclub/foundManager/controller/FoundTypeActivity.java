/*
 * Shows a paged list of vouchers for the type id passed in the starting intent, filtered by
 * district and sorted by price, with pull-to-refresh and load-more. initView reads the title and
 * type, builds the list, loads the first page and requests the district list. Both requests go
 * through request() with a code: 1024 for vouchers and 1022 for districts. doInBackground maps the
 * code to a URL, and onSuccess/onFailure map it back to a handler. The progress dialog,
 * isRefreshing and isLoadingMore together form the busy state that isLoadingData checks before any
 * new load. pageNum, areaName and typePrice are the shared query state read each time the request
 * parameters are built.
 */
package com.norridor.cheapclub.foundManager.controller;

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
import com.norridor.cheapclub.MyAdapter.FoundListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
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

@ContentView(R.layout.activity_hot_type)
public class FoundTypeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_View;
    private FoundListAdapter foundAdapter;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.llType_area)
    private LinearLayout llType_area;
    @ViewInject(R.id.llType_distance)
    private LinearLayout llType_distance;
    @ViewInject(R.id.llType_price)
    private LinearLayout llType_price;
    @ViewInject(R.id.tvType_area)
    private TextView tvType_area;
    @ViewInject(R.id.tvType_distance)
    private TextView tvType_distance;
    @ViewInject(R.id.tvType_price)
    private TextView tvType_price;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.ivType_area)
    private ImageView ivType_area;
    @ViewInject(R.id.ivType_distance)
    private ImageView ivType_distance;
    @ViewInject(R.id.ivType_price_up)
    private ImageView ivType_price_up;
    @ViewInject(R.id.ivType_price_down)
    private ImageView ivType_price_down;

    @ViewInject(R.id.llType_spinner)
    private LinearLayout llType_spinner;
    @ViewInject(R.id.llSpinner_bottom)
    private LinearLayout llSpinner_bottom;
    @ViewInject(R.id.ll_spinner)
    private LinearLayout ll_spinner;
    @ViewInject(R.id.rv_spinner)
    private RecyclerView rv_spinner;

    /**
     * Built over the same listArea instance, so clearing and refilling listArea and then calling
     * notifyDataSetChanged updates the dropdown.
     */
    private CommonAdapter adapterSpinner;//区域

    /*********************************************
     * 定义全局变量.
     ******************************************/
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * 1-based page sent as PageIndex. It is reset to 1 for a refresh or a filter change,
     * incremented for load-more and rolled back on a failed load-more.
     */
    private int pageNum = 1;
    private List<ListAreaModel.DataBean> listArea = new ArrayList<>();
    /**
     * Accumulates rows across pages and is cleared only when a page-1 response succeeds, so old
     * rows stay visible until the new first page arrives.
     */
    private List<FoundVoucherListModel.DataBean> listVoucher = new ArrayList<>();

    private String typeId = "";
    /**
     * Starts as the saved map district, so the first page is already filtered by it; a spinner
     * choice replaces it.
     */
    private String areaName = "";
    /**
     * Toggles between "1" and "2" and is sent as priceType; "1" goes with the up arrow and "2"
     * with the down arrow.
     */
    private String typePrice = "1";

    private Intent intent = null;

    @Override
    public void initView(String title) {
        // The title argument is not used; the title comes from the Title extra instead.
        super.initView(getIntent().getStringExtra("Title"));//设置标题
        typeId = getIntent().getStringExtra("TypeId");//获取上个界面传值

        areaName = commonPreferences.getMapAreaName();

        // The list adapter is created before the first load so that the response handler has an
        // adapter to fill.
        initTypeListView();//初始化列表
        onLoadDataRefresh();

        requestAreaListDataApi();//区域列表

        initViewListener();//设置点击事件

        initSpinnerView();
    }

    private void initViewListener() {
        // ll_spinner has an empty case in onClick, so tapping the dropdown panel itself leaves it
        // open, while tapping llSpinner_bottom closes it.
        View[] views = new View[]{llType_area, llType_distance, llType_price, ll_spinner, llSpinner_bottom};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The flag is set before onLoadData, so isLoadingData reports busy until the
                // response or failure clears it.
                if(!isLoadingData()){
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Ends the header animation after 5000 ms as a fallback; onHideRefreshing finishes
                // it earlier once the response is handled.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(!isLoadingData()){
                    isLoadingMore = true;
                    // Incremented before the request; onFailure undoes it, e.g. a failed page 3
                    // goes back to 2, so the next pull asks for page 3 again.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }
    /**
     * Reached through updateLoadingStatus only when the dialog is not showing; resetNoMoreData
     * lets the footer load again after an earlier empty page set no-more-data.
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }
    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }
    /**
     * Busy when any of the three indicators is active. Every load trigger and filter change checks
     * this first.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // When isCanClick returns false, only the price tab gives feedback, a loading toast; other
        // taps are dropped.
        if(CheapClubApp.isCanClick()){
            switch (v.getId()) {
                case R.id.ll_spinner:
                    break;
                case R.id.llSpinner_bottom:
                    llType_spinner.setVisibility(View.GONE);
                    break;
                case R.id.llType_area:
                    // The dropdown opens only after a district list with at least one entry has
                    // arrived.
                    if(listArea.size() > 0){
                        llType_spinner.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.llType_price:
                    // While busy, the change is refused with a toast, and typePrice and the arrows
                    // stay as they were.
                    if(isLoadingData()){
                        ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
                        break;
                    }
                    llType_spinner.setVisibility(View.GONE);
                    // Example: at "1", a tap sets "2", shows the down arrow and reloads page 1
                    // with priceType=2; the next tap returns to "1".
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
            }
        }else{
            if(v.getId() == R.id.llType_price){
                ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
            }
        }

    }


    private void initSpinnerView() {
        adapterSpinner = new CommonAdapter<ListAreaModel.DataBean>(mContext, R.layout.layout_spiner_item, listArea) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Rows read listArea by position, the same list handed to the adapter.
                holder.setTitleText(R.id.tv_spinner, listArea.get(position).getQuName());
            }
        };
        adapterSpinner.setOnItemClickListener(new CommonAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if(isLoadingData()){
                    ToastUtils.showAnimToast(getString(R.string.toast_request_loading));
                    return;
                }
                // areaName is assigned before onLoadDataRefresh because requestGoodsListDataApi
                // reads it for the qu parameter.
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
        foundAdapter = new FoundListAdapter(mContext);
        foundAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String btnType) {
                // Only the "详情" button type is handled; other button types do nothing.
                if (btnType.equals("详情")) {
                    // position indexes listVoucher, which updateListViews hands to the adapter, so
                    // both lists share the same order.
                    FoundVoucherListModel.DataBean bean = listVoucher.get(position);
                    // The chosen bean is saved to preferences under "FoundCouponBean", and its ID
                    // is passed as GoodsId with TypeFrom 5.
                    commonPreferences.saveCommonBean("FoundCouponBean", bean);

                    Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                    intent.putExtra("TypeFrom", 5);
                    intent.putExtra("GoodsId", bean.getID());
                    startActivityForResult(intent, 4011);
                }

            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(foundAdapter);
    }


    private void requestGoodsListDataApi() {
        Map<String, String> paramsMap = new HashMap<>();
        // sheng and shi come from the saved map location, qu from the district filter and
        // priceType from the sort toggle; PageIndex is sent as text, e.g. page 2 becomes "2".
        paramsMap.put("showType", "2");
        paramsMap.put("searchValue", "");
        paramsMap.put("searchValue", "");
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", pageNum + "");
        paramsMap.put("sheng", commonPreferences.getMapProvinceName());
        paramsMap.put("shi", commonPreferences.getMapCityName());
        paramsMap.put("qu", areaName);
        paramsMap.put("priceType", typePrice);

        // requestMap is a shared field. request() runs doInBackground at once, so this request
        // posts the parameters built here.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        // Code 1024 routes doInBackground to the voucher URL and onSuccess to getGoodsListInfo.
        request(1024, true);
    }

    public void requestAreaListDataApi() {
        Map<String, String> paramsMap = new HashMap<>();
        // Only the saved city is sent, so the district list matches that city.
        paramsMap.put("shi", commonPreferences.getMapCityName());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        // Code 1022 routes to the district URL and to getAreaListToData.
        request(1022, true);
    }


    /**************************************************************************
     * implements super methods.
     **********************************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult as) throws HttpException {
        // These codes must match those passed to request(); any other code sends nothing.
        switch (requestCode) {
            case 1024:
                action.requestPostHttpData(as, requestMap, CommonUrl.getFoundCouponListUrl);
                break;
            case 1022:
                action.requestPostHttpData(as, requestMap, CommonUrl.requestGetQuListUrl);
                break;
        }
    }
    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1024:
                getGoodsListInfo(object.toString());
                break;
            case 1022:
                getAreaListToData(object.toString());
                break;
        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Only voucher failures touch paging: the page rolls back for load-more only, and
        // updateLoadingStatus clears the busy state so the user can retry. District failures only
        // show the toast.
        if (requestCode == 1024) {
            if (isLoadingMore && pageNum > 1) {
                pageNum--;
            }
            updateLoadingStatus();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));//网络错误
    }

    /**************************************************************************
     * 获取数据.
     **********************************************************/
    public void getAreaListToData(String result){
        // listArea is replaced only when status is 1; otherwise the old list stays. Parse
        // exceptions are dropped without a message.
        dialog.dismiss();
        try {
            if(!TextUtils.isEmpty(result)){
                ListAreaModel mReq = JsonMananger.jsonToBean(result, ListAreaModel.class);
                if (mReq != null) {
                    if (mReq.getStatus() == 1) {
                        listArea.clear();
                        for (ListAreaModel.DataBean ba : mReq.getData()) {
                            listArea.add(ba);
                        }
                        adapterSpinner.notifyDataSetChanged();
                    }
                }
            }
        }catch (HttpException e) {}
    }
    public void getGoodsListInfo(String result){
        // The busy state is cleared before parsing, so every branch below, including errors, lets
        // new loads start.
        updateLoadingStatus();
        try {
            if(!TextUtils.isEmpty(result)){
                FoundVoucherListModel mReq = JsonMananger.jsonToBean(result, FoundVoucherListModel.class);
                if (mReq != null) {
                    if (mReq.getStatus() == 1) {
                        // Page 1 replaces the rows and later pages append. For example, a refresh
                        // that returns 20 rows clears the list and adds 20; page 2 then adds its
                        // rows at the end.
                        if (pageNum == 1) {
                            listVoucher.clear();
                        }
                        // An empty page sets no-more-data, which stops the load-more footer until
                        // a refresh calls resetNoMoreData.
                        if (mReq.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (FoundVoucherListModel.DataBean ba : mReq.getData()) {
                            listVoucher.add(ba);
                        }
                        updateListViews();
                    }else{
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        }catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*********************************************
     * 数据加载.
     ******************************************/
    public void onLoadDataRefresh(){
        // Does nothing when busy; onClick and the spinner check beforehand so they can show a
        // toast.
        if(!isLoadingData()){
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }
    public void onLoadData() {
        requestGoodsListDataApi();
    }
    /**
     * Clears one indicator, in the order dialog, refresh, load-more. This matches how each load
     * starts: the dialog for first loads and filter changes, the flags for pull gestures.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }
    private void updateListViews() {
        // With no rows, the empty view shows and the list is set INVISIBLE, not GONE.
        if (listVoucher.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.INVISIBLE);
        }
        foundAdapter.setDataList(listVoucher);
    }

}
