/*
 * Checks the password reset by SMS code and the login that follows it. codeSent builds a
 * PwdForgetActivity, requests a code, types a matching new password twice and ticks the agreement,
 * leaving only the code to type. The first test opens the reset screen from the login screen's
 * forget link and submits the recorded code. It then checks the store and the result intent, and
 * passes that result back to the LoginActivity, which logs in with it. The second test submits a
 * wrong code and checks that the stored password is unchanged.
 */
package com.norridor.cheapclub.loginManager;

import static com.norridor.cheapclub.loginManager.LoginJobTest.newUser;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static com.norridor.cheapclub.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.loginManager.controller.PwdForgetActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J5: reset a forgotten password by SMS code; the login screen logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PwdForgetJobTest {

    /**
     * Takes the intent so the screen can be built either from the one the login screen started or
     * from a blank intent. It waits for the send confirmation before typing anything else, so the
     * store holds a code for the phone by the time a caller reads lastSmsCode.
     */
    private static PwdForgetActivity codeSent(Intent intent, String phone) {
        PwdForgetActivity forget = Robolectric.buildActivity(PwdForgetActivity.class, intent).setup().get();
        type(forget, R.id.etPwdForget_phone, phone);
        forget.findViewById(R.id.tvPwdForget_code).performClick();
        toastUntil("验证码已发送");
        type(forget, R.id.etPwdForget_pwd, "fresh88");
        type(forget, R.id.etPwdForget_second, "fresh88");
        forget.findViewById(R.id.llLogin_agree).performClick();
        return forget;
    }

    @Test
    public void resetPasswordThenLoginScreenLogsInWithIt() {
        String phone = newUser("old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Jobs.pause();
        login.findViewById(R.id.tvLogin_forget).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PwdForgetActivity.class.getName(), started.intent.getComponent().getClassName());
        // The reset screen is started for a result with request code 4004. receiveResult below
        // passes back the same started intent.
        assertEquals(4004, started.requestCode);

        PwdForgetActivity forget = codeSent(started.intent, phone);
        type(forget, R.id.etPwdForget_code, StandIn.server().store().lastSmsCode(phone));
        forget.findViewById(R.id.tvPwdForget_submit).performClick();
        Jobs.until(forget::isFinishing);

        // Once the reset screen finishes, the store already holds the new password.
        assertEquals("fresh88", StandIn.server().store().findOne("users", "F_Account", phone).get("Password").getAsString());
        Intent result = shadowOf(forget).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        assertEquals(phone, result.getStringExtra("Phone"));
        assertEquals("fresh88", result.getStringExtra("Password"));

        // Delivers the reset screen's result to the login screen. The login screen then logs in
        // with the phone and password carried in the result extras and finishes.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        Jobs.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, new CommonPreferences(RuntimeEnvironment.getApplication()).getUserLoginName());
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() {
        String phone = newUser("old123");
        PwdForgetActivity forget = codeSent(new Intent(), phone);
        String code = StandIn.server().store().lastSmsCode(phone);
        // Same trick as in the login tests: whichever of the two strings differs from the real
        // code, so the code sent is always wrong.
        type(forget, R.id.etPwdForget_code, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.tvPwdForget_submit).performClick();
        toastUntil("验证码错误");
        assertFalse(forget.isFinishing());
        // The server rejected the code, so the old password is still stored.
        assertEquals("old123", StandIn.server().store().findOne("users", "F_Account", phone).get("Password").getAsString());
    }
}
