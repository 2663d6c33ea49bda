/*
 * Base fragment for a list without pull-to-refresh. initView binds the list and its small empty
 * view, and show/hideEmptyView switch between them.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.R;

/**
 * 不带下拉刷新的那种列表fragment
 *
 */

public abstract class BaseListSubFragment extends LazyLoadFragment {

    protected RecyclerView recyclerView;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;


    @Override
    public int attachLayoutId() {
        return R.layout.recycler_part_list;
    }

    @Override
    public void initView(View mInflatedView) {
        recyclerView = mInflatedView.findViewById(R.id.recycler_part);
        llEmpty_bg = mInflatedView.findViewById(R.id.llEmpty_small);
        tvEmpty_bg = mInflatedView.findViewById(R.id.tvEmpty_small);

        // Runs after the views are bound, so subclasses can use them in initData.
        initData();
    }

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Empty, so the lazy-fetch step loads nothing; subclasses load their data from initData or
     * override this method.
     */
    @Override
    public void fetchData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
