/*
 * Lays children out in rows, each to the right of the previous one and separated by widthSpace. A
 * child that would pass the available width starts a new row, heightSpace below. Children come
 * from a FlowLayoutAdapter: setAdapter attaches the adapter so its notifyDataSetChanged can call
 * refreshViews, which rebuilds every child. onMeasure and onLayout apply the same wrapping rule,
 * one to size the layout and one to place the children, so a change to either must be mirrored in
 * the other.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子视图从左到右排列, 一行放不下时换行。
 * 水平间距 widthSpace, 行间距 heightSpace (px)。
 */
public class FlowLayout extends ViewGroup {

    private final float widthSpace;
    private final float heightSpace;
    private FlowLayoutAdapter adapter;

    public FlowLayout(Context context, float widthSpace, float heightSpace) {
        super(context);
        this.widthSpace = widthSpace;
        this.heightSpace = heightSpace;
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        // Detaching the previous adapter stops its notifyDataSetChanged from rebuilding this
        // layout later.
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refreshViews();
    }

    void refreshViews() {
        // Every child is discarded and recreated from the adapter, so no per-view state survives a
        // refresh.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createView(this, i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, and all visible children land in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The first child of a row never wraps, even when wider than maxWidth. Example:
            // maxWidth 100, widthSpace 10, children 60 and 40 give 60 + 10 + 40 = 110 > 100, so
            // the 40 starts a second row.
            if (count > 0 && lineWidth + widthSpace + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // Closing a row adds its tallest child plus heightSpace; the last row is added
                // after the loop, without spacing.
                totalHeight += lineHeight + heightSpace;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (count > 0 ? widthSpace : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            count++;
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is relative to this view's left edge, because child coordinates are
        // local to the layout.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineStart = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same wrap test as onMeasure, so the rows placed here match the height that was
            // measured.
            if (!lineStart && x + widthSpace + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + heightSpace;
                lineHeight = 0;
                lineStart = true;
            }
            if (!lineStart) {
                x += widthSpace;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineStart = false;
        }
    }
}
