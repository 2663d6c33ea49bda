/*
 * Loads the product categories from the server once, then builds one tab page per category.
 * requestTypeListDataApi shows the dialog and posts the request. The reply reaches
 * getTypeDataToBean through onSuccess, or onFailure if the request fails, and both paths close the
 * dialog. A non-empty category list goes into listType, and initViewPager turns it into fragments
 * through getItemList and links the tabs to the pager.
 */
package com.norridor.cheapclub.shopManager.controller;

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
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_list)
public class ShopQiangListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private String[] tittle = new String[]{
            "蔬菜", "肉类", "水果", "男装", "女装", "美妆", "鞋包服饰"};
    /**
     * Categories from the most recent successful reply; getItemList builds one page for each of
     * them.
     */
    private List<ShopTypeModel.DataBean> listType = new ArrayList<>();
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    @Override
    public void initView(String titlename) {
        super.initView("鸿包零元购");

        requestTypeListDataApi();

    }

    public List<FragmentInfo> getItemList() {
        // Fragments are built only while the cache is empty, so later calls return the same pages
        // even if listType has changed.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < listType.size(); i++) {
                ShopTypeModel.DataBean dataBean = listType.get(i);

                // Each fragment gets its tab position and its category ID, so page i lists the
                // goods of listType.get(i).
                FragmentHBQiangList fragment1 = FragmentHBQiangList.newInstance(i, dataBean.getID());
                fragmentInfos.add(new FragmentInfo(dataBean.getGoodsTypeName(), fragment1));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);

        // Must run after the pager has its adapter, because the tab titles are taken from that
        // adapter.
        tab_layout.setupWithViewPager(view_pager);
        // few tabs are laid out fixed, more tabs scroll
        if (listType.size() < 5) {
            tab_layout.setTabMode(1);
        } else {
            tab_layout.setTabMode(0);
        }
        view_pager.setCurrentItem(0);
    }

    private void requestTypeListDataApi() {
        // The dialog shown here is dismissed in onFailure or at the start of getTypeDataToBean.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // Category group sent to the server as the fixed text "2".
        map.put("type", "2");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1051, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg1) throws HttpException {
        switch (requestCode) {
            case 1051:
                action.requestPostHttpData(arg1, requestMap, CommonUrl.requestHBGoodsTypesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case 1051:
                getTypeDataToBean(data.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object data) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getTypeDataToBean(String result) {
        // Dismissed before any check, so every branch below, including the catch, leaves the
        // dialog closed.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                ShopTypeModel model = JsonMananger.jsonToBean(result, ShopTypeModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // Cleared before copying, so a repeated reply does not duplicate
                        // categories.
                        listType.clear();
                        for (ShopTypeModel.DataBean dataBean : model.getData()) {
                            listType.add(dataBean);
                        }

                        // With zero categories the pager is never set up and the screen stays
                        // without tabs.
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
