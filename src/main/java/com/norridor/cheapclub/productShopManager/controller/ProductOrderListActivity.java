/*
 * Shows four order-list tabs by binding a ViewPager to an XTabLayout, with each page built by
 * FragmentProductOrderList.newInstance from its tab index. The page shown first comes from the
 * "TypeFrom" extra.
 */
package com.norridor.cheapclub.productShopManager.controller;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.TabUtils.FragmentInfo;
import com.norridor.cheapclub.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order)
public class ProductOrderListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;

    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Each title's array position is the index passed to its fragment, so index 0 to 3 follow this
     * order.
     */
    private String[] tittleOrder = {"全部", "待发货", "待收货", "已完成"};
    /**
     * Taken from "TypeFrom" with a default of 0; for example, 2 opens the third tab.
     */
    private int orderType = 0;

    @Override
    public void initView(String titleMsg) {
        super.initView("实物商家订单");

        orderType = getIntent().getIntExtra("TypeFrom", 0);

        initViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // The list is built only once; later calls return the same fragment instances.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentProductOrderList.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // Runs after the adapter is set, so the index selects one of the pages already built.
        view_pager.setCurrentItem(orderType);
    }
}
