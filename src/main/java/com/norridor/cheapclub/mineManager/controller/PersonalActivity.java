/*
 * Shows the signed-in user's avatar, nickname, invite code and area from commonPreferences, and
 * lets the user change the avatar, nickname and inviter. Tapping the avatar asks for permissions;
 * granted() opens a chooser whose camera or gallery result reaches onActivityResult, goes through
 * a crop step, and is posted as base64 under request code 1006. Nickname and inviter edits run in
 * PersonalNameActivity and PersonalInviteActivity, started for result with 4007 and 4009. On
 * RESULT_OK the labels are reread from commonPreferences, which those screens write before
 * finishing.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.UCrop;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.PhotoUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description：个人信息
 */

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last bitmap decoded from the crop output; it is only used to build headerImgStringData.
     */
    private Bitmap bm;
    /**
     * Camera target file, set when the camera option is chosen; onActivityResult rebuilds the same
     * path if the field is null when the result arrives.
     */
    File fileUri;
    private Dialog genderDialog;
    /**
     * 0 until a choice in the gender dialog, then 1 for 男 or 2 for 女.
     */
    private int typeGender = 0;
    private Uri photoUri;
    /**
     * Requested when the avatar is tapped; the photo chooser is only opened from granted().
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String photoPath = "";
    private Dialog photoDialog;
    /**
     * Filled in the crop branch of onActivityResult just before request(1006, true) and read by
     * doInBackground through fixPostImageDataInfo, so it must be set before that request runs.
     */
    private String headerImgStringData = "";// base64文件
    @ViewInject(R.id.ivPersonal_photo)
    private ImageView ivPersonal_photo;
    @ViewInject(R.id.tvPersonal_name)
    private TextView tvPersonal_name;
    @ViewInject(R.id.llPersonal_name)
    private LinearLayout llPersonal_name;
    @ViewInject(R.id.tvPersonal_nick)
    private TextView tvPersonal_nick;
    @ViewInject(R.id.llPersonal_nick)
    private LinearLayout llPersonal_nick;
    @ViewInject(R.id.tvPersonal_sex)
    private TextView tvPersonal_sex;
    @ViewInject(R.id.llPersonal_sex)
    private LinearLayout llPersonal_sex;
    @ViewInject(R.id.tvPersonal_area)
    private TextView tvPersonal_area;
    @ViewInject(R.id.llPersonal_area)
    private LinearLayout llPersonal_area;
    @ViewInject(R.id.tvPersonal_invite)
    private TextView tvPersonal_invite;
    @ViewInject(R.id.llPersonal_invite)
    private LinearLayout llPersonal_invite;
    @ViewInject(R.id.ivPersonal_invite)
    private ImageView ivPersonal_invite;

    @Override
    public void initView(String resultString) {
        super.initView("个人信息");

        //加载头像并显示

        String imgDirPath = getExternalFilesDir("").getAbsolutePath() + "/image"; //图片目录路径
        File photoFile = new File(PhotoUtils.checkDirPath(imgDirPath), "/photo.jpg");
        // The ic_head placeholder shows until the stored header image loads.
        Glide.with((Context) mContext).load(commonPreferences.getUserHeaderImg()).apply(new RequestOptions().placeholder(R.drawable.ic_head)).into(ivPersonal_photo);
        // An empty stored nickname shows 未设置 instead of a blank label.
        if(commonPreferences.getUserNickName().equals("")){
            tvPersonal_nick.setText("未设置");
        }else{
            tvPersonal_nick.setText(commonPreferences.getUserNickName());
        }
        // 未绑定 also acts as the state flag: onClick opens the binding screen only while the label
        // reads exactly this text, and the extra icon is shown only in that state.
        if(commonPreferences.getInviteCode().equals("")){
            tvPersonal_invite.setText("未绑定");
            ivPersonal_invite.setVisibility(View.VISIBLE);
        }else{
            tvPersonal_invite.setText(commonPreferences.getInviteCode());
            ivPersonal_invite.setVisibility(View.GONE);
        }
        // With no stored register address the whole area row is hidden.
        if(!commonPreferences.getUserRegisterAddress().equals("")){
            tvPersonal_area.setText(commonPreferences.getUserRegisterAddress());
            llPersonal_area.setVisibility(View.VISIBLE);
        }else{
            llPersonal_area.setVisibility(View.GONE);
        }
        initViewListener();
    }

    private void initViewListener() {
        // Only these three views get click handlers here; the sex, name and area rows get none
        // from this method.
        View[] childs = {ivPersonal_photo,llPersonal_nick,llPersonal_invite};
        for (View btn : childs) {
            btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The chooser opens only through granted(); denied() shows 权限不足 instead.
            case R.id.ivPersonal_photo:
                //头像修改
                requestPermissions(mContext, permissions);
                break;
            // 4007 is matched in onActivityResult, which rereads the nickname after
            // PersonalNameActivity returns RESULT_OK.
            case R.id.llPersonal_nick:
                //昵称修改
                startActivityForResult(new Intent(mContext, PersonalNameActivity.class),4007);
                break;
            case R.id.llPersonal_invite:
                //绑定邀请人
                if(tvPersonal_invite.getText().toString().equals("未绑定")){
                    // After a successful bind, onActivityResult replaces the label with the code,
                    // so later taps on this row do nothing.
                    startActivityForResult(new Intent(mContext, PersonalInviteActivity.class),4009);
                }
                break;
        }
    }

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    //性别修改
    private void showGenderDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gender, null);
        if (genderDialog == null) {
            genderDialog = new Dialog(mContext, R.style.MyDialog);
            genderDialog.setContentView(view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            genderDialog.setCanceledOnTouchOutside(true);
            genderDialog.getWindow().setGravity(Gravity.CENTER);
        }
        genderDialog.show();

        View boyView = view.findViewById(R.id.llGender_nan);
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice in typeGender and persists the label text 男 through
                // saveUserGender; the dialog closes after either pick.
                typeGender = 1;
                tvPersonal_sex.setText("男");
                commonPreferences.saveUserGender("男");
                genderDialog.dismiss();
            }
        });
        View girlView = view.findViewById(R.id.llGender_nv);
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeGender = 2;
                tvPersonal_sex.setText("女");
                commonPreferences.saveUserGender("女");
                genderDialog.dismiss();
            }
        });
    }

    /**
     * Bottom chooser with cancel, camera and gallery options; each option dismisses the dialog
     * before acting.
     */
    private void showPhotoDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();

        view.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });

        view.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                //启动相机
                fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
                // The camera writes into photo.jpg under the app's Pictures directory; 161 is the
                // code onActivityResult checks to look for this file.
                PhotoUtils.takePicture(mActivity, fileUri, 161);
            }
        });

        view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 160 is handled in onActivityResult, which crops the picked URI taken from
                // data.getData().
                photoDialog.dismiss();
                //启动相册
                PhotoUtils.openPic(mActivity, 160);
            }
        });
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // Returns true only when the external storage state equals MEDIA_MOUNTED; any other state
        // returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result ends here, including a cancelled camera, gallery or child screen, so
        // the labels stay as they are; for 96 the UCrop error is also read from data.
        if (resultCode != RESULT_OK) {
            // 裁剪出错
            if (resultCode == 96) {
                UCrop.getError(data);
            }
            return;
        }
        // The camera result carries no image in data; the picture is in the file given to
        // takePicture, so that path is rebuilt when null and passed to the crop step.
        if (requestCode == 161) {
            if (fileUri == null) {
                fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/photo.jpg");
            }
            Uri uri = Uri.fromFile(fileUri);
            PhotoUtils.doCrop(mActivity, uri);
        } else if (requestCode == 160) {
            // The picked item's URI comes in data; if it is missing, nothing happens.
            if (data != null && data.getData() != null) {
                PhotoUtils.doCrop(mActivity, data.getData());
            }
        } else if (requestCode == 69) {
            // The branch that reads UCrop.getOutput handles the crop result; if no bitmap can be
            // decoded, no upload starts.
            Uri uri = UCrop.getOutput(data);
            bm = PhotoUtils.getBitmapFromUri(uri, mActivity);
            if (bm != null) {
                //上传剪切完的图片
                headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                // 1006 is the code that doInBackground and onSuccess test for.
                request(1006,true);
            }
        }else if(requestCode == 4007){
            // PersonalNameActivity saves the new nickname before returning RESULT_OK, so this read
            // shows the value just sent.
            tvPersonal_nick.setText(commonPreferences.getUserNickName());
        }else if(requestCode == 4009){
            // INVISIBLE keeps the icon's space in the layout, while initView uses GONE for the
            // bound state.
            tvPersonal_invite.setText(commonPreferences.getInviteCode());
            ivPersonal_invite.setVisibility(View.INVISIBLE);
        }

    }

    //===============================请求数据================================

    //上传头像参数
    public HashMap<String, String> fixPostImageDataInfo(String headerImgBase64) {
        // The loading dialog appears as the request body is built, and is dismissed in
        // jsonToHeaderAdvBeanData or onFailure.
        dialog.show();
        // The user id and base64 avatar are serialized by RequestParamsModel into one JSON string,
        // which is sent as the single field "data".
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("Avatar", headerImgBase64);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        return hashMap;
    }
    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        if (code == 1006) {
            action.requestPostHttpData(result, fixPostImageDataInfo(headerImgStringData), CommonUrl.editAvatarUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        if (code == 1006) {
            jsonToHeaderAdvBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int code, int errorNo, Object strMsg) {
        // Dismisses the loading dialog for any request code.
        dialog.dismiss();
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.network_error));
    }

    /**
     * With status 1, the reply message is the new image path: it is prefixed with
     * BaseHuiApp.APP_SERVER_SUO_URL, stored and reloaded into the avatar view, and an empty
     * message counts as failure. Any other status shows the server message. An empty reply or null
     * bean shows toast_request_failed, and an HttpException shows toast_request_unusual.
     */
    public void jsonToHeaderAdvBeanData(String jsonString) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessage mStatusMessage = JsonMananger.jsonToBean(jsonString, StatusMessage.class);
                if (mStatusMessage != null) {
                    if (mStatusMessage.getStatus() == 1) {
                        if(!TextUtils.isEmpty(mStatusMessage.getMessage())){
                            commonPreferences.saveUserHeaderImg(BaseHuiApp.APP_SERVER_SUO_URL + mStatusMessage.getMessage());
                            Glide.with((Context) mContext).load(commonPreferences.getUserHeaderImg()).into(ivPersonal_photo);
                            ToastUtils.showAnimSuccessToast("修改成功");
                        }else{
                            ToastUtils.showAnimErrorToast("修改失败");
                        }
                    } else {
                        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, mStatusMessage.getMessage());
                    }
                } else {
                    com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

}
