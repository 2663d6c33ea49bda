package com.norridor.cheapclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Small helpers that the job tests share. */
public final class Jobs {

    /** The message of huibase's one-button dialog. */
    public static final int ONE_MESSAGE = com.norridor.huibase.R.id.huibase_tv_one_message;
    /** The button of huibase's one-button dialog. */
    public static final int ONE_YES = com.norridor.huibase.R.id.huibase_tv_one_yes;
    /** The message of huibase's two-button dialog. */
    public static final int TWO_MESSAGE = com.norridor.huibase.R.id.huibase_tv_two_message;
    /** The yes button of huibase's two-button dialog. */
    public static final int TWO_YES = com.norridor.huibase.R.id.huibase_tv_two_yes;

    private Jobs() {
    }

    /** Does the steps while the app's server address points at a closed port here, then puts it back. */
    public static <T> T withoutServer(Supplier<T> steps) {
        StandIn.server();
        String address = BaseHuiApp.APP_SERVER_URL;
        BaseHuiApp.APP_SERVER_URL = "http://127.0.0.1:9/App_Ashx/Ashx/";
        try {
            return steps.get();
        } finally {
            BaseHuiApp.APP_SERVER_URL = address;
        }
    }

    /** Does the steps while the app's server address points at a closed port here, then puts it back. */
    public static void withoutServer(Runnable steps) {
        withoutServer(() -> {
            steps.run();
            return null;
        });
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

    /** Adds a user to the stand-in: phone = the prefix and the new id in 8 digits, password 123456. */
    public static JsonObject addUser(String phonePrefix, String name) {
        Store store = StandIn.server().store();
        String id = store.nextId("users", "F_UserId");
        JsonObject user = new JsonObject();
        user.addProperty("F_UserId", id);
        user.addProperty("F_Account", phonePrefix + String.format("%08d", Integer.parseInt(id)));
        user.addProperty("Password", "123456");
        user.addProperty("F_RealName", name);
        user.addProperty("F_HeadIcon", "");
        store.add("users", user);
        return user;
    }

    /** Adds the user's default address in 广东省深圳市 to the stand-in; returns its id. */
    public static String addAddress(JsonObject user, String qu, String street) {
        Store store = StandIn.server().store();
        JsonObject address = new JsonObject();
        String id = store.nextId("addresses", "ID");
        address.addProperty("ID", id);
        address.addProperty("F_UserId", user.get("F_UserId").getAsString());
        address.addProperty("LinkName", user.get("F_RealName").getAsString());
        address.addProperty("LinkPhone", user.get("F_Account").getAsString());
        address.addProperty("Sheng", "广东省");
        address.addProperty("Shi", "深圳市");
        address.addProperty("Qu", qu);
        address.addProperty("Address", street);
        address.addProperty("DefaultMark", 1);
        store.add("addresses", address);
        return id;
    }

    /** Taps the view after a pause, as a user would. */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void toastUntil(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The Alipay SDK's memos for a payment that did not go through; its state here decides which one comes. */
    private static final List<String> ALIPAY_FAILURES = Arrays.asList("系统繁忙，请稍后再试", "用户取消", "网络连接异常",
            "支付未完成", "参数错误", "重复请求", "支付结果确认中");

    /** Waits for the toast of an Alipay payment that did not go through: the SDK's memo. */
    public static void alipayFailureUntil() {
        until(() -> ALIPAY_FAILURES.contains(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a showing dialog that has a view with the id, and returns that view's text. */
    public static String dialogUntil(int id) {
        until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Confirms the showing two-button dialog, which must ask the message. */
    public static void confirm(String message) {
        assertEquals(message, dialogUntil(TWO_MESSAGE));
        ShadowDialog.getLatestDialog().findViewById(TWO_YES).performClick();
    }

    /** Taps the yes button of the showing two-button dialog. */
    public static void confirm() {
        dialogUntil(TWO_YES);
        ShadowDialog.getLatestDialog().findViewById(TWO_YES).performClick();
    }

    /** The list's item count, -1 while the list or its adapter is missing. */
    public static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The view of the list's row at the position, the list laid out on a tall screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen the activity started next, which must be the given one. */
    public static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
