/*
 * A custom View that draws a pill-shaped track with a round thumb and flips its checked state when
 * clicked. A click reaches performClick, which calls toggle and then the private setChecked; that
 * updates checked and either animates progress toward 0 or 1 or sets it at once, then notifies the
 * listener. onDraw reads progress on every frame to blend the track color and place the thumb, so
 * progress is the only state that the state logic and the drawing share.
 */
package com.norridor.huibase.Utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 圆角底色 + 圆形滑块, 点击切换。
 * setEnableEffect 决定切换时是否有滑动动画, setShadowEffect 决定滑块是否有阴影。
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    /**
     * Track color when fully on; while progress is between 0 and 1 it is blended with
     * UNCHECKED_COLOR.
     */
    private static final int CHECKED_COLOR = Color.parseColor("#CC0000");
    private static final int UNCHECKED_COLOR = Color.parseColor("#DDDDDD");
    private static final int ANIMATION_DURATION = 200;

    /**
     * Both paints are created once and reused by every onDraw, so drawing allocates nothing; the
     * track paint's color is reset each frame from progress.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private boolean checked;
    private boolean enableEffect = true;
    private boolean shadowEffect;
    /** 滑块位置: 0 在左 (关), 1 在右 (开) */
    private float progress;
    /**
     * Kept so that a later state change can cancel a slide that is still running before it starts
     * a new one.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        // Clickable so that taps reach performClick, which is where toggling happens.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Programmatic set: it always jumps without animation, but still calls the listener when the
     * state really changes.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * User-style toggle: it animates unless setEnableEffect(false) was called.
     */
    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        setChecked(!checked, animate);
    }

    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    /**
     * Turning the shadow on also moves the view to a software layer, where a Paint shadow layer is
     * drawn; turning it off later leaves that layer type and only stops onDraw from adding the
     * shadow.
     */
    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        if (shadowEffect) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Returns early when the state is unchanged, so repeated values start no animation and call no
     * listener. The listener runs synchronously as soon as the state changes, before any slide has
     * finished.
     */
    private void setChecked(boolean newChecked, boolean animate) {
        if (newChecked == checked) {
            return;
        }
        checked = newChecked;
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate && enableEffect) {
            // Starts from the current progress rather than from 0 or 1, so reversing in the middle
            // of a slide continues from where the thumb is, for example from 0.4 back to 0.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp; at density 3 this asks for 144 by 84 px, which
        // resolveSize then caps or replaces according to the parent's spec.
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding can leave no room; drawing stops there rather than using a zero or negative
        // radius.
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2;
        trackRect.set(left, top, right, bottom);
        trackPaint.setColor(blend(UNCHECKED_COLOR, CHECKED_COLOR, progress));
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        // The thumb sits one fourteenth of the height inside the track; at a height of 84 px the
        // inset is 6 and the thumb radius is 42 - 6 = 36.
        float inset = height / 14;
        float thumbRadius = radius - inset;
        // The centre travels the track width minus its height, so the thumb stays inside both
        // rounded ends; with left 0, right 144 and height 84 the centre goes from 42 at progress 0
        // to 42 + 60 = 102 at progress 1.
        float cx = left + radius + (right - left - height) * progress;
        if (shadowEffect) {
            // The blur equals the inset and the shadow is offset downward by half of it.
            thumbPaint.setShadowLayer(inset, 0, inset / 2, 0x55000000);
        } else {
            thumbPaint.clearShadowLayer();
        }
        canvas.drawCircle(cx, top + radius, thumbRadius, thumbPaint);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any OnClickListener already sees the new
        // checked state.
        toggle();
        return super.performClick();
    }

    /**
     * Interpolates each ARGB channel in a straight line and truncates: a channel going from 200 to
     * 100 at ratio 0.5 gives 150, ratio 0 returns from and ratio 1 returns to.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }
}
