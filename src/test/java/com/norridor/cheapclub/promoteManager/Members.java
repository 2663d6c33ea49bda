package com.norridor.cheapclub.promoteManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.StandIn;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the promotion, task and scan-to-pay job tests (J32, J33, J35-J38). */
public final class Members {

    private Members() {
    }

    /** Adds a user with a default address and the HB balance to the stand-in; returns {userId, phone, addressId}. */
    public static String[] newUser(String hb) {
        Store store = StandIn.server().store();
        JsonObject user = Jobs.addUser("135", "陈推广");
        String id = user.get("F_UserId").getAsString();
        String phone = user.get("F_Account").getAsString();
        // Role "1" and "会员" are the same role values that logIn later saves for this user.
        user.addProperty("F_GroupRoleId", "1");
        user.addProperty("F_GroupRoleIdStr", "会员");
        user.addProperty("InviteCode", "P" + id);
        String addressId = Jobs.addAddress(user, "福田区", "深南大道6008号");

        JsonObject balance = new JsonObject();
        balance.addProperty("F_UserId", id);
        balance.addProperty("HBYuE", hb);
        // The balance is a separate record keyed by F_UserId, so a lookup in "balances" by user id
        // finds it.
        store.add("balances", balance);
        return new String[]{id, phone, addressId};
    }

    /** Adds the user to the promotion scheme with the contribution balances; returns the record. */
    public static JsonObject join(String userId, String tiXian, String shengJi, String buZhu) {
        JsonObject member = new JsonObject();
        member.addProperty("F_UserId", userId);
        member.addProperty("Tixi", "0");
        member.addProperty("ParentId", "");
        member.addProperty("TiXianYuE", tiXian);
        member.addProperty("ShengJiYuE", shengJi);
        member.addProperty("BuZhuYuE", buZhu);
        // The returned member record is the one the tests read contribution balances from after an
        // order, for example TiXianYuE going from 500.00 to 101.00.
        StandIn.server().store().add("pubSortMembers", member);
        return member;
    }

    /** Stores the user as logged in. */
    public static void logIn(String[] user) {
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        // Agreement is accepted and first login is cleared before the login info is saved, so the
        // app starts as an agreed, returning user.
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        // The arguments are user[0] as id and user[1] as phone, with the same name, role and
        // invite code that newUser put into the store.
        preferences.saveUserLoginInfo(user[0], user[1], "陈推广", "", "1", "会员", "P" + user[0], "广东省", "深圳市", "福田区");
    }

    /** The field of the first record of the table whose field key equals value. */
    public static String field(String table, String key, String value, String field) {
        JsonObject record = StandIn.server().store().findOne(table, key, value);
        // When no record matches, the test fails with the table, key and value in its message
        // rather than with a NullPointerException on the next line.
        assertNotNull(table + " has no " + key + " " + value, record);
        return record.get(field).getAsString();
    }

    /** Forgets the screens started so far (the record is shared by all activities of a test). */
    public static void forgetStarted(Activity activity) {
        // Each call removes one recorded intent, so the empty loop ends only when none are left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop it
        }
    }
}
