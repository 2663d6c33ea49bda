/*
 * Shows goods for purchase in tabs, one per goods type fetched from the server. initView requests
 * the type list with code 1051. getTypeDataToBean refills listType from the response and, when at
 * least one type came back, calls initViewPager, which builds one FragmentBuyingGoodsList per type
 * via getItemList and links the tab strip to the pager. The loading dialog opened by the request
 * is dismissed by either the success handler or onFailure.
 */
package com.norridor.cheapclub.hbApplyManager;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.shopManager.model.ShopTypeModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_list)/*换取红包*/
public class HBBuyingGoods extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    /**
     * Filled only by getTypeDataToBean. Tab order, and the index passed to each fragment, follow
     * the order of this list.
     */
    private List<ShopTypeModel.DataBean> listType = new ArrayList<>();//商品类型
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title comes from the "Tittle" extra, and the title parameter is passed over.
        super.initView(getIntent().getStringExtra("Tittle"));

        requestTypeListDataApi();
    }

    public List<FragmentInfo> getItemList() {
        // Builds fragments only while the cache is empty, so later calls return the first set even
        // if listType has been refilled since.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < listType.size(); i++) {
                ShopTypeModel.DataBean bean = listType.get(i);
                fragmentInfos.add(new FragmentInfo(bean.getGoodsTypeName(), FragmentBuyingGoodsList.newInstance(i, bean.getID())));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        // Up to four types fit as fixed tabs; five or more switch to a scrollable strip.
        if (listType.size() < 5) {
            tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            tab_layout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }

        view_pager.setCurrentItem(0);
    }

    private void requestTypeListDataApi() {
        dialog.show();

        // The type request sends an empty parameter map.
        requestMap = new HashMap<>();
        request(1051, true);
    }

    @Override
    public void doInBackground(int requestCodes, AsyncResult asyncResult) throws HttpException {
        switch (requestCodes) {
            case 1051:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestShopGoodsTypeUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCodes, Object result) {
        switch (requestCodes) {
            case 1051:
                getTypeDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCodes, int errorCode, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getTypeDataToBean(String Results) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(Results)) {
                ShopTypeModel model = JsonMananger.jsonToBean(Results, ShopTypeModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {

                        //请求到的数据，进行处理
                        listType.clear();
                        // The list is cleared first so that a repeated response does not duplicate
                        // types.
                        for (ShopTypeModel.DataBean bean : model.getData()) {
                            listType.add(bean);
                        }
                        // With zero types the pager is never set up and no message is shown.
                        if (listType.size() > 0) {
                            initViewPager();
                        }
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

}
