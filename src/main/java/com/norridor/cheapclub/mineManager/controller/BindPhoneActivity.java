/*
 * Checks that the user controls the phone number tied to this account before BindPhoneEditActivity
 * opens. A code request is allowed only when the typed number is well formed and equals the stored
 * login name. The countdown on the send button starts at once, and request 1002 asks the server to
 * send the SMS. The server's reply message is kept in messageCode, and "next" opens the edit
 * screen only when the typed code equals it. A RESULT_OK from that screen is passed back up and
 * closes this one.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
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
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机 验证身份
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.etBind_phone)
    private EditText etBind_phone;
    @ViewInject(R.id.tvBind_code)
    private TextView tvBind_code;
    @ViewInject(R.id.etBind_code)
    private EditText etBind_code;
    @ViewInject(R.id.tvBind_next)
    private TextView tvBind_next;
    /**
     * Created anew on each send, so tapping send again creates and starts another timer.
     */
    private CountDownTimer timer;    // 短信验证
    private UpdateUIValidationCode updateUIValidationCode;

    private String loginPhone = "";
    /**
     * Starts empty and is set only by a successful 1002 reply. Because an empty input is rejected
     * first, "next" cannot pass before a code has arrived.
     */
    private String messageCode = "";

    @Override
    public void initView(String title) {
        super.initView("验证身份");
        registerListener();
    }

    private void registerListener() {
        tvBind_code.setOnClickListener(this);
        tvBind_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBind_code:  //发送短信验证码
                loginPhone = etBind_phone.getText().toString();
                if (CommonUtils.isTelPhoneNumber(loginPhone)) {
                    // The number must equal the account's login name exactly. For example, a valid
                    // number that is not the bound one gets the "请输入该账号绑定的手机号" toast, and no
                    // request is sent.
                    if (commonPreferences.getUserLoginName().equals(loginPhone)) {
                        sendMessageCode();
                        sendPhoneMessageCode();
                    } else {
                        ToastUtils.showAnimToast("请输入该账号绑定的手机号");
                    }
                } else {
                    ToastUtils.showAnimToast("手机号格式不正确");
                }
                break;
            case R.id.tvBind_next:
                if (TextUtils.isEmpty(etBind_code.getText().toString())) {
                    ToastUtils.showAnimToast("请输入短信验证码");
                } else if (!etBind_code.getText().toString().equals(messageCode)) {
                    ToastUtils.showAnimToast("短信验证码不正确");
                } else {
                    // Request code 4004 is not checked in onActivityResult. Any RESULT_OK from
                    // there finishes this screen.
                    startActivityForResult(new Intent(BindPhoneActivity.this, BindPhoneEditActivity.class), 4004);
                }
                break;
            default:
                break;
        }
    }

    //=====短信验证码倒计时
    public void sendMessageCode() {
        // The listener is registered and then fired at once through requestVerificationCode, so
        // the countdown starts before the server answers and runs even if the send fails.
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
        // Posting to the button runs the timer setup on the UI thread after the view's pending
        // work. The timer runs for 60000 ms and ticks every 1000 ms, giving 60 one-second ticks on
        // tvBind_code.
        tvBind_code.post(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(mContext, tvBind_code, 60000L, 1000L);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode uiValidationCode) {
        updateUIValidationCode = uiValidationCode;
    }

    public interface UpdateUIValidationCode {
        void setupdateUIValidationCode();
    }

    //==短信验证 *1002
    public void sendPhoneMessageCode() {
        HashMap<String, String> _mapValue = new HashMap<>();
        _mapValue.put("Phone", loginPhone);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(_mapValue));
        // The loading dialog is dismissed in getPhoneCodeToData. onFailure only shows a toast.
        request(1002, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1002://*1002
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        switch (what) {
            case 1002://*1002
                getPhoneCodeToData(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object msg) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getPhoneCodeToData(String json) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMessage mStatusMessage = JsonMananger.jsonToBean(json, StatusMessage.class);
                if (mStatusMessage != null && mStatusMessage.getStatus() == 1) {
                    // A status of 1 stores the reply's message as the expected code. Any other
                    // status, an unparseable reply or an empty body leaves the previous
                    // messageCode in place and shows a toast.
                    messageCode = mStatusMessage.getMessage();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the edit screen's success back to this screen's caller and closes this step, so
        // the user returns past both screens.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
