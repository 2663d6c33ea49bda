/*
 * Base fragment for a pull-to-refresh list with paging and a runtime-permission helper. initView
 * binds the list, empty view and refresh layout, then wires the pull-down and pull-up gestures to
 * onLoadRefresh and onLoadMoreData. Each of those sets a loading flag and pageNum, then calls
 * onLoadData, which subclasses override to request that page. When the response arrives, the
 * subclass calls updateLoadingStatus or onLoadFailed to clear the flag. isLoadingData checks the
 * inherited dialog and both flags, so only one request runs at a time. requestPermissions stores a
 * callback that onRequestPermissionsResult later calls with the outcome.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.R;
import com.norridor.huibase.Utils.DialogToast.T;

/**
 * 带下拉刷新的那种列表fragment
 *
 */

public abstract class BaseListFragment extends LazyLoadFragment implements IBaseListView<T> {

    /**
     * Set by onLoadMoreData and cleared only by onHideLoadMore. Because both gesture listeners
     * check isLoadingData first, this flag and isRefreshing are not both set by the gestures.
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Page index starting at 1. Refresh resets it to 1, load-more adds one, and onLoadFailed takes
     * back a failed load-more.
     */
    protected int pageNum = 1;

    protected RecyclerView recyclerView;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected RefreshLayout refresh_layout;

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_refresh_fragment;
    }

    @Override
    public void initView(View mInflatedView) {
        recyclerView = mInflatedView.findViewById(R.id.recycler_view);
        llEmpty_bg = mInflatedView.findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = mInflatedView.findViewById(R.id.tvEmpty_bg);
        refresh_layout = (RefreshLayout) mInflatedView.findViewById(R.id.refresh_layout);
        // With auto load-more off, reaching the bottom of the list does not load the next page by
        // itself; only the pull-up gesture calls onLoadMore.
        refresh_layout.setEnableAutoLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A gesture made while another load is running starts no new request, but the
                // header is still scheduled to close below.
                if (!isLoadingData()) {
                    onLoadRefresh();
                }
                // Closes the header after a 5000 ms delay at the latest, so the spinner ends even
                // if no response ever calls onHideRefresh.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    onLoadMoreData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
        // Called after all views and listeners are bound, so initData can use them.
        initData();
    }

    /**
     * Starts again from the first page. For example, after paging to page 3, a pull-down sets
     * pageNum back to 1 before onLoadData runs.
     */
    public void onLoadRefresh() {
        isRefreshing = true;
        pageNum = 1;
        onLoadData();
    }

    /**
     * Asks for the next page. For example, pageNum goes from 1 to 2; if that request fails,
     * onLoadFailed brings it back to 1.
     */
    public void onLoadMoreData() {
        isLoadingMore = true;
        pageNum++;
        onLoadData();
    }

    /**
     * Does nothing unless a refresh is pending. resetNoMoreData clears any "no more data" footer
     * state, so load-more works again from page 1.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    /**
     * Also turns load-more back on, in case it was switched off while this page was loading.
     */
    public void onHideLoadMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * A load counts as running if the inherited dialog is showing or either gesture flag is set.
     * The gesture listeners use this check so requests don't overlap.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else if (isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * Ends only the first matching state, in the same order that isLoadingData checks: dialog
     * first, then refresh, then load-more.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        } else if (isLoadingMore) {
            onHideLoadMore();
        }
    }

    /** A failed list request: takes back the page that a load-more added and ends the loading state. */
    public void onLoadFailed() {
        // The pageNum > 1 guard keeps the page at least 1. For example, a load-more that moved 2
        // to 3 and then failed leaves pageNum at 2.
        if (isLoadingMore && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        updateLoadingStatus();
    }


    @Override
    public void fetchData() {
        // Requests the current pageNum without changing it or setting any loading flag.
        onLoadData();
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowNetError() {
        T.showAnimErrorToast(getActivity(), "网络错误");
    }

    @Override
    public void onShowNoMore() {
        T.showToast(getActivity(), "我是有底线的");
    }

    /**
     * Subclasses override this to request page pageNum. By default it does nothing.
     */
    public void onLoadData() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //权限申请

    private final int mRequestCode = 1025;
    /**
     * Set by requestPermissions and read by onRequestPermissionsResult. A new request replaces the
     * previous callback.
     */
    private BaseListFragment.RequestFragmentPermissionCallBack mRequestPermissionCallBack;

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder mStringBuilder = new StringBuilder();
        for (String permission : permissions) {
            mStringBuilder.append(permission + "\r\n");
        }
        // Only results that carry mRequestCode are handled; other request codes are passed to
        // super and otherwise ignored.
        switch (requestCode) {
            case mRequestCode:
                // Starts true only when results exist, so an empty grantResults array never
                // reaches granted().
                boolean isTrue = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    // Stops at the first denied permission, so at most one dialog or callback is
                    // triggered per result.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //用户选中了拒绝并不再提示按钮，或者系统默认不在提示（国产系统默认）
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                            // Climbs to the outermost parent activity so the dialog attaches to
                            // the top-level window.
                            Activity activity = getActivity();
                            while (activity.getParent() != null) {
                                activity = activity.getParent();
                            }
                            new AlertDialog.Builder(activity)
                                    .setTitle("权限许可提示")
                                    .setMessage("需要手动授权否则会导致某些功能无法使用")
                                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's system details screen, where the
                                            // user can grant the permission by hand.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // When the package name comes back empty, a fixed
                                            // package name is used for the settings link instead.
                                            if (TextUtils.isEmpty(getActivity().getApplicationContext().getPackageName())) {
                                                Uri uri = Uri.fromParts("package", "com.norridor.caifresh", null);
                                                if (uri != null) {
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                                dialog.dismiss();
                                            } else {
                                                Uri uri = Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null);
                                                if (uri != null) {
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                                dialog.dismiss();
                                            }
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
                                    .setCancelable(false)
                                    .show();

                        } else {
                            // The system can still ask again for this permission, so the caller is
                            // told it was denied.
                            if (mRequestPermissionCallBack != null) {
                                mRequestPermissionCallBack.denied();
                            }
                        }
                        isTrue = false;
                        break;
                    }
                }
                // Reached with isTrue still set only when every result was granted.
                if (isTrue && mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                    return;
                }
                break;

        }
    }

    //请求权限
    public void requestPermissions(final Context mContext,
                                   final String[] permissions,
                                   BaseListFragment.RequestFragmentPermissionCallBack mRequestPermissionCallBack) {
        // Stores the callback before any dialog or system request, so the later result can reach
        // it.
        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        StringBuilder mStringBuilder = new StringBuilder();
        for (String permission : permissions) {
            mStringBuilder.append(permission + "\r\n");
        }
        // Stays true only if every permission is already granted. The first missing one sends the
        // whole array to the system request, then the loop stops.
        boolean isTrue = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                // mContext must be an Activity; any other Context throws ClassCastException here.
                Activity activity = (Activity) mContext;
                // True after an earlier plain denial. An explanation dialog comes first, and its
                // button sends the system request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    activity = getActivity();
                    while (activity.getParent() != null) {
                        activity = activity.getParent();
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the Fragment's own requestPermissions with
                                    // mRequestCode, so the result comes back to
                                    // onRequestPermissionsResult above.
                                    BaseListFragment.this.requestPermissions(permissions, mRequestCode);
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    BaseListFragment.this.requestPermissions(permissions, mRequestCode);
                }
                isTrue = false;
                break;

            }
        }
        // With everything already granted, the callback runs at once and no system dialog is
        // shown. The callback must be non-null here because it is called without a check.
        if (isTrue) {
            this.mRequestPermissionCallBack.granted();
        }
    }

    /**
     * granted() runs when all requested permissions are held. denied() runs when one was refused
     * but can still be asked for again.
     */
    public interface RequestFragmentPermissionCallBack {
        void granted();

        void denied();
    }
}
