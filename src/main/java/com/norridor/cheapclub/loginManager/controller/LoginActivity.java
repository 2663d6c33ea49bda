/*
 * Runs a login screen: the user enters an account and password, ticks an agreement row, and the
 * screen first asks the server whether the phone exists (request code 1001), then posts the
 * credentials (1004). Both requests share the inherited requestMap field, which each builder
 * replaces before calling request. The code passed to request picks the URL in doInBackground and
 * the parser in onSuccess. A status of 1 on the phone check offers registration; any other status
 * goes on to the password login, whose success saves the first returned user record and opens the
 * main screen. Registration and password-reset screens can return credentials that restart the
 * login without another tap.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.model.UserLoginModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.GetDeviceId;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etLogin_name)
    private EditText etLogin_name;
    @ViewInject(R.id.etLogin_pwd)
    private EditText etLogin_pwd;

    @ViewInject(R.id.ivLogin_pwd)
    private ImageView ivLogin_pwd;
    @ViewInject(R.id.ivLogin_weChat)
    private ImageView ivLogin_weChat;

    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;
    @ViewInject(R.id.llLogin_agree)
    private LinearLayout llLogin_agree;


    @ViewInject(R.id.tvLogin_message)
    private TextView tvLogin_message;
    @ViewInject(R.id.tvLogin_login)
    private TextView tvLogin_login;
    @ViewInject(R.id.tvLogin_register)
    private TextView tvLogin_register;
    @ViewInject(R.id.tvLogin_forget)
    private TextView tvLogin_forget;

    /**
     * Starts hidden and is flipped by the eye icon; the icon image is switched together with it so
     * the two stay in step.
     */
    private boolean isPwdOpen = false;
    /**
     * Must be true before the login button sends anything; it is set by tapping the agreement row
     * or forced on by startLogin.
     */
    private boolean isAgree = false;

    /**
     * Filled from the inputs on a login tap or from a returned Intent in startLogin;
     * requestPwdLoginUrl and gotoRegisterActivity read these fields rather than the inputs, so
     * they carry the last submitted values.
     */
    private String loginName = "";
    private String loginPwd = "";

    /**
     * 初始化控件
     */
    @Override
    public void initView(String title) {

        // An empty title is passed up whatever title this method receives.
        super.initView("");

        registerListener();

        // The Message extra of the launching Intent selects a notice: the other-device case shows
        // a dialog only when the stored flag is set, the timeout case shows one unconditionally,
        // and the upgrade case and any other value show nothing.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("Message"))) {
            if (getIntent().getStringExtra("Message").equals("异地登录")) {
                if (commonPreferences.getIsOtherDeviceLogin()) {
                    showOtherLoginDialog(getResources().getString(R.string.test_other_login));
                }
            } else if (getIntent().getStringExtra("Message").equals("登录超时")) {
                showOtherLoginDialog(getResources().getString(R.string.test_login_timeout));
            } else if (getIntent().getStringExtra("Message").equals("系统升级")) {

            }
        }
    }

    public String deviceID;
    private GetDeviceId deviceIdUtils;

    /**
     * Reads the device id on a new thread and assigns deviceID when that call returns; an
     * exception is printed and leaves deviceID as it was, and nothing waits for the thread, so
     * callers cannot assume deviceID is set when this returns.
     */
    public void requestAndroidDeviceId() {

        deviceIdUtils = new GetDeviceId();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    deviceID = GetDeviceId.getDeviceId(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        // Every listed view routes to onClick below; the eye icon and the agreement row toggle
        // local state, the rest navigate or submit.
        View[] views = {ivLogin_pwd, tvLogin_message, tvLogin_forget, llLogin_agree,
            tvLogin_login, tvLogin_register, ivLogin_weChat, tvLogin_agree};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLogin_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_close);
                    // Changing the input type switches the field between masked and plain
                    // characters.
                    etLogin_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                } else {
                    isPwdOpen = true;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_open);
                    etLogin_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.tvLogin_agree:
                // isCanClick gates the navigation cases; the two toggles, the login button and the
                // register link are not gated by it.
                if (CheapClubApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "隐私政策");
                    startActivity(intent);
                }
                break;
            case R.id.llLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_agree);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_agreed);
                }
                break;

            case R.id.tvLogin_message:
                if (CheapClubApp.isCanClick()) {
                    // This assigns the local declared in the tvLogin_agree case, which stays in
                    // scope for the rest of the switch block and shadows the intent field.
                    intent = new Intent(mContext, LoginMessageActivity.class);
                    startActivityForResult(intent, 4003);
                }
                break;

            case R.id.tvLogin_login:
                loginName = etLogin_name.getText().toString();
                loginPwd = etLogin_pwd.getText().toString();
                // Checks run in order: empty name, empty password, unticked agreement. Only when
                // all pass does the phone check start. Whitespace-only input counts as filled,
                // because equals compares against the empty string exactly.
                if (loginName.equals("")) {
                    ToastUtils.showAnimToast("请填写用户名/手机号");
                } else if (loginPwd.equals("")) {
                    ToastUtils.showAnimToast("请填写密码");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                } else {
                    judgePhoneInServerDataApi();
                }
                break;
            case R.id.tvLogin_forget:
                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, PwdForgetActivity.class);
                    startActivityForResult(intent, 4004);
                }
                break;
            case R.id.tvLogin_register:
                gotoRegisterActivity();
                break;
        }
    }

    /**
     * Replaces the click listener of the given row with one that does nothing, so taps on that row
     * no longer reach onClick.
     */
    public void showPrivacy(ImageView iv, LinearLayout ll, TextView tv) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Derives a value from the account via CommonUtils.getOrderTime and stores it as the device
     * id, which requestPwdLoginUrl reads back as the Mac parameter.
     */
    public void saveUserPhoneLoginMacId(String name) {
        String time = CommonUtils.getOrderTime(name);
        commonPreferences.saveAndroidDeviceId(time);
    }

    /**
     * Sends Phone, Password and Mac as one JSON string under the data key. The loading dialog is
     * already showing here, because judgePhoneInServerDataApi and startLogin show it first, and
     * loginClassBeanData closes it.
     */
    public void requestPwdLoginUrl() {

        // Must run before the map is built so that getAndroidDeviceId returns the value just
        // saved.
        saveUserPhoneLoginMacId(loginName);

        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", loginName);
        map.put("Password", loginPwd);
        map.put("Mac", commonPreferences.getAndroidDeviceId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1004, true);
    }

    /**
     * 请求判断手机号地址
     */
    public void judgePhoneInServerDataApi() {

        // Dismissed by judgePhoneRegisterToData on every path except the one that continues to the
        // login request, or by onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", loginName);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1001, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult action) throws HttpException {
        switch (what) {
            case 1001:
                // Code 1001 posts to the phone-exists endpoint and 1004 to the login endpoint,
                // each with whatever requestMap currently holds; other codes send nothing.
                this.action.requestPostHttpData(action, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case 1004:
                this.action.requestPostHttpData(action, requestMap, CommonUrl.requestLoginInfoUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case 1001:
                judgePhoneRegisterToData(result.toString());
                break;
            case 1004:
                loginClassBeanData(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object result) {
        // Both request codes share this handler, which closes the loading dialog and shows the
        // same network-error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 判断手机号注册
     *
     * @param resultJson
     */
    public void judgePhoneRegisterToData(String resultJson) {
        // Parse failures raised as HttpException end with the unusual-request toast, while an
        // empty body or a null bean gets the request-failed toast.
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage sMessage = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (sMessage != null) {
                    // Status 1 means the number is not registered, which matches the text in
                    // showTishi; any other status goes straight on to the password login and keeps
                    // the loading dialog open for it.
                    if (sMessage.getStatus() == 1) {
                        dialog.dismiss();
                        showTishi();
                    } else {
                        requestPwdLoginUrl();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 登录信息保存
     *
     * @param resultJson
     */
    public void loginClassBeanData(String resultJson) {
        // Dismissed before parsing so that every outcome below, success or error, leaves no
        // loading dialog behind.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                UserLoginModel infoBean = JsonMananger.jsonToBean(resultJson, UserLoginModel.class);
                if (infoBean != null) {
                    // Only the first record is used. A status other than 1 or an empty list shows
                    // the server's own message, and the head icon path is prefixed with the app
                    // server base URL before saving.
                    if (infoBean.getStatus() == 1 && infoBean.getData().size() > 0) {
                        UserLoginModel.DataBean bean = infoBean.getData().get(0);
                        commonPreferences.saveUserLoginInfo(bean.getF_UserId(), bean.getF_Account(),
                            bean.getF_RealName(), BaseHuiApp.APP_SERVER_SUO_URL + bean.getF_HeadIcon(), bean.getF_GroupRoleId(),
                            bean.getF_GroupRoleIdStr(), bean.getInviteCode(), bean.getSheng(), bean.getShi(), bean.getQu());
                        gotoMainActivity();
                    } else {
                        ToastUtils.showAnimErrorToast(infoBean.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 展示提示:手机号不存在
     */
    private void showTishi() {
        // Confirming dismisses the dialog, opens registration with the phone held in loginName,
        // then clears both inputs; cancelling only dismisses.
        final SelfTwoButtonDialog selfTwoButtonDialog = new SelfTwoButtonDialog(this);
        selfTwoButtonDialog.setMessage("手机号不存在，立即去注册");
        selfTwoButtonDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfTwoButtonDialog.dismiss();
                gotoRegisterActivity();
                etLogin_name.setText("");
                etLogin_pwd.setText("");
            }
        });
        selfTwoButtonDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfTwoButtonDialog.dismiss();
            }
        });
        selfTwoButtonDialog.show();
    }

    /**
     * 展示提示:异地登录提示
     */
    private void showOtherLoginDialog(String message) {
        // Prefills the account input with the stored login name before the single-button notice
        // appears.
        etLogin_name.setText(commonPreferences.getUserLoginName());
        final SelfOneButtonDialog oneDialog = new SelfOneButtonDialog(this);
        oneDialog.setMessage(message);
        oneDialog.setYesOnclickListener("知道了", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    private Intent intent = null;

    private void gotoRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Passes the last submitted account as the Phone extra; code 4002 selects the registration
        // branch in onActivityResult.
        intent.putExtra("Phone", loginName);
        startActivityForResult(intent, 4002);
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen from the back stack, so pressing back from the main
        // screen does not return here.
        finish();
    }

    /**
     * Repeats a manual login from returned credentials: it fills both inputs, forces the agreement
     * on, shows the loading dialog and skips the phone check, going straight to
     * requestPwdLoginUrl.
     */
    private void startLogin(Intent data) {
        loginName = data.getStringExtra("Phone");
        loginPwd = data.getStringExtra("Password");
        etLogin_name.setText(loginName);
        etLogin_pwd.setText(loginPwd);
        isAgree = true;
        ivLogin_agree.setImageResource(R.drawable.ic_agreed);
        dialog.show();
        requestPwdLoginUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only codes 4002 (registration) and 4004 (password reset) are handled; RESULT_OK from
        // either one logs in with the credentials it returns.
        if (requestCode == 4002) {
            // The returned Intent must carry "Phone" and "Password".
            // From registration, result code 1 only prefills the phone field.
            if (resultCode == RESULT_OK) {
                startLogin(data);
            } else if (resultCode == 1) {
                etLogin_name.setText(data.getStringExtra("Phone"));
            }
        } else if (requestCode == 4004) {
            if (resultCode == RESULT_OK) {
                startLogin(data);
            }
        }
    }
}
