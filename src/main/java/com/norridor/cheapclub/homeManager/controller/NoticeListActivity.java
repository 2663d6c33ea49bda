/*
 * Lists notices fetched from the server and opens a web page for a tapped notice. initView builds
 * the adapter over listNotice, then shows the loading dialog and sends request 1021.
 * doInBackground posts that request to the notice list URL, and onSuccess passes the response text
 * to getNoticeListDataToBean. That method refills the shared list in place and switches between
 * the list and the empty-state view. A RESULT_OK returned from any started activity repeats the
 * load. The loading dialog is dismissed either by the parser or by onFailure.
 */
package com.norridor.cheapclub.homeManager.controller;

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
import com.norridor.cheapclub.homeManager.model.NoticeListModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice_list)
public class NoticeListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_list)
    private RecyclerView recyclerView;

    private CommonAdapter commonAdapter;

    /**
     * The adapter is built over this same list instance, so the list is cleared and refilled
     * rather than replaced.
     */
    private List<NoticeListModel.DataBean> listNotice = new ArrayList<>();
    private String title = "";

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @Override
    public void initView(String stringExtra) {
        // The incoming stringExtra is ignored, and the base class receives a fixed title instead.
        super.initView("消息列表");

        // The adapter must exist before the load starts, because the response handler calls
        // commonAdapter.notifyDataSetChanged.
        initNoticeListView();
        onLoadDataRefresh();
    }

    private void initNoticeListView() {

        commonAdapter = new CommonAdapter<NoticeListModel.DataBean>(mContext, R.layout.item_notice_list, listNotice) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                // Only the first row shows the llNotice_top block. Other rows set GONE explicitly
                // because holders are recycled and could still carry a visible block from an
                // earlier first-row binding.
                if (position == 0) {
                    holder.setVisibility(R.id.llNotice_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llNotice_top, View.GONE);
                }

                holder.setTitleText(R.id.tvNotice_tittle, listNotice.get(position).getTitle());
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The clicked position indexes listNotice. Its web address and a fixed title are
                // passed to WebContentActivity.
                NoticeListModel.DataBean model = listNotice.get(position);
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "通知详情");
                intent.putExtra("WebUrl", model.getWebaddr());
                startActivityForResult(intent, 4011);
            }
        });

    }

    public void requestNoticeListDataApi() {
        // A fresh empty map is used, so this request carries no parameters. Code 1021 ties the
        // call to the matching cases in doInBackground and onSuccess.
        requestMap = new HashMap<>();
        request(1021, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        // Only code 1021 is handled here; any other code does nothing.
        switch (what) {
            case 1021:
                action.requestPostHttpData(result, requestMap, CommonUrl.getNoticeListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {

        switch (what) {
            case 1021:
                getNoticeListDataToBean(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int rspCode, Object object) {
        // The loading dialog is closed on failure too, so the screen is not left blocked.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Empty text and a null model each show the request-failed toast. Any status other than 1 only
     * dismisses the dialog and leaves the previous list on screen without a message.
     */
    public void getNoticeListDataToBean(String data) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(data)) {
                NoticeListModel model = JsonMananger.jsonToBean(data, NoticeListModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // The old entries are cleared first, so a reload replaces the list instead
                        // of appending to it.
                        listNotice.clear();
                        List<NoticeListModel.DataBean> listBean = model.getData();
                        for (NoticeListModel.DataBean itemModel : listBean) {
                            listNotice.add(itemModel);
                        }

                        if (listNotice.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            // INVISIBLE, unlike GONE, keeps the list's layout space while the
                            // empty view is shown.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(this.getResources().getString(R.string.toast_request_unusual));
        }

    }

    /**
     * The loading dialog is shown here, before the request goes out; onLoadData alone does not
     * show it.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestNoticeListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK triggers a reload, whatever the request code was.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
