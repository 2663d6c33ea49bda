package com.norridor.cheapclub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.Utils.CommonPreferences;

import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Small helpers that the job tests share. */
public final class Jobs {

    private Jobs() {
    }

    /** Runs the main looper until the condition holds (request threads answer meanwhile), at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the next tap through the app's double-tap throttles, as a pause of a user would. */
    public static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        try {
            Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            // Robolectric starts each test's clock anew while this static time stays.
            Field lastApp = CheapClubApp.class.getDeclaredField("lastClickTime");
            lastApp.setAccessible(true);
            lastApp.setLong(null, -1000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the seeded user of the server stand-in as logged in, as a login does. */
    public static CommonPreferences logIn(Context context) {
        CommonPreferences preferences = new CommonPreferences(context);
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        preferences.saveUserLoginInfo("1001", "13800138000", "张小明", "", "1", "会员", "", "广东省", "深圳市", "南山区");
        return preferences;
    }
}
