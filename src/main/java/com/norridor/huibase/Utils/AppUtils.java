/*
 * Reads the label and versionCode of the context's own package from PackageManager.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息: 名称、版本号。
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 应用名称 (application label)
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(pm.getApplicationLabel(info));
    }

    /**
     * 版本号 (versionCode), 取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package data; if the lookup throws NameNotFoundException
            // the method returns 0 instead of failing.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
