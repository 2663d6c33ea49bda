/*
 * Collects a feedback report: four SwitchButtons set 0/1 category flags, a text box holds the
 * description, and an optional picture is taken or picked, compressed and kept as a base64 string.
 * Tapping the picture runs a permission request, and its granted() callback opens a bottom dialog.
 * The camera or gallery result comes back through onActivityResult, goes through compressImage,
 * and fills the preview and headerImgStringData. Submitting checks the description length, then
 * requestAddFeedBackDataApi builds requestMap and calls request(1013, true), whose code comes back
 * to doInBackground and then onSuccess or onFailure. addFeedBackBeanData closes the screen on
 * status 1.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.PhotoUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我要反馈
 */
@ContentView(R.layout.activity_feedback_details)
public class FeedbackDetailsActivity extends BaseActivity implements View.OnClickListener {

    // 相册返回码
    private static final int GalleryCode = 160;
    // 拍照回调码
    private static final int CameraCropCode = 161;

    @ViewInject(R.id.etFeed_content)
    private EditText etFeed_content;
    @ViewInject(R.id.ivFeed_image)
    private ImageView ivFeed_image;
    @ViewInject(R.id.tvFeedbackD_submit)
    private TextView tvFeedbackD_submit;
    @ViewInject(R.id.switch_xing_neng)
    private SwitchButton switch_xing_neng;
    @ViewInject(R.id.switch_gong_neng)
    private SwitchButton switch_gong_neng;
    @ViewInject(R.id.switch_chan_pin)
    private SwitchButton switch_chan_pin;
    @ViewInject(R.id.switch_qi_ta)
    private SwitchButton switch_qi_ta;
    /**
     * Holds the four switches in the order that becomes each one's tag: indexes 0 to 3 select
     * isXingNeng, isGongNeng, isChanPin and isQiTa in onCheckedChanged.
     */
    private List<SwitchButton> listSwitch = new ArrayList<>();

    /**
     * Category flags, each 0 or 1, sent as the strings "0" or "1" in the feedback request; isQiTa
     * also turns on the minimum-length check on submit.
     */
    private int isXingNeng = 0, isGongNeng = 0, isChanPin = 0, isQiTa = 0;

    /**
     * Last decoded compressed image; it is only replaced when decoding succeeds, so a failed pick
     * keeps the previous preview.
     */
    private Bitmap bm;
    /**
     * content is refreshed from the text box on each submit tap; fileCropUriPath is the directory
     * Luban writes compressed files into.
     */
    private String content = "", fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    private Dialog photoDialog;
    /**
     * Fixed camera output file under the external storage image directory; the same File is handed
     * to PhotoUtils.takePicture and read back when CameraCropCode returns.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");
    /**
     * Stays empty until a compression succeeds, so feedback without a picture is sent with an
     * empty img value.
     */
    private String headerImgStringData = "";     // base64 string of the image
    /**
     * Passed to requestPermissions when the picture is tapped; granted() or denied() reports the
     * outcome.
     */
    private String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void initView(String savedInstanceState) {
        super.initView("我要反馈");
        initViewListener();
    }

    private void initViewListener() {
        // Only the picture and the submit button use this activity's onClick; the switches get
        // their own listeners in initSwitchButton.
        View[] views = {ivFeed_image, tvFeedbackD_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        listSwitch.add(switch_xing_neng);
        listSwitch.add(switch_gong_neng);
        listSwitch.add(switch_chan_pin);
        listSwitch.add(switch_qi_ta);
        // button click events
        for (int i = 0; i < listSwitch.size(); i++) {
            initSwitchButton(listSwitch.get(i), i);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored whenever CheapClubApp.isCanClick() returns false.
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.ivFeed_image:
                    requestPermissions(mContext, permissions);
                    break;
                case R.id.tvFeedbackD_submit:
                    // content is read at this tap, so requestAddFeedBackDataApi sends the text
                    // exactly as it was then.
                    content = etFeed_content.getText().toString();
                    // The length rule applies only when the fourth switch is on: isQiTa 1 with a
                    // 6-character description shows the toast and sends nothing, while isQiTa 0
                    // submits even an empty description.
                    if (isQiTa == 1 && content.length() < 10) {
                        ToastUtils.showAnimToast("请再详细描述您遇到的问题");
                    } else {
                        requestAddFeedBackDataApi();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void granted() {
        // 获得权限后
        showPhotoDialog();
    }

    @Override
    public void denied() {
        // 权限不足
        ToastUtils.showAnimToast("权限不足");
    }

    /**
     * 处理swtich button状态变化时的事件
     * 虽然使用了for循环来注册点击事件，但是只针对当前按钮生效，只用了循环的坐标
     */
    private void initSwitchButton(final SwitchButton switch_btn, final int position) {
        switch_btn.setChecked(false);
        switch_btn.toggle();
        switch_btn.toggle(true);
        switch_btn.setShadowEffect(true);
        switch_btn.setEnabled(true);
        switch_btn.setEnableEffect(true);
        //用于多个SwitchButton调用时，便于区分
        switch_btn.setTag(position);
        //状态变化监听
        switch_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                int tag = (int) button.getTag();
                switch_btn.setChecked(isChecked);
                // For example, turning on switch_chan_pin (tag 2) sets isChanPin to 1 and turning
                // it off sets it back to 0; a tag outside 0 to 3 changes no flag.
                if (isChecked) {
                    //开启
                    if (tag == 0) {
                        isXingNeng = 1;
                    } else if (tag == 1) {
                        isGongNeng = 1;
                    } else if (tag == 2) {
                        isChanPin = 1;
                    } else if (tag == 3) {
                        isQiTa = 1;
                    }
                } else {
                    if (tag == 0) {
                        isXingNeng = 0;
                    } else if (tag == 1) {
                        isGongNeng = 0;
                    } else if (tag == 2) {
                        isChanPin = 0;
                    } else if (tag == 3) {
                        isQiTa = 0;
                    }
                }
            }
        });
    }

    /**
     * 图片选择器
     */
    private void showPhotoDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        // The dialog, its width, gravity and animation are set up only on the first tap and reused
        // afterwards.
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(dialogView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            //设置dialog的宽度
            params.width = getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            Window window = photoDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();
        dialogView.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        //拍照
        dialogView.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each option dismisses the dialog before leaving for the camera or gallery; the
                // result arrives in onActivityResult under the matching request code.
                photoDialog.dismiss();
                PhotoUtils.takePicture(mActivity, fileUri, CameraCropCode);
            }
        });
        dialogView.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                PhotoUtils.openPic(mActivity, GalleryCode);
            }
        });
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; only the gallery branch of
     * onActivityResult checks it.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void compressImage(Uri data_uri) {
        // Compresses the picked or captured image into fileCropUriPath once launch() starts it;
        // the result arrives in the listener below, not as a return value.
        Luban.with(this)
                .load(data_uri)
                .ignoreBy(100)
                .setTargetDir(fileCropUriPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Paths that are empty or end in .gif in any letter case fail this
                        // predicate, so they are not compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Uri imageUri = Uri.fromFile(file);
                        // The compressed file is decoded again, converted to base64 for the
                        // request and shown as the preview; if decoding yields null,
                        // headerImgStringData and the preview keep their earlier values.
                        bm = PhotoUtils.getBitmapFromUri(imageUri, mActivity);
                        if (null != bm) {
                            headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                            ivFeed_image.setImageBitmap(bm);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these two do nothing here after the base class has handled
        // them.
        switch (requestCode) {
            case GalleryCode:  // 相册返回码
                // The gallery branch relies on null checks of data and its Uri rather than on
                // resultCode; without mounted storage only a toast is shown.
                if (hasSdcard()) {
                    if (null != data) {
                        if (null != data.getData()) {
                            Uri data_uri = data.getData();
                            compressImage(data_uri);
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            case CameraCropCode: {  // 拍照回调码
                // The photo is read back from fileUri only on RESULT_OK.
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.fromFile(fileUri);
                    compressImage(imageUri);
                }
                break;
            }
        }
    }

    public void requestAddFeedBackDataApi() {
        // The loading dialog shown here is dismissed in onFailure or addFeedBackBeanData.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("xingneng", "" + isXingNeng);
        map.put("gongneng", "" + isGongNeng);
        map.put("chanpin", "" + isChanPin);
        map.put("other", "" + isQiTa);
        map.put("remark", content);
        map.put("img", headerImgStringData);
        requestMap = new HashMap<>();
        // The flat map is turned into JSON by RequestParamsModel.commonRequestParamsToJson and
        // sent under the single key "data".
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Code 1013 ties this request to the matching cases in doInBackground and onSuccess.
        request(1013, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult action1) throws HttpException {
        switch (what) {
            case 1013:
                // Reads the requestMap field, so requestAddFeedBackDataApi must have filled it
                // before request(1013, true) ran.
                this.action.requestPostHttpData(action1, requestMap, CommonUrl.requestAddFeedBackUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object resultObject) {
        switch (what) {
            case 1013:
                addFeedBackBeanData(resultObject.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int status, Object exception) {
        // Any failure dismisses the loading dialog and shows the generic failure toast, while the
        // form keeps its input for another submit.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
    }

    public void addFeedBackBeanData(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage jsonBean = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (jsonBean != null) {
                    // Only status 1 shows the server message as success and closes the screen; any
                    // other status shows that message as an error and leaves the form filled in.
                    if (jsonBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(jsonBean.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(jsonBean.getMessage());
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
