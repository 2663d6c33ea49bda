/*
 * Activity form of the pull-to-refresh list. xUtils fills the list, empty view and refresh layout
 * from the @ViewInject annotations on the @ContentView layout. The gesture listeners set a loading
 * flag and pageNum directly and then call onLoadData, which subclasses override. When data
 * arrives, the subclass calls updateLoadingStatus or onLoadFailed. isLoadingData checks the
 * inherited dialog and both flags, so only one load runs at a time.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 带下拉刷新的那种列表activity
 *
 */

@ContentView(R.layout.recycler_refresh_fragment)
public class BaseListRefreshActivity<T> extends BaseActivity{

    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    @ViewInject(R.id.recycler_view)
    protected RecyclerView recycler_View;
    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;
    @ViewInject(R.id.refresh_layout)
    protected RefreshLayout refresh_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are attached only after super.onCreate has run, because they use
        // refresh_layout.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    // Same steps as a refresh: the flag is set and pageNum goes back to 1. Auto
                    // load-more is not changed here, so the library default applies.
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Closes the header after 5000 ms at the latest, even if no response ever arrives.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // For example, pageNum goes from 1 to 2; onLoadFailed undoes this if the
                    // request fails.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }
    /**
     * resetNoMoreData lets paging start again after a fresh first page.
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else if (isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * Ends only the first matching state, in the order dialog, refresh, load-more.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /** A failed list request: takes back the page that a load-more added and ends the loading state. */
    public void onLoadFailed() {
        // For example, a failed load-more that raised pageNum to 4 leaves it at 3. A failed
        // refresh leaves it at 1.
        if (isLoadingMore && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        updateLoadingStatus();
    }


    //子类重写此方法获取数据
    public void onLoadData() {
    }

}
