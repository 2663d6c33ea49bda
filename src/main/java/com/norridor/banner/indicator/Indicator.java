/*
 * Banner calls onPageChanged after a data change or when the indicator is set, and onPageSelected
 * as the pager settles. The colour setters may come before or after either call.
 */
package com.norridor.banner.indicator;

import android.view.View;

/**
 * A page indicator that the Banner places over its pages and keeps up to date.
 */
public interface Indicator {

    View getIndicatorView();

    /** The number of pages or the current page changed (new data). */
    void onPageChanged(int count, int currentPosition);

    /** A page became current; position is the real data position. */
    void onPageSelected(int position);

    void setNormalColor(int color);

    void setSelectedColor(int color);
}
