/*
 * A click listener that drops taps arriving within 1200 ms of the last accepted one. lastClickTime
 * is static, so one window is shared by all instances and views. For example, with a tap accepted
 * at t=0, a tap at 1000 on any view is ignored and a tap at 1300 is accepted.
 */
package com.norridor.cheapclub.CommonAdapter;

import android.view.View;

/**
 * <p>
 * 点击事件数量限制，1.2秒之内点击直接忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    // 上次点击时间
    private static long lastClickTime;
    // 快速点击的间隔
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    // 点击间隔时间大于这个毫秒可以做其他实现
    private static final int CLICK_TIME = 1200;

    @Override
    public void onClick(View v) {
        if (!fastDoubleClick()) {
            onMultiClick(v);
        }
    }

    /**
     * 双击事件
     *
     * @return
     */
    public static boolean fastDoubleClick() {
        // Ignored taps do not move lastClickTime, so the window always starts from the last
        // accepted tap.
        if (System.currentTimeMillis() - lastClickTime <= CLICK_TIME) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public abstract void onMultiClick(View v);

}
