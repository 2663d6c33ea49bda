/*
 * Feeds a ViewPager one Fragment per list entry, in list order; FragmentPagerAdapter asks getItem
 * for a page and getCount for the total.
 */
package com.norridor.cheapclub.loginManager.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页 ViewPager 的适配器：按列表顺序一页一个 Fragment。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks getItem for one.
        return fragments == null ? 0 : fragments.size();
    }
}
