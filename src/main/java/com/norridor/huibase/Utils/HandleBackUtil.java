/*
 * Lets an activity's back handling pop the support FragmentManager back stack first, and returns
 * true only when an entry was popped.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 返回键处理: Activity 的 Fragment 回退栈中有记录时先弹出 Fragment。
 */
public class HandleBackUtil {

    private HandleBackUtil() {
    }

    /**
     * @return true 表示返回键已被处理 (弹出了一个 Fragment)
     */
    public static boolean handleBackPress(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // No pop is tried after the state is saved, because the fragment manager rejects
        // transactions then; returning false lets the caller handle back normally.
        if (fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return false;
        }
        fm.popBackStack();
        return true;
    }
}
