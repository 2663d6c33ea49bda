// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served in the 1.x package).
// The calls a screen makes on its pull-to-refresh container.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void finishRefresh();

    /** Ends the refresh after the given delay in milliseconds. */
    void finishRefresh(int delayed);

    void finishLoadMore();

    /** Ends the load-more after the given delay in milliseconds. */
    void finishLoadMore(int delayed);

    /** true: everything is loaded, no further load-more until resetNoMoreData. */
    void setNoMoreData(boolean noMoreData);

    void resetNoMoreData();

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the list loads more by itself (else a pull up is needed). */
    void setEnableAutoLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);
}
