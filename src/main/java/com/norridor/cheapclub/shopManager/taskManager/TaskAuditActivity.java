/*
 * Shows a consultation-audit screen for one order. It loads the order by the OrderId from the
 * launching intent, then either lets the user fill in name, ID number, phone and four photos, or
 * shows the stored values read-only with the audit outcome. Request codes tie the flow together:
 * 1094 loads the order and 1093 uploads the form. Each is queued by request(), posted in
 * doInBackground and routed by onSuccess to its parser. All four photo slots share imgType, which
 * is set when a slot is tapped and read when compression finishes. The loaded order type sets
 * isCanEdit, which gates field editing and photo picking, while submit checks the type itself.
 */
package com.norridor.cheapclub.shopManager.taskManager;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.PhotoUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.model.TaskInformationModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_task_audit)
public class TaskAuditActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Made visible only by getTaskInformation after a load that returns status 1 with data.
   */
  @ViewInject(R.id.llTaskA_main)
  private LinearLayout llTaskA_main;
  @ViewInject(R.id.etTaskA_name)
  private EditText etTaskA_name;
  @ViewInject(R.id.etTaskA_code)
  private EditText etTaskA_code;
  @ViewInject(R.id.etTaskA_phone)
  private EditText etTaskA_phone;

  @ViewInject(R.id.ivTaskA_image1)
  private ImageView ivTaskA_image1;
  @ViewInject(R.id.ivTaskA_image2)
  private ImageView ivTaskA_image2;
  @ViewInject(R.id.ivTaskA_image3)
  private ImageView ivTaskA_image3;
  @ViewInject(R.id.ivTaskA_image4)
  private ImageView ivTaskA_image4;

  @ViewInject(R.id.tvTaskA_instruction)
  private TextView tvTaskA_instruction;
  @ViewInject(R.id.tvTaskA_submit)
  private TextView tvTaskA_submit;

  private Dialog photoDialog;

  /**
   * Luban writes compressed output to this directory. After a successful upload it is also passed
   * to PhotoUtils.updateFileFromDatabase.
   */
  private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
  /**
   * Names the same image/photo.jpg location that fileUri is built for. It is handed to the media
   * refresh after a successful upload.
   */
  private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
  /**
   * The camera writes into this file through PhotoUtils.takePicture, and it is read back on
   * request code 161. checkDirPath is applied to the directory when the activity is constructed.
   */
  private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");

  /**
   * Each slot holds a compressed photo encoded by PhotoUtils.bitmapStreamToBaseStringImg. A slot
   * that was never filled goes up as an empty string.
   */
  private String image1 = "", image2 = "", image3 = "", image4 = "";
  /**
   * Names the slot (1 to 4) that the next compressed image fills. Because it is read only when
   * compression finishes, the slot tapped last receives the result.
   */
  private int imgType = 1;
  private SelfTwoButtonDialog conformDialog;

  private String order_id = "";
  /**
   * Copied from the EditTexts on submit and sent as userName, IDCard and phone.
   */
  private String task_name = "", task_code = "", task_phone = "";
  /**
   * Set to true only when the loaded order type is "0". It controls whether the text fields are
   * editable and whether tapping a photo slot does anything.
   */
  private boolean isCanEdit = false;
  /**
   * Server order type: "0" is editable, "1" passed, "2" failed with an optional reason, and "3"
   * hides submit. It stays empty until a load succeeds, so submit does nothing before then.
   */
  private String order_type = "";

  /**
   * Ignores titleName and uses a fixed title. It reads the order id, then starts the load before
   * wiring the click listeners.
   */
  @Override
  public void initView(String titleName) {
    super.initView("咨询审核");
    order_id = getIntent().getStringExtra("OrderId");

    onLoadDataRefresh();
    initViewListener();
  }

  /**
   * Applies isCanEdit to the three text fields. getTaskInformation calls it after every successful
   * load, so the fields match the order type.
   */
  private void limitEditTextInput() {
    CommonUtils.setIsEdit(isCanEdit, etTaskA_name);
    CommonUtils.setIsEdit(isCanEdit, etTaskA_code);
    CommonUtils.setIsEdit(isCanEdit, etTaskA_phone);
  }

  private void initViewListener() {
    ivTaskA_image1.setOnClickListener(this);
    ivTaskA_image2.setOnClickListener(this);
    ivTaskA_image3.setOnClickListener(this);
    ivTaskA_image4.setOnClickListener(this);

    tvTaskA_submit.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {

    // Every tap is dropped unless CheapClubApp.isCanClick() returns true.
    if (CheapClubApp.isCanClick()) {
      switch (view.getId()) {
        case R.id.ivTaskA_image1: {
          getRequestPermissions(1);
        }
        break;
        case R.id.ivTaskA_image2: {
          getRequestPermissions(2);
        }
        break;
        case R.id.ivTaskA_image3: {
          getRequestPermissions(3);
        }
        break;
        case R.id.ivTaskA_image4: {
          getRequestPermissions(4);
        }
        break;
        case R.id.tvTaskA_submit: {
          // Submit acts only on type "0" orders. For other types, or while order_type is still
          // empty before the load, the button does nothing.
          if (order_type.equals("0")) {
            task_name = etTaskA_name.getText().toString();
            task_code = etTaskA_code.getText().toString();
            task_phone = etTaskA_phone.getText().toString();
            // Only name and phone are checked here. The ID number and the photos may go up as
            // empty strings.
            if (task_name.equals("")) {
              ToastUtils.showAnimToast("请填写真实姓名");
            } else if (task_phone.equals("")) {
              ToastUtils.showAnimToast("请填写联系电话");
            } else {
              showConformDialog();
            }
          }
        }
        break;
      }
    }
  }

  /**
   * The dialog and its cancel action are built once and reused, but the confirm listener is
   * reattached on every show.
   */
  private void showConformDialog() {
    if (conformDialog == null) {
      conformDialog = new SelfTwoButtonDialog(mContext);
      conformDialog.setMessage("请确认您上传的信息与咨询要求相符，上传后将无法修改！");
      conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
        @Override
        public void onNoClick() {
          conformDialog.dismiss();
        }
      });
    }
    conformDialog.setYesOnclickListener("确认", new SelfTwoButtonDialog.onYesOnclickListener() {
      @Override
      public void onYesClick() {
        // The upload sends the task_* values captured in onClick, not whatever the EditTexts hold
        // now.
        conformDialog.dismiss();
        requestUploadFileDataApi();
      }
    });
    conformDialog.show();
  }

  private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Does nothing while editing is locked. Otherwise it records the slot before requesting camera
   * and storage permissions; the outcome arrives in granted() or denied().
   */
  private void getRequestPermissions(int type) {
    if (isCanEdit) {
      imgType = type;
      requestPermissions(mContext, permissions);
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

  /**
   * Offers camera, gallery or cancel in a bottom dialog. Camera results return as request code 161
   * with the photo in fileUri; gallery results return as 160 with the picked Uri in the intent.
   */
  private void showPhotoDialog() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
    if (photoDialog == null) {
      photoDialog = new Dialog(mContext, R.style.BottomDialog);
      photoDialog.setContentView(view);
      // Forces the width to the full screen width in pixels. This runs only on the first call,
      // when the dialog is created.
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      layoutParams.width = getResources().getDisplayMetrics().widthPixels;
      view.setLayoutParams(layoutParams);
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
        PhotoUtils.takePicture(mActivity, fileUri, 161);
      }
    });
    view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View v) {
        photoDialog.dismiss();
        PhotoUtils.openPic(mActivity, 160);
      }
    });
  }

  /**
   * Returns true when the external storage state is MEDIA_MOUNTED. onActivityResult checks it
   * before using a gallery pick.
   */
  public static boolean hasSdcard() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Compresses the image with Luban into fileCropUriPath, with ignoreBy(100) as the size threshold
   * in KB. Empty paths and .gif files fail the filter. The result is decoded, Base64-encoded into
   * the slot named by imgType and shown in that slot's ImageView.
   */
  public void compressImage(Uri uri) {
    Luban.with(this)
        .load(uri)
        .ignoreBy(100)
        .setTargetDir(fileCropUriPath)
        .filter(new CompressionPredicate() {
          @Override
          public boolean apply(String path) {
            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
          }
        })
        .setCompressListener(new OnCompressListener() {
          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(File file) {
            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, mActivity);

            // A null bitmap leaves the slot's previous image and encoded string unchanged.
            if (bitmap != null) {
              // imgType is read at completion time, not when the photo was chosen. Any value
              // outside 1 to 4 writes nothing.
              if (imgType == 1) {
                image1 = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                ivTaskA_image1.setImageBitmap(bitmap);
              } else if (imgType == 2) {
                image2 = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                ivTaskA_image2.setImageBitmap(bitmap);
              } else if (imgType == 3) {
                image3 = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                ivTaskA_image3.setImageBitmap(bitmap);
              } else if (imgType == 4) {
                image4 = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                ivTaskA_image4.setImageBitmap(bitmap);
              }
            }

          }

          // Compression errors are swallowed: no toast appears and the slot keeps its previous
          // value.
          @Override
          public void onError(Throwable e) {
          }
        }).launch();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // The camera wrote the photo to fileUri, so the intent data is not used here. A capture
      // whose resultCode is not RESULT_OK does nothing.
      case 161: {
        if (resultCode == RESULT_OK) {
          Uri uri = Uri.fromFile(fileUri);
          if (uri != null) {
            compressImage(uri);
          }
        }
      }
      break;
      // No resultCode check is made for the gallery. A result without data is dropped by the null
      // checks, and without mounted storage only a toast is shown.
      case 160: {
        if (!hasSdcard()) {
          ToastUtils.showAnimToast("没有SD卡");
        } else {
          if (data != null && data.getData() != null) {
            compressImage(data.getData());
          }
        }
      }
      break;
    }
  }

  // 获取订单详情
  private void requestTaskInformationDataApi() {
    // Wraps {ID: order_id} through RequestParamsModel into the single "data" entry that
    // doInBackground posts for code 1094.
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("ID", order_id);
    // Assigning a fresh map means each request carries only its own parameters.
    requestMap = new HashMap<>();
    requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
    request(1094, true);
  }

  // 提交资料
  private void requestUploadFileDataApi() {
    // The progress dialog shown here is dismissed by goUploadFileInfo once a response is parsed.
    dialog.show();

    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("ID", order_id);
    hashMap.put("userName", task_name);
    hashMap.put("IDCard", task_code);
    hashMap.put("phone", task_phone);
    // Slots never filled are sent as empty strings.
    hashMap.put("imgOne", image1);
    hashMap.put("imgTwo", image2);
    hashMap.put("imgThree", image3);
    hashMap.put("imgFour", image4);
    requestMap = new HashMap<>();
    requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
    request(1093, true);
  }

  @Override
  public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    switch (requestCode) {
      case 1093: {
        action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestTaskOrderUploadUrl);
      }
      break;
      case 1094: {
        action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetTaskOrderUrl);
      }
      break;
    }
  }

  @Override
  public void onSuccess(int requestCode, Object object) {
    switch (requestCode) {
      case 1093: {
        goUploadFileInfo(object.toString());
      }
      break;
      case 1094: {
        getTaskInformation(object.toString());
      }
      break;
    }
  }

  @Override
  public void onFailure(int requestCode, int state, Object errorMsg) {
    ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
  }

  /**
   * Requires status 1 and at least one data item, and uses only the first item. Any other status
   * shows the server message.
   */
  public void getTaskInformation(String jsonData) {
    dialog.dismiss();
    try {
      if (!TextUtils.isEmpty(jsonData)) {
        TaskInformationModel resultModel = JsonMananger.jsonToBean(jsonData, TaskInformationModel.class);
        if (resultModel != null) {
          if (resultModel.getStatus() == 1 && resultModel.getData().size() > 0) {
            TaskInformationModel.DataBean dataBean = resultModel.getData().get(0);
            order_type = dataBean.getType();
            // Type "0" only unlocks editing and leaves the fields and photos empty. Every other
            // type locks editing, restyles submit as a status label and fills the form from the
            // stored data.
            if (order_type.equals("0")) {
              isCanEdit = true;
            } else {
              tvTaskA_submit.setBackgroundResource(0);
              tvTaskA_submit.setTextColor(getResources().getColor(R.color.default_color));
              isCanEdit = false;
              // A type outside "1" to "3" still locks and fills the form but keeps the submit
              // button's text.
              if (order_type.equals("1")) {
                tvTaskA_submit.setText("审核通过");
                tvTaskA_instruction.setText(R.string.introduce_order_task_success);
              } else if (order_type.equals("2")) {
                tvTaskA_submit.setText("审核失败");
                // The reason is appended on its own line only when remarks are non-empty. For
                // example, remarks "blurry" gives the instruction text followed by a line reading
                // 失败原因：blurry.
                String showReason = TextUtils.isEmpty(dataBean.getRemarks()) ? "" : "\n失败原因：" + dataBean.getRemarks();
                tvTaskA_instruction.setText(getResources().getString(2131820662) + showReason);
              } else if (order_type.equals("3")) {
                tvTaskA_submit.setVisibility(View.GONE);
              }

              etTaskA_name.setText(dataBean.getUserName());
              etTaskA_code.setText(dataBean.getIDCard());
              etTaskA_phone.setText(dataBean.getPhone());

              // Stored image paths are prefixed with APP_SERVER_SUO_URL. An empty path leaves that
              // ImageView unchanged.
              if (!TextUtils.isEmpty(dataBean.getImgOne())) {
                Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImgOne()).into(ivTaskA_image1);
              }
              if (!TextUtils.isEmpty(dataBean.getImgTwo())) {
                Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImgTwo()).into(ivTaskA_image2);
              }
              if (!TextUtils.isEmpty(dataBean.getImgThree())) {
                Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImgThree()).into(ivTaskA_image3);
              }
              if (!TextUtils.isEmpty(dataBean.getImgFour())) {
                Glide.with((Context) mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + dataBean.getImgFour()).into(ivTaskA_image4);
              }
            }

            // Runs for every successful load, then reveals the main layout.
            limitEditTextInput();
            llTaskA_main.setVisibility(View.VISIBLE);
          } else {
            ToastUtils.showAnimErrorToast(resultModel.getMessage());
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

  /**
   * On status 1 it sets RESULT_OK for the caller, refreshes the media entries for the capture file
   * and the compression directory, shows the server message and closes. Any other status keeps the
   * screen open and shows the server's message.
   */
  public void goUploadFileInfo(String jsonData) {
    dialog.dismiss();
    try {
      if (!TextUtils.isEmpty(jsonData)) {
        StatusMessage resultModel = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
        if (resultModel != null) {
          if (resultModel.getStatus() == 1) {
            setResult(Activity.RESULT_OK);
            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
            ToastUtils.showAnimSuccessToast(resultModel.getMessage());
            finish();
          } else {
            ToastUtils.showAnimErrorToast(resultModel.getMessage());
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

  /**
   * Shows the shared progress dialog before loading; getTaskInformation dismisses it when a
   * response is parsed.
   */
  public void onLoadDataRefresh() {
    dialog.show();
    onLoadData();
  }

  private void onLoadData() {
    requestTaskInformationDataApi();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

}
