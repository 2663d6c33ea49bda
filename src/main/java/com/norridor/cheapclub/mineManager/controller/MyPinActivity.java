/*
 * Builds the tabbed "my group buys" screen. The tab titles depend on the user type, and
 * getItemList turns each title into a FragmentMyPinList page. The list is then handed to a
 * TablayoutAdapter on the ViewPager, with the tab strip linked to it.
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

//我的拼团

@ContentView(R.layout.activity_my_pin)
public class MyPinActivity extends BaseActivity {

    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;
    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] tittle;

    @Override
    public void initView(String title) {
        super.initView("我的拼团");

        // User type "1" gets two tabs; every other type also gets "我的发起", for three.
        if (commonPreferences.getUserType().equals("1")) {
            tittle = new String[]{"我的参与", "拼团结束"};
        } else {
            tittle = new String[]{"我的参与", "我的发起", "拼团结束"};
        }

        InitViewPager();
    }

    /**
     * The pages are built once and then reused on later calls; tittle must already be set.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                // The index passed depends on position, so "拼团结束" gets 1 with two tabs and 2 with
                // three.
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentMyPinList.newInstance(i, tittle[i])));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        TablayoutAdapter tablayoutAdapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList());
        view_pager.setAdapter(tablayoutAdapter);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // The screen always opens on "我的参与".
        view_pager.setCurrentItem(0);
    }

}
