/*
 * Shows the app version, the service phone and the email, and asks the server whether a newer
 * build exists. initView fills the static texts, wires the click listeners and sends request 1015
 * at once, so the version row ends up showing either a newer version with a badge or the
 * up-to-date text. Tapping the row while an update is shown requests storage permission; granted()
 * then repeats the check with isClickUpdate set, and this time the response opens an UpdateDialog.
 * Tapping the phone number opens the service phone dialog, after a call permission request on API
 * 23 and later.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hailong.appupdate.widget.UpdateDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.model.UpdateCodeModel;
import com.norridor.cheapclub.shopManager.controller.DialogPhoneService;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.AppUtils;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    //UI
    @ViewInject(R.id.llAbout_version)
    private LinearLayout llAbout_version;//版本更新

    @ViewInject(R.id.tvAbout_version)
    private TextView tvAbout_version;//软件版本
    @ViewInject(R.id.ivAbout_version)
    private ImageView ivAbout_version;//软件更新标志

    @ViewInject(R.id.tvAbout_code)
    private TextView tvAbout_code;//当前版本
    @ViewInject(R.id.tvAbout_service_line)
    private TextView tvAbout_service_line;//服务热线
    @ViewInject(R.id.tvAbout_email)
    private TextView tvAbout_email;//客服邮箱

    //dialog
    private DialogPhoneService serviceDialog;//客服电话弹窗

    //data
    private boolean isClickUpdate = false;//是否点击版本更新
    private UpdateDialog updateDialog;//检查更新弹出框

    //data
    private String[] permissionsPhone = new String[]{//申请权限
            Manifest.permission.CALL_PHONE
    };
    private String[] permissionsUpgrade = new String[]{//申请权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set by onClick before each permission request and read by granted(); it starts as "upgrade",
     * and "phone" is the only other value used.
     */
    private String permissionsType = "upgrade";

    @Override
    public void initView(String title) {
        // The title argument is ignored; the base class always receives the fixed about-us title.
        super.initView("关于我们");

        getInformation();//设置信息
        initViewListener();//监听器
        getUpdateCode();//获取版本号
    }

    private void getInformation() {
        tvAbout_code.setText("版本号 V " + "1.1.55");

        // An 11-digit number is split 3-4-4 for display, e.g. 12345678901 becomes "123 4567 8901";
        // a number of any other length is shown unchanged.
        if (CheapClubApp.phoneNo.length()==11){
            tvAbout_service_line.setText(CheapClubApp.phoneNo.substring(0,3)+" "+CheapClubApp.phoneNo.substring(3,7)+" "+CheapClubApp.phoneNo.substring(7,11));
        }else {
            tvAbout_service_line.setText(CheapClubApp.phoneNo);
        }
        tvAbout_email.setText(CheapClubApp.emailAdd);
    }

    private void initViewListener() {
        llAbout_version.setOnClickListener(this);
        tvAbout_service_line.setOnClickListener(this);
        tvAbout_email.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap whenever CheapClubApp.isCanClick() returns false.
        if (!CheapClubApp.isCanClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.llAbout_version:
                // The row reacts whenever the label differs from this exact up-to-date text, which
                // getUpdateCodeInfoBeanData and loadUpgradeInfo set; changing that text in one
                // place but not here would break the test.
                if (!tvAbout_version.getText().toString().equals("已是最新版本")) {
                    isClickUpdate = true;
                    permissionsType = "upgrade";
                    // With isClickUpdate set, the next successful version response opens the
                    // update dialog instead of only updating the label.
                    requestPermissions(mContext, permissionsUpgrade);
                }
                break;
            case R.id.tvAbout_service_line:
                permissionsType = "phone";
                // Runtime permission requests exist only from API 23, so older systems open the
                // dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    showServiceDialog();
                }
                break;
            default:
        }
    }

    @Override
    public void granted() {
        // Because onClick sets permissionsType before each request, this one callback serves both
        // the phone and the upgrade permission flows.
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        } else if (permissionsType.equals("upgrade")) {
            getUpdateCode();
        }
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("获取权限失败，部分功能无法正常使用");
    }

    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(this);
        }
        serviceDialog.showDialogView();
    }

    /**************************************************************************************/

    private void loadUpgradeInfo() {
        final UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // A null upgrade info is shown as up to date; otherwise the label shows the app name and
        // the reported versionName.
        if (null == upgradeInfo) {
            tvAbout_version.setText("已是最新版本");
            return;
        }

        StringBuilder info = new StringBuilder();
        info.append("id: ").append(upgradeInfo.id).append("\n");
        info.append("标题: ").append(upgradeInfo.title).append("\n");
        info.append("升级说明: ").append(upgradeInfo.newFeature).append("\n");
        info.append("versionCode: ").append(upgradeInfo.versionCode).append("\n");
        info.append("versionName: ").append(upgradeInfo.versionName).append("\n");
        info.append("发布时间: ").append(upgradeInfo.publishTime).append("\n");
        info.append("安装包Md5: ").append(upgradeInfo.apkMd5).append("\n");
        info.append("安装包下载地址: ").append(upgradeInfo.apkUrl).append("\n");
        info.append("安装包大小: ").append(upgradeInfo.fileSize).append("\n");
        info.append("弹窗间隔（ms）: ").append(upgradeInfo.popInterval).append("\n");
        info.append("弹窗次数: ").append(upgradeInfo.popTimes).append("\n");
        info.append("发布类型（0:测试 1:正式）: ").append(upgradeInfo.publishType).append("\n");
        info.append("弹窗类型（1:建议 2:强制 3:手工）: ").append(upgradeInfo.upgradeType).append("\n");
        info.append("图片地址：").append(upgradeInfo.imageUrl);

        tvAbout_version.setText(AppUtils.getAppName(mContext) + " V " + upgradeInfo.versionName);
    }

    /***********************************************************************************/

    public void getUpdateCode() {
        // This progress dialog is closed in getUpdateCodeInfoBeanData or in onFailure, whichever
        // the response reaches.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "2");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Code 1015 is the key that doInBackground and onSuccess match on; the body is requestMap,
        // with the common parameter JSON under "data".
        request(1015, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1015)
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.updateAndroidVersionCodeUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1015)
            getUpdateCodeInfoBeanData(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int status, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    private void getUpdateCodeInfoBeanData(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                UpdateCodeModel codeModel = JsonMananger.jsonToBean(jsonString, UpdateCodeModel.class);
                if (codeModel != null) {
                    // Success requires status 1 and at least one entry, and only the first entry
                    // is read; status 1 with an empty list also falls to the message toast.
                    if (codeModel.getStatus() == 1 && codeModel.getData().size() > 0) {
                        UpdateCodeModel.DataBean codeBean = codeModel.getData().get(0);
                        // An empty apkversionInt leaves the label and the badge as they were.
                        if (!TextUtils.isEmpty(codeBean.getApkversionInt())) {//版本比较
                            // The server's integer build number is compared with the installed
                            // versionCode, e.g. 56 against 55 means a newer build. An equal or
                            // lower value counts as up to date.
                            if (Integer.parseInt(codeBean.getApkversionInt()) > AppUtils.getVersionCode(mContext)) {
                                if (isClickUpdate) {//点击之后，立即检查更新
                                    // Clearing the flag first means only this one response opens
                                    // the dialog; later responses go back to updating the label.
                                    isClickUpdate = false;
                                    updateByApkUrl(codeBean);
                                } else {
                                    tvAbout_version.setText(AppUtils.getAppName(mContext) + " " + codeBean.getApkversionShow());
                                    ivAbout_version.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Setting this exact text also makes onClick ignore the version
                                // row.
                                tvAbout_version.setText("已是最新版本");
                                ivAbout_version.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(codeModel.getMessage());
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

    private void updateByApkUrl(UpdateCodeModel.DataBean codeBean) {
        updateDialog = UpdateDialog.newInstance(this);
        // The remark list becomes the dialog's content lines, and isUpgradeType decides whether
        // the update is forced. The download URL is getUrla() followed by getApkPath(), joined
        // with nothing in between.
        updateDialog
                .setUpdateContent(codeBean.getRemark().toArray(new String[(codeBean.getRemark().size())]))
                .setUpdateForce(codeBean.isUpgradeType())
                .setNewVernName(codeBean.getApkversionShow())
                .setApkUrl(codeBean.getUrla() + codeBean.getApkPath()).show(getFragmentManager(), "update");
        // Dismissing the update dialog also closes this activity.
        updateDialog.setOnItemClickListener(new UpdateDialog.onItemClickListener() {
            @Override
            public void onClickDismiss() {
                AboutUsActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
