// Stand-in for MPAndroidChart's PieChart (the chart library is not served).
// Draws the data set's entries as pie slices in their colours, with an optional hole and centre
// text, entry labels and values (inside the slices or outside on a leader line) and a legend.
// A tap highlights the slice under it; a drag turns the pie when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private static final float HOLE_RADIUS_PERCENT = 50f;
    private static final float LEGEND_TEXT_SIZE = 11f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;

    private boolean usePercentValues;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private boolean drawCenterText = true;
    private String centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = 0xFF000000;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private boolean highlightPerTap = true;
    private int highlighted = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int touchSlop;
    // where the pie was last drawn, for touches
    private float centerX, centerY, radius;
    private float downX, downY, lastTouchAngle;
    private boolean touchMoved;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** true: values are shown as percent of the total. */
    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Entry label size in dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Accepted for the library's fling after a drag; the stand-in's rotation stops with the finger. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Highlights the slice with the first index given; null or empty clears the highlight. */
    public void highlightValues(int[] sliceIndices) {
        highlighted = sliceIndices == null || sliceIndices.length == 0 ? -1 : sliceIndices[0];
        invalidate();
    }

    /** The highlighted slice's index, -1 for none. */
    public int getHighlightedIndex() {
        return highlighted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();

        float left = getPaddingLeft() + extraLeft * d;
        float top = getPaddingTop() + extraTop * d;
        float right = getWidth() - getPaddingRight() - extraRight * d;
        float bottom = getHeight() - getPaddingBottom() - extraBottom * d;
        if (legend.isEnabled()) {
            bottom -= LEGEND_TEXT_SIZE * d * 2;
        }
        boolean labelsOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valuesOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean anyOutside = labelsOutside || valuesOutside;
        float base = Math.min(right - left, bottom - top) / 2f;
        radius = base / (anyOutside ? 1f + set.getValueLinePart1Length() + 0.1f : 1f) - set.getSelectionShift() * d;
        if (radius <= 0) {
            return;
        }
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;

        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }

        // slices
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total > 0 ? Math.abs(entries.get(i).getValue()) / total * 360f : 0f;
            float shift = i == highlighted ? set.getSelectionShift() * d : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(mid) * shift;
            float dy = (float) Math.sin(mid) * shift;
            oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        // hole and centre text
        float holeRadius = radius * HOLE_RADIUS_PERCENT / 100f;
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeRadius, paint);
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(centerTextColor);
                paint.setTextSize(centerTextSize * d);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(centerText, centerX, centerY - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }

        // labels and values
        angle = rotationAngle;
        float labelSize = entryLabelTextSize * d;
        float valueSize = data.getValueTextSize() * d;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = total > 0 ? Math.abs(entry.getValue()) / total * 360f : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            String label = drawEntryLabels && entry.getLabel() != null && entry.getLabel().length() > 0 ? entry.getLabel() : null;
            String value = null;
            if (data.isDrawValuesEnabled()) {
                float shown = usePercentValues && total > 0 ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
                value = data.getFormattedValue(shown);
            }
            String outsideValue = valuesOutside ? value : null;
            String outsideLabel = labelsOutside ? label : null;
            if (outsideValue != null || outsideLabel != null) {
                float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1f + set.getValueLinePart1Length());
                float x1 = centerX + cos * r1;
                float y1 = centerY + sin * r1;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                paint.setColor(set.getValueLineColor());
                paint.setStrokeWidth(d);
                canvas.drawLine(centerX + cos * r0, centerY + sin * r0, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                float tx = x2 + (cos >= 0 ? 1 : -1) * 2 * d;
                Paint.Align align = cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT;
                float ty = y1;
                if (outsideValue != null) {
                    drawText(canvas, outsideValue, tx, ty, valueSize, data.getValueTextColor(), align);
                    ty += valueSize * 1.2f;
                }
                if (outsideLabel != null) {
                    drawText(canvas, outsideLabel, tx, ty, labelSize, entryLabelColor, align);
                }
            }
            String insideValue = valuesOutside ? null : value;
            String insideLabel = labelsOutside ? null : label;
            if (insideValue != null || insideLabel != null) {
                float r = drawHole ? (radius + holeRadius) / 2f : radius * 0.7f;
                float tx = centerX + cos * r;
                float ty = centerY + sin * r;
                if (insideLabel != null) {
                    drawText(canvas, insideLabel, tx, ty, labelSize, entryLabelColor, Paint.Align.CENTER);
                    ty += valueSize * 1.2f;
                }
                if (insideValue != null) {
                    drawText(canvas, insideValue, tx, ty, valueSize, data.getValueTextColor(), Paint.Align.CENTER);
                }
            }
        }

        // legend
        if (legend.isEnabled()) {
            float size = LEGEND_TEXT_SIZE * d;
            float x = getPaddingLeft() + extraLeft * d;
            float y = getHeight() - getPaddingBottom() - extraBottom * d - size / 2f;
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < entries.size(); i++) {
                String text = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
                x += size * 1.2f;
                paint.setColor(0xFF000000);
                canvas.drawText(text, x, y, paint);
                x += paint.measureText(text) + size;
            }
        }
    }

    private void drawText(Canvas canvas, String text, float x, float y, float size, int color, Paint.Align align) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || radius <= 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastTouchAngle = angleAt(x, y);
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    touchMoved = true;
                }
                if (touchMoved && rotationEnabled) {
                    float now = angleAt(x, y);
                    rotationAngle = (rotationAngle + now - lastTouchAngle + 360f) % 360f;
                    lastTouchAngle = now;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchMoved && highlightPerTap) {
                    int index = sliceAt(x, y);
                    highlighted = index == highlighted ? -1 : index;
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Angle (degrees, clockwise from 3 o'clock) of a point around the centre. */
    private float angleAt(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((a + 360) % 360);
    }

    /** Index of the slice under the point, -1 outside the pie or in the hole. */
    private int sliceAt(float x, float y) {
        double dist = Math.hypot(x - centerX, y - centerY);
        if (dist > radius || (drawHole && dist < radius * HOLE_RADIUS_PERCENT / 100f)) {
            return -1;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        if (total <= 0) {
            return -1;
        }
        float offset = (angleAt(x, y) - rotationAngle % 360f + 720f) % 360f;
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            start += Math.abs(entries.get(i).getValue()) / total * 360f;
            if (offset < start) {
                return i;
            }
        }
        return entries.size() - 1;
    }
}
