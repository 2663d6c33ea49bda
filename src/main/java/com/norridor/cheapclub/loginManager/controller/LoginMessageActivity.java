/*
 * Runs an SMS-code login screen: the user enters a phone number, asks for a code, then submits the
 * code to sign in. Tapping the code button checks the number's format and posts it to a
 * phone-existence check (request 1001). Unless that reply has status 1, a send-code request (1002)
 * follows, and a status-1 reply to that marks the code as sent and starts a countdown on the
 * button. Submitting runs local checks, then posts the phone number, the device id and the code
 * (1005). A successful reply stores the first user record in preferences, closes LoginActivity and
 * opens MainActivity.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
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
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.model.UserLoginModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_message)
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up from CheapClubApp's activity manager in initViewListener rather than passed in;
     * requestLoginDataApi and gotoLoginActivity both call into it, so a LoginActivity instance is
     * expected to be registered there.
     */
    private LoginActivity loginActivity;

    @ViewInject(R.id.etMessage_phone)
    private EditText etMessage_phone;
    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;

    @ViewInject(R.id.tvMessage_submit)
    private TextView tvMessage_submit;

    @ViewInject(R.id.ivMessage_weChat)
    private ImageView ivMessage_weChat;

    @ViewInject(R.id.llLogin_agree)
    private LinearLayout llLogin_agree;
    @ViewInject(R.id.ivLogin_agree)
    private ImageView ivLogin_agree;
    @ViewInject(R.id.tvLogin_agree)
    private TextView tvLogin_agree;

    /**
     * A new instance replaces this one each time a send-code reply succeeds.
     */
    private CountDownTimer timer;
    private UpdateUIValidationCode updateUIValidationCode;
    /**
     * Callback set and then fired at once by sendMessageCode; its only job is to reach
     * upDatePhoneVerificationCodeUI.
     */
    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    /**
     * Captured when the code button is tapped; submit compares the current field text to it, so a
     * number edited after asking for a code is rejected.
     */
    private String loginPhone = "";         //登录的手机号
    private String messageCode = "";        //短信验证码

    /**
     * Becomes true only after a send-code reply with status 1; submit is blocked until then.
     */
    private boolean isSendCode = false;     //是否有发送短信验证码

    /**
     * Starts false, so the agreement row must be tapped once before submit goes through.
     */
    private boolean isAgree;                //是否同意用户协议等
    private Intent intent = null;

    @Override
    public void initView(String titleName) {
        // Passes an empty title whatever titleName holds, then clears the top bar background and
        // sets the white back arrow.
        super.initView("");
        ll_top.setBackgroundResource(0);
        iv_top_left.setImageResource(R.drawable.back_white);

        initViewListener();
    }

    private void initViewListener() {
        View[] views = { tvMessage_code, tvMessage_submit,
                ivMessage_weChat, llLogin_agree, tvLogin_agree};
        // One listener serves all five views; onClick tells them apart by view id.
        for(View view : views){ view.setOnClickListener(this); }

        loginActivity = (LoginActivity) CheapClubApp.appManager.getActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.tvLogin_agree:
                // Opens the privacy policy page only when CheapClubApp.isCanClick() allows it; the
                // extra under the "Tittle" key carries the page title.
                if (CheapClubApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle","隐私政策");
                    startActivity(intent);
                }
                break;
            case R.id.tvMessage_code:
                // Stored before validation, so loginPhone holds the typed text even when the
                // format check fails.
                loginPhone = etMessage_phone.getText().toString();
                if (CommonUtils.isTelPhoneNumber(loginPhone)) {
                    judgePhoneInServerDataApi();
                } else {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                }
                break;
            case R.id.tvMessage_submit:
                String phone = etMessage_phone.getText().toString();
                messageCode = etMessage_code.getText().toString();

                // Checks run in a fixed order and stop at the first failure; e.g. with a code sent
                // for one number and the field then changed to another, the first three pass and
                // the wrong-number toast shows. Agreement is checked last and uses a dialog
                // instead of a toast.
                if (phone.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入手机号");
                } else if (!isSendCode) {
                    ToastUtils.showAnimErrorToast("请发送验证码");
                } else if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimErrorToast("请输入短信验证码");
                } else if (!phone.equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号不正确");
                } else if (!isAgree) {
                    showOneDialog("请先阅读并同意相关协议~");
                } else {
                    requestLoginDataApi();
                }
                break;
        }
    }

    /*验证手机号是否已注册*/
    public void judgePhoneInServerDataApi() {
        // The dialog shown here stays up through the follow-up send-code request; it is dismissed
        // in judgePhoneRegisterToData's failure branches, in getPhoneCodeToData, or in onFailure.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        // The parameters go out as JSON under a single "data" key.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Code 1001 selects the existence URL in doInBackground and judgePhoneRegisterToData in
        // onSuccess.
        request(1001, true);
    }

    /*发送手机验证码*/
    public void sendPhoneMessageCode() {
        // Shows no dialog of its own because it runs while the dialog from request 1001 is still
        // visible.
        Map<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1002, true);    //请求接口
    }

    public void requestLoginDataApi() {
        dialog.show();
        // Hands the phone number to LoginActivity before the request is sent, so this happens
        // whether or not the login succeeds.
        loginActivity.saveUserPhoneLoginMacId(loginPhone);

        Map<String, String> params = new HashMap<>();
        params.put("Phone", loginPhone);
        // The device id is sent under the "Mac" key.
        params.put("Mac", commonPreferences.getAndroidDeviceId());
        params.put("code", messageCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1005, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the HTTP post for the matching request code; any code not listed does nothing.
        switch (requestCode) {
            case 1001:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPhoneHasExist);
                break;
            case 1002:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeUrl);
                break;
            case 1005:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestLoginMesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each request code's reply text goes to its own parser.
        switch (requestCode) {
            case 1001:
                judgePhoneRegisterToData(result.toString());
                break;
            case 1002:
                getPhoneCodeToData(result.toString());
                break;
            case 1005:
                loginClassBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request, whatever its code, dismisses the dialog and shows the network error
        // text.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.network_error));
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
        tvMessage_code.post(new Runnable() {
            @Override
            public void run() {
                // Hands the code button plus 60000 and 1000 to CountDownTimer; the inline note
                // marks the span as one minute.
                timer = new CountDownTimer(mContext, tvMessage_code, 60000, 1000); //1分钟
                timer.start();
            }
        });
    }
    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }

    /**************************************判断手机号是否已注册并发送验证码**************************************************/
    public void judgePhoneRegisterToData(String result) {
        try {
            // An empty result, a null parse result or an HttpException from parsing each dismiss
            // the dialog and show a failure toast.
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Status 1 ends the flow with the server's message; any other status moves on
                    // to the send-code request, e.g. status 0 leads to sendPhoneMessageCode (1002)
                    // with the dialog still showing.
                    if (statusMessage.getStatus() == 1) {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    } else {
                        sendPhoneMessageCode();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }
    }

    /****************************************获取手机验证码回调*****************************************************/
    public void getPhoneCodeToData(String result) {
        // Dismissed first because this reply ends the chain started by judgePhoneInServerDataApi.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // Set before the countdown starts so that submit accepts the code later.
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

    /****************************************登录回调*****************************************************/
    public void loginClassBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                UserLoginModel bean = JsonMananger.jsonToBean(result, UserLoginModel.class);
                if (bean != null) {
                    // Needs both status 1 and at least one data entry; only the first entry is
                    // used, and otherwise the server message is shown.
                    if (bean.getStatus() == 1 && bean.getData().size() > 0) {
                        UserLoginModel.DataBean data = bean.getData().get(0);
                        // The head icon path is prefixed with BaseHuiApp.APP_SERVER_SUO_URL before
                        // it is saved, so the stored value is that prefix followed by the returned
                        // path.
                        commonPreferences.saveUserLoginInfo(data.getF_UserId(), data.getF_Account(), data.getF_RealName(),
                                BaseHuiApp.APP_SERVER_SUO_URL + data.getF_HeadIcon(), data.getF_GroupRoleId(),
                                data.getF_GroupRoleIdStr(), data.getInviteCode(), data.getSheng(), data.getShi(), data.getQu());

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

    /**
     * Finishes LoginActivity as well as this screen, so neither login screen remains behind
     * MainActivity.
     */
    private void gotoLoginActivity() {
        loginActivity.finish();

        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
