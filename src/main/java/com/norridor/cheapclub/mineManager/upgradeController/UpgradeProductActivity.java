/*
 * Shows the products inside one upgrade package and opens a product's web page when it is tapped.
 * initView reads the package id from the launching intent, sets up the adapter and sends a single
 * request with code 1026; doInBackground posts it to the package product URL and onSuccess passes
 * the reply to getProductListInfo, which refills listProduct and switches the empty view. The
 * progress dialog is shown when the request starts and dismissed on both the success and failure
 * paths. There is no paging, and each successful reply replaces the whole list.
 */
package com.norridor.cheapclub.mineManager.upgradeController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.mineManager.model.UpgradeDetailsModel;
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

/*
 * 商品详情 (套餐界面)
 * */
@ContentView(R.layout.activity_upgrade_product)
public class UpgradeProductActivity extends BaseActivity {

    /**
     * Filled by xUtils view injection, by id, from the layout named in ContentView.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;

    private CommonAdapter commonAdapter;
    private List<UpgradeDetailsModel.DataBean> listProduct = new ArrayList<>();
    /**
     * getStringExtra returns null when the launching intent has no GoodsGroupId extra, and that
     * null then replaces this empty default and is sent in the request.
     */
    private String goodsGroupId = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed up instead.
        super.initView("套餐详情");

        goodsGroupId = getIntent().getStringExtra("GoodsGroupId");
        initProductListView();
        requestProductListDataApi();
    }

    public void initProductListView() {
        // Reuses the list screen's row layout; convert hides its old/new price block and shows the
        // single price text and the tag labels instead.
        commonAdapter = new CommonAdapter<UpgradeDetailsModel.DataBean>(mContext, R.layout.item_upgrade_list, listProduct) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                UpgradeDetailsModel.DataBean dataBean = listProduct.get(position);
                holder.setTypeImage(R.id.ivUpgrade_image, dataBean.getSmallimg());              //图片
                holder.setTitleText(R.id.tvUpgrade_title, dataBean.getMainTitle());              //名字

                holder.setVisibility(R.id.tvUpgrade_price, View.VISIBLE);
                // The price text is written only when the value parses to a nonzero number. Empty
                // or zero clears the text.
                if (!TextUtils.isEmpty(dataBean.getGoodPrice()) && Double.parseDouble(dataBean.getGoodPrice()) != 0.0) {
                    holder.setTitleText(R.id.tvUpgrade_price, "¥ " + CommonUtils.splitPriceDecimal(dataBean.getGoodPrice()));
                } else {
                    holder.setTitleText(R.id.tvUpgrade_price, "");
                }

                // Hides the price block the list screen uses, so only the single price text
                // remains.
                holder.setVisibility(R.id.llUpgrade_price, View.GONE);

                // Each tag is either filled and shown or hidden on every bind, since a recycled
                // row would otherwise keep an earlier item's tag.
                if (TextUtils.isEmpty(dataBean.getTag1())) {
                    holder.setVisibility(R.id.tvSub_tag1, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag1, dataBean.getTag1(), View.VISIBLE);
                }
                if (TextUtils.isEmpty(dataBean.getTag2())) {
                    holder.setVisibility(R.id.tvSub_tag2, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag2, dataBean.getTag2(), View.VISIBLE);
                }
                if (TextUtils.isEmpty(dataBean.getTag3())) {
                    holder.setVisibility(R.id.tvSub_tag3, View.GONE);
                } else {
                    holder.setTextVisibility(R.id.tvSub_tag3, dataBean.getTag3(), View.VISIBLE);
                }

            }
        };
        //item绑定点击事件
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                UpgradeDetailsModel.DataBean dataBean = listProduct.get(position);

                // Started without asking for a result, so nothing from the web page reaches the
                // list screen's result handling.
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "产品详情");
                intent.putExtra("WebUrl", dataBean.getWebaddr());
                startActivity(intent);
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void requestProductListDataApi() {
        // Both getProductListInfo and onFailure dismiss this dialog.
        dialog.show();

        Map<String, String> map = new HashMap<String, String>();
        // The key casing differs from the intent extra: it is read as GoodsGroupId and sent as
        // GoodsGroupID.
        map.put("GoodsGroupID", goodsGroupId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1026 ties this call to the matching branches in doInBackground and onSuccess.
        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1026) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestUpgradeProductListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1026) {
            getProductListInfo(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // Not filtered by request code; only the dialog is closed, so the list keeps whatever it
        // showed before.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getProductListInfo(String resultData) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultData)) {
                UpgradeDetailsModel bean = JsonMananger.jsonToBean(resultData, UpgradeDetailsModel.class);
                // A null bean and a status other than 1 share one generic toast, and the server's
                // message is not shown here.
                if (bean != null && bean.getStatus() == 1) {
                    // Cleared only on success, so a failed reply leaves earlier rows in place.
                    listProduct.clear();
                    for (UpgradeDetailsModel.DataBean subBean : bean.getData()) {
                        listProduct.add(subBean);
                    }

                    // e.g. a reply with zero items shows the empty background and hides the list.
                    if (listProduct.size() > 0) {
                        llEmpty_bg.setVisibility(View.GONE);
                        recycler_View.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                        recycler_View.setVisibility(View.GONE);
                    }
                    commonAdapter.notifyDataSetChanged();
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

}
