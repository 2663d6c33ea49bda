/*
 * Pairs a tab title with its fragment; TablayoutAdapter reads both public fields directly.
 */
package com.norridor.cheapclub.Utils.TabUtils;

import androidx.fragment.app.Fragment;

/**
 * One tab page: its title and its fragment.
 */
public class FragmentInfo {

    public String title;
    public Fragment fragment;

    public FragmentInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
