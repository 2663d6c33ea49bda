/*
 * Colours the status bar with huibase_status_bar. It clears translucent status and enables drawing
 * of system bar backgrounds, because setStatusBarColor takes effect only with that flag set and
 * translucency off.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norridor.huibase.R;

/**
 * 状态栏: 使用应用主题色。
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.huibase_status_bar));
    }
}
