/*
 * Test helpers for the member-area screens. logInNewUser adds a user with an address to the
 * StandIn store and writes the same identity into CommonPreferences, so screens built afterwards
 * act for that user. tabList finds a fragment's RecyclerView by one argument. startedUntil polls
 * until a given screen is started. page fetches a served page as UTF-8 text.
 */
package com.norridor.cheapclub.mineManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.huibase.Utils.CommonPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the member-area job tests (J11, J46-J55). */
public final class MemberScreens {

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private MemberScreens() {
    }

    /**
     * Adds a user (role F_GroupRoleId, inviter code "" unless given) with a default address to the
     * stand-in and stores it as logged in. Returns {userId, phone, addressId}.
     */
    public static String[] logInNewUser(String role) {
        JsonObject user = Jobs.addUser("136", "周会员");
        String id = user.get("F_UserId").getAsString();
        String phone = user.get("F_Account").getAsString();
        user.addProperty("F_GroupRoleId", role);
        user.addProperty("F_GroupRoleIdStr", role.equals("1") ? "会员" : "个商");
        user.addProperty("InviteCode", "");
        user.addProperty("Sheng", "广东省");
        user.addProperty("Shi", "深圳市");
        user.addProperty("Qu", "南山区");
        user.addProperty("InviterId", "");
        String addressId = Jobs.addAddress(user, "南山区", "海德三道一号");

        // These preferences are the same app-wide store that ProfileJobTest reads back, so login
        // state written here is what the screens under test see.
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        preferences.saveUserLoginInfo(id, phone, "周会员", "", role, role.equals("1") ? "会员" : "个商", "",
                "广东省", "深圳市", "南山区");
        // Callers index the result: [0] is the user id, [1] is the account (phone) and [2] is the
        // address id.
        return new String[]{id, phone, addressId};
    }

    /** The list of the fragment whose arguments hold key = value, or null while it has no view. */
    public static RecyclerView tabList(FragmentActivity activity, String key, Object value) {
        // The first matching fragment wins. A fragment that matches but has no view yet is
        // skipped, so the result is null until it is laid out and callers must poll.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // value.equals is called on the argument, so value must not be null; an argument that
            // is absent or of another boxed type never matches.
            if (fragment.getArguments() != null && value.equals(fragment.getArguments().get(key)) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** Waits until the activity has started the screen (skipping other starts) and returns that Intent. */
    public static android.content.Intent startedUntil(android.app.Activity activity, Class<?> screen) {
        // A one-element array carries the match out of the lambda, because a lambda can only
        // capture effectively final locals.
        android.content.Intent[] found = new android.content.Intent[1];
        Jobs.until(() -> {
            android.content.Intent next;
            // Each intent is consumed from the shadow's queue as it is read, so non-matching
            // starts are discarded for good and later getNextStartedActivity calls will not see
            // them.
            while ((next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The HTML the stand-in serves for the URL. */
    public static String page(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied in 4096-byte chunks and decoded only at the end, so a
                // multi-byte UTF-8 character split across two reads is still decoded correctly.
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, including an error status that makes getInputStream throw, fails
            // the calling test with the URL in the message.
            throw new AssertionError("cannot load " + url, e);
        }
    }
}
