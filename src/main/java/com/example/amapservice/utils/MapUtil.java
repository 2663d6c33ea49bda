/*
 * Helpers for the Amap client app. One checks whether its package is installed, using the package
 * manager of the app-wide context from BaseHuiApp. The other launches its route planner with an
 * amapuri deep link naming the start and end points.
 */
package com.example.amapservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;

/**
 * 高德地图客户端：是否安装、调起导航。
 */
public class MapUtil {

    public static final String PN_GAODE_MAP = "com.autonavi.minimap";

    /**
     * 是否安装了高德地图客户端
     */
    public static boolean isGdMapInstalled() {
        Context context = BaseHuiApp.getInstance();
        // Without an application instance it reports "not installed" instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is how absence is detected.
            context.getPackageManager().getPackageInfo(PN_GAODE_MAP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调起高德地图客户端的路线规划（驾车），从起点到终点
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        // Names are URI-encoded, and null becomes empty, so spaces, '&' or Chinese text cannot
        // break the query. Coordinates use Java's default double text, so 39.9 is written as
        // "39.9".
        StringBuilder builder = new StringBuilder("amapuri://route/plan?sourceApplication=")
                .append(context.getPackageName())
                .append("&slat=").append(slat)
                .append("&slon=").append(slon)
                .append("&sname=").append(Uri.encode(sname == null ? "" : sname))
                .append("&dlat=").append(dlat)
                .append("&dlon=").append(dlon)
                .append("&dname=").append(Uri.encode(dname == null ? "" : dname))
                .append("&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricted to the Amap package, so startActivity throws ActivityNotFoundException when
        // the app is missing; check isGdMapInstalled first.
        intent.setPackage(PN_GAODE_MAP);
        // A non-Activity context can start an activity only in a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
