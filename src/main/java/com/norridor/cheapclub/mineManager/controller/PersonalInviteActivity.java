/*
 * Binds an inviter's code for the current user. The submit button reads the entered code, rejects
 * an empty one, and posts it with the user id under request code 1012. A reply with status 1 saves
 * the code to commonPreferences and finishes with RESULT_OK; PersonalActivity then shows the code
 * and stops offering this screen. Any other outcome leaves the screen open with an error toast.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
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
 * description：绑定邀请人
 */

@ContentView(R.layout.activity_personal_invite)
public class PersonalInviteActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_invite)
    private EditText etPersonal_invite;
    @ViewInject(R.id.tvPersonal_submit)
    private TextView tvPersonal_submit;

    /**
     * Holds the code as sent; this same value is saved on success, so the stored code matches the
     * one the server accepted.
     */
    private String bindNumber = "";

    @Override
    public void initView(String resultString) {
        super.initView("绑定邀请人");

        // The field starts empty each time the screen opens.
        etPersonal_invite.setText("");
        tvPersonal_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty input is rejected; whitespace-only text passes TextUtils.isEmpty
                // and is sent.
                bindNumber = etPersonal_invite.getText().toString();
                if(TextUtils.isEmpty(bindNumber)){
                    ToastUtils.showAnimToast("请输入邀请码");
                }else{
                    requestBindInviteCodeApi();
                }
            }
        });
    }

    //===============================请求数据================================

    //绑定邀请码
    public void requestBindInviteCodeApi() {
        // The loading dialog opens here and is closed in bindInviteCodeBeanData or onFailure.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        hashMap.put("InviteCode", bindNumber);
        // requestMap is inherited, not declared here; doInBackground reads it instead of building
        // a body, so it must be filled before request(1012, true).
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1012, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        if (code == 1012) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestBindInviteCodeUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        if (code == 1012) {
            bindInviteCodeBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        // The loading dialog is dismissed only for 1012, but the network error toast shows for any
        // failing code.
        if (code == 1012) {
            dialog.dismiss();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Status 1 shows the server message, saves bindNumber and finishes with RESULT_OK; other
     * statuses show the server message and keep the screen open. An empty reply or null bean shows
     * toast_request_failed, and an HttpException shows toast_request_unusual.
     */
    public void bindInviteCodeBeanData(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage mStatusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (mStatusMessage != null) {
                    if (mStatusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(mStatusMessage.getMessage());
                        commonPreferences.saveInviteCode(bindNumber);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(mStatusMessage.getMessage());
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

}
