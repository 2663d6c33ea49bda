/*
 * Base screen for list pages with a title bar, a pull-to-refresh list, an empty-state view and a
 * three-tab area/price/distance bar. onCreate injects the layout and views, builds the presenter,
 * async manager, preferences and waiting dialog, then calls initView so the refresh gestures call
 * the subclass's onLoadData. The dialog's visibility and the isRefreshing and isLoadingMore flags
 * together block overlapping loads, and updateLoadingStatus clears them once a result arrives.
 * Network results come back through the BaseDataListener callbacks, and a runtime-permission flow
 * with request code 1024 reports back through RequestPermissionCallBack.
 */
package com.norridor.cheapclub.hotManager.controller;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

@ContentView(R.layout.layout_base_type)
public class BaseTypeActivity<T> extends FragmentActivity implements BaseDataListener {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * A shared instance taken from the application context; request and cancelRequest do nothing
     * while it is null.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected BasePresenter action;
    protected CommonPreferences commonPreferences;

    protected RequestParamsModel requestParamsModel;
    protected HashMap<String, String> requestMap;
    protected String requestParams;

    /**
     * Static, so one debounce timestamp is shared by every instance of this class and its
     * subclasses.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;//1000毫秒

    /**
     * The waiting dialog made in initDialog; isLoadingData and updateLoadingStatus call isShowing
     * on it, so it must exist before either runs.
     */
    protected SweetAlertDialog dialog;
    /**
     * Made on the first showOneDialog call and reused after that.
     */
    public SelfOneButtonDialog oneDialog;

    @ViewInject(R.id.ll_top)
    public LinearLayout ll_top;
    @ViewInject(R.id.ll_top_left)
    public LinearLayout ll_top_left;
    @ViewInject(R.id.iv_top_left)
    public ImageView iv_top_left;
    @ViewInject(R.id.tv_top_center)
    public TextView tv_top_center;
    @ViewInject(R.id.iv_top_right)
    public ImageView iv_top_right;
    @ViewInject(R.id.tv_top_right)
    public TextView tv_top_right;

    @ViewInject(R.id.refreshL_layout)
    public RefreshLayout refresh_layout;
    @ViewInject(R.id.refreshL_recycler)
    public RecyclerView recycler_View;
    @ViewInject(R.id.llEmpty_bg)
    public LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    public TextView tvEmpty_bg;
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * One-based page index: a refresh resets it to 1 and each load-more raises it by one before
     * onLoadData runs.
     */
    protected int pageNum = 1;

    @ViewInject(R.id.llType_spinner)
    public LinearLayout llType_spinner;
    @ViewInject(R.id.llType_area)
    public LinearLayout llType_area;
    @ViewInject(R.id.tvType_area)
    public TextView tvType_area;
    @ViewInject(R.id.ivType_area)
    public ImageView ivType_area;
    @ViewInject(R.id.llType_price)
    public LinearLayout llType_price;
    @ViewInject(R.id.tvType_price)
    public TextView tvType_price;
    @ViewInject(R.id.ivType_price_up)
    public ImageView ivType_price_up;
    @ViewInject(R.id.ivType_price_down)
    public ImageView ivType_price_down;
    @ViewInject(R.id.llType_distance)
    public LinearLayout llType_distance;
    @ViewInject(R.id.tvType_distance)
    public TextView tvType_distance;
    @ViewInject(R.id.ivType_distance)
    public ImageView ivType_distance;
    @ViewInject(R.id.ll_spinner)
    public LinearLayout ll_spinner;
    @ViewInject(R.id.rv_spinner)
    public RecyclerView rv_spinner;
    @ViewInject(R.id.llSpinner_bottom)
    public LinearLayout llSpinner_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 28 on, lets the window draw into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//全面屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        StatusBarUtils.setStatusBar(this);
        // Must run before initView, which calls methods on ll_top_left, tv_top_center and
        // refresh_layout.
        x.view().inject(this);

        action = new BasePresenter(this);
        mContext = this;
        mActivity = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        commonPreferences = new CommonPreferences(mContext);
        // Runs before initView because the refresh listeners call isLoadingData, which reads
        // dialog.
        initDialog();
        // Called with an empty title; calling initView again sets the title and registers the same
        // listeners again.
        initView("");
    }

    /**
     * Back arrow finishes the screen; refresh resets to page 1 and load-more moves to the next
     * page, each only when no other load is in progress.
     */
    public void initView(String title) {
        //返回键盘监听事件
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_center.setText(title);

        //刷新控制
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull while a load is already running starts nothing, so the page number and
                // flags stay as they are.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Passes a 5000 ms delay to the refresh layout as a fallback; onHideRefreshing
                // finishes the indicator sooner once data arrives.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // Raised before onLoadData so the subclass reads the page to fetch, e.g. 1
                    // becomes 2 on the first load-more.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    //开始加载数据
    public void onLoadData() {

    }

    /**
     * Does nothing unless a refresh is running; resetNoMoreData lets load-more work again after
     * page 1 has been reloaded.
     */
    public void onHideRefreshing() {
        if (this.isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            this.isRefreshing = false;
        }
    }

    /**
     * Does nothing unless a load-more is running; it also turns load-more back on.
     */
    public void onHideLoadingMore() {
        if (this.isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            this.isLoadingMore = false;
        }
    }

    /**
     * 检查是否正在加载数据
     */
    public boolean isLoadingData() {
        // True while any of the three loading states is active: the waiting dialog, a refresh or a
        // load-more.
        if (dialog.isShowing()) {
            return true;
        } else if (this.isRefreshing) {
            return true;
        } else if (this.isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * 设置已经加载数据
     */
    public void updateLoadingStatus() {
        // The else-if chain clears only the first active state per call, e.g. with the dialog
        // showing and a refresh running, one call dismisses the dialog and leaves isRefreshing
        // true.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (this.isRefreshing) {
            onHideRefreshing();
        } else if (this.isLoadingMore) {
            onHideLoadingMore();
        }
    }

    //数据请求处理
    public void request(String requestParams, final int what) {
        // Hands this activity to the manager as the listener, so results come back through
        // doInBackground, onSuccess and onFailure with the same what code.
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestParams, what, this);
    }

    public void request(final int what, boolean cancel) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(what, cancel, this);
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * Empty hooks; subclasses override them to do work keyed by requestCode and to handle each
     * result.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    /**
     * True when at least 1000 ms have passed since the previous call. The timestamp is updated on
     * every call, including rejected ones. E.g. calls at 0, 500, 1200 and 2300 ms return true,
     * false, false, true, since 1200 is only 700 ms after 500.
     */
    public static boolean isFastClick() {
        boolean clicked;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            clicked = true;
        } else {
            clicked = false;
        }
        lastClickTime = currentTime;
        return clicked;
    }

    @Override
    public void onBackPressed() {
        // HandleBackUtil gets the back press first; the default back action runs only when it
        // returns false.
        if (!HandleBackUtil.handleBackPress(this)) {
            // 你的Activity继续执行onBackPressed方法
            super.onBackPressed();
        }
    }

    /**
     * 外部方式关闭软件键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a touch-up that reaches the activity while a view has focus, hides the soft keyboard
        // and returns what hideSoftInputFromWindow returned instead of passing the event to the
        // superclass.
        if (this.getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //操作区域不为空，需要关闭软键盘
                return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(this.getCurrentFocus()
                                .getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    //******************************* dialog框相关 *************************************/
    public void initDialog() {
        // Builds the shared waiting dialog with the wait text from resources; it is only set up
        // here, not shown.
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(this.getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // A back key while the dialog is up dismisses it and also finishes the activity;
                // returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    public void showOneDialog(final String message) {
        // A message containing this text also clears the app-wide CheapClubApp.isClickButtonPaying
        // flag before the dialog is shown.
        if (message.contains("请检查是否安装了")) {
            CheapClubApp.isClickButtonPaying = false;
        }
        if (oneDialog == null) {
            oneDialog = new SelfOneButtonDialog(this);
        }
        oneDialog.setMessage(message);
        // The confirm listener is set again on each call; it only dismisses the dialog.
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
        // After destruction, asks AppManager to finish and drop this activity as well.
        AppManager.getAppManager().finishActivity(this);
    }

    /********************************* 请求权限配置 ****************************************/
    private final int mRequestCode = 1024;

    /**
     * Set by requestPermissions and read by the result handler and the settings dialog's cancel
     * button.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;

    /**
     * granted runs when every requested permission is held; denied runs only from the cancel
     * button of the settings dialog.
     */
    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    /**
     * 权限被拒绝后提示去设置页面手动授权
     */
    private void showPermissionsSettingDialog() {
        // Not cancelable: "Settings" opens this app's system details page and finishes the
        // activity, while "Cancel" reports denied to the callback if one is set.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("权限许可提示")
                .setMessage("需要手动授权否则会导致某些功能无法使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();// 请求权限失败,销毁程序
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                })
                .setCancelable(false).show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * 获得权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder str = new StringBuilder();
        for (String permission : permissions) {
            str.append(permission + "\r\n");
        }
        boolean hasPermissionDismiss = false;
        int deniedIndex = 0;
        // Only results for request code 1024 are handled; any other code only reaches the
        // superclass.
        if (requestCode == mRequestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied permission decides which branch runs.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // The first denied index decides the branch; any later permissions are not
                    // looked at.
                    hasPermissionDismiss = true;
                    deniedIndex = i;
                    break;
                }
            }
            // If the system would not show a rationale for that permission, for example after
            // "don't ask again", the settings dialog always appears; otherwise it appears only
            // when a callback is set.
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                //不提示用户以后不再提示 看是否勾选了不再询问
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseTypeActivity.this, permissions[deniedIndex])) {
                    showPermissionsSettingDialog();
                } else {
                    if (mRequestPermissionCallBack != null) {
                        showPermissionsSettingDialog();
                    }
                }
            } else if (grantResults.length > 0) {
                // granted runs only when at least one result came back and none was denied; an
                // empty result array calls nothing.
                if (mRequestPermissionCallBack != null)
                    mRequestPermissionCallBack.granted();
            }
        }
    }

    /**
     * 请求多个权限
     */
    public void requestPermissions(final Context context, final String[] permissions, RequestPermissionCallBack requestPermissionCallBack) {
        // Replaces any earlier callback, so only the most recent request's callback receives
        // results.
        mRequestPermissionCallBack = requestPermissionCallBack;
        StringBuilder str = new StringBuilder();
        for (String permission : permissions) {
            str.append(permission + "\r\n");
        }
        boolean hasAllPermission = true;
        // Stops at the first permission not yet held and then requests the whole array at once
        // with code 1024.
        for (String permission : permissions) {
            int per = ContextCompat.checkSelfPermission(context, permission);
            if (per == PackageManager.PERMISSION_DENIED) {
                hasAllPermission = false;
                Activity activity = (Activity) context;
                // When a rationale should be shown, an explanation dialog is built on the
                // outermost parent activity, and its OK button starts the system request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Activity parent = this;
                    while (parent.getParent() != null) {
                        parent = parent.getParent();
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(parent)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            })
                            .setCancelable(false).show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } else {
                    // With no rationale needed, the system permission request starts at once.
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                }
                break;
            }
        }
        // When every permission is already held, granted is called straight away and no system
        // prompt is shown.
        if (hasAllPermission) {
            mRequestPermissionCallBack.granted();
        }
    }

}
