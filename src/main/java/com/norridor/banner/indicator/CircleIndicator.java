/*
 * Implements Indicator as a plain View that draws its own dots. Banner calls onPageChanged when
 * the data changes, which stores count and position and triggers a remeasure, since the width
 * depends on the count. onPageSelected only moves the highlight and redraws. The radius and
 * spacing are converted from dp once, at construction.
 */
package com.norridor.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page in a row, the current page's dot in the selected colour. Nothing is drawn for
 * a single page.
 */
public class CircleIndicator extends View implements Indicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    /**
     * The unselected dots default to a partly transparent white and the selected dot to opaque
     * white (ARGB values).
     */
    private int normalColor = 0x88FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private final float radius;
    private final float space;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 3 dp and the gap between dots is 6 dp.
        radius = 3 * density;
        space = 6 * density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        this.current = currentPosition;
        // requestLayout is needed because a new count changes the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    @Override
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPosition() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 or 1 pages the view measures 0 by 0, so it takes no space.
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Example at density 2: radius 6 and space 12, so 4 dots measure 4 * 12 + 3 * 12 = 84 px
        // wide and 12 px high. The measure specs and padding are ignored.
        int width = (int) (count * 2 * radius + (count - 1) * space);
        setMeasuredDimension(width, (int) (2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) return;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            // The first centre is one radius from the left, and each following dot moves one
            // diameter plus one gap.
            float cx = radius + i * (2 * radius + space);
            canvas.drawCircle(cx, radius, radius, paint);
        }
    }
}
