/*
 * Base fragment that subclasses extend by supplying a layout id and initView. onCreateView
 * inflates the layout and sets up the context fields, request manager, presenter, preferences and
 * waiting dialog. onActivityCreated then injects annotated views and calls initView with the
 * inflated root. requestPermissions stores a RequestPermissionCallBack and either calls granted()
 * at once or asks the system, sometimes after an explanation dialog. onRequestPermissionsResult
 * later reports to that same stored callback. setCityName shows the most specific saved area name.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.ViewInjectUtils;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements BaseDataListener {

    /**
     * Root inflated in onCreateView and handed to initView once the activity is created.
     */
    private View view;
    protected Context mContext;
    protected Activity mActivity;
    public AsyncTaskManager mAsyncTaskManager;
    protected SweetAlertDialog dialog;
    protected HashMap<String, String> requestMap;
    protected RequestParamsModel requestParamsModel;
    protected BasePresenter action;

    protected MainActivity mMainActivity;
    protected CommonPreferences commonPreferences;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachLayoutId comes from the subclass. Passing false leaves attaching the view to the
        // container to the fragment manager.
        view = inflater.inflate(attachLayoutId(), container, false);
        mActivity = getActivity();
        mContext = getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        action = new BasePresenter<>(getActivity());
        commonPreferences = new CommonPreferences(getActivity());
        // initDialog reads mContext, so it has to run after the assignments above.
        initDialog();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are injected before initView, so initView can use the injected fields.
        ViewInjectUtils.fragmentInject(this);
        initView(view);
    }
    public abstract int attachLayoutId();
    public abstract void initView(View view);
    public void initData() throws NullPointerException {
    }
    /**
     * This fragment is passed as the listener, so results arrive in onSuccess, onFailure and
     * doInBackground below. Calls made while the manager is null do nothing.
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

    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * Request code used for every permission request made here; results with any other code are
     * ignored. The stored callback above is replaced by each requestPermissions call, and all
     * later answers go to it.
     */
    private final int mRequestCode = 1024;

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
        // Requests made with the fragment form requestPermissions(String[], int) are answered here
        // rather than in the host activity.
        switch (requestCode) {
            case mRequestCode:
                boolean hasAllGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 在用户已经拒绝授权的情况下，如果shouldShowRequestPermissionRationale返回false则可以推断出用户选择了“不在提示”选项，在这种情况下需要引导用户至设置页手动授权
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                            // Climbs getParent() to the outermost activity, which is the one used
                            // to host the dialog.
                            Activity realActivity = mActivity;
                            while (realActivity.getParent() != null) {
                                realActivity = realActivity.getParent();
                            }
                            // 允许 opens this app's details page in system settings, and 取消 only
                            // closes the dialog.
                            AlertDialog permissionsTsettingDialog = new AlertDialog.Builder(realActivity)
                                    .setTitle("权限许可提示")
                                    .setMessage("需要手动授权否则会导致某些功能无法使用")
                                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri packageURI = Uri.parse("package:" + mActivity.getApplicationContext().getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (mRequestPermissionCallBack != null) {
                                                mRequestPermissionCallBack.granted();
                                            }
                                        }
                                    })
                                    .setCancelable(false).show();
                        } else { // 用户仅拒绝授权，回调拒绝
                            if (mRequestPermissionCallBack != null) {
                                mRequestPermissionCallBack.denied();
                            }
                        }
                        // Handling stops at the first denied entry, so each result leads to at
                        // most one dialog or one denied() call. For results GRANTED, DENIED,
                        // DENIED, only index 1 is handled.
                        hasAllGranted = false;
                        break;
                    }
                }
                // An empty grantResults calls neither granted() nor denied().
                if (hasAllGranted) {
                    if (mRequestPermissionCallBack != null) {
                        mRequestPermissionCallBack.granted();
                    }
                }
                break;
        }
    }

    /*
     * 2.申请权限
     */
    public void requestPermissions(Context context, String[] permissionsArr, RequestPermissionCallBack requestPermissionCallBack) {
        // The callback is stored before any check, so both the immediate-grant path and later
        // results use it. It must be non-null, because the all-granted path calls granted() on it
        // directly.
        this.mRequestPermissionCallBack = requestPermissionCallBack;
        StringBuilder sb = new StringBuilder();
        for (String permission : permissionsArr) {
            sb.append(permission + "\r\n");
        }
        boolean hasAllGranted = true;
        for (String permission : permissionsArr) {
            // 检查该权限是否已经获取 ，权限列表只要有一个没授权，就请求
            int i = ContextCompat.checkSelfPermission(context, permission);
            // 权限是否已被拒绝
            if (i == PackageManager.PERMISSION_DENIED) {
                // 是否应该显示权限请求
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    // When the system reports that a rationale should be shown, an explanation
                    // dialog comes first. The request is made only when 允许 is pressed, the
                    // dialog's only button, and the dialog cannot be cancelled.
                    Activity realActivity = mActivity;
                    while (realActivity.getParent() != null) {
                        realActivity = realActivity.getParent();
                    }
                    AlertDialog permissionsTsettingDialog = new AlertDialog.Builder(realActivity)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This is the fragment's two-argument requestPermissions
                                    // overload, not this method, so the answer comes back to this
                                    // fragment's onRequestPermissionsResult.
                                    requestPermissions(permissionsArr, mRequestCode);
                                }
                            })
                            .setCancelable(false).show();
                    // The button exists only after show(), so its colour is set afterwards.
                    permissionsTsettingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } else {
                    // 请求权限方法
                    requestPermissions(permissionsArr, mRequestCode);
                }
                hasAllGranted = false;
                break;
            }
        }
        if (hasAllGranted) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * granted() is also called straight away by requestPermissions when nothing needs to be asked.
     */
    public interface RequestPermissionCallBack {
        void granted(); // 同意申请回调
        void denied();  // 拒绝申请回调
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    // 按区、市、省的顺序显示已选地区名称
    public void setCityName(TextView textView) {
        // An empty or null saved name falls through to the next level. For example, no area but a
        // saved city shows the city, and when none is saved the text is cleared.
        if (!TextUtils.isEmpty(commonPreferences.getMapAreaName())) {
            textView.setText(commonPreferences.getMapAreaName());
        } else if (!TextUtils.isEmpty(commonPreferences.getMapCityName())) {
            textView.setText(commonPreferences.getMapCityName());
        } else if (!TextUtils.isEmpty(commonPreferences.getMapProvinceName())) {
            textView.setText(commonPreferences.getMapProvinceName());
        } else {
            textView.setText("");
        }
    }
    public void initDialog() {
        // Reads mContext, so it must run after onCreateView assigns it, as it does there.
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

}
