/*
 * Shows a paged news list and opens a tapped item's details in a web page. Opening the screen
 * resets to page 1 and posts the page index and a fixed search type. The JSON reply is parsed into
 * ZiXunListModel entries, which are appended to listZX and handed to ZiXunAdapter. Request code
 * 1024 links request building, the background post and the success and failure handlers. pageNum,
 * requestMap, dialog, refresh_layout, recycler_View and llEmpty_bg come from
 * BaseListRefreshActivity.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.ZiXunAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.ZiXunListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

//新闻资讯
@ContentView(R.layout.activity_refresh_list)
public class ZiXunActivity extends BaseListRefreshActivity {

    /**
     * Backing list shared with the adapter: cleared when page 1 arrives, appended to for later
     * pages, so positions from item clicks index straight into it.
     */
    private List<ZiXunListModel.DataBean> listZX = new ArrayList<>();
    private ZiXunAdapter adapterZX;
    private String typeId = "";
    /**
     * Holds the position of the item last opened for details; it is set on click.
     */
    private int isSelectedIndex = 0;//选择编辑项目

    @Override
    public void initView(String savedInstanceState) {
        // Passes the fixed string 新闻资讯 to the base initView instead of the incoming argument.
        super.initView("新闻资讯");

        // The adapter must exist before the first load, because updateListViews calls
        // adapterZX.setDataList.
        initZiXunListView();
        onLoadDataRefresh();
    }

    public void initZiXunListView() {
        adapterZX = new ZiXunAdapter(mContext);
        adapterZX.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String msg) {
                // Only the "详情" message from the adapter opens the detail page; any other message
                // is ignored.
                if (msg.equals("详情")) {
                    isSelectedIndex = position;
                    ZiXunListModel.DataBean millModel = listZX.get(position);
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "资讯详情");
                    // The full address is plain string concatenation of the server base and the
                    // item's webaddr, with no separator added.
                    intent.putExtra("WebUrl", BaseHuiApp.APP_SERVER_SUO_URL + millModel.getWebaddr());
                    // The result for request code 4012 is not handled here; onActivityResult only
                    // delegates to the base class.
                    startActivityForResult(intent, 4012);
                }
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterZX);
    }

    /**
     * Builds the parameters for the current pageNum and starts request 1024, which doInBackground
     * then posts.
     */
    private void requestZiXunListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("PageIndex", "" + pageNum);
        map.put("searchType", "2");
        // A new map replaces requestMap on every call, so the background post always sends the
        // latest page's parameters.
        requestMap = new HashMap<>();
        // The page parameters are wrapped as JSON under a single "data" key rather than sent as
        // separate form fields.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1024, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1024) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetNewsListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        if (requestCode == 1024) {
            // Request 1024 hands its reply to getZiXunListInfo as a string.
            getZiXunListInfo(response.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int status, Object responseMsg) {
        if (requestCode == 1024) {
            // Only request 1024 resets the list's loading state, but every failure shows the
            // network-error toast.
            onLoadFailed();
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getZiXunListInfo(String response) {

        // The list is cleared and redrawn before parsing, so a failed first page still shows the
        // empty view rather than stale items.
        if (pageNum == 1) {
            listZX.clear();
            updateListViews();
        }
        // The loading state is updated before parsing, so it is reset even when the reply is empty
        // or unparsable.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(response)) {
                ZiXunListModel requestModel = JsonMananger.jsonToBean(response, ZiXunListModel.class);
                if (null != requestModel && requestModel.getStatus() == 1) {
                    // An empty page marks no more data, which stops further load-more; a page with
                    // any items keeps load-more enabled.
                    if (requestModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // New entries are appended in reply order after the existing ones. For
                    // example, 10 items already shown plus a page of 10 gives positions 0 to 19.
                    for (ZiXunListModel.DataBean glModel : requestModel.getData()) {
                        listZX.add(glModel);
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

    public void onLoadDataRefresh() {
        // Skips the refresh while a load is running, so two page-1 requests never overlap.
        if (!isLoadingData()) {
            dialog.show();
            // Resets to the first page so getZiXunListInfo clears the list when the reply arrives.
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Sends whatever pageNum currently holds, so the same call serves both refresh and
        // load-more.
        requestZiXunListDataApi();
    }

    private void updateListViews() {
        // Toggles between the empty background and the list, based on whether any entries are
        // held.
        if (listZX.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        // Passes the same list instance on every update; the adapter receives the whole list, not
        // just the new items.
        adapterZX.setDataList(listZX);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
