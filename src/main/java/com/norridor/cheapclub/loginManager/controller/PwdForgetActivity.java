/*
 * Runs a password-reset screen: the user asks for an SMS code for a phone number, then submits the
 * code together with a new password typed twice. The code button checks the number's format and
 * posts straight to the send-code request (1002); a status-1 reply marks the code as sent and
 * starts a one-minute countdown on the button. Submitting runs ordered local checks, then posts
 * the phone number, the new password and the code (1009). A status-1 reply returns the phone
 * number and the new password to the calling activity as a RESULT_OK result and closes the screen.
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
import com.norridor.cheapclub.Utils.CountDownTimer;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pwd_forget)
public class PwdForgetActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etPwdForget_phone)
    private EditText etPwdForget_phone;
    @ViewInject(R.id.etPwdForget_code)
    private EditText etPwdForget_code;
    @ViewInject(R.id.etPwdForget_pwd)
    private EditText etPwdForget_pwd;
    @ViewInject(R.id.etPwdForget_second)
    private EditText etPwdForget_second;
    @ViewInject(R.id.tvPwdForget_code)
    private TextView tvPwdForget_code;

    @ViewInject(R.id.ivPwdForget_pwd)
    private ImageView ivPwdForget_pwd;
    @ViewInject(R.id.ivPwdForget_second)
    private ImageView ivPwdForget_second;

    @ViewInject(R.id.tvPwdForget_submit)
    private TextView tvPwdForget_submit;

    @ViewInject(R.id.llLogin_agree)
    private LinearLayout llLogin_agree;
    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;

    private CountDownTimer timer;
    private UpdateUIValidationCode updateUIValidationCode;
    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    /**
     * loginPhone is captured when the code is requested and pwdNew when submit is tapped; both are
     * sent back in the result intent.
     */
    private String loginPhone = "";
    private String messageCode = "";
    private String pwdNew = "";

    private boolean isSendCode = false;     //是否有发送短信验证码
    /**
     * Each eye icon toggles its own field; both flags start false, so the two passwords begin
     * hidden.
     */
    private boolean isPwdOpen, isSecondOpen;        //密码是否显示
    private boolean isAgree;                //是否同意用户协议等

    @Override
    public void initView(String titleName) {
        // Passes an empty title whatever titleName holds, then clears the top bar background and
        // sets the white back arrow.
        super.initView("");
        ll_top.setBackgroundResource(0);
        iv_top_left.setImageResource(R.drawable.back_white);

        registerListener();
    }

    private void registerListener() {
        View[] views = { tvPwdForget_code, ivPwdForget_pwd, ivPwdForget_second,
                tvPwdForget_submit, llLogin_agree, tvLogin_agree};
        // One listener serves all six views; onClick tells them apart by view id.
        for(View view : views){ view.setOnClickListener(this); }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPwdForget_pwd:
                // Switches the field between the password and visible-password input types and
                // swaps the icon between pwd_close and pwd_open.
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_close);
                    etPwdForget_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置不可见
                } else {
                    isPwdOpen = true;
                    ivPwdForget_pwd.setImageResource(R.drawable.pwd_open);
                    etPwdForget_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置可见
                }
                break;
            case R.id.ivPwdForget_second:
                if (isSecondOpen) {
                    isSecondOpen = false;
                    ivPwdForget_second.setImageResource(R.drawable.pwd_close);
                    etPwdForget_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置不可见
                } else {
                    isSecondOpen = true;
                    ivPwdForget_second.setImageResource(R.drawable.pwd_open);
                    etPwdForget_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置可见
                }
                break;
            // Toggles the agreement flag and swaps the icon: ic_agreed when on, ic_agree when off.
            case R.id.llLogin_agree:
                if (isAgree) {
                    isAgree = false;
                    ivLogin_agree.setImageResource(R.drawable.ic_agree);
                } else {
                    isAgree = true;
                    ivLogin_agree.setImageResource(R.drawable.ic_agreed);
                }
                break;
            // Unlike the SMS login screen, goes straight to sending the code with no
            // phone-existence request first.
            case R.id.tvPwdForget_code:
                loginPhone = etPwdForget_phone.getText().toString();
                if (CommonUtils.isTelPhoneNumber(loginPhone)) {
                    sendPhoneMessageCode();
                } else {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                }
                break;
            case R.id.tvPwdForget_submit:
                String phone = etPwdForget_phone.getText().toString();
                messageCode = etPwdForget_code.getText().toString();
                pwdNew = etPwdForget_pwd.getText().toString();
                String pwdSecond = etPwdForget_second.getText().toString();

                // Checks stop at the first failure; e.g. a new password of "12345" has length 5,
                // below 6, so it is rejected and only the new-password field is cleared. The match
                // check compares exact strings, so "123456" and "123456 " differ.
                if (phone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else if (!isSendCode) {
                    ToastUtils.showAnimToast("请发送验证码");
                } else if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimToast("请输入短信验证码");
                } else if (TextUtils.isEmpty(pwdNew)) {
                    ToastUtils.showAnimToast("请输入新密码");
                } else if (pwdNew.length() < 6) {
                    ToastUtils.showAnimToast("新密码格式不正确");
                    etPwdForget_pwd.setText("");
                } else if (!pwdNew.equals(pwdSecond)) {
                    ToastUtils.showAnimErrorToast("两次输入的密码不一致");
                } else if (!phone.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号码不正确");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                } else {
                    editPasswordInfo();
                }
                break;
        }
    }

    /************************如何发送验证码********************************/
    /*1、界面设置setOnListener*/
    public void sendMessageCode() {
        // Installs the callback and fires it at once, so the net effect is to start the countdown
        // on the code button.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    /*2、触发刷新回调*/
    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    /*3、成功回调刷新UI*/
    private void upDatePhoneVerificationCodeUI() {
        // Posting to the view runs the timer creation on the UI thread after the current message
        // finishes.
        tvPwdForget_code.post(new Runnable() {
            @Override
            public void run() {
                // Hands the code button plus 60000 and 1000 to CountDownTimer; the inline note
                // marks the span as one minute.
                timer = new CountDownTimer(mContext, tvPwdForget_code, 60000, 1000); //1分钟
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }

    /*发送手机验证码*/
    public void sendPhoneMessageCode() {
        Map<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);

        // The parameters go out as JSON under a single "data" key; code 1002 maps to the send-code
        // URL in doInBackground and to getPhoneCodeToData in onSuccess.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1002, true);    //请求接口
    }

    public void editPasswordInfo() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);
        // The new password is sent as typed, after only the length and match checks.
        params.put("NewPassword", pwdNew);
        params.put("code", messageCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Code 1009 selects the forget-password URL in doInBackground and editPwdBeanData in
        // onSuccess.
        request(1009, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the HTTP post for the matching request code; any code not listed does nothing.
        switch (requestCode) {
            case 1002:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeUrl);
                break;
            case 1009:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestForgetPasswordUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1002:
                getPhoneCodeToData(result.toString());
                break;
            case 1009:
                editPwdBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request dismisses the dialog and shows the request-failed text, not the
        // network-error text used on the login screen.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));

    }

    /****************************************获取手机验证码回调*****************************************************/
    public void getPhoneCodeToData(String result) {
        dialog.dismiss();
        try {
            // An empty result, a null parse result or an HttpException from parsing each end with
            // a failure toast.
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Status 1 sets the flag and starts the countdown; any other status shows the
                    // server message and leaves isSendCode as it was, so an earlier successful
                    // send still counts.
                    if (statusMessage.getStatus() == 1) {
                        isSendCode = true;
                        sendMessageCode();   //发送短信

                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    /****************************************修改密码成功回调*****************************************************/
    public void editPwdBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage bean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (bean != null) {
                    // On status 1 the server message is shown and the screen returns its result;
                    // any other status only shows the message, and the form stays filled.
                    if (bean.getStatus() == 1) {

                        ToastUtils.showAnimSuccessToast(bean.getMessage());
                        gotoLoginActivity();
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void gotoLoginActivity() {


        // The result intent carries "Phone" and "Password" back to the activity that started this
        // one for a result, with RESULT_OK marking success.
        Intent intent = new Intent();
        intent.putExtra("Phone", loginPhone);
        intent.putExtra("Password", pwdNew);
        setResult(RESULT_OK, intent);
        finish();
    }
}
