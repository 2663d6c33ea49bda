/*
 * Sets each page's alpha from how far it is from the current page; there is no other
 * transformation.
 */
package com.norridor.banner.transformer;

import android.view.View;

/**
 * Fades pages as they move away from the centre, down to MIN_ALPHA one page away.
 */
public class AlphaPageTransformer extends BasePageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        // Example: position 0.5 gives 0.5 + 0.5 * 0.5 = 0.75. Any offset of one page or more stays
        // at 0.5.
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - offset));
    }
}
