/*
 * Banner calls this from each page's click listener, passing the data position.
 */
package com.norridor.banner.listener;

/**
 * Click on a banner page: the data item of that page and its position in the data list.
 */
public interface OnBannerListener {

    void OnBannerClick(Object data, int position);
}
