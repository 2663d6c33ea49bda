/*
 * Shows the user's electronic vouchers as five tabs, each a FragmentVoucherList created with its
 * tab index 0 to 4. getItemList builds the fragment list once, a TablayoutAdapter feeds it to the
 * ViewPager, and the tab layout mirrors the pager. The pager opens at typeFrom, which stays 0, so
 * the first tab is shown.
 */
package com.norridor.cheapclub.mineManager.controller;

import androidx.fragment.app.Fragment;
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

/**
 * 我的电子券
 */
@ContentView(R.layout.activity_electronic_voucher)
public class ElectronicVoucherActivity extends BaseActivity {
    @ViewInject(R.id.tab_voucher)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_voucher)
    private ViewPager view_pager;

    private List<FragmentInfo> listFragment = new ArrayList<>();
    private String[] titleName = new String[]{"待使用", "已使用", "在出售", "已出售", "已过期"};
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("我的电子券");
        InitViewPager();
    }


    /**
     * Fills listFragment lazily on the first call; later calls return the same list without
     * creating fragments again.
     */
    public List<FragmentInfo> getItemList() {
        if (listFragment.size() == 0) {
            for (int index = 0; index < titleName.length; index++) {
                Fragment fragmentTemp = FragmentVoucherList.newInstance(index);
                listFragment.add(new FragmentInfo(titleName[index], fragmentTemp));
            }
        }
        return listFragment;
    }

    private void InitViewPager() {
        TablayoutAdapter pagerAdapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(pagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setCurrentItem(typeFrom);
    }
}
