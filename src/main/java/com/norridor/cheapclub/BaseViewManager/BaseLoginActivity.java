/*
 * Base login-screen activity that sets up the cutout layout, status bar, top bar, a shared wait
 * dialog and the async request manager, then lets subclasses fill in the screen by overriding
 * initView. onCreate must run first: it injects the xUtils views and sets mContext, mActivity,
 * mAsyncTaskManager and commonPreferences, which the request, dialog and permission helpers all
 * read later. Requests go through mAsyncTaskManager with this activity as listener, so their
 * results come back to doInBackground, onSuccess and onFailure. Runtime permissions go through
 * requestPermissions, and the system's answer returns in onRequestPermissionsResult under request
 * code 1024 before it reaches the caller's RequestPermissionCallBack.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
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

/**
 * 文件描述：登录相关界面的基础模板 (含顶部导航)
 */
@ContentView(R.layout.layout_topbar_login)
public class BaseLoginActivity<T> extends FragmentActivity implements BaseDataListener {

    /**
     * Created in onCreate with this activity passed to it.
     */
    protected BasePresenter action;
    protected RequestParamsModel requestParamsModel;
    protected HashMap<String, String> requestMap;
    protected String requestParams;

    protected Context mContext;
    protected Activity mActivity;
    protected SweetAlertDialog dialog;
    /**
     * Null until onCreate runs; both request helpers and cancelRequest check for null, so calls
     * made earlier do nothing.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected CommonPreferences commonPreferences;
    /**
     * Created on first use by showOneDialog and reused for every later message.
     */
    public SelfOneButtonDialog oneDialog;

    /**
     * onCreate calls this with an empty title after view injection, so llTopL_left and
     * tvTopL_center are already bound when it runs. The left button only finishes the activity. A
     * subclass override runs at that same point in onCreate.
     */
    public void initView(String title) {
        llTopL_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTopL_center.setText(title);
    }

    /**
     * Bound by x.view().inject in onCreate and null before that.
     */
    @ViewInject(R.id.llTopL_left)
    public LinearLayout llTopL_left;
    @ViewInject(R.id.tvTopL_center)
    public TextView tvTopL_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 刘海屏：允许内容延伸到短边的刘海区域 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Short-edges mode lets the window draw into the display cutout along the short screen
            // edges; the setting is only applied on API 28 and above.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }

        /* 设置状态栏 */
        StatusBarUtils.setStatusBar(this);

        /* 设置基础模板共享属性 */
        x.view().inject(this);
        // inject must come before initView, which touches the bound views. mContext must be set
        // before initDialog, which builds the dialog from it. initView comes last, so an override
        // can use the dialog, the manager and the preferences.
        action = new BasePresenter(this);
        mContext = this;
        mActivity = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        commonPreferences = new CommonPreferences(mContext);
        initDialog();
        initView("");
    }

    /**
     * 发送请求
     */
    public void request(String keyID, int requestUrlStatus) {
        // Both overloads pass this activity as the listener, so results arrive in the
        // doInBackground, onSuccess and onFailure overrides.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(keyID, requestUrlStatus, this);
        }
    }
    public void request(int requestUrlStatus, boolean isRequestType) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestUrlStatus, isRequestType, this);
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }


    /**
     * Sets to do this task for user has ensured can only click once in 1 seconds.
     * 设置用户在1s内只能完成一次点击，防止多次点击
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one timestamp is shared by every instance and subclass. It starts at 0, so the
     * first call passes.
     */
    private static long lastClickTime;

    /**
     * Returns true when at least 1000 ms have passed since the previous call, and updates the
     * timestamp on every call, rejected ones included. For calls at 1000, 1500 and 2400 ms, the
     * gaps are 500 and 900 ms, so the last two both return false, although 1400 ms have passed
     * since the last accepted click.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }


    /**
     * Sets to consume the back key for user has set to add back function.
     * 安卓终端"返回键"的消耗事件
     */
    @Override
    public void onBackPressed() {
        // HandleBackUtil gets the first chance to consume the back key; the default behaviour runs
        // only when it returns false.
        if (!HandleBackUtil.handleBackPress(mActivity)) {
            super.onBackPressed();
        }
    }


    /**
     * Hides the soft keyboard when a touch is released.
     * 触摸抬起时隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // When a view has focus and the touch is a release, the keyboard is hidden and
                // that call's result is returned instead of the event being passed on. All other
                // touches go to the default handler.
                return ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 初始化等待对话框，按返回键时关闭对话框并结束界面
     */
    public void initDialog() {
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(this.getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key code is checked, and returning false leaves the event unconsumed.
                // Pressing back while the dialog is up closes it and also ends the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    public void showOneDialog(String s) {
        // A message containing this install-check text clears the app-wide paying flag in
        // CheapClubApp before the dialog is shown.
        if (s.contains("请检查是否安装了")) {
            CheapClubApp.isClickButtonPaying = false;
        }
        if (oneDialog == null) {
            oneDialog = new SelfOneButtonDialog(this);
        }
        oneDialog.setMessage(s);
        // The listener is set again on each call. The button only dismisses, so the same dialog
        // instance can be shown again later.
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the system teardown, this activity is passed to AppManager's finishActivity.
        AppManager.getAppManager().finishActivity(this);
    }


    /**
     * 申请权限.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * Marks this class's own permission requests; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int mRequestCode = 1024;

    /**
     * Replaced on each requestPermissions call. granted() fires when every permission is held;
     * denied() comes only from the settings dialog's cancel button.
     */
    public interface RequestPermissionCallBack {
        void granted();
        void denied();
    }

    /**
     * 提示用户开启权限.
     */
    private void showPermissionsSettingDialog() {
        // The dialog cannot be cancelled, so the user must choose. The positive button opens this
        // app's system settings page and finishes the activity. The negative button reports
        // denied() to the callback.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("权限许可提示")
                .setMessage("需要手动授权否则会导致某些功能无法使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用设置界面进行授权
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent settintInt = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(settintInt);
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                }).setCancelable(false).show();
        // getButton only returns the buttons once the dialog has been shown, so the colours are
        // set after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder builder = new StringBuilder();

        for (String permission : permissions) {
            builder.append(permission + "\r\n");
        }
        // Results with another request code still go to super but are otherwise ignored here.
        if (requestCode == mRequestCode) {
            boolean result = grantResults.length > 0; //全部的权限均已通过
            //如果在失败中返回了权限，则表示有未通过的权限，跳转到自定义提示权限开启的dialog.
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied entry is acted on; the loop breaks after it.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    // When the system will not show a rationale, the settings dialog always
                    // appears. When it would show one, the dialog appears only if a callback is
                    // registered.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        //如果是拒绝授权，则请求导航到设置界面进行权限授予
                        showPermissionsSettingDialog();
                    } else {
                        if (mRequestPermissionCallBack != null) {
                            showPermissionsSettingDialog();
                        }
                    }
                    break;
                }
            }

            // granted() runs only when nothing was denied. An empty result array calls neither
            // granted() nor a dialog.
            if (result) {
                if (mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * Checks the permissions in order and stops at the first one not granted. If a rationale
     * should be shown for it, an explanation dialog comes first, and its OK button requests the
     * whole array. Otherwise the whole array is requested at once. Either way the answer comes to
     * onRequestPermissionsResult. granted() is called directly here only when every permission is
     * already held. context is cast to Activity, so it must be one.
     */
    public void requestPermissions(final Context context, final String[] permissions, RequestPermissionCallBack callBack) {
        mRequestPermissionCallBack = callBack;
        StringBuilder builder = new StringBuilder();

        for (String permission : permissions) {
            builder.append(permission + "\r\n");
        }
        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED) {
                continue;
            }
            result = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                Activity activity = this;
                // Climbs to the outermost parent activity, so an embedded activity shows the
                // dialog on its host.
                while (activity.getParent() != null) {
                    activity = activity.getParent();
                }
                AlertDialog requestPermissions = new AlertDialog.Builder(activity)
                        .setTitle("权限许可提示")
                        .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                            }
                        }).setCancelable(false).show();
                requestPermissions.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            } else {
                ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
            }
            break;
        }
        if (result) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * Empty here. A subclass that sends requests through request() gets the manager's callbacks by
     * overriding these three methods.
     */
    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {

    }

    @Override
    public void onSuccess(int what, Object obj) {

    }

    @Override
    public void onFailure(int what, int arg1, Object obj) {

    }

}
