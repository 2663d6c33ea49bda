/*
 * Loads a single car-pooling promotion page into a web view and offers a button to join its group.
 * On creation it shows the progress dialog and posts request 1023 to the same promotion endpoint
 * the list screen uses. advDataToBean takes only the first returned entry, stores its group id and
 * loads its web address, appended to the app server base, into the web view. The join button
 * appears after finishWebLoading and opens the detail screen with the stored group id. An OK
 * result from there is passed back to this screen's caller.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.BaseViewManager.BaseWebContentActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.XunChuanAdvModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/********************
 * 宣传页
 *
 */

@ContentView(R.layout.activity_car_public_web)
public class CarPublicWebActivity extends BaseWebContentActivity {

    @ViewInject(R.id.tvCarP_join)
    private TextView tvCarP_join;
    /**
     * Set from the first promotion entry, and only when that entry has a web address. The join
     * button reads it at click time.
     */
    private String groupId = "";
    private String webUrl = "";

    @Override
    public void initView(String title) {
        super.initView("宣传页");

        //加载宣传页
        onLoadData();

        //参团按钮
        tvCarP_join.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The group id is read when the button is clicked, so it reflects the most recent
                // successful load.
                Intent intent = new Intent(mContext, CarDetailWebActivity.class);
                intent.putExtra("GroupId", groupId);
                startActivityForResult(intent, 4051);
            }
        });
    }

    //请求宣传页地址
    public void requestAdvInformationUrl() {
        // Every failure branch of advDataToBean, and onFailure, dismisses this dialog.
        dialog.show();

        requestMap = new HashMap<>();
        request(1023, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1023: {
                action.requestPostHttpData(result, requestMap, CommonUrl.requestCarXuanChuanYeUrl);
                break;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1023: {
                advDataToBean(result.toString());
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void advDataToBean(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                XunChuanAdvModel messages = JsonMananger.jsonToBean(result, XunChuanAdvModel.class);
                if (messages != null) {
                    if (messages.getStatus() == 1 && messages.getData().size() > 0) {

                        // Only the first entry is used, and the rest of the returned list is
                        // ignored.
                        XunChuanAdvModel.DataBean bean = messages.getData().get(0);
                        // With an empty web address nothing is loaded, and groupId and webUrl keep
                        // their previous values.
                        if (!TextUtils.isEmpty(bean.getWebaddr())) {
                            groupId = bean.getGroupID();
                            // The address is appended directly to APP_SERVER_SUO_URL with no
                            // separator added, so the server must return it relative to that base.
                            webUrl = BaseHuiApp.APP_SERVER_SUO_URL + bean.getWebaddr();
                            showWebViews(webUrl);
                        }
                    } else {
                        showOneDialog(messages.getMessage());
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void setConfirmByOneDialog() {
        finish();
    }

    @Override
    public void finishWebLoading() {
        // The join button is revealed only once the page has finished loading.
        tvCarP_join.setVisibility(View.VISIBLE);
    }

    private void onLoadData() {
        requestAdvInformationUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, and the only screen started here is the detail screen, is forwarded to
        // this screen's caller, and this screen then closes. Other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
