/*
 * Shows the car-pooling promotion entries as an image list and opens a detail web screen for the
 * tapped entry. Each onResume shows the progress dialog and posts request 1023 to the promotion
 * endpoint. The 1023 branches of doInBackground and onSuccess hand the response to
 * getAdvListDataToBean, which parses it into listAdv. listAdv is read by the adapter, the click
 * handler and updateListViews, so it is refilled in place and the adapter notified. A failed
 * status or an empty list shows a one-button message dialog, and confirming that dialog finishes
 * the activity.
 */
package com.norridor.cheapclub.carManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.model.XunChuanAdvModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/********************
 * 拼车列表
 *
 */

@ContentView(R.layout.activity_car_public_list)
public class CarPublicListActivity extends BaseActivity {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.recycler_list)
    private RecyclerView recyclerView;
    private CommonAdapter commonAdapter;
    /**
     * Passed to the adapter at construction and read by index in convert and the click handler, so
     * it is cleared and refilled in place and never reassigned.
     */
    private List<XunChuanAdvModel.DataBean> listAdv = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title argument is ignored, and the fixed screen title is passed to the base class
        // instead.
        super.initView("拼车拼房");

        //初始化广告视图
        initListView();
    }

    private void initListView() {
        commonAdapter = new CommonAdapter<XunChuanAdvModel.DataBean>(mContext, R.layout.item_home_adv, listAdv) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only the first row shows the top block above the image. The else branch is
                // needed because rows are recycled and would otherwise keep a VISIBLE state from
                // an earlier position.
                if (position == 0) {
                    holder.setVisibility(R.id.llAdvL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llAdvL_top, View.GONE);
                }

                holder.setImageUrl(R.id.ivAdv_image, listAdv.get(position).getImg());
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder holder, int position) {
                // The entry's group id is the only data handed to the detail screen, under the key
                // GroupId.
                XunChuanAdvModel.DataBean webBean = listAdv.get(position);

                Intent intent = new Intent(mContext, CarDetailWebActivity.class);
                intent.putExtra("GroupId", webBean.getGroupID());
                // Request code 4051 gets no special handling here, since onResume reloads the list
                // when this screen returns anyway.
                startActivityForResult(intent, 4051);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //请求宣传页列表
    public void requestAdvListDataApi() {

        // An empty parameter map, so the promotion endpoint is posted with no fields. Code 1023
        // ties this call to the 1023 branches of doInBackground and onSuccess.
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
                getAdvListDataToBean(result.toString());
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Closes the dialog opened in onLoadDataRefresh. The list keeps whatever entries it held
        // before the failed request.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getAdvListDataToBean(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                XunChuanAdvModel messages = JsonMananger.jsonToBean(result, XunChuanAdvModel.class);
                if (messages != null) {
                    // The list is cleared only once a response has parsed, so an empty body or
                    // unparsable JSON leaves the previous entries on screen.
                    listAdv.clear();
                    // Success means status 1 with at least one entry. Any other status, or an
                    // empty data list, shows the server message and leaves the list empty, so
                    // updateListViews then shows the empty view.
                    if (messages.getStatus() == 1 && messages.getData().size() > 0) {

                        for (XunChuanAdvModel.DataBean bean : messages.getData()) {
                            listAdv.add(bean);
                        }
                    } else {
                        showOneDialog(messages.getMessage());
                    }

                    updateListViews();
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

    @Override
    public void setConfirmByOneDialog() {
        // Confirming the single-button dialog raised by a failed response closes this screen.
        finish();
    }

    private void onLoadDataRefresh() {

        dialog.show();
        onLoadData();
    }

    public void onLoadData() {

        requestAdvListDataApi();
    }

    //刷新列表
    private void updateListViews() {
        // The list is hidden with INVISIBLE rather than GONE, so it keeps its layout space while
        // the empty background is shown.
        if (listAdv.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes the list after returning from the detail
        // screen.
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
