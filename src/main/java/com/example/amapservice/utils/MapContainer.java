/*
 * A FrameLayout that wraps a map view inside a scrolling parent. While a gesture is in progress it
 * asks the registered scroll view not to intercept touches, so drags pan the map instead of
 * scrolling the page. It drops that request on up or cancel. Until a scroll view is set through
 * either setScrollView overload, touches pass through unchanged.
 */
package com.example.amapservice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.norridor.huibase.Utils.ViewPagerUtils.MyScrollView;

/**
 * 包裹地图 MapView 的容器：手指在地图上时不让外层滚动控件拦截触摸，松开后恢复。
 */
public class MapContainer extends FrameLayout {

    /**
     * Typed as ViewGroup so that either overload can store into it; only
     * requestDisallowInterceptTouchEvent is called on it.
     */
    private ViewGroup scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setScrollView(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Always false, so the container never takes the gesture and the map child still receives
        // every event.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null) {
            int action = event.getActionMasked();
            // If no child consumed ACTION_DOWN, later events come straight here and skip
            // onInterceptTouchEvent, so the request is also cleared here.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
