/*
 * Opens the phone app for a number. makePhoneCall tries a direct call and falls back to the dial
 * screen when startActivity throws SecurityException. startCalling always opens the dial screen.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话。
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 直接拨打 (调用方已取得 CALL_PHONE 权限); 没有权限时改为打开拨号界面
     */
    public static void makePhoneCall(Context context, String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            // Without CALL_PHONE permission, ACTION_CALL is refused with SecurityException; the
            // dial screen lets the user place the call instead.
            dial(context, phoneNo);
        }
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void startCalling(Activity activity, String phoneNo) {
        dial(activity, phoneNo);
    }

    private static void dial(Context context, String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        // NEW_TASK lets a non-Activity context start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
