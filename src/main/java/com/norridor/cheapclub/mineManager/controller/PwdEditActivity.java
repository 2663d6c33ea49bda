/*
 * Password change form in which two eye icons switch the new and confirm fields between masked and
 * visible text. Save checks the three fields locally before posting the old and new passwords
 * under request code 1009. onClick stores the entered values in pwdOld and pwdNew, and
 * editPasswordInfo reads them to build the request. A reply with status 1 shows the server message
 * and closes the screen, while any other reply shows an error toast and keeps the form open.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 功能描述：修改密码
 */
@ContentView(R.layout.activity_pwd_edit)
public class PwdEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etPwd_old)
    private EditText etPwd_old;
    @ViewInject(R.id.etPwd_new)
    private EditText etPwd_new;
    @ViewInject(R.id.etPwd_confirm)
    private EditText etPwd_confirm;
    @ViewInject(R.id.tvPwd_save)
    private TextView tvPwd_save;
    @ViewInject(R.id.ivPwd_new)
    private ImageView ivPwd_new;
    @ViewInject(R.id.ivPwd_confirm)
    private ImageView ivPwd_confirm;

    /**
     * Filled by the save branch of onClick and read by editPasswordInfo, so they hold the values
     * that passed validation.
     */
    private String pwdOld="";
    private String pwdNew="";
    /**
     * false means the next tap on the icon switches the field to visible text.
     */
    private boolean isPwdNewOpen=false;
    private boolean isPwdConfirmOpen=false;

    //初始化
    @Override
    public void initView(String title) {
        super.initView("修改密码");

        registerListener();
    }

    //设置监听事件
    private void registerListener() {

        View[] views={ivPwd_new,ivPwd_confirm,tvPwd_save};
        for (View view:views){
            view.setOnClickListener(this);
        }
    }

    //点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivPwd_new:
                if (isPwdNewOpen){
                    isPwdNewOpen=false;
                    ivPwd_new.setImageResource(R.drawable.pwd_close);
                    // The PASSWORD variation masks the characters, and the VISIBLE_PASSWORD
                    // variation shown in the other branch displays them.
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    isPwdNewOpen=true;
                    ivPwd_new.setImageResource(R.drawable.pwd_open);
                    etPwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.ivPwd_confirm:
                if (isPwdConfirmOpen){
                    isPwdConfirmOpen=false;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_close);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    isPwdConfirmOpen=true;
                    ivPwd_confirm.setImageResource(R.drawable.pwd_open);
                    etPwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.tvPwd_save:
                pwdOld=etPwd_old.getText().toString();
                pwdNew=etPwd_new.getText().toString();
                // The confirm value is only compared with the new password and is never sent.
                String pwdConfirm=etPwd_confirm.getText().toString();

                // Checks run in order and stop at the first failure. For example, old "abc" with
                // new "12345" fails the length check, which clears only the new-password field.
                if (TextUtils.isEmpty(pwdOld)){
                    ToastUtils.showAnimErrorToast("请输入原密码");
                    return;
                }else if (TextUtils.isEmpty(pwdNew)){
                    ToastUtils.showAnimErrorToast("请输入新密码");
                    return;
                }else if (pwdNew.length()<6){
                    ToastUtils.showAnimErrorToast("新密码格式不正确");
                    etPwd_new.setText("");
                    return;
                }else if (!pwdNew.equals(pwdConfirm)){
                    ToastUtils.showAnimErrorToast("两次输入的密码不一致");
                    return;
                }

                editPasswordInfo();
                break;
        }

    }

    //修改密码
    public void editPasswordInfo() {
        // The dialog shown here is dismissed in editPwdBeanData or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("OldPassword", pwdOld);
        map.put("NewPassword", pwdNew);
        String json = RequestParamsModel.commonRequestParamsToJson(map);
        requestMap = new HashMap<>();
        requestMap.put("data", json);
        request(1009, true);
    }

    //接口请求处理类
    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        switch (code) {
            case 1009://修改密码
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestEditPasswordUrl);
                break;
        }
    }

    //接口返回逻辑处理
    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case 1009://修改密码
                editPwdBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int errCode, Object result) {
        // Only code 1009 is handled. The dialog is dismissed here so a failed request does not
        // leave it blocking the form.
        switch (code) {
            case 1009://修改密码
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                break;
        }
    }

    //修改密码结果处理
    public void editPwdBeanData(String value) {
        // Dismissed before parsing, so every branch below ends with the dialog closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(value)) {
                StatusMessage messageInfo = JsonMananger.jsonToBean(value, StatusMessage.class);
                // A null parse result is treated like an empty response and shows the generic
                // failure toast.
                if (messageInfo != null) {
                    if (messageInfo.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(messageInfo.getMessage());
                        // The screen closes only on status 1. Any other status shows the server's
                        // message and keeps the entered values.
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(messageInfo.getMessage());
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
