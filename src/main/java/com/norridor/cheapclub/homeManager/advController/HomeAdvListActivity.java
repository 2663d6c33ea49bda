/*
 * Shows a list of promotional banner images and, on tap, opens the linked page for entries marked
 * open. Nothing loads in initView: onResume calls onLoadDataRefresh, which shows the dialog and
 * issues request 1051. The list is therefore fetched on first show and again each time the screen
 * returns to the foreground. The reply goes through onSuccess into getAdvListDataToBean, which
 * refills listAdv in place and switches between the list and the empty-state view.
 */
package com.norridor.cheapclub.homeManager.advController;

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
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.model.HomeAdvListModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_adv_list)
public class HomeAdvListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_list)
    private RecyclerView recyclerView;
    private CommonAdapter commonAdapter;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private List<HomeAdvListModel.DataBean> listAdv = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("新手福利");

        initListView();
    }

    private void initListView() {
        commonAdapter = new CommonAdapter<HomeAdvListModel.DataBean>(mContext, R.layout.item_home_adv, listAdv) {
            @Override
            public void convert(final BaseViewHolder holder, final int position) {
                // Both branches are needed because rows are recycled: the header block belongs to
                // the first row only and must be hidden again on any reused view.
                if (position == 0) {
                    holder.setVisibility(R.id.llAdvL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llAdvL_top, View.GONE);
                }
                holder.setImageUrl(R.id.ivAdv_image, listAdv.get(position).getImg());
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeAdvListModel.DataBean itemBean = listAdv.get(position);
                // Only isOpen "1" leads anywhere: redirect type "0" opens the web address in
                // WebContentActivity and "5" opens AdvPhoneActivity with the goods id, while any
                // other type does nothing.
                if (itemBean.getIsOpen().equals("1")) {
                    if (itemBean.getRedirectType().equals("0")) {
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "广告详情");
                        intent.putExtra("WebUrl", itemBean.getWebaddr());
                        startActivity(intent);
                    } else if (itemBean.getRedirectType().equals("5")) {
                        Intent intent = new Intent(mContext, AdvPhoneActivity.class);
                        intent.putExtra("GoodsId", itemBean.getGoodsID());
                        // Started without a request code, so the RESULT_OK that AdvPhoneActivity
                        // sets is not delivered to this screen.
                        startActivity(intent);
                    }
                } else {
                    showOneDialog("活动尚未开启，敬请期待~");
                }
            }
        });
    }

    public void requestAdvListDataApi() {
        // The request carries an empty parameter map, which doInBackground posts for code 1051.
        requestMap = new HashMap<>();
        request(1051, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1051) {
            action.requestPostHttpData(result, requestMap, CommonUrl.getHomeAdvListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1051) {
            getAdvListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismisses the dialog shown by onLoadDataRefresh, whatever the request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getAdvListDataToBean(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                HomeAdvListModel allData = JsonMananger.jsonToBean(resultJson, HomeAdvListModel.class);
                if (allData != null) {
                    // A parsed reply with a status other than 1 changes nothing and shows no
                    // toast; only the dialog is dismissed.
                    if (allData.getStatus() == 1) {
                        listAdv.clear();
                        for (HomeAdvListModel.DataBean itemBean : allData.getData()) {
                            listAdv.add(itemBean);
                        }

                        if (listAdv.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            // INVISIBLE, unlike GONE, keeps the list's space in the layout while
                            // the empty view shows.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        commonAdapter.notifyDataSetChanged();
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
     * The dialog shown here is dismissed in getAdvListDataToBean, or in onFailure.
     */
    private void onLoadDataRefresh() {
        // Shown here and not in requestAdvListDataApi, so calling onLoadData on its own starts a
        // request without a dialog.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestAdvListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the first, which is where the initial load happens.
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base handling; results from screens started here are not inspected.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
