package com.norridor.banner.transformer;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the banner page transformers. position is the page offset from the current page:
 * 0 = current, -1 = one page before, 1 = one page after.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
}
