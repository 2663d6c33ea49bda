package com.norridor.cheapclub.shopManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the HB (鸿包) job tests share: a logged-in buyer and the views of lists and pages. */
public final class HbScreens {

    private HbScreens() {
    }

    /** Logs in a new user with a default address and the given HB balance; returns the user id. */
    public static String newBuyer(String hb) {
        Store store = StandIn.server().store();
        String userId = store.nextId("users", "F_UserId");
        JsonObject user = Jobs.addUser("136", "鸿包买家" + userId);
        String phone = user.get("F_Account").getAsString();
        Jobs.addAddress(user, "南山区", "后海大道2号");
        JsonObject balance = new JsonObject();
        balance.addProperty("F_UserId", userId);
        balance.addProperty("HBYuE", hb);
        store.add("balances", balance);
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        preferences.saveUserLoginInfo(userId, phone, "鸿包买家" + userId, "", "1", "个商", "", "广东省", "深圳市", "南山区");
        return userId;
    }

    /** The list of the pager fragment whose arguments hold key = value, or null while it has no view. */
    public static RecyclerView tabList(FragmentActivity activity, String key, Object value) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && value.equals(fragment.getArguments().get(key)) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    public static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns the view of row i. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view after a pause, as a user would. */
    public static void tap(View view) {
        Jobs.pause();
        view.performClick();
    }

    /** The next screen the activity started, checked to be of the given class. */
    public static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the "yes" button of the two-button dialog now showing. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.huibase_tv_two_yes).performClick();
    }

    /** GET of a page of the stand-in. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
