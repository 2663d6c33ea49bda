/*
 * A ScrollView that passes every change of scroll position to one optional listener after the base
 * class has handled it. Only one listener is held: setting another replaces it, and null stops the
 * callbacks.
 */
package com.norridor.huibase.Utils.ViewPagerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView (用于吸顶的标签栏)。
 */
public class MyScrollView extends ScrollView {

    public interface ScrollChangedListener {
        void onScrollChangedListener(int l, int t, int oldl, int oldt);
    }

    private ScrollChangedListener scrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollChangeListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Base behaviour runs first; the listener then gets the new and old offsets unchanged,
        // with t and oldt being the vertical scroll in pixels.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChangedListener(l, t, oldl, oldt);
        }
    }
}
