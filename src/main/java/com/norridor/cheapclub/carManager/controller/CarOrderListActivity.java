/*
 * Shows the order list as three tabs, one FragmentCarOrderList per title, in a ViewPager that the
 * XTabLayout follows. The page opened first comes from the "TypeFrom" int extra, which defaults to
 * 0.
 */
package com.norridor.cheapclub.carManager.controller;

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

@ContentView(R.layout.activity_order)//订单列表
public class CarOrderListActivity extends BaseActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] tittleOrder = {"拼团中", "已成团", "已开奖"};
    private int orderType = 0;

    @Override
    public void initView(String messgae) {
        super.initView("订单列表");
        orderType = getIntent().getIntExtra("TypeFrom", 0);
        initViewPager();
    }

    /**
     * Builds the fragments once and caches them for later calls. Fragment i gets newInstance(i +
     * 1), so the tabs receive 1, 2 and 3 while their ViewPager positions are 0 to 2.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentCarOrderList.newInstance(i + 1)));
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(adapter);
        // XTabLayout和ViewPager关联
        tab_layout.setupWithViewPager(view_pager);
        // 设置TabLayout的模式
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // TypeFrom is used directly as a page index, so 0, 1 or 2 selects a tab, and ViewPager
        // clamps values outside that range.
        view_pager.setCurrentItem(orderType);
    }

}
