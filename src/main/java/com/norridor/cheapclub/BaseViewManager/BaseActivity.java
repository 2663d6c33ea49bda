/*
 * Base screen for the app's activities, providing a title bar, a waiting dialog, an upgrade-notice
 * dialog, network requests and location-permission checks. onCreate sets things up in a fixed
 * order: cutout mode, status bar, xUtils view injection, then presenter, request manager,
 * preferences and dialogs. It ends by calling initView with an empty title, so the injected
 * title-bar views exist before any subclass override of initView runs. Network results come back
 * through the empty BaseDataListener methods. Permission outcomes come back through granted() and
 * denied(), which subclasses override. Finger-up touches that no view consumes hide the soft
 * keyboard, and onDestroy hands the activity to AppManager.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.model.UpdateCodeModel;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.StatusBarUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("Registered")
@ContentView(R.layout.layout_topbar_back)
public class BaseActivity<T> extends FragmentActivity implements BaseDataListener, IBasePermission {

    /**
     * oneDialog is created lazily by showOneDialog. systemDialogs and the three views after it are
     * set once by initSystemDialog and then reused by showSystemDialogs.
     */
    public SelfOneButtonDialog oneDialog;
    public Dialog systemDialogs;
    private LinearLayout llDialogO_button;
    private TextView tvDialogO_title, tvDialogO_message;

    protected boolean isFirstIn = true;
    protected HashMap<String, String> requestMap;
    protected RequestParamsModel requestParamsModel;
    protected String requestParams;
    /**
     * Shared instance from AsyncTaskManager.getInstance. request and cancelRequest quietly do
     * nothing while it is still null, before onCreate has run.
     */
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Waiting dialog built by initDialog. Pressing Back while it shows closes it and also finishes
     * the activity.
     */
    protected SweetAlertDialog dialog;
    protected Bundle mSavedInstanceState;
    protected BasePresenter action;

    protected Context mContext;
    protected Activity mActivity;

    @ViewInject(R.id.ll_top_left)       public LinearLayout ll_top_left;
    @ViewInject(R.id.iv_top_left)       public ImageView iv_top_left;
    @ViewInject(R.id.tv_top_center)     public TextView tv_top_center;
    @ViewInject(R.id.tv_top_right)      public TextView tv_top_right;
    @ViewInject(R.id.iv_top_right)      public ImageView iv_top_right;
    @ViewInject(R.id.ll_top)            public LinearLayout ll_top;

    protected CommonPreferences commonPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;

        // 解决Android 9.0刘海屏机型下黑边
        if (Build.VERSION.SDK_INT >= 28) {
            // layoutInDisplayCutoutMode exists only from API 28, hence the version check.
            // SHORT_EDGES lets the window extend into the cutout on the short edges.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        StatusBarUtils.setStatusBar(this);
        // Injection has to come before initView at the end of onCreate, because initView reads the
        // injected ll_top_left and tv_top_center.
        x.view().inject(this);
        action = new BasePresenter<>(this);
        mContext = this;
        mActivity = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        commonPreferences = new CommonPreferences(mContext);
        // initDialog needs mContext, assigned just above. initView runs last so that an override
        // sees every field already set.
        initDialog();
        initSystemDialog();
        initView("");
    }

    /* -- 自定义头部方面 -- */

    public void initView(String title) {
        // Each call installs a fresh listener and replaces the title; the back arrow simply
        // finishes the activity.
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_center.setText(title);
    }
    /**
     * Both overloads pass this activity as the listener, so results arrive in onSuccess, onFailure
     * and doInBackground below.
     */
    public void request(String paramsUrl, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(paramsUrl, requestCode, this);
        }
    }
    public void request(int requestCode, boolean isNeedLoading) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isNeedLoading, this);
        }
    }
    public void cancelRequest() { // 取消联网请求
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /* -- 点击返回键方法 -- */

    @Override
    public void onBackPressed() {
        // 处理Fragment堆栈信息
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed. On finger-up with a
        // focused view, the keyboard is hidden and the hide result is returned instead of the
        // default handling.
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            return ((InputMethodManager) this.getSystemService("input_method")).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /* -- 系统弹窗更新 -- */

    public void initSystemDialog() {
        // Built only once; later calls skip everything at the null check, so the dialog and its
        // views are reused. With both cancel options turned off, only llDialogO_button can close
        // it.
        if (systemDialogs == null) {
            View playDialog = LayoutInflater.from(this).inflate(R.layout.layout_dialog_one, null);
            systemDialogs = new Dialog(this, R.style.MyDialog);
            systemDialogs.setContentView(playDialog);
            // The root view has layout params only because setContentView above attached it to the
            // dialog. Its width is set to the full screen width in pixels.
            ViewGroup.LayoutParams params = playDialog.getLayoutParams();
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) params;
            params1.width = getResources().getDisplayMetrics().widthPixels;
            playDialog.setLayoutParams(params1);
            systemDialogs.setCanceledOnTouchOutside(false);
            systemDialogs.setCancelable(false);

            Window window = systemDialogs.getWindow();
            window.setGravity(Gravity.CENTER);

            llDialogO_button = playDialog.findViewById(R.id.llDialogO_button);
            tvDialogO_title = playDialog.findViewById(R.id.tvDialogO_title);
            tvDialogO_message = playDialog.findViewById(R.id.tvDialogO_message);
            llDialogO_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemDialogs.dismiss();
                }
            });
        }
    }
    /**
     * Relies on initSystemDialog having run, as onCreate does. Remark entries are joined with ",
     * ", so the entries a and b show as "a, b". When isUpgradeType is true the button is hidden,
     * and because the dialog cannot be cancelled it then stays open.
     */
    public void showSystemDialogs(UpdateCodeModel.DataBean dataBean) {
        String remark = TextUtils.join(", ", dataBean.getRemark());
        tvDialogO_title.setText("系统升级");
        tvDialogO_message.setText(remark);
        if (dataBean.isUpgradeType()) {
            llDialogO_button.setVisibility(View.GONE);
        } else {
            llDialogO_button.setVisibility(View.VISIBLE);
        }
        // Repeated calls refresh the text but never show a second copy.
        if (!systemDialogs.isShowing()) {
            systemDialogs.show();
        }
    }

    /* -- 其他 -- */

    public void initDialog() {
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog and finishes the activity. Returning false still lets the
                // dialog's normal key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
    }
    /**
     * One instance is reused, and both listeners are set again on every call. Confirming with 确定
     * and cancelling each lead once to setConfirmByOneDialog, which is empty here for subclasses
     * to override.
     */
    public void showOneDialog(String text) {
        if (oneDialog == null) {
            oneDialog = new SelfOneButtonDialog(this);
        }
        oneDialog.setMessage(text);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                setConfirmByOneDialog();
            }
        });
        oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setConfirmByOneDialog();
            }
        });
        oneDialog.show();
    }
    public void setConfirmByOneDialog() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Empty hooks for the results of request(); subclasses override the ones they need.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

    /* -- 手机权限方面 -- */

    private final int mRequestCode = 1024;
    /**
     * initGPS requests both entries as one batch, so the system answers both in a single
     * onRequestPermissionsResult call.
     */
    public String[] permissionsLocation = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 0.获取GPS定位信息
    public void initGPS() {
        // There are three outcomes. With the GPS provider off, denied() runs without any prompt.
        // On API 23 or higher without fine location, a permission request is made and its answer
        // arrives in onRequestPermissionsResult. Otherwise granted() runs at once, including below
        // API 23, where no runtime check exists.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsProviderEnabled) {
            if (Build.VERSION.SDK_INT >= 23) { // 判断是否具有权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mContext, permissionsLocation);
                } else {
                    granted();
                }
            } else {
                granted();
            }
        } else {
            denied();
        }
    }

    /*
     * 0.显示提示去手动去开启权限
     */
    public void showPermissionsSettingDialog() {
        // 设置 opens this app's details page in system settings through startActivityForResult with
        // request code 12. 取消 calls denied(). Because the dialog cannot be cancelled, one of the
        // two buttons must be pressed.
        AlertDialog permissionsTsettingDialog = new AlertDialog.Builder(this)
                .setTitle("权限许可提示")
                .setMessage("需要手动授权否则会导致某些功能无法使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivityForResult(intent, 12);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        denied();
                    }
                }).setCancelable(false).show();
        // AlertDialog buttons exist only after show(), so they are coloured afterwards.
        permissionsTsettingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        permissionsTsettingDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /*
     * 1.申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            sb.append(permission + "\r\n");
        }
        // Only code 1024 is handled. The first denied entry calls denied() once. An empty
        // grantResults, which Android sends when the request is interrupted, calls neither
        // granted() nor denied().
        if (requestCode == mRequestCode) {
            boolean hasAllGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied();
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                granted();
            }
        }
    }

    /*
     * 2.需要进行检测的申请权限
     */
    public void requestPermissions(Context context, String[] permissionsArr) {
        // The context is cast to Activity, so it must be one. The first permission not yet granted
        // triggers a single request for the whole array, including entries already granted, with
        // code 1024, and the answer comes back in onRequestPermissionsResult. If every permission
        // is already granted, granted() runs immediately and nothing is shown.
        StringBuilder sb = new StringBuilder();
        for (String permission : permissionsArr) {
            sb.append(permission + "\r\n");
        }
        boolean hasAllGranted = true;
        for (String permission : permissionsArr) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(((Activity) context), permissionsArr, mRequestCode);
                hasAllGranted = false;
                break;
            }
        }
        if (hasAllGranted) {
            granted();
        }
    }

    /*
     * 3.同意申请回调
     */
    @Override
    public void granted() {
    }

    /*
     * 4.拒绝申请回调
     */
    @Override
    public void denied() {
    }

}
