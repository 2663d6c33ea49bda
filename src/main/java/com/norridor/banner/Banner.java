/*
 * Combines a ViewPager, an inner looping PagerAdapter and an optional Indicator into a carousel.
 * The data lives in the BannerAdapter, and the banner registers itself as that adapter's data
 * observer. Because of this, setDatas or notifyDataSetChanged move the pager to the middle copy,
 * reset the indicator and restart the loop. Pager positions are mapped back to data positions by
 * modulo for the indicator, binding and clicks. Auto-advance is one Runnable posted on this view.
 * start always removes any pending post first, and lifecycle, attach/detach and touch events all
 * go through start and stop.
 */
package com.norridor.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.indicator.Indicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.banner.transformer.BasePageTransformer;

import java.util.List;

/**
 * Auto-looping image/text carousel built on a ViewPager. The pages come from a BannerAdapter;
 * with more than one item the pager runs over many copies of the data, so it can keep moving
 * forward, and advances by itself every loopTime ms while attached (and, with a lifecycle
 * observer, while the owner is started). Touching the banner pauses the loop.
 */
public class Banner extends FrameLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Copies of the data the pager runs over when looping. */
    private static final int LOOP_COPIES = 200;

    private final ViewPager viewPager;
    private final LoopPagerAdapter pagerAdapter = new LoopPagerAdapter();
    private BannerAdapter adapter;
    private Indicator indicator;
    private OnBannerListener onBannerListener;
    private BasePageTransformer pageTransformer;
    private int orientation = HORIZONTAL;
    /**
     * Milliseconds between automatic advances, and also the first delay after every start.
     */
    private long loopTime = 3000;
    /**
     * Integer so that null means "not set". The colours are kept so that an indicator set later
     * still receives them.
     */
    private Integer indicatorNormalColor;
    private Integer indicatorSelectedColor;

    /**
     * Each run reposts itself, so the loop continues until stop removes it. With one item or none
     * it stops reposting, and the loop ends.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = pagerAdapter.getCount();
            if (getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Example with 3 items: count is 600. From item 598, next is 599 >= 599, so the
                // pager jumps without animation to 300 + 599 % 3 = 302, which is data position 2
                // again.
                if (next >= count - 1) {
                    // Near the end of the copies: jump back to the same page in the middle.
                    viewPager.setCurrentItem(getStartItem() + toRealPosition(next), false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
                // Reposting at the end means the delay is measured from the end of this step.
                postDelayed(this, loopTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // The pager is the first child, so an indicator view added later draws on top of it.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against a modulo by zero when the data is empty.
                if (indicator != null && getRealCount() > 0) {
                    indicator.onPageSelected(toRealPosition(position));
                }
            }
        });
    }

    public Banner setAdapter(BannerAdapter adapter) {
        // Unhooks the old adapter, so its later data changes no longer reset this banner.
        if (this.adapter != null) this.adapter.setDataObserver(null);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataObserver(new Runnable() {
                @Override
                public void run() {
                    onDataChanged();
                }
            });
        }
        // The same LoopPagerAdapter is always used; setting it again makes the pager rebuild its
        // pages for the new data source.
        viewPager.setAdapter(pagerAdapter);
        onDataChanged();
        return this;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    public void setDatas(List datas) {
        if (adapter != null) adapter.setDatas(datas);
    }

    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        if (owner == null) return this;
        // On ON_DESTROY the observer removes itself, so the owner's lifecycle no longer refers to
        // this banner.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    start();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    stop();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    stop();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        // Only one indicator view is ever a child: the old one is removed before the new one is
        // added.
        if (this.indicator != null) removeView(this.indicator.getIndicatorView());
        this.indicator = indicator;
        if (indicator != null) {
            if (indicatorNormalColor != null) indicator.setNormalColor(indicatorNormalColor);
            if (indicatorSelectedColor != null) indicator.setSelectedColor(indicatorSelectedColor);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = dp(10);
            addView(indicator.getIndicatorView(), params);
            // Brings a newly set indicator up to date with the current count and page at once,
            // without waiting for the next data change.
            indicator.onPageChanged(getRealCount(), getCurrentRealPosition());
        }
        return this;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public Banner setIndicatorNormalColor(int color) {
        indicatorNormalColor = color;
        if (indicator != null) indicator.setNormalColor(color);
        return this;
    }

    public Banner setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        if (indicator != null) indicator.setSelectedColor(color);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
        return this;
    }

    /**
     * Shows itemWidth dp of the neighbouring pages on each side, with pageMargin dp between pages.
     */
    public Banner setBannerGalleryEffect(int itemWidth, int pageMargin) {
        // Example: (20, 10) gives 30 dp of side padding and a 10 dp margin. Turning off
        // clipToPadding lets the neighbouring pages draw into that padding.
        int side = dp(itemWidth + pageMargin);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(dp(pageMargin));
        return this;
    }

    /** HORIZONTAL (0) or VERTICAL (1): vertical pages slide up instead of sideways. */
    public Banner setOrientation(int orientation) {
        this.orientation = orientation;
        // Needed because applyPageTransformer decides whether a transformer is installed at all.
        applyPageTransformer();
        return this;
    }

    public Banner setPageTransformer(BasePageTransformer transformer) {
        this.pageTransformer = transformer;
        applyPageTransformer();
        return this;
    }

    public Banner setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        // When not attached, nothing is posted; onAttachedToWindow will start the loop with the
        // new time.
        if (isAttachedToWindow()) start();
        return this;
    }

    public Banner start() {
        // Removing first means repeated start calls never queue more than one loop task, which
        // would shorten the interval.
        stop();
        if (getRealCount() > 1) postDelayed(loopTask, loopTime);
        return this;
    }

    public Banner stop() {
        removeCallbacks(loopTask);
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getRealCount() {
        return adapter == null ? 0 : adapter.getRealCount();
    }

    public int getCurrentRealPosition() {
        // Returns 0 for empty data so that toRealPosition never divides by zero.
        return getRealCount() == 0 ? 0 : toRealPosition(viewPager.getCurrentItem());
    }

    private void onDataChanged() {
        // getItemPosition returns POSITION_NONE, so every page is destroyed and rebuilt for the
        // new data.
        pagerAdapter.notifyDataSetChanged();
        // Starting in the middle copy leaves about LOOP_COPIES / 2 copies of room in both
        // directions for swiping.
        if (getRealCount() > 0) viewPager.setCurrentItem(getStartItem(), false);
        // Position 0 matches the start item, because real * (LOOP_COPIES / 2) % real is always 0.
        if (indicator != null) indicator.onPageChanged(getRealCount(), 0);
        start();
    }

    private int getStartItem() {
        int real = getRealCount();
        // Example: 5 items give 5 * 100 = 500, whose real position is 0. With one item, or none,
        // there is no looping and the start is 0.
        return real > 1 ? real * (LOOP_COPIES / 2) : 0;
    }

    private int toRealPosition(int position) {
        // Callers must make sure the data is not empty, because a real count of 0 throws
        // ArithmeticException here.
        return position % getRealCount();
    }

    private void applyPageTransformer() {
        // With neither a vertical layout nor a custom transformer, any previous transformer is
        // cleared.
        if (orientation != VERTICAL && pageTransformer == null) {
            viewPager.setPageTransformer(false, null);
            return;
        }
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (orientation == VERTICAL) {
                    // Undo the sideways slide and move the page along the vertical axis instead.
                    page.setTranslationX(-position * page.getWidth());
                    page.setTranslationY(position * page.getHeight());
                } else {
                    // Resets offsets that a vertical layout may have left on reused page views
                    // after the orientation is switched back.
                    page.setTranslationX(0);
                    page.setTranslationY(0);
                }
                // The custom transformer runs after the orientation offsets, so its changes are
                // applied on top of them.
                if (pageTransformer != null) pageTransformer.transformPage(page, position);
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Touching pauses the loop. Releasing restarts it with a full loopTime delay, and the
            // event is still dispatched normally.
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending task before detaching, so no post is left on a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    /** Pages over the adapter's data, repeated LOOP_COPIES times when there is more than one item. */
    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int real = getRealCount();
            // Example: 3 items give 600 pages, 1 item gives 1 page (no looping) and 0 items give 0
            // pages.
            return real > 1 ? real * LOOP_COPIES : real;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces the pager to destroy and recreate every page on notifyDataSetChanged, because
            // page objects do not track data.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int real = toRealPosition(position);
            final Object data = adapter.getData(real);
            // A new holder is created each time a page is instantiated; holders are not recycled.
            RecyclerView.ViewHolder holder = adapter.onCreateHolder(container, adapter.getItemViewType(real));
            adapter.onBindView(holder, data, real, getRealCount());
            View view = holder.itemView;
            // A view can have only one parent, and adding one that still has a parent throws
            // IllegalStateException.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data position, not the pager position. The listener is read at
                    // click time, so one set later still applies.
                    if (onBannerListener != null) onBannerListener.OnBannerClick(data, real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
