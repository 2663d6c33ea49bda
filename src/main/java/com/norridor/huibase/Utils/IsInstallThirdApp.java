/*
 * Checks whether two third-party apps are present and opens one of them on its scanner screen. One
 * check asks whether any activity resolves a custom-scheme URI. The other looks up the package in
 * WECHAT_PACKAGE. toWeChatScanDirect starts an explicit component in that package and shows a
 * toast when no such activity exists.
 */
package com.norridor.huibase.Utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 第三方应用: 支付宝、微信是否安装, 打开微信扫一扫。
 */
public class IsInstallThirdApp {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private IsInstallThirdApp() {
    }

    /**
     * 支付宝是否安装 (能否处理 alipays:// 链接)
     */
    public static boolean checkAliPayInstalled(Application context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // resolveActivity returns null when nothing can handle the intent, so a non-null result
        // means some installed app accepts the URI.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 微信是否安装
     */
    public static boolean isWeixinAvilible(Application context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开微信扫一扫; 没有安装微信时提示
     */
    public static void toWeChatScanDirect(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK is needed because context may be a non-Activity context, which cannot start an
        // activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请检查是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }
}
