package com.norridor.cheapclub.shopManager;

import static org.junit.Assert.assertEquals;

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
        // An empty name is passed here; F_RealName is then set to "鸿包买家" followed by the id, which
        // the order screens show as the contact.
        JsonObject user = Jobs.addUser("136", "");
        String userId = user.get("F_UserId").getAsString();
        user.addProperty("F_RealName", "鸿包买家" + userId);
        String phone = user.get("F_Account").getAsString();
        Jobs.addAddress(user, "南山区", "后海大道2号");
        JsonObject balance = new JsonObject();
        balance.addProperty("F_UserId", userId);
        balance.addProperty("HBYuE", hb);
        // The balance is stored as its own record keyed by F_UserId, so tests read HBYuE back
        // through a lookup on the user id.
        store.add("balances", balance);
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        // The user is saved with role "1" shown as "个商", an empty invite code and a Nanshan area
        // matching the address added above.
        preferences.saveUserLoginInfo(userId, phone, "鸿包买家" + userId, "", "1", "个商", "", "广东省", "深圳市", "南山区");
        return userId;
    }

    /** The list of the pager fragment whose arguments hold key = value, or null while it has no view. */
    public static RecyclerView tabList(FragmentActivity activity, String key, Object value) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // value.equals is called on the argument, so value must not be null. Fragments without
            // a view are skipped, so a caller that polls gets null until the tab has been laid
            // out.
            if (fragment.getArguments() != null && value.equals(fragment.getArguments().get(key)) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** GET of a page of the stand-in. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
