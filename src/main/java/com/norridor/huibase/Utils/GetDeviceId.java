/*
 * Returns ANDROID_ID when the system gives a non-empty one. Otherwise it returns a random UUID
 * without dashes, created on first need and kept in private SharedPreferences so that later calls
 * return the same value.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识: ANDROID_ID; 取不到时使用首次生成并保存的 UUID。
 */
public class GetDeviceId {

    private static final String PREF_NAME = "huibase_device";
    private static final String KEY_UUID = "DEVICE_UUID";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the stored value is on disk before the id is
            // returned.
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
