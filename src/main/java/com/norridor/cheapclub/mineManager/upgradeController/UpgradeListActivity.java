/*
 * Shows a paged, pull-to-refresh list of upgrade packages for the current user, and leads either
 * to buying a package or to viewing its products. initView builds the adapter and then starts the
 * first load through onLoadDataRefresh, which resets the page to 1 and calls onLoadData. That
 * sends request code 1053; doInBackground posts it to the upgrade list URL and onSuccess hands the
 * reply to getProductListInfo, which fills listProduct. listProduct is the one list shared by the
 * adapter, the click handlers and updateListViews, so it is changed in place. Both child screens
 * are started for a result.
 */
package com.norridor.cheapclub.mineManager.upgradeController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.UpgradeListModel;
import com.norridor.cheapclub.shopManager.controller.BuyOrderActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

/*
 * 升级套餐界面
 * */
@ContentView(R.layout.activity_upgrade_list)
public class UpgradeListActivity extends BaseListRefreshActivity {

    /**
     * Built once in initProductListView and needed before any reply arrives, because
     * getProductListInfo and updateListViews call notifyDataSetChanged on it.
     */
    private CommonAdapter commonAdapter;
    /**
     * The adapter holds this same instance, so rows are cleared and added in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<UpgradeListModel.DataBean> listProduct = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed up instead.
        super.initView("升级套餐");

        initProductListView();
        // Runs after the adapter exists, since the reply handler redraws through it.
        onLoadDataRefresh();
    }

    public void initProductListView() {
        commonAdapter = new CommonAdapter<UpgradeListModel.DataBean>(mContext, R.layout.item_upgrade_list, listProduct) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                UpgradeListModel.DataBean dataBean = listProduct.get(position);
                holder.setTypeImage(R.id.ivUpgrade_image, dataBean.getSmallimg());                 //图片
                holder.setTitleText(R.id.tvUpgrade_title, dataBean.getMainTitle());                 //名字

                holder.setVisibility(R.id.tvUpgrade_price_old, View.VISIBLE);
                holder.setTitleText(R.id.tvUpgrade_price_old, "原价 ¥ " + CommonUtils.splitPriceDecimal(dataBean.getOldPrice()));
                CommonUtils.setViewMiddleLine(holder.getView(R.id.tvUpgrade_price_old));     //部分价格string中间画线
                holder.setTitleText(R.id.tvUpgrade_price_new, CommonUtils.splitPriceDecimal(dataBean.getGroupPrice()));

                // The buy button opens the order screen with the whole bean, while a tap elsewhere
                // on the row opens the package's products; both use request code 4011.
                holder.setOnClickListener(R.id.tvUpgrade_buy, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The bean is read again at tap time from the position captured when the
                        // row was bound.
                        UpgradeListModel.DataBean dataBean = listProduct.get(position);
                        Intent intent = new Intent(mContext, BuyOrderActivity.class);
                        // Passing the bean object as an extra means DataBean must be Serializable
                        // or Parcelable for this overload to apply.
                        intent.putExtra("UpgradeBean", dataBean);
                        startActivityForResult(intent, 4011);
                    }
                });
            }
        };

        //item绑定点击事件
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                UpgradeListModel.DataBean dataBean = listProduct.get(position);
                //套餐商品列表界面
                Intent intent = new Intent(mContext, UpgradeProductActivity.class);
                // Only the package ID is passed; UpgradeProductActivity reads it back under this
                // same key.
                intent.putExtra("GoodsGroupId", dataBean.getID());
                startActivityForResult(intent, 4011);
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    // 获取列表信息
    @Override
    public void onLoadData() {
        requestTypeListDataApi();
    }

    private void requestTypeListDataApi() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The user id comes from stored preferences and the page number is sent as text, e.g. page
        // 2 becomes "2".
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("PageIndex", "" + pageNum);

        // requestMap is replaced on every load and read later by doInBackground, so it must be
        // filled before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1053 ties this call to the matching branches in doInBackground and onSuccess.
        request(1053, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1053) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestUpgradeListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1053) {
            getProductListInfo(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // Not filtered by request code, so any failed request ends the loading state and shows the
        // network error.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String resultData) {
        // A page-1 reply replaces the list: it is cleared and the empty background shown before
        // parsing, so a failed or error reply on page 1 leaves the screen empty, while later pages
        // append.
        if (pageNum == 1) {
            listProduct.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultData)) {
                UpgradeListModel bean = JsonMananger.jsonToBean(resultData, UpgradeListModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        // An empty page marks the refresh layout as having no more data, e.g. a
                        // reply with zero items stops further load-more, and any non-empty page
                        // turns it back on.
                        if (bean.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (UpgradeListModel.DataBean itemBean : bean.getData()) {
                            listProduct.add(itemBean);
                        }
                        updateListViews();
                    } else {
                        // A status other than 1 shows the server's own message.
                        ToastUtils.showAnimErrorToast(bean.getMessage());
                    }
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

    //重新加载数据
    public void onLoadDataRefresh() {
        // Skipped while a load is running, so repeated refreshes neither send overlapping requests
        // nor reset the page mid-load.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    //更新列表底图的显示
    private void updateListViews() {
        // Switches between the empty background and the list, then redraws; e.g. right after page
        // 1 is cleared the size is 0 and the empty background shows.
        if (listProduct.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 4011 and it is not
        // checked, so an OK from either closes this screen and passes OK on to its caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
