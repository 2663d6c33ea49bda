/*
 * Robolectric tests of the profile and settings screens, each starting from a user made by
 * MemberScreens.logInNewUser. The tests build one screen at a time, tap its views and check two
 * things: the StandIn store row that the server changed, and the CommonPreferences values the app
 * saved. Screens that hand back results are chained by hand. The child's intent is read from the
 * shadow queue, the child is built from it, and the parent then gets receiveResult. Server replies
 * arrive asynchronously, so checks on them poll with Jobs.until or toastUntil. Local validation
 * toasts are read at once.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.Jobs.type;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.mineManager.MemberScreens.startedUntil;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.hailong.appupdate.widget.UpdateDialog;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AboutUsActivity;
import com.norridor.cheapclub.mineManager.controller.BindPhoneActivity;
import com.norridor.cheapclub.mineManager.controller.BindPhoneEditActivity;
import com.norridor.cheapclub.mineManager.controller.PersonalActivity;
import com.norridor.cheapclub.mineManager.controller.PersonalInviteActivity;
import com.norridor.cheapclub.mineManager.controller.PersonalNameActivity;
import com.norridor.cheapclub.mineManager.controller.PwdEditActivity;
import com.norridor.cheapclub.mineManager.controller.SettingActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

/** J54 profile (avatar, nickname, inviter) and J55 settings (password, phone, about, push, cache, close account, logout). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a new CommonPreferences over
     * the same application storage that logInNewUser wrote.
     */
    private final CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());

    private static JsonObject user(String userId) {
        // Returns null once the user row is gone; the close-account test asserts exactly that.
        return StandIn.server().store().findOne("users", "F_UserId", userId);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws IOException {
        String userId = logInNewUser("2")[0];
        // The permissions are granted first, so the photo dialog can go straight on to the gallery
        // and camera choices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(personal.findViewById(R.id.ivPersonal_photo));
        Dialog photo = ShadowDialog.getLatestDialog();
        tap(photo.findViewById(R.id.photo_gallery));
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked picture goes to UCrop's crop screen; the test hands back what it returns.
        File picked = new File(personal.getCacheDir(), "picked.jpg");
        File cropped = new File(personal.getCacheDir(), "cropped.jpg");
        for (File file : new File[] {picked, cropped}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Both files are real 60x60 JPEGs, so the picked image and the cropped result can
                // be decoded as pictures.
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The gallery result is delivered straight to onActivityResult with request code 160. The
        // next assertions show the activity answers by starting UCrop with the picked Uri as
        // input.
        personal.onActivityResult(160, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop result carries the output Uri. The upload follows, and its success toast is
        // what the test waits for.
        personal.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        toastUntil("修改成功");
        String icon = user(userId).get("F_HeadIcon").getAsString();
        assertTrue(icon.startsWith("/upload/head/" + userId + "_"));
        // The store keeps a server-relative path starting with /upload/head/ and the user id. The
        // preferences keep that path with APP_SERVER_SUO_URL in front.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + icon, preferences.getUserHeaderImg());
    }

    @Test
    public void nicknameAndInviterAreSaved() {
        String userId = logInNewUser("2")[0];
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("未绑定", text(personal, R.id.tvPersonal_invite));

        tap(personal.findViewById(R.id.llPersonal_nick));
        Intent next = shadowOf(personal).getNextStartedActivityForResult().intent;
        PersonalNameActivity name = Robolectric.buildActivity(PersonalNameActivity.class, next).setup().get();
        type(name, R.id.etPersonal_name, "");
        tap(name.findViewById(R.id.tvPersonal_save));
        // An empty nickname is rejected locally, so its toast is there at once with no polling;
        // the non-empty save then goes to the server.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.etPersonal_name, "周周");
        tap(name.findViewById(R.id.tvPersonal_save));
        Jobs.until(name::isFinishing);
        assertEquals("周周", user(userId).get("F_RealName").getAsString());
        // Robolectric does not deliver activity results, so the parent gets the child's RESULT_OK
        // by hand before its refreshed nickname is read.
        shadowOf(personal).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals("周周", text(personal, R.id.tvPersonal_nick));

        tap(personal.findViewById(R.id.llPersonal_invite));
        next = shadowOf(personal).getNextStartedActivityForResult().intent;
        PersonalInviteActivity invite = Robolectric.buildActivity(PersonalInviteActivity.class, next).setup().get();
        type(invite, R.id.etPersonal_invite, "NOSUCH");
        tap(invite.findViewById(R.id.tvPersonal_submit));
        // An unknown code is refused by the server, so this toast needs polling and the screen
        // stays open for a second try.
        toastUntil("邀请码不存在");
        type(invite, R.id.etPersonal_invite, "13800138000");
        tap(invite.findViewById(R.id.tvPersonal_submit));
        Jobs.until(invite::isFinishing);
        // The accepted code sets InviterId to "1001" in the store. The profile then shows the code
        // as typed, not that id.
        assertEquals("1001", user(userId).get("InviterId").getAsString());
        shadowOf(personal).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals("13800138000", text(personal, R.id.tvPersonal_invite));
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        String userId = logInNewUser("2")[0];
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.llSet_pwd));
        Intent next = shadowOf(setting).getNextStartedActivity();
        PwdEditActivity pwd = Robolectric.buildActivity(PwdEditActivity.class, next).setup().get();
        type(pwd, R.id.etPwd_old, "654321");
        type(pwd, R.id.etPwd_new, "abc12");
        tap(pwd.findViewById(R.id.tvPwd_save));
        // The checks run in a fixed order. Local checks (format of the new password, then match
        // with the confirmation) toast at once. The old password is checked by the server only
        // after both pass, so that toast needs polling.
        assertEquals("新密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.etPwd_new, "abc123");
        type(pwd, R.id.etPwd_confirm, "abc124");
        tap(pwd.findViewById(R.id.tvPwd_save));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.etPwd_confirm, "abc123");
        tap(pwd.findViewById(R.id.tvPwd_save));
        toastUntil("原密码错误");
        type(pwd, R.id.etPwd_old, "123456");
        tap(pwd.findViewById(R.id.tvPwd_save));
        Jobs.until(pwd::isFinishing);
        assertEquals("abc123", user(userId).get("Password").getAsString());
    }

    /**
     * Taps the button until the screen stops rejecting the typed code locally: the code the screen
     * compares with comes back from the server a moment after it is sent.
     */
    private static void tapOnceTheCodeArrived(android.view.View button) {
        Jobs.until(() -> {
            // Resetting the toasts before each tap means a mismatch toast left by an earlier tap
            // cannot end or extend the wait. Any other outcome, including no toast at all, ends
            // the loop.
            ShadowToast.reset();
            tap(button);
            return !"短信验证码不正确".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void phoneIsChangedAfterBothSmsCodes() {
        String[] user = logInNewUser("2");
        Store store = StandIn.server().store();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The setting screen masks the account: for an 11-character phone it keeps characters 0 to
        // 2 and 9 to 10 and puts six asterisks in between.
        assertEquals(user[1].substring(0, 3) + "******" + user[1].substring(9), text(setting, R.id.tvSet_phone));
        tap(setting.findViewById(R.id.llSet_phone));
        Intent toBind = shadowOf(setting).getNextStartedActivityForResult().intent;
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        type(bind, R.id.etBind_phone, "13900001111");
        tap(bind.findViewById(R.id.tvBind_code));
        // A phone other than the logged-in account is rejected before any SMS is requested.
        assertEquals("请输入该账号绑定的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.etBind_phone, user[1]);
        tap(bind.findViewById(R.id.tvBind_code));
        Jobs.until(() -> store.lastSmsCode(user[1]) != null);
        String code = store.lastSmsCode(user[1]);
        // The wrong code is picked to always differ from the real one: "111111" if the real code
        // is "000000", and otherwise "000000".
        type(bind, R.id.etBind_code, code.equals("000000") ? "111111" : "000000");
        tap(bind.findViewById(R.id.tvBind_next));
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.etBind_code, code);
        tapOnceTheCodeArrived(bind.findViewById(R.id.tvBind_next));
        Intent toEdit = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(BindPhoneEditActivity.class.getName(), toEdit.getComponent().getClassName());

        String newPhone = "135" + user[1].substring(3);
        BindPhoneEditActivity edit = Robolectric.buildActivity(BindPhoneEditActivity.class, toEdit).setup().get();
        type(edit, R.id.etBindE_phone, newPhone);
        tap(edit.findViewById(R.id.tvBindE_code));
        Jobs.until(() -> store.lastSmsCode(newPhone) != null);
        type(edit, R.id.etBindE_code, store.lastSmsCode(newPhone));
        tapOnceTheCodeArrived(edit.findViewById(R.id.tvBindE_submit));
        Jobs.until(edit::isFinishing);
        assertEquals(newPhone, user(user[0]).get("F_Account").getAsString());
        // The change reaches both the store account and the saved login name.
        assertEquals(newPhone, preferences.getUserLoginName());

        // BindPhoneActivity finishes when its edit child returns RESULT_OK. Settings then re-reads
        // and masks the new phone.
        shadowOf(bind).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
        shadowOf(setting).receiveResult(toBind, Activity.RESULT_OK, null);
        assertEquals("135******" + user[1].substring(9), text(setting, R.id.tvSet_phone));
    }

    @Test
    public void aboutUsOffersTheNewerVersion() {
        logInNewUser("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.llSet_about));
        Intent next = shadowOf(setting).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        // The version text is filled in from a server reply, so the test polls until its suffix
        // appears before making exact checks.
        Jobs.until(() -> text(about, R.id.tvAbout_version).endsWith(" V1.1.56"));
        assertEquals("便宜吧 V1.1.56", text(about, R.id.tvAbout_version));
        // The service line must be three groups of 3, 4 and 4 digits separated by single spaces.
        assertTrue(text(about, R.id.tvAbout_service_line).matches("\\d{3} \\d{4} \\d{4}"));
        assertTrue(text(about, R.id.tvAbout_email).endsWith("@pin.example"));

        tap(about.findViewById(R.id.llAbout_version));
        // The update dialog is a framework fragment tagged "update", looked up through
        // getFragmentManager rather than the support manager.
        Jobs.until(() -> about.getFragmentManager().findFragmentByTag("update") != null);
        UpdateDialog update = (UpdateDialog) about.getFragmentManager().findFragmentByTag("update");
        assertTrue(update.getDialog().isShowing());
    }

    @Test
    public void pushCacheAndPrivacySettings() {
        logInNewUser("2");
        // The app gets an order handler on the main looper before the settings screen is built.
        CheapClubApp.getInstance().setOrderHandler(new Handler(Looper.getMainLooper()));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each tap on the push row flips the state: the first stops JPush and shows the off label,
        // and the second resumes it.
        tap(setting.findViewById(R.id.llSet_version));
        assertEquals("关", text(setting, R.id.tvSet_version));
        assertTrue(JPushInterface.isPushStopped(setting));
        tap(setting.findViewById(R.id.llSet_version));
        assertFalse(JPushInterface.isPushStopped(setting));

        File cached = new File(setting.getCacheDir(), "old.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 2048-byte file in the cache directory gives the clear action something to delete.
            out.write(new byte[2048]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        tap(setting.findViewById(R.id.llSet_clear));
        // Idling the main looper for two seconds of clock time runs the delayed work the clear
        // action posted; only then is the file gone.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(cached.exists());

        tap(setting.findViewById(R.id.llSet_agreement));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), next.getComponent().getClassName());
        // The title travels under the key "Tittle", spelled as the web screen reads it.
        assertEquals("隐私政策", next.getStringExtra("Tittle"));
    }

    @Test
    public void closingTheAccountRemovesItAndLogsOut() {
        String userId = logInNewUser("2")[0];
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.llSet_delete));
        confirm("确定要注销当前所登录的账号？");
        // The login screen starts only after the server confirms the deletion; startedUntil polls
        // for it and skips any other starts on the way.
        startedUntil(setting, LoginActivity.class);
        assertNull(user(userId));
        assertFalse(preferences.getIsLoginTag());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void logoutReturnsToLogin() {
        logInNewUser("2");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.tvSet_exit));
        confirm("确定要退出当前所登录的账号？");
        // Logout needs no server reply: the login start is already queued right after the
        // confirmation, and the saved user id is cleared to the empty string.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", preferences.getUserId());
    }
}
