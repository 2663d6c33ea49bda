/*
 * Lets the user change the bound phone number in two round trips. Tapping the code button checks
 * the entered number with CommonUtils.isTelPhoneNumber, keeps it in loginPhone, starts a countdown
 * on that button and sends request 1002; a status-1 reply stores the server's message as
 * messageCode. Tapping submit compares the typed code with messageCode and the current number with
 * loginPhone, then sends request 1011 with the user id and loginPhone. A successful change saves
 * loginPhone as the login name, returns RESULT_OK and closes the screen.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.CountDownTimer;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone_edit)
public class BindPhoneEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etBindE_phone)
    private TextView etBindE_phone;
    @ViewInject(R.id.etBindE_code)
    private EditText etBindE_code;
    @ViewInject(R.id.tvBindE_code)
    private TextView tvBindE_code;
    @ViewInject(R.id.tvBindE_submit)
    private TextView tvBindE_submit;

    /**
     * Number captured when a code was last requested; submit succeeds only while the field still
     * holds exactly this number, so a code cannot be applied to a different number.
     */
    private String loginPhone = "";
    /**
     * Set only from the message of a status-1 reply to request 1002 and empty until then; an empty
     * typed code is rejected first, so submit cannot pass before a code has arrived.
     */
    private String messageCode = "";
    /**
     * Callback set by sendMessageCode just before it is invoked; null until the first code
     * request.
     */
    private UpdateUIValidationCode updateUIValidationCode;
    /**
     * Holds the countdown started by the most recent code request.
     */
    private CountDownTimer timer;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the heading is fixed here.
        super.initView("修改手机号");
        registerListener();
    }

    private void registerListener() {
        tvBindE_code.setOnClickListener(this);
        tvBindE_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped entirely whenever CheapClubApp.isCanClick() returns false.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.tvBindE_code:
                    // Stored before validation, so a later submit compares against the number
                    // checked here.
                    loginPhone = etBindE_phone.getText().toString();
                    if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号格式不正确");
                        return;
                    }
                    // The countdown starts before the network call, so it runs whether or not
                    // request 1002 later succeeds.
                    sendMessageCode();
                    sendPhoneMessageCode();
                    break;
                case R.id.tvBindE_submit:
                    // Checks run in order: empty code, wrong code, changed number; the first
                    // failure shows a toast and returns without sending anything.
                    if (TextUtils.isEmpty(etBindE_code.getText().toString())) {
                        ToastUtils.showAnimToast("请输入短信验证码");
                        return;
                    }
                    if (!etBindE_code.getText().toString().equals(messageCode)) {
                        ToastUtils.showAnimToast("短信验证码不正确");
                        return;
                    }
                    // Example: a code is requested for one number and the field is then edited to
                    // another; the code still matches, but this check stops the change.
                    if (!etBindE_phone.getText().toString().equals(loginPhone)) {
                        ToastUtils.showAnimErrorToast("手机号前后不一致");
                        return;
                    }
                    changePhoneUrl();
                    break;
            }
        }
    }


    /**
     * Registers the UI callback and fires it at once through requestVerificationCode, so this call
     * always ends in upDatePhoneVerificationCodeUI.
     */
    public void sendMessageCode() {
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    private void requestVerificationCode() {
        updateUIValidationCode.setupdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button's queue runs the timer setup on the UI thread after any work
        // already pending for that view.
        tvBindE_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvBindE_code, 60000, 1000);//倒计时60秒
                timer.start();
            }
        });
    }

    /**
     * Overwrites any earlier callback; only the latest one is invoked.
     */
    public void setOnListener(UpdateUIValidationCode updateUIValidationCode) {
        this.updateUIValidationCode = updateUIValidationCode;
    }


    /**
     * Wraps the JSON from RequestParamsModel as the single "data" entry, stores it in the shared
     * requestMap and issues request 1002, which doInBackground posts to requestSendMsgCodeInfoUrl.
     */
    public void sendPhoneMessageCode() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Phone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1002, true);
    }


    /**
     * Sends the stored loginPhone rather than the field text, together with the user id from
     * commonPreferences, as request 1011; submit has already checked that the two are equal.
     */
    public void changePhoneUrl() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        paramsMap.put("NewPhone", loginPhone);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1011, true);

    }


    @Override
    public void doInBackground(int requestCode, final AsyncResult asyncResult) throws HttpException {
        // Request codes other than 1002 and 1011 send nothing.
        switch (requestCode) {
            case 1002:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case 1011:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.changeAccountPhoneUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Routes the raw reply text by request code; each handler dismisses the dialog before
        // parsing.
        switch (requestCode) {
            case 1002:
                getPhoneCodeToData(result.toString());
                break;
            case 1011:
                editPhoneCodeToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // 网络错误，则弹框指示用户
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Only a status of 1 stores the code; a null bean, empty text or any other status shows the
     * generic failure toast and leaves messageCode as it was.
     */
    public void getPhoneCodeToData(String weiChatJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(weiChatJson)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(weiChatJson, StatusMessage.class);
                if (statusMessage == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else {
                    if (statusMessage.getStatus() == 1) {
                        messageCode = statusMessage.getMessage();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse error thrown by jsonToBean shows the unusual-request toast instead of the
            // failure one.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    /**
     * On status 1 shows the server message, saves the new number as the login name and finishes
     * with RESULT_OK so the caller can reload; any other status shows the server message as an
     * error and keeps the screen open.
     */
    public void editPhoneCodeToData(String weiChatJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(weiChatJson)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(weiChatJson, StatusMessage.class);
                if (statusMessage == null) {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                } else {
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        commonPreferences.saveUserLoginName(loginPhone);
                        BindPhoneEditActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    /**
     * Single-method callback used to run the countdown setup.
     */
    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

}
