/*
 * Builds the platform order screen from four fixed status tabs, each a FragmentOrderList page
 * built from its tab index. The tabs sit in a ViewPager linked to an XTabLayout, and the
 * "TypeFrom" intent extra chooses which tab opens first.
 */
package com.norridor.cheapclub.mineManager.controller;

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

//订单列表

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;
    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * The position in this array is the index passed to FragmentOrderList.newInstance, e.g. 待收货 is
     * 2.
     */
    private String[] tittleOrder = {"全部", "待发货", "待收货", "已完成"};
    private int orderType = 0;

    @Override
    public void initView(String title) {
        super.initView("平台订单");

        // With no "TypeFrom" extra the screen opens on "全部"; an extra of 2 opens "待收货".
        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // The page list is filled only on the first call and reused after.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentOrderList.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        TablayoutAdapter tablayoutAdapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(tablayoutAdapter);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);

        // The starting tab is selected only after the adapter is set, so the pages exist.
        view_pager.setCurrentItem(orderType);
    }

}
