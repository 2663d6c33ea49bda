/*
 * A FragmentPagerAdapter backed by a list of FragmentInfo; each page position indexes that list
 * for both the fragment and the title.
 */
package com.norridor.cheapclub.Utils.TabUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager pages from a list of FragmentInfo; the page titles (tab labels) come from the infos.
 */
public class TablayoutAdapter extends FragmentPagerAdapter {

    private final List<FragmentInfo> fragmentInfos;

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfos) {
        super(fm);
        // The list is kept by reference, so later changes to it reach the pager only after
        // notifyDataSetChanged.
        this.fragmentInfos = fragmentInfos;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
        // After that, it takes the fragment back from the FragmentManager.
        return fragmentInfos.get(position).fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem and getPageTitle are not reached.
        return fragmentInfos == null ? 0 : fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos.get(position).title;
    }
}
