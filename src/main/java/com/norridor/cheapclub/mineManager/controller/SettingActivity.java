/*
 * Shows the masked login phone, the app version and the cache size, and routes taps to password,
 * phone binding, the privacy page, the about page, push on/off, cache clearing, account deletion
 * and logout. initView reads the current push state from JPush before it fills the views and wires
 * the clicks. Deletion and logout share one reused confirm dialog. Logout clears the login
 * locally, while deletion first posts request code 1016 and logs out only when the server answers
 * with status 1. Returning from phone binding with RESULT_OK masks the number again from
 * preferences.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.CleanDataUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llSet_pwd)
    private LinearLayout llSet_pwd;
    @ViewInject(R.id.llSet_phone)
    private LinearLayout llSet_phone;
    @ViewInject(R.id.llSet_agreement)
    private LinearLayout llSet_agreement;
    @ViewInject(R.id.llSet_about)
    private LinearLayout llSet_about;
    @ViewInject(R.id.llSet_version)
    private LinearLayout llSet_version;
    @ViewInject(R.id.llSet_clear)
    private LinearLayout llSet_clear;
    @ViewInject(R.id.llSet_delete)
    private LinearLayout llSet_delete;
    @ViewInject(R.id.tvSet_exit)
    private TextView tvSet_exit;

    @ViewInject(R.id.tvSet_phone)
    private TextView tvSet_phone;
    @ViewInject(R.id.tvSet_version)
    private TextView tvSet_version;
    @ViewInject(R.id.tvSet_clear)
    private TextView tvSet_clear;

    private SelfTwoButtonDialog conformDialog;

    /**
     * This tracks the push state for this screen only. It is read back from JPush every time the
     * activity is created.
     */
    private boolean isOpen = true;
    /**
     * Only the phone-binding branch assigns this field; the privacy branch declares its own local
     * with the same name.
     */
    private Intent intent = null;

    @Override
    public void initView(String tittleString) {
        super.initView("设置");

        // Push counts as on unless JPush reports it stopped, so the toggle starts from the SDK's
        // current state.
        isOpen = !JPushInterface.isPushStopped(getApplicationContext());
        getInformation();
        initViewListener();
    }

    private void getInformation() {

        String userPhoneString = commonPreferences.getUserLoginName();
        // Masks the login name by keeping characters 0 to 2 and 9 to 10, e.g. 13812345678 becomes
        // 138******78; the name needs at least 11 characters or substring throws.
        tvSet_phone.setText(userPhoneString.substring(0, 3) + "******" + userPhoneString.substring(9, 11));
        tvSet_version.setText(AppUtils.getAppName(mContext) + " V1.1.55");

        try {
            // If reading the cache size fails, the stack trace is printed and tvSet_clear keeps
            // its current text.
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(CheapClubApp.getInstance());
            tvSet_clear.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewListener() {
        View[] views = new View[]{llSet_pwd, llSet_phone, llSet_agreement, llSet_about, llSet_version,
                llSet_clear, llSet_delete, tvSet_exit};

        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSet_pwd:

                // The isCanClick gate applies only to the navigation entries; push toggling, cache
                // clearing and the two dialogs run on every click.
                if (CheapClubApp.isCanClick()) {
                    startActivity(new Intent(mContext, PwdEditActivity.class));
                }
                break;
            case R.id.llSet_phone:

                if (CheapClubApp.isCanClick()) {
                    intent = new Intent(mContext, BindPhoneActivity.class);
                    startActivityForResult(intent, 4009);
                }
                break;
            case R.id.llSet_agreement:

                if (CheapClubApp.isCanClick()) {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "隐私政策");
                    startActivity(intent);
                }
                break;
            case R.id.llSet_about:

                if (CheapClubApp.isCanClick()) {
                    startActivity(new Intent(mContext, AboutUsActivity.class));
                }
                break;
            case R.id.llSet_version:

                // Each tap flips isOpen and stops or resumes JPush to match, then writes the new
                // state into tvSet_version, replacing the version text set in getInformation.
                if (isOpen) {
                    JPushInterface.stopPush(getApplicationContext());
                    isOpen = false;
                    tvSet_version.setText("关");
                } else {
                    JPushInterface.resumePush(getApplicationContext());
                    isOpen = true;
                    tvSet_version.setText("开");
                }
                break;
            case R.id.llSet_clear:
                // The dialog stays up for the 2000 ms delay; the clear, the new size reading and
                // the dismissal then run together inside the posted Runnable.
                dialog.show();

                CheapClubApp.getInstance().getOrderHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CleanDataUtils.clearAllCache(mContext);
                        String totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
                        tvSet_clear.setText(totalCacheSize);
                        dialog.dismiss();
                    }
                }, 2000);
                break;
            case R.id.llSet_delete:
                // Type 1 selects the deletion texts and the server request in showConformDialog;
                // type 2 selects logout.
                showConformDialog(1);
                break;
            case R.id.tvSet_exit:
                showConformDialog(2);
                break;
        }
    }

    /* Does nothing */
    public static void stopPush(Context context) {
    }

    /* Does nothing */
    public static void resumePush(Context context) {
    }

    private void settingExitUser() {
        // Clears the stored login before opening LoginActivity, then finishes this screen and asks
        // AppManager to finish MainActivity.
        commonPreferences.userLogoutApp();
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

    /*-------------------------dialog----------------------------*/

    private void showConformDialog(final int type) {

        String messageString = "";
        String conformString = "确定";
        // Any type other than 1 or 2 leaves the message empty and keeps the default confirm label.
        if (type == 1) {
            messageString = "确定要注销当前所登录的账号？";
            conformString = "注销账号";

        } else if (type == 2) {
            messageString = "确定要退出当前所登录的账号？";
            conformString = "退出登录";
        }


        // The dialog is built once; the first call sets the message and the cancel button, and
        // later calls only swap the message and the confirm label.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(messageString);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(messageString);
            conformDialog.setYesStr(conformString);
        }
        // The confirm listener is replaced on every call so that it captures the current type; a
        // reused dialog would otherwise act on the earlier choice.
        conformDialog.setYesOnclickListener(conformString, new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (type == 1) {
                    requestDeleteUserUrl();
                } else if (type == 2) {
                    settingExitUser();
                }
            }
        });
        conformDialog.show();
    }

    private void requestDeleteUserUrl() {
        // The blocking dialog is shown before the post; onFailure or getDeleteDataToBean dismisses
        // it.
        dialog.show();
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapRequest));
        request(1016, true);
    }

    /*-------------------基础操作----------------------*/

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1016) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCancelUserUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1016) {
            getDeleteDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // This screen sends only request 1016, so every failure here belongs to account deletion.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    public void getDeleteDataToBean(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage info = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (info != null) {
                    // Status 1 means the deletion succeeded and runs the same logout path; any
                    // other status shows the server's message.
                    if (info.getStatus() == 1) {
                        settingExitUser();
                    } else {
                        ToastUtils.showAnimErrorToast(info.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK return, with the request code unchecked, reads the login name again, since
        // phone binding may have changed it; the same 11-character masking rule applies.
        if (resultCode == RESULT_OK) {
            /*刷新显示电话信息*/
            String userPhoneString = commonPreferences.getUserLoginName();
            tvSet_phone.setText(userPhoneString.substring(0, 3) + "******" + userPhoneString.substring(9, 11));
        }
    }
}
