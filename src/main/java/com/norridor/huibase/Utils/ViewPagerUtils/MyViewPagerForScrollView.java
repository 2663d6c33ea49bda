/*
 * A ViewPager that sets its own height to the content of one page instead of filling its parent,
 * so that it can sit inside a vertical scroll container. Pages register their root views by index,
 * resetHeight chooses which registered view drives the height and asks for a new layout, and
 * onMeasure then measures that view with unlimited height and fixes the pager to exactly that
 * height.
 */
package com.norridor.huibase.Utils.ViewPagerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 放在 ScrollView 中的 ViewPager: 高度随当前页的内容而定。
 * 每页的 Fragment 通过 setObjectForPosition 登记自己的视图, 切换页面时调用 resetHeight。
 */
public class MyViewPagerForScrollView extends ViewPager {

    /**
     * Entries are never removed; registering a view again for the same position replaces the
     * earlier one.
     */
    private final Map<Integer, View> pageViews = new HashMap<>();
    private int currentPosition;

    public MyViewPagerForScrollView(Context context) {
        super(context);
    }

    public MyViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 登记第 position 页的视图
     */
    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * 按第 position 页的内容重新计算高度
     */
    public void resetHeight(int position) {
        currentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View page = pageViews.get(currentPosition);
        // Without a registered view and with an exact height from the parent, the parent's height
        // is kept unchanged.
        if (page != null) {
            page.measure(widthMeasureSpec, unspecified);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 没有登记的页面: 取最高的一页
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
