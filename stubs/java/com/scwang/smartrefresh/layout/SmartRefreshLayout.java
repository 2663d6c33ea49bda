// Stand-in for SmartRefreshLayout 1.x's layout view (not served in the 1.x package).
// A plain vertical container around the list. Pulling down when the content is at its top calls
// the refresh listener; pulling up when it is at its end, or scrolling a RecyclerView inside to its
// end (auto load-more), calls the load-more listener. Both gestures go through the public
// startRefresh() / startLoadMore(). No header or footer is drawn; the content follows the finger.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
        }
    };
    private final Runnable endLoadMore = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    private final int touchSlop;
    private final int triggerDistance;
    private float lastDownY;
    private float offset;
    private int dragDirection;   // 1 pulling down, -1 pulling up, 0 not dragging
    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Starts a refresh as a pull down does; false when refresh is off or busy. */
    public boolean startRefresh() {
        if (!enableRefresh || refreshing || loading || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as a pull up at the end does; false when load-more is off, done or busy. */
    public boolean startLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || loadMoreListener == null) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        handler.removeCallbacks(endRefresh);
        if (delayed <= 0) {
            endRefresh.run();
        } else {
            handler.postDelayed(endRefresh, delayed);
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayed) {
        handler.removeCallbacks(endLoadMore);
        if (delayed <= 0) {
            endLoadMore.run();
        } else {
            handler.postDelayed(endLoadMore, delayed);
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    // ---- the list inside: auto load-more at its end ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watch(findList(this));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (watchedList == null) {
            watch(findList(child));
        }
    }

    private void watch(RecyclerView list) {
        if (list == null || list == watchedList) {
            return;
        }
        if (watchedList != null) {
            watchedList.removeOnScrollListener(endWatcher);
        }
        watchedList = list;
        list.addOnScrollListener(endWatcher);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- pull gestures ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragDirection != 0 || beginDrag(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !beginDrag(ev.getY())) {
                    return true;
                }
                float moved = (ev.getY() - lastDownY) / 2;
                setContentOffset(dragDirection > 0 ? Math.max(0, moved) : Math.min(0, moved));
                return true;
            case MotionEvent.ACTION_UP:
                if (dragDirection > 0 && offset >= triggerDistance) {
                    startRefresh();
                } else if (dragDirection < 0 && -offset >= triggerDistance) {
                    startLoadMore();
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private boolean beginDrag(float y) {
        float dy = y - lastDownY;
        if (dy > touchSlop && enableRefresh && !refreshing && !loading && !canScroll(this, -1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !loading && !refreshing && !canScroll(this, 1)) {
            dragDirection = -1;
        } else {
            return false;
        }
        lastDownY = y;
        return true;
    }

    private void endDrag() {
        dragDirection = 0;
        setContentOffset(0);
    }

    private void setContentOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    /** Whether the content, or a visible view inside it, can still scroll in the direction. */
    private static boolean canScroll(ViewGroup group, int direction) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(direction)
                    || (child instanceof ViewGroup && canScroll((ViewGroup) child, direction))) {
                return true;
            }
        }
        return false;
    }
}
