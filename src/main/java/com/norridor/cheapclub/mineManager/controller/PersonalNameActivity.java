/*
 * Edits the user's nickname. The field is prefilled from commonPreferences, and the save button
 * rejects empty input and posts the new name with the user id under request code 1008. A reply
 * with status 1 saves the nickname locally and finishes with RESULT_OK, so PersonalActivity
 * rereads it. Other outcomes keep the screen open with an error toast.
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
 * description：修改昵称
 */

@ContentView(R.layout.activity_personal_name)
public class PersonalNameActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_name)
    private EditText etPersonal_name;
    @ViewInject(R.id.tvPersonal_save)
    private TextView tvPersonal_save;

    /**
     * Captured when save is tapped; the same value is sent and, on success, stored.
     */
    private String nickName = "";

    @Override
    public void initView(String resultString) {
        super.initView("修改昵称");

        // Because of the prefill, saving unchanged text still sends a request.
        etPersonal_name.setText(commonPreferences.getUserNickName());
        tvPersonal_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickName = etPersonal_name.getText().toString();
                // Only an empty input is rejected; whitespace-only text passes TextUtils.isEmpty
                // and is sent.
                if(TextUtils.isEmpty(nickName)){
                    ToastUtils.showAnimToast("请输入昵称");
                }else{
                    editPersonalInfo();
                }
            }
        });
    }

    //===============================请求数据================================

    //编辑个人昵称
    public void editPersonalInfo() {
        // The loading dialog opens here and is closed in editNameBeanData or onFailure.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("F_UserId", commonPreferences.getUserId());
        // The nickname is sent under the key "F_RealName" and serialized with the user id into the
        // single "data" field.
        hashMap.put("F_RealName", nickName);
        // requestMap is inherited; doInBackground reads it, so it must be filled before
        // request(1008, true).
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1008, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        if (code == 1008) {
            action.requestPostHttpData(result, requestMap, CommonUrl.requestEditRealNameUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        if (code == 1008) {
            editNameBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        // Unlike PersonalInviteActivity, this closes the loading dialog whatever the request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Status 1 shows the server message, saves nickName and finishes with RESULT_OK; other
     * statuses show the server message and keep the screen open. An empty reply or null bean shows
     * toast_request_failed, and an HttpException shows toast_request_unusual.
     */
    public void editNameBeanData(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage mStatusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (mStatusMessage != null) {
                    if (mStatusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(mStatusMessage.getMessage());
                        commonPreferences.saveNickName(nickName);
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
