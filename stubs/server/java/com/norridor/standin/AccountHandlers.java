// Stand-in for the app's HTTP server: the account area (jobs J2-J6 and the privacy page of J1).
// Users live in the table "users" (data file standin/users.json) with the fields that the app's
// UserLoginModel.DataBean reads, plus Password and InviterId, which are never sent back.
package com.norridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AccountHandlers {

    static final String USERS = "users";
    static final String PAGES = "pages";

    private AccountHandlers() {
    }

    public static void register(Router router) {
        router.ashx("User/IsExistUserTel.ashx", AccountHandlers::phoneExists);      // requestPhoneHasExist
        router.ashx("GetPhoneCode.ashx", AccountHandlers::sendSmsCode);             // requestSendMsgCodeUrl
        router.ashx("User/AddUser.ashx", AccountHandlers::registerUser);            // requestRegisterInfoUrl
        router.ashx("User/UserLogin.ashx", AccountHandlers::passwordLogin);         // requestLoginInfoUrl
        router.ashx("User/UserLoginByPhone.ashx", AccountHandlers::smsCodeLogin);   // requestLoginMesUrl
        router.ashx("User/resetPassword.ashx", AccountHandlers::resetPassword);     // requestForgetPasswordUrl
        router.ashx("User/LoginTimeout.ashx", AccountHandlers::loginTimeout);       // requestLoginTimeoutUrl
        router.page("yinsi.html", AccountHandlers::privacyPage);                    // userProtectAgreementUrl
    }

    /** Phone. The app reads status 1 as "not registered" and any other status as registered. */
    static JsonObject phoneExists(JsonObject fields, Store store) {
        if (store.findOne(USERS, "F_Account", Replies.field(fields, "Phone")) == null) {
            return Replies.ok("该手机号未注册");
        }
        return Replies.status(0, "该手机号已注册");
    }

    /** Phone. Makes a new code for the phone; register, login by code and reset check it. */
    static JsonObject sendSmsCode(JsonObject fields, Store store) {
        String phone = Replies.field(fields, "Phone");
        if (phone.isEmpty()) {
            return Replies.status(0, "请输入手机号");
        }
        store.newSmsCode(phone);
        return Replies.ok("验证码已发送");
    }

    /**
     * Phone, Password, InviteCode (the inviter's invite code, which is the inviter's phone as the
     * app's invite links carry it; may be empty), sheng, shi, qu, WechatID, code. The user's
     * InviteCode keeps the inviter's code (the app shows it as the bound inviter).
     */
    static JsonObject registerUser(JsonObject fields, Store store) {
        String phone = Replies.field(fields, "Phone");
        String password = Replies.field(fields, "Password");
        String inviter = Replies.field(fields, "InviteCode");
        if (phone.isEmpty()) {
            return Replies.status(0, "请输入手机号");
        }
        if (store.findOne(USERS, "F_Account", phone) != null) {
            return Replies.status(0, "该手机号已注册");
        }
        if (!store.isSmsCode(phone, Replies.field(fields, "code"))) {
            return Replies.status(0, "验证码错误");
        }
        if (password.length() < 6) {
            return Replies.status(0, "密码格式不正确");
        }
        String inviterId = "";
        if (!inviter.isEmpty()) {
            JsonObject inviterUser = store.findOne(USERS, "F_Account", inviter);
            if (inviterUser == null) {
                return Replies.status(0, "邀请码不存在");
            }
            inviterId = Replies.field(inviterUser, "F_UserId");
        }

        JsonObject user = new JsonObject();
        user.addProperty("F_UserId", store.nextId(USERS, "F_UserId"));
        user.addProperty("F_Account", phone);
        user.addProperty("Password", password);
        user.addProperty("F_RealName", "");
        user.addProperty("F_HeadIcon", "");
        user.addProperty("F_GroupRoleId", "1");
        user.addProperty("F_GroupRoleIdStr", "会员");
        user.addProperty("InviteCode", inviter);
        user.addProperty("Sheng", Replies.field(fields, "sheng"));
        user.addProperty("Shi", Replies.field(fields, "shi"));
        user.addProperty("Qu", Replies.field(fields, "qu"));
        user.addProperty("WechatID", Replies.field(fields, "WechatID"));
        user.addProperty("InviterId", inviterId);
        store.add(USERS, user);
        return Replies.ok("注册成功");
    }

    /** Phone, Password, Mac. Replies with the user as UserLoginModel reads it. */
    static JsonObject passwordLogin(JsonObject fields, Store store) {
        JsonObject user = store.findOne(USERS, "F_Account", Replies.field(fields, "Phone"));
        if (user == null) {
            return Replies.status(0, "该手机号未注册");
        }
        if (!Replies.field(user, "Password").equals(Replies.field(fields, "Password"))) {
            return Replies.status(0, "密码错误");
        }
        return userReply(user);
    }

    /** Phone, Mac, code. */
    static JsonObject smsCodeLogin(JsonObject fields, Store store) {
        String phone = Replies.field(fields, "Phone");
        JsonObject user = store.findOne(USERS, "F_Account", phone);
        if (user == null) {
            return Replies.status(0, "该手机号未注册");
        }
        if (!store.isSmsCode(phone, Replies.field(fields, "code"))) {
            return Replies.status(0, "验证码错误");
        }
        return userReply(user);
    }

    /** Phone, NewPassword, code. */
    static JsonObject resetPassword(JsonObject fields, Store store) {
        String phone = Replies.field(fields, "Phone");
        String password = Replies.field(fields, "NewPassword");
        JsonObject user = store.findOne(USERS, "F_Account", phone);
        if (user == null) {
            return Replies.status(0, "该手机号未注册");
        }
        if (!store.isSmsCode(phone, Replies.field(fields, "code"))) {
            return Replies.status(0, "验证码错误");
        }
        if (password.length() < 6) {
            return Replies.status(0, "密码格式不正确");
        }
        user.addProperty("Password", password);
        return Replies.ok("密码修改成功");
    }

    /** ID (the user id). MainActivity logs out on status -1. */
    static JsonObject loginTimeout(JsonObject fields, Store store) {
        if (store.findOne(USERS, "F_UserId", Replies.field(fields, "ID")) == null) {
            return Replies.status(-1, "登录已过期，请重新登录");
        }
        return Replies.ok("登录有效");
    }

    /** The privacy policy: the record of table "pages" whose Page is "yinsi.html". */
    static String privacyPage(Map<String, String> query, Store store) {
        JsonObject record = store.findOne(PAGES, "Page", "yinsi.html");
        if (record == null) {
            throw new Router.UnknownPathException("yinsi.html");
        }
        List<String> paragraphs = new ArrayList<>();
        for (JsonElement paragraph : record.getAsJsonArray("Paragraphs")) {
            paragraphs.add(paragraph.getAsString());
        }
        return Replies.html(Replies.field(record, "Title"), paragraphs);
    }

    private static JsonObject userReply(JsonObject user) {
        JsonArray data = new JsonArray();
        data.add(Replies.without(user, "Password", "InviterId"));
        return Replies.ok("登录成功", data);
    }
}
