/*
 * Screen that loads the goods type list from the server and shows one FragmentShopList page per
 * type, in a tab strip over a ViewPager. initView starts the request with code 1051;
 * doInBackground posts it, and onSuccess hands the body to getTypeDataToBean. That method parses
 * the body, fills listType and, when the list is not empty, builds the pager. A failed request,
 * empty body, bad status or parse error each end in an error toast, and the loading dialog is
 * dismissed on both the success and the failure path.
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
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_list)
public class ExchangeListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private String[] tittle = {"蔬菜", "肉类", "水果", "男装", "女装", "美妆", "鞋包服饰"};
    private List<ShopTypeModel.DataBean> listType = new ArrayList<>();
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();


    @Override
    public void initView(String UI_type) {
        // The received argument is ignored, and a fixed title is passed up instead.
        super.initView("鸿包零元购");
        requestTypeListDataApi();
    }

    /**
     * ↓↓↓↓↓↓ tab分页相关方法
     */
    public List<FragmentInfo> getItemList() {
        // Fragments are built only while fragmentInfos is empty, so later calls return the same
        // list even if listType has since been refilled. Each page gets its position and its
        // type's ID; for example, the third type becomes newInstance(2, id).
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < listType.size(); i++) {
                ShopTypeModel.DataBean typeModel = listType.get(i);
                FragmentInfo fragmentInfo = new FragmentInfo(typeModel.getGoodsTypeName(), FragmentShopList.newInstance(i, typeModel.getID()));
                fragmentInfos.add(fragmentInfo);
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(view_pager);
        // Fewer than five types fit as fixed tabs, and five or more scroll; for example, 4 types
        // give MODE_FIXED and 7 give MODE_SCROLLABLE.
        if (listType.size() < 5) {
            tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            tab_layout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }
        view_pager.setCurrentItem(0);
    }

    /**
     * ↓↓↓↓↓↓ 网络请求类型数据
     */
    private void requestTypeListDataApi() {
        // The loading dialog is dismissed at the start of getTypeDataToBean, or in onFailure.
        dialog.show();
        // The map passed to the POST in doInBackground is empty.
        requestMap = new HashMap<>();
        request(1051, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg0) throws HttpException {
        // Code 1051 ties this request to its handling in onSuccess; any other code does nothing
        // here.
        if (requestCode == 1051) {
            action.requestPostHttpData(arg0, requestMap, CommonUrl.requestShopGoodsTypeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1051) {
            getTypeDataToBean(result.toString());
        }
    }

    /**
     * Runs for any request code: it closes the loading dialog and shows the network error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        //网络不佳时提示
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * ↓↓↓↓↓↓ 处理返回数据
     */
    public void getTypeDataToBean(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopTypeModel typeModel = JsonMananger.jsonToBean(result, ShopTypeModel.class);
                // Only a parsed body with status 1 replaces listType. A null model or any other
                // status keeps the old list and shows the request-failed toast.
                if (typeModel != null && typeModel.getStatus() == 1) {
                    listType.clear();
                    for (ShopTypeModel.DataBean listData : typeModel.getData()) {
                        listType.add(listData);
                    }
                    // An empty data list leaves the pager unbuilt and shows no message.
                    if (listType.size() > 0) {
                        initViewPager();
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
