/*
 * Shows the HTP order list as four tabs, with one fragment per title in a ViewPager that is linked
 * to the tab strip. initView reads the "TypeFrom" extra as the starting tab index. InitViewPager
 * then builds the adapter from getItemList, links the tabs and selects that tab.
 */
package com.norridor.cheapclub.htpManager.controller;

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
public class HtpOrderListActivity extends BaseActivity {

    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;
    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    private String[] tittleOrder = {"拼团中","待发货","待收货","已完成"};
    private int orderType = 0;

    @Override
    public void initView(String title) {
        super.initView("HTP专区订单");
        // The extra is used directly as a page index, so 0 to 3 select one of the four tabs in
        // tittleOrder order.
        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {

        // The list is filled only while empty, so calling this again returns the same fragments
        // instead of adding four more.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                // The loop index becomes the fragment's argument, so each fragment's position
                // matches its tab title.
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentHtpOrderList.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {

        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // This runs after setupWithViewPager, so the tab strip follows the selected page.
        view_pager.setCurrentItem(orderType);
    }
}
