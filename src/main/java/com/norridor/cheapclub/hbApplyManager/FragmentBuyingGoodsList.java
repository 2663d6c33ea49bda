/*
 * Shows a paged, refreshable list of goods for one category and opens a details screen for the
 * item the user taps. newInstance stores the category ID in the arguments; initData reads it back,
 * builds the RecyclerView adapter over listGoods, and starts loading. Each load posts the category
 * and the inherited pageNum under request code 1053, and getProductListInfo appends the returned
 * page to listGoods. The adapter and the click handler both index into listGoods. Page 1 clears
 * the list first, so a refresh and a next-page load go through the same path.
 */
package com.norridor.cheapclub.hbApplyManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseListFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.hbApplyManager.model.BuyingGoodsListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 功    能：鸿包购好物商品列表
 */
public class FragmentBuyingGoodsList extends BaseListFragment {

    /**
     * Built once in initProductListView over listGoods. After each change to that list,
     * updateListViews calls notifyDataSetChanged so the adapter shows the new contents.
     */
    private CommonAdapter commonAdapter;
    /**
     * The adapter and the item click listener both read rows from this list by adapter position,
     * so it has to match what the adapter was last notified about.
     */
    private List<BuyingGoodsListModel.DataBean> listGoods = new ArrayList<>();
    private String typeId = "";

    /**
     * The category ID is stored under "CategoryId", which initData reads back.
     */
    public static FragmentBuyingGoodsList newInstance(int type, String typeId) {
        FragmentBuyingGoodsList instantiation = new FragmentBuyingGoodsList();
        Bundle b = new Bundle();
        b.putString("CategoryId", typeId);
        instantiation.setArguments(b);
        return instantiation;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        // Expects the bundle written by newInstance. This ID is sent as TypeID with every page
        // request.
        this.typeId = bundle.getString("CategoryId");

        initProductListView();

        // Loads using whatever pageNum the base class currently holds. onLoadDataRefresh is the
        // path that resets it to 1.
        onLoadData();
    }

    public void initProductListView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        commonAdapter = new CommonAdapter<BuyingGoodsListModel.DataBean>(mContext, R.layout.item_buying_goods, listGoods) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                BuyingGoodsListModel.DataBean goodBean = listGoods.get(position);

                holder.setTypeImage(R.id.ivGoodsB_image, goodBean.getSmallimg());
                holder.setTitleText(R.id.tvGoodsB_title, goodBean.getSubTitle());
                holder.setTitleText(R.id.tvGoodsB_price, goodBean.getGoodPrice());
                holder.setTitleText(R.id.tvGoodsB_yuan, goodBean.getMoney());

                // Each visibility is set in both branches because holders are recycled; without
                // that, a row reused from a priced item would keep showing its price. The price
                // row is hidden when CommonUtils.splitPriceDecimal returns "0" for the price, and
                // the money row follows the same rule.
                if (CommonUtils.splitPriceDecimal(goodBean.getGoodPrice()).equals("0")) {
                    holder.setVisibility(R.id.llGoodsB_price, View.GONE);
                } else {
                    holder.setVisibility(R.id.llGoodsB_price, View.VISIBLE);
                }
                if (CommonUtils.splitPriceDecimal(goodBean.getMoney()).equals("0")) {
                    holder.setVisibility(R.id.llGoodsB_yuan, View.GONE);
                } else {
                    holder.setVisibility(R.id.llGoodsB_yuan, View.VISIBLE);
                }

                holder.setVisibility(R.id.tvGoodsB_exchange, View.VISIBLE);

                // TextUtils.isEmpty treats null and "" the same way, so a missing tag hides its
                // label just as an empty one does. Each of the three tags is checked on its own.
                if (!TextUtils.isEmpty(goodBean.getTag1())) {
                    holder.setTextVisibility(R.id.tvSub_tag1, goodBean.getTag1(), View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvSub_tag1, View.GONE);
                }
                if (!TextUtils.isEmpty(goodBean.getTag2())) {
                    holder.setTextVisibility(R.id.tvSub_tag2, goodBean.getTag2(), View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvSub_tag2, View.GONE);
                }
                if (!TextUtils.isEmpty(goodBean.getTag3())) {
                    holder.setTextVisibility(R.id.tvSub_tag3, goodBean.getTag3(), View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvSub_tag3, View.GONE);
                }

            }
        };

        //设置item监听
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {//Click
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                BuyingGoodsListModel.DataBean goodBean = listGoods.get(position);

                // The whole bean is saved to commonPreferences under "BuyingGoodsBean", while the
                // Intent carries only the ID and fixed title and type values.
                commonPreferences.saveCommonBean("BuyingGoodsBean", goodBean);
                Intent intent = new Intent(mContext, HBExchangeDetailsActivity.class);
                intent.putExtra("TitleName", "鸿包购好物");
                intent.putExtra("TitleType", 0);
                intent.putExtra("TypeFrom", 0);
                intent.putExtra("GoodsId", goodBean.getID());
                startActivityForResult(intent, 4011);

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 请求商品列表
     */
    private void requestProductListDataApi() {

        HashMap<String, String> params = new HashMap<>();
        params.put("TypeID", typeId);
        params.put("PageIndex", pageNum + "");
        // searchValue is always sent empty, so the results are filtered by category alone.
        params.put("searchValue", "");
        requestMap = new HashMap<>();
        String jsonStr = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", jsonStr);
        // Code 1053 links this request to doInBackground and onSuccess.
        request(1053, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1053:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestShopGoodsListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1053:
                getProductListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorNo, Object strMsg) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String result) {

        // On page 1 the list is cleared and the view refreshed before parsing. If that first page
        // then fails, the empty view is shown instead of the old items.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews();
        }
        // Runs for every reply, whatever the outcome, before the status is checked.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                BuyingGoodsListModel jsonListBeans = JsonMananger.jsonToBean(result, BuyingGoodsListModel.class);
                if (jsonListBeans != null) {
                    if (jsonListBeans.getStatus() == 1) {

                        // A page with items turns loading more back on, and an empty page turns it
                        // off. For example, if page 3 returns zero items, setNoMoreData(true) is
                        // set and the list keeps the items from pages 1 and 2.
                        if (jsonListBeans.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (BuyingGoodsListModel.DataBean goodsBean : jsonListBeans.getData()) listGoods.add(goodsBean);
                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    public void onLoadDataRefresh() {
        // A refresh asked for while a load is still running is dropped, not queued.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    private void updateListViews() {

        // The empty view follows the list size. This runs after the list is cleared and again
        // after items are appended.
        if (listGoods.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadData() {
        requestProductListDataApi();
    }

}
