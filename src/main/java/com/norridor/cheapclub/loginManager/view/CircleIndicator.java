/*
 * Draws one dot per ViewPager page in a horizontally centred row, with the dot of the selected
 * page in solid white and the others in translucent white. setUpWithViewPager reads the page count
 * and the current page once. It then registers a listener that keeps current in step and redraws
 * on every page change. onMeasure sizes the view from count, radius and spacing so that
 * wrap_content fits the row exactly, and onDraw centres the same row inside whatever size the view
 * was given.
 */
package com.norridor.cheapclub.loginManager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 引导页指示器：每页一个圆点，当前页的圆点高亮。
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are given in dp and turned into pixels in the constructor, so both stay fixed
     * for the life of the view.
     */
    private final float radius;
    private final float spacing;
    private final int normalColor = 0x66FFFFFF;
    private final int selectedColor = Color.WHITE;

    /**
     * count is read once from the adapter, so pages added later are counted only when
     * setUpWithViewPager runs again.
     */
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 10 * density;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter yet gives zero dots, and onDraw then draws nothing.
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // requestLayout is needed because the measured width depends on count; invalidate alone
        // would keep the old size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count-1 gaps. At density 2, three dots give 3*16 + 2*20 =
        // 88 px plus padding. Math.max stops zero dots from giving a negative gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // startX is the centre of the first dot: half the spare width, then one radius in. A 100
        // px view with the 88 px row gives 6 + 8 = 14.
        float startX = (getWidth() - total) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, radius, paint);
        }
    }
}
