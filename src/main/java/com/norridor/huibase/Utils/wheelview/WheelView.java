/*
 * A vertical picker that shows visibleItems rows with the selected one centred between two lines;
 * the user scrolls it by dragging or flinging and it snaps to the nearest row. Touch events feed a
 * GestureDetector: drags call doScroll directly, while flings and snapping run through a Scroller
 * that computeScroll polls and feeds into doScroll as well. The selection is held as currentItem
 * plus a pixel scrollingOffset, and crossing a whole row moves currentItem through
 * changeCurrentItem, which rebuilds the rows around the new item and notifies listeners. onDraw
 * then shifts the rows by the offset so they appear to slide.
 */
package com.norridor.huibase.Utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norridor.huibase.Utils.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 显示 visibleItems 项, 当前项在正中 (上下两条线之间)。
 * 上下拖动或甩动滚动, 停下时对齐到最近的一项。
 * 条目视图由适配器生成, 放在一个不挂到窗口上的 LinearLayout 中, 绘制时按滚动位置平移。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length of the snap to the nearest row, in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 300;

    private AbstractWheelTextAdapter1 viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Taken from the first real row's measured height; while it is 0, drawing, scrolling and
     * snapping all do nothing.
     */
    private int itemHeight;
    /** 条目相对静止位置向下平移的像素 */
    private int scrollingOffset;

    /**
     * Never attached to a window, so this view measures, lays out and draws it by hand in its own
     * onMeasure, onLayout and onDraw.
     */
    private final LinearLayout itemsLayout;
    /** itemsLayout 中第一个视图对应的条目序号 (可能小于 0, 此时是空白占位) */
    private int firstItem;
    /**
     * Row views removed from itemsLayout, which the adapter gets back for reuse the next time the
     * rows are rebuilt.
     */
    private final List<View> recycledViews = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The Scroller's Y at the previous frame, so each frame scrolls only by the change since then;
     * it is reset to 0 whenever a fling or a snap starts at 0.
     */
    private int lastScrollY;
    /**
     * True from the first drag or fling until justify finds the offset at 0; until then
     * computeScroll keeps polling.
     */
    private boolean isScrolling;
    /**
     * While a finger is down, a finished Scroller does not trigger a snap, so the row stays under
     * the finger.
     */
    private boolean touching;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or snap, so the user can catch the wheel.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so negating it gives the
                // downward movement doScroll expects: a finger moving down 12 px yields distanceY
                // -12 and doScroll(12).
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at 0 with limits that are practically unbounded; the ends of
                // the list are enforced by the clamping in doScroll.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // One density-independent pixel wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(AbstractWheelTextAdapter1 adapter) {
        this.viewAdapter = adapter;
        recycledViews.clear();
        itemsLayout.removeAllViews();
        scrollingOffset = 0;
        scroller.forceFinished(true);
        if (adapter != null) {
            // Clamps the kept selection into the new adapter's range; with an empty adapter the
            // min gives -1 and the max raises it to 0.
            currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        }
        rebuildItems();
        requestLayout();
        invalidate();
    }

    /**
     * Rebuilds the rows around the current item and asks for a new height of itemHeight times
     * count.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The index is clamped, so 99 in a 10-item adapter selects 9; any fling or snap is dropped and
     * the wheel jumps there without animation. Nothing happens without an adapter or items.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        scroller.forceFinished(true);
        scrollingOffset = 0;
        if (index != currentItem) {
            changeCurrentItem(index);
        } else {
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Used by drags, flings, snaps and setCurrentItem alike; listeners run after the rows have
     * already been rebuilt around the new item.
     */
    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    /* -- 条目视图 -- */

    private void rebuildItems() {
        // The rows run from currentItem - half to currentItem + half, where half is one more than
        // half the visible count: 5 visible rows give half 3 and seven rows, one spare above and
        // one below, so a row can slide in during a partial scroll. Indexes outside the adapter
        // become EmptyItem spacers, which keeps the current row at position currentItem -
        // firstItem.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // Spacers are dropped rather than pooled, since only the adapter's own views can be
            // refilled by it.
            if (!(child instanceof EmptyItem)) {
                recycledViews.add(child);
            }
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            // Takes the most recently pooled view; when the adapter returns null for an index out
            // of range, that unused view goes back to the pool.
            View cached = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
            View view = viewAdapter.getItem(i, cached, itemsLayout);
            if (view == null) {
                if (cached != null) {
                    recycledViews.add(cached);
                }
                view = new EmptyItem(getContext());
            }
            itemsLayout.addView(view);
        }
        // Before the view has a width, measuring is left to onMeasure and onLayout.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            layoutItems(width);
        }
    }

    /**
     * Learns itemHeight from the first real row with a nonzero height and measures again when it
     * changed, because spacers measured before that used the old itemHeight. The layout is placed
     * at 0,0 in its own coordinates, and onDraw supplies the shift.
     */
    private void layoutItems(int width) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, heightSpec);
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (!(child instanceof EmptyItem) && child.getMeasuredHeight() > 0) {
                if (child.getMeasuredHeight() != itemHeight) {
                    itemHeight = child.getMeasuredHeight();
                    itemsLayout.measure(widthSpec, heightSpec);
                }
                break;
            }
        }
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the rows' natural width plus padding is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        layoutItems(Math.max(0, width - getPaddingLeft() - getPaddingRight()));
        // Five visible rows of 40 px give 200 px plus padding; before any row has been measured
        // itemHeight is 0, and so is the content height.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays the rows out again at the final width, which can differ from the width used while
        // measuring.
        layoutItems(Math.max(0, right - left - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        // Top of the centre band; a height of 200 with 40 px rows gives 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Places the current row at centerTop: with 5 visible rows the current row is at position
        // 3, so the shift is 80 - 120 + scrollingOffset, and a positive offset moves the rows
        // down.
        canvas.translate(getPaddingLeft(), centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // Drawn after restore, so the lines span the full width over the rows and are not clipped
        // by the padding.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    /* -- 滚动 -- */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // The event is consumed even when nothing is done with it, so touches do not fall
            // through to views below.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        gestureDetector.onTouchEvent(event);
        if (!touching) {
            // Once the finger lifts, this redraw makes computeScroll run, which snaps the wheel if
            // no fling is moving.
            invalidate();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!isScrolling) {
            return;
        }
        // Each frame applies only the change since the last frame; when the Scroller is done and
        // no finger is down, justify either starts a snap or, if the wheel is already aligned,
        // ends the scroll.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            postInvalidateOnAnimation();
        } else if (!touching) {
            justify();
        }
    }

    private void startScrolling() {
        // Listeners hear about the start once per scroll, since isScrolling stays true until
        // justify ends it.
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 滚动停下后对齐到最近的一项; 已对齐时结束滚动
     */
    private void justify() {
        if (scrollingOffset == 0 || itemHeight == 0) {
            scrollingOffset = 0;
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            invalidate();
            return;
        }
        // Snaps to the nearer row: within half a row it moves back to offset 0, beyond that on to
        // the next full row. With itemHeight 40, an offset of 25 is more than 20 and gives delta
        // 15, which doScroll turns into one step with offset 0; an offset of 10 gives delta -10.
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        }
        lastScrollY = 0;
        // The snap runs through the same computeScroll path, and when it finishes justify runs
        // again, finds the offset at 0 and ends the scroll.
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * 条目向下移动 delta 像素 (负数向上); 越过整项时当前项随之改变, 到两端为止
     */
    private void doScroll(int delta) {
        if (viewAdapter == null || itemHeight == 0 || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int total = scrollingOffset + delta;
        // Integer division truncates toward zero, so offset keeps the sign of total and stays
        // within one row: with itemHeight 40, offset 30 and delta 25, total is 55, steps is 1, pos
        // becomes currentItem - 1 and offset is 15.
        int steps = total / itemHeight;
        int pos = currentItem - steps;
        int offset = total - steps * itemHeight;
        // At the ends the wheel stops hard: moving past the first item, or pulling item 0 further
        // down, pins the offset to 0, and the same holds for the last item moving up; the rest of
        // the delta is discarded.
        if (pos < 0 || (pos == 0 && offset > 0)) {
            pos = 0;
            offset = 0;
        } else if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
            pos = count - 1;
            offset = 0;
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            changeCurrentItem(pos);
        } else {
            invalidate();
        }
    }

    /**
     * 越界位置的空白占位, 高度与条目相同
     */
    private class EmptyItem extends View {
        EmptyItem(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
        }
    }
}
