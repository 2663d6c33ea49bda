/*
 * Drives registration from the login screen's register button through RegisterActivity and back.
 * openRegister checks that the login screen starts RegisterActivity for a result with request code
 * 4002. sendCode types a phone and waits until the code is confirmed as sent. The tests cover a
 * full registration with the inviter prefilled from XInstall install data, and an already
 * registered phone that is handed back to login with result code 1. They also cover the submit
 * checks in the order the screen runs them. Install data is static on XInstall and is cleared
 * after every test.
 */
package com.norridor.cheapclub.loginManager;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.loginManager.LoginJobTest.freshPhone;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static com.norridor.cheapclub.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.loginManager.controller.RegisterActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;
import com.xinstall.XInstall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J4: register with an SMS code, a password and an inviter, then the login screen logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @After
    public void noInstallData() {
        // XInstall's install data stays set across tests, so clearing it stops the first test's
        // inviter from prefilling the invite field in later tests.
        XInstall.setInstallData(null);
    }

    /** Opens the register screen from the login screen's button, as the app does. */
    private static ShadowActivity.IntentForResult openRegister(LoginActivity login) {
        login.findViewById(R.id.tvLogin_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code returned here is the one receiveResult uses later to hand the register
        // result back to the login screen.
        assertEquals(4002, started.requestCode);
        return started;
    }

    private static void sendCode(Activity register, String phone) {
        type(register, R.id.etRegister_phone, phone);
        register.findViewById(R.id.tvRegister_code).performClick();
        // Waiting for the confirmation toast makes sure the store holds a code before callers read
        // lastSmsCode.
        toastUntil("验证码已发送");
    }

    @Test
    public void registersWithInstallInviterThenLoginScreenLogsIn() {
        StandIn.server();
        // The install data maps key "uo" to a JSON string whose invitCode value prefills the
        // invite field, as the next assertion checks.
        XInstall.setInstallData(Collections.singletonMap("uo", "{\"invitCode\":\"13800138000\"}"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult started = openRegister(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        assertEquals("13800138000", ((TextView) register.findViewById(R.id.etRegister_invite)).getText().toString());

        String phone = freshPhone();
        sendCode(register, phone);
        TextView codeButton = register.findViewById(R.id.tvRegister_code);
        assertTrue(codeButton.getText().toString().endsWith(" s"));
        type(register, R.id.etRegister_code, StandIn.server().store().lastSmsCode(phone));
        type(register, R.id.etRegister_pwd, "newpw1");
        type(register, R.id.etRegister_second, "newpw1");
        register.findViewById(R.id.llLogin_agree).performClick();
        register.findViewById(R.id.tvRegister_submit).performClick();
        // Waits for a one-message dialog, the kind that carries the registration reply.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ONE_MESSAGE) != null);
        assertEquals("注册成功", dialogUntil(ONE_MESSAGE));

        JsonObject user = StandIn.server().store().findOne("users", "F_Account", phone);
        assertEquals("newpw1", user.get("Password").getAsString());
        // The new record stores its inviter as InviterId "1001", not as the phone that was typed
        // in the invite field.
        assertEquals("1001", user.get("InviterId").getAsString());

        // Confirming the success dialog finishes the screen, reports the registration to XInstall
        // and returns RESULT_OK with the phone and password as extras.
        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_one_yes).performClick();
        assertTrue(register.isFinishing());
        assertTrue(XInstall.isRegisterReported());
        ShadowActivity shadowRegister = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadowRegister.getResultCode());
        Intent result = shadowRegister.getResultIntent();
        assertEquals(phone, result.getStringExtra("Phone"));
        assertEquals("newpw1", result.getStringExtra("Password"));

        // Passing the result back makes the login screen log in with the new credentials and open
        // MainActivity.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        Jobs.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, new CommonPreferences(RuntimeEnvironment.getApplication()).getUserLoginName());
    }

    @Test
    public void registeredPhoneIsHandedBackToLogin() {
        StandIn.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult started = openRegister(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        // The store treats this phone as registered, so requesting a code brings up a dialog
        // offering direct login instead of sending a code.
        type(register, R.id.etRegister_phone, "13800138000");
        register.findViewById(R.id.tvRegister_code).performClick();
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_yes) != null);
        assertEquals("手机号已注册，是否直接登陆", dialogUntil(com.norridor.huibase.R.id.huibase_tv_two_message));

        ShadowDialog.getLatestDialog().findViewById(com.norridor.huibase.R.id.huibase_tv_two_yes).performClick();
        assertTrue(register.isFinishing());
        // Result code 1, not RESULT_OK: on this code the login screen only fills in the name
        // field, and it does not log in.
        assertEquals(1, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(started.intent, 1, shadowOf(register).getResultIntent());
        assertEquals("13800138000", ((TextView) login.findViewById(R.id.etLogin_name)).getText().toString());
    }

    @Test
    public void submitChecksCodePasswordInviterAndAgreement() {
        StandIn.server();
        String phone = freshPhone();
        // Built directly with an empty "Phone" extra, with no login screen behind it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("Phone", ""))
                .setup().get();
        type(register, R.id.etRegister_phone, phone);
        // The checks run in this order: no code sent, password format ("12345" is rejected,
        // "123456" passes), mismatched second password, inviter equal to the user's own phone,
        // unticked agreement, and finally the server's code check. Every step before the last
        // fails locally, so its toast or dialog can be read without waiting.
        register.findViewById(R.id.tvRegister_submit).performClick();
        assertEquals("请发送验证码", ShadowToast.getTextOfLatestToast());

        sendCode(register, phone);
        String code = StandIn.server().store().lastSmsCode(phone);
        type(register, R.id.etRegister_code, code);
        type(register, R.id.etRegister_pwd, "12345");
        register.findViewById(R.id.tvRegister_submit).performClick();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.etRegister_pwd, "123456");
        register.findViewById(R.id.tvRegister_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, R.id.etRegister_second, "123456");
        type(register, R.id.etRegister_invite, phone);
        register.findViewById(R.id.tvRegister_submit).performClick();
        assertEquals("亲，推荐人不能是自己哟~", dialogUntil(ONE_MESSAGE));

        type(register, R.id.etRegister_invite, "");
        register.findViewById(R.id.tvRegister_submit).performClick();
        assertEquals("请先阅读并同意便宜吧协议~", dialogUntil(ONE_MESSAGE));

        // The agreement dialog is dismissed before the box is ticked and the form is submitted
        // again.
        Dialog agreementDialog = ShadowDialog.getLatestDialog();
        agreementDialog.dismiss();
        register.findViewById(R.id.llLogin_agree).performClick();
        type(register, R.id.etRegister_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.tvRegister_submit).performClick();
        toastUntil("验证码错误");
        assertFalse(register.isFinishing());
        // A wrong code creates no user record for the phone.
        assertEquals(null, StandIn.server().store().findOne("users", "F_Account", phone));
    }
}
