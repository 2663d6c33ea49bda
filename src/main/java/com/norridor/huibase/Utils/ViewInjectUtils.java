/*
 * Binds a Fragment's xUtils-annotated fields from its root view, so it needs that view to exist
 * already.
 */
package com.norridor.huibase.Utils;

import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * xUtils 注入: Fragment 的 @ViewInject 字段从它已创建的根视图中查找。
 */
public class ViewInjectUtils {

    private ViewInjectUtils() {
    }

    public static void fragmentInject(Fragment fragment) {
        x.view().inject(fragment, fragment.getView());
    }
}
