/*
 * Drives the login screens through Robolectric against the StandIn server's store, covering
 * password login, SMS-code login, the local form checks, server error replies and the privacy
 * link. freshPhone and newUser put accounts into the store, and the tests then log in with them.
 * tapLogin builds a LoginActivity, fills it in and taps login. Server replies are handled
 * asynchronously, so anything that follows a request waits through Jobs.until, toastUntil or
 * dialogUntil. Checks that fail before any request read the latest toast or dialog at once. Each
 * test reads the shared preferences the app writes to see what a login stored.
 */
package com.norridor.cheapclub.loginManager;

import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static com.norridor.cheapclub.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.loginManager.controller.LoginMessageActivity;
import com.norridor.cheapclub.loginManager.controller.RegisterActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** J2 password login, J3 SMS-code login, and the privacy page the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Unseeded and shared by all tests, so phones differ from run to run; freshPhone retries
     * whenever a drawn number is already taken.
     */
    private static final Random RANDOM = new Random();

    /**
     * Opens the same preferences the app writes through the Robolectric application. The login
     * tests read it only after the activity has finished.
     */
    private final CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());

    /** A phone number no user of the stand-in has. */
    static String freshPhone() {
        Store store = StandIn.server().store();
        String phone;
        do {
            // Builds an 11-digit number from "139" and the random int zero-padded to eight digits:
            // 4217 gives "13900004217". The loop draws again while any "users" record has that
            // F_Account, so the phone is unknown to the store when it is returned.
            phone = "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
        } while (store.findOne("users", "F_Account", phone) != null);
        return phone;
    }

    /** Adds a user with a fresh phone and the password to the stand-in; returns the phone. */
    static String newUser(String password) {
        Store store = StandIn.server().store();
        String phone = freshPhone();
        JsonObject user = new JsonObject();
        // Takes the next F_UserId from the store so the record does not clash with existing users.
        // passwordLoginStoresUserAndOpensMain reads this id back to compare with what login saved.
        user.addProperty("F_UserId", store.nextId("users", "F_UserId"));
        user.addProperty("F_Account", phone);
        user.addProperty("Password", password);
        user.addProperty("F_RealName", "李新");
        user.addProperty("F_HeadIcon", "/upload/head.png");
        user.addProperty("F_GroupRoleId", "1");
        user.addProperty("F_GroupRoleIdStr", "个商");
        // Derives the invite code from the phone's last five digits, taken from index 6 of the
        // 11-digit number: "13900004217" gives "N04217". The password login test expects the same
        // value in preferences.
        user.addProperty("InviteCode", "N" + phone.substring(6));
        user.addProperty("Sheng", "广东省");
        user.addProperty("Shi", "广州市");
        user.addProperty("Qu", "天河区");
        store.add("users", user);
        return phone;
    }

    /**
     * Builds a fresh LoginActivity on each call, types name and password, optionally ticks the
     * agreement and taps login. The tap only sends the request, so callers must wait for the
     * outcome before asserting. The activity is returned so callers can see what it started.
     */
    private LoginActivity tapLogin(String phone, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etLogin_name, phone);
        type(login, R.id.etLogin_pwd, password);
        if (agree) {
            login.findViewById(R.id.llLogin_agree).performClick();
        }
        login.findViewById(R.id.tvLogin_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        String phone = newUser("pass777");
        String userId = StandIn.server().store().findOne("users", "F_Account", phone).get("F_UserId").getAsString();

        LoginActivity login = tapLogin(phone, "pass777", true);
        // The activity finishes only after the server reply has been handled, so waiting for
        // isFinishing makes sure the preferences below have been written.
        Jobs.until(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, preferences.getUserId());
        assertEquals(phone, preferences.getUserLoginName());
        // The stored head image is the server base URL followed by the relative path from the user
        // record.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + "/upload/head.png", preferences.getUserHeaderImg());
        assertEquals("N" + phone.substring(6), preferences.getInviteCode());
        // Only the phone prefix of the device id is asserted.
        assertTrue(preferences.getAndroidDeviceId().startsWith(phone));
    }

    @Test
    public void passwordLoginChecksTheFormFirst() {
        // Each of these three checks fails before any request is sent, so the latest toast or
        // dialog can be read without waiting. The screen checks an empty name first, then an empty
        // password, then an unticked agreement.
        tapLogin("", "pass777", true);
        assertEquals("请填写用户名/手机号", ShadowToast.getTextOfLatestToast());
        tapLogin("13800138000", "", true);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        LoginActivity login = tapLogin("13800138000", "123456", false);
        assertEquals("请先阅读并同意相关协议~", dialogUntil(com.norridor.huibase.R.id.huibase_tv_one_message));
        // The unticked agreement stops the flow, so no screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unregisteredPhoneIsOfferedRegistration() {
        String phone = freshPhone();
        LoginActivity login = tapLogin(phone, "pass777", true);
        // Waits specifically for a two-button dialog, identified by its yes button, so an earlier
        // one-message dialog is not mistaken for it.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_yes) != null);
        assertEquals("手机号不存在，立即去注册", dialogUntil(com.norridor.huibase.R.id.huibase_tv_two_message));

        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_yes).performClick();
        // Registration is started for a result, so the intent comes from
        // getNextStartedActivityForResult. The phone typed on the login screen is passed on as the
        // "Phone" extra.
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("Phone"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = tapLogin(newUser("pass777"), "pass778", true);
        toastUntil("密码错误");
        // A server-side rejection keeps the user on the login screen: the activity is not
        // finishing and nothing was started.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedConnectionShowsNetworkError() {
        // The block runs with the server unreachable. Once the network error toast appears, the
        // last dialog shown must no longer be showing.
        Jobs.withoutServer(() -> {
            tapLogin("13800138000", "123456", true);
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void privacyLinkLoadsThePolicyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Jobs.pause();
        login.findViewById(R.id.tvLogin_agree).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), next.getComponent().getClassName());

        WebContentActivity web = Robolectric.buildActivity(WebContentActivity.class, next).setup().get();
        WebView webView = web.findViewById(R.id.web_content);
        // The policy page is the web base URL plus "yinsi.html?" with an empty query.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "yinsi.html?", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Creates a LoginActivity first, and does not keep it, so the SMS screen runs with a login
     * screen already open, as in smsCodeLoginOpensMainAndClosesLogin. The phone is typed before
     * the screen is returned.
     */
    private LoginMessageActivity smsScreen(String phone) {
        Robolectric.buildActivity(LoginActivity.class).setup();
        LoginMessageActivity sms = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        type(sms, R.id.etMessage_phone, phone);
        return sms;
    }

    @Test
    public void smsCodeLoginOpensMainAndClosesLogin() {
        String phone = newUser("pass777");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginMessageActivity sms = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        type(sms, R.id.etMessage_phone, phone);
        TextView codeButton = sms.findViewById(R.id.tvMessage_code);
        codeButton.performClick();
        toastUntil("验证码已发送");
        // After a code is sent, the button counts down with text ending in " s" and cannot be
        // clicked until the countdown ends.
        assertTrue(codeButton.getText().toString().endsWith(" s"));
        assertFalse(codeButton.isClickable());

        // Types the code the store last recorded for this phone, so the test does not depend on
        // how codes are generated.
        type(sms, R.id.etMessage_code, StandIn.server().store().lastSmsCode(phone));
        sms.findViewById(R.id.llLogin_agree).performClick();
        sms.findViewById(R.id.tvMessage_submit).performClick();
        Jobs.until(sms::isFinishing);

        // A successful SMS login also finishes the separate LoginActivity built before the SMS
        // screen.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, preferences.getUserLoginName());
    }

    @Test
    public void smsCodeLoginNeedsARegisteredPhoneAndTheRightCode() {
        String stranger = freshPhone();
        LoginMessageActivity sms = smsScreen(stranger);
        // Submitting before any code was requested is rejected locally, so the latest toast is
        // read at once.
        sms.findViewById(R.id.tvMessage_submit).performClick();
        assertEquals("请发送验证码", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.tvMessage_code).performClick();
        toastUntil("该手机号未注册");
        // The server refuses to send a code to an unregistered phone, so the store records none
        // for it.
        assertNull(StandIn.server().store().lastSmsCode(stranger));

        String phone = newUser("pass777");
        // Builds a new screen for the registered phone so that no state from the stranger's
        // attempt carries over.
        sms = smsScreen(phone);
        sms.findViewById(R.id.tvMessage_code).performClick();
        toastUntil("验证码已发送");
        sms.findViewById(R.id.llLogin_agree).performClick();
        sms.findViewById(R.id.tvMessage_submit).performClick();
        // The code was sent but the field is still empty, so the local check rejects the submit
        // before any request.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        String code = StandIn.server().store().lastSmsCode(phone);
        // Picks whichever of two fixed six-digit strings differs from the real code, so the
        // submitted code is always wrong.
        type(sms, R.id.etMessage_code, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.tvMessage_submit).performClick();
        toastUntil("验证码错误");
        assertFalse(sms.isFinishing());
    }
}
