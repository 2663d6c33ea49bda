/*
 * Drives the promotion screen: a web banner at the top, a share-money amount that is polled every
 * 60 seconds, and the user's tier (体系) with up to seven avatar images and an upgrade button.
 * initView wires the listeners and starts the first load: it shows the loading dialog, loads the
 * web page and requests the share money (code 1025). onResume, onHiddenChanged and
 * onActivityResult each reload the tier info (code 1026), and confirming the upgrade dialog posts
 * an upgrade order (code 1027). Each request sets the shared requestMap field, then calls
 * request(code, true). doInBackground picks the endpoint by code, and onSuccess passes the
 * response to the matching parser. The share-money poll is a Runnable posted on the app-wide order
 * handler and removed in onDestroy.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mineManager.controller.ContributionActivity;
import com.norridor.cheapclub.promoteManager.controller.PromoteListActivity;
import com.norridor.cheapclub.promoteManager.model.OrderStatusModel;
import com.norridor.cheapclub.promoteManager.model.PromoteInformationModel;
import com.norridor.cheapclub.promoteManager.model.ShareMoneyModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 主界面的Fragment
 */
public class PromoteFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    /**
     * Pull-to-refresh container. Load-more is turned off in initViewListener, so only pull-down
     * refresh is used.
     */
    @ViewInject(R.id.refresh_promote)
    private RefreshLayout refresh_layout;

    /**
     * Shows the promotion web page built in showTopWeb. The page is reloaded on each
     * pull-to-refresh.
     */
    @ViewInject(R.id.wv_promote)
    private WebView wv_promote;
    @ViewInject(R.id.tvPromote_entrance)
    private TextView tvPromote_entrance;
    /**
     * Shows the share-money string from the first data item of each successful 1025 response.
     */
    @ViewInject(R.id.tvPromote_money)
    private TextView tvPromote_money;
    /**
     * Shows tittleTiXi[typeTiXi] after a successful tier-info response.
     */
    @ViewInject(R.id.tvPromote_name_tixi)
    private TextView tvPromote_name_tixi;
    @ViewInject(R.id.tvPromote_name_lun)
    private TextView tvPromote_name_lun;
    /**
     * Hidden at the start of every 1026 result and shown again only when the status is 1.
     */
    @ViewInject(R.id.llPromote_update)
    private LinearLayout llPromote_update;
    /**
     * Becomes visible only when the tier is below 9 and TaFlag equals "1". In every other case it
     * stays INVISIBLE, so it keeps its space.
     */
    @ViewInject(R.id.tvPromote_update)
    private TextView tvPromote_update;
    @ViewInject(R.id.tvPromote_now)
    private TextView tvPromote_now;
    @ViewInject(R.id.tvPromote_history)
    private TextView tvPromote_history;

    /**
     * The seven avatar slots are gathered into imageViews in this order, and img0 to img6 of the
     * response fill them in the same order.
     */
    @ViewInject(R.id.ivPromote_head01)
    private ImageView ivPromote_head01;
    @ViewInject(R.id.ivPromote_head02)
    private ImageView ivPromote_head02;
    @ViewInject(R.id.ivPromote_head03)
    private ImageView ivPromote_head03;
    @ViewInject(R.id.ivPromote_head04)
    private ImageView ivPromote_head04;
    @ViewInject(R.id.ivPromote_head05)
    private ImageView ivPromote_head05;
    @ViewInject(R.id.ivPromote_head06)
    private ImageView ivPromote_head06;
    @ViewInject(R.id.ivPromote_head07)
    private ImageView ivPromote_head07;

    /**
     * True only while a load started by pull-to-refresh is running. onHideRefresh uses it so that
     * it ends only a refresh this fragment began.
     */
    private boolean isRefreshing = false;
    private ImageView[] imageViews;
    /**
     * Indexed by typeTiXi. Valid indices are 0 (新人区) to 9 (第九体系), ten entries in all.
     */
    private String[] tittleTiXi = {"新人区", "第一体系", "第二体系", "第三体系", "第四体系", "第五体系", "第六体系", "第七体系", "第八体系", "第九体系",};
    /**
     * Becomes 1 after any 1026 response with status 1. It is passed to PromoteListActivity as the
     * "BuyType" extra.
     */
    private int isBuyGoods = 0;//是否开通（默认没有开通）
    /**
     * Holds the server's tier number, or 0 after a status -1 response. It is passed as the
     * "TypeUpgrade" extra.
     */
    private int typeTiXi = 1;//（默认第一体系）

    private SelfTwoButtonDialog conformDialog;
    /**
     * The contribution cost of the next upgrade, shown in the confirm dialog. It stays "0" until
     * the first successful tier-info response.
     */
    private String jiFenNext = "0";
    private Intent intent = null;
    /**
     * Each run sends request 1025. setShareMoneyUI or onFailure then posts this Runnable again
     * with a 60000 ms delay, so the amount refreshes about once a minute for as long as results
     * keep arriving.
     */
    private final Runnable shareMoneyRunnable = new Runnable() {
        @Override
        public void run() {
            requestAdvInformationUrl();
        }
    };
    /**
     * Shared by every avatar load, so each slot shows the tree drawable while its image downloads.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_tree_white);

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_promote;
    }

    /**
     * Listeners are set, and imageViews is built, before loading starts. This way the 1026 handler
     * can reset the slots when its result arrives.
     */
    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("推广专员");
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        // mMainActivity is assigned only when the host is a MainActivity. Otherwise it keeps its
        // previous value.
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        }

        imageViews = new ImageView[]{ivPromote_head01, ivPromote_head02, ivPromote_head03, ivPromote_head04, ivPromote_head05, ivPromote_head06, ivPromote_head07};

        View[] views = new View[]{tvPromote_entrance, tvPromote_update, tvPromote_now, tvPromote_history};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    showTopWeb();
                    onLoadData();
                }
                refreshlayout.finishRefresh(8000);
            }
        });
        refresh_layout.setEnableLoadMore(false);

    }

    @Override
    public void onClick(View v) {

        // Acts on a click only when CheapClubApp.isCanClick() returns true.
        if (CheapClubApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvPromote_entrance://入口返佣
                    // The list screen is started for a result. onActivityResult reloads the tier
                    // info on RESULT_OK, whatever the request code.
                    intent = new Intent(mContext, PromoteListActivity.class);
                    intent.putExtra("BuyType", isBuyGoods);
                    intent.putExtra("TypeUpgrade", typeTiXi);
                    startActivityForResult(intent, 4051);
                    break;
                case R.id.tvPromote_update://升级下一体系
                    showConformDialog();
                    break;
                // "Join this round" and "history" both open ContributionActivity with no extras.
                case R.id.tvPromote_now://参与本轮
                    startActivity(new Intent(mContext, ContributionActivity.class));
                    break;
                case R.id.tvPromote_history://参与历史
                    startActivity(new Intent(mContext, ContributionActivity.class));
                    break;
            }
        }
    }

    private void showTopWeb() {
        // The page URL is the server web base plus the promotion path. The WebViewClient returns
        // true after loading the link itself, so tapped links stay inside wv_promote and do not
        // open a browser.
        String shareMiddleUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestPromoteAdvUrl;
        wv_promote.loadUrl(shareMiddleUrl);
        wv_promote.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

        });
    }

    private void showConformDialog() {
        // The message is rebuilt on every call so it shows the latest cost. For example, jiFenNext
        // "300" gives "升级进入下一体系，将扣除300升级贡献值".
        String message = "升级进入下一体系，将扣除" + jiFenNext + "升级贡献值";
        // The dialog is created once and then reused. Only its message and its confirm listener
        // are set again on later calls.
        if (null == conformDialog) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(message);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(message);
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Closes the dialog before the upgrade request starts, which then shows the
                // loading dialog in its place.
                conformDialog.dismiss();
                requestUpdateUrlDataApi();
            }
        });
        conformDialog.show();
    }

    /*****************************************数据请求***********************************************************/
    //获取分享金额
    public void requestAdvInformationUrl() {
        requestMap = new HashMap<>();
        request(1025, true);
    }

    //获取推广体系信息
    public void requestPromoteInformationUrl() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Only the user id is sent. commonRequestParamsToJson wraps the parameters into a single
        // "data" field.
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1026, true);
    }

    private void requestUpdateUrlDataApi() {
        // The loading dialog shown here stays up until the 1027 handler dismisses it, or until the
        // 1026 reload that follows a successful upgrade dismisses it.
        dialog.show();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("F_UserId", commonPreferences.getUserId());
        // Each upgrade attempt gets a new 16-character order code from
        // CommonUtils.getOrderIdByTime16().
        paramsMap.put("OrderCode", CommonUtils.getOrderIdByTime16());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));
        request(1027, true);
    }

    /*******************************************异步请求********************************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // All three requests are POSTs of the current requestMap. Only the endpoint changes with
        // the request code.
        switch (requestCode) {
            case 1025:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetShareMoneyUrl);
                break;
            case 1026:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestPubSortUserInfoUrl);
                break;
            case 1027:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDoShengJiPayNewUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        // Each parser receives the response as a string from resultObj.toString().
        switch (requestCode) {
            case 1025:
                getAdvInformationBeanData(resultObj.toString());
                break;
            case 1026:
                getInformationBeanData(resultObj.toString());
                break;
            case 1027:
                getUpgradePayDataToModel(resultObj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // A failed 1025 only schedules a new try after 60 seconds and leaves the dialog and
        // refresh as they are. Any other failure closes the loading dialog if it is showing, and
        // otherwise ends a running pull-refresh.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        if (requestCode == 1025) {
            CheapClubApp.getInstance().getOrderHandler().postDelayed(shareMoneyRunnable, 60000);
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            onHideRefresh();
        }
    }

    /*******************************************数据处理回收********************************************************/

    private void getAdvInformationBeanData(String resultObj) {
        try {
            // Only a non-empty response that parses to status 1 updates the amount. That is the
            // only path here that posts the next poll, and a parse exception is ignored without
            // any message.
            if (!TextUtils.isEmpty(resultObj)) {
                ShareMoneyModel shareMoneyModel = JsonMananger.jsonToBean(resultObj, ShareMoneyModel.class);
                if (shareMoneyModel != null) {
                    int status = shareMoneyModel.getStatus();
                    if (status == 1) {
                        List<ShareMoneyModel.DataBean> dataBeanList = shareMoneyModel.getData();
                        // Only the first item of the data list is read.
                        setShareMoneyUI(dataBeanList.get(0).getSharemoney());
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void setShareMoneyUI(String sharemoney) {
        tvPromote_money.setText(sharemoney);
        // Posting again from inside the success path is what chains the once-a-minute poll.
        CheapClubApp.getInstance().getOrderHandler().postDelayed(shareMoneyRunnable, 60000);
    }

    public void getInformationBeanData(String resultObj) {
        // The upgrade controls are hidden first, so they stay hidden on an empty, failed or non-1
        // response.
        llPromote_update.setVisibility(View.GONE);
        tvPromote_update.setVisibility(View.INVISIBLE);
        // The same response closes whichever indicator started the load: the loading dialog if it
        // is showing, otherwise the pull-refresh spinner.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            onHideRefresh();
        }
        try {
            if (TextUtils.isEmpty(resultObj)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            PromoteInformationModel promoteInformationModel = JsonMananger.jsonToBean(resultObj, PromoteInformationModel.class);
            if (promoteInformationModel != null) {
                if (promoteInformationModel.getStatus() == 1) {
                    List<PromoteInformationModel.DataBean> dataBeanList = promoteInformationModel.getData();
                    PromoteInformationModel.DataBean dataBean = dataBeanList.get(0);
                    isBuyGoods = 1;
                    jiFenNext = dataBean.getJiFenNext();
                    // The tier arrives as an object and is converted through its string form. For
                    // example, "3" gives typeTiXi 3, so the title shows "第三体系".
                    typeTiXi = Integer.parseInt(dataBean.getTixi().toString());
                    tvPromote_name_tixi.setText(tittleTiXi[typeTiXi]);
                    // A tier below 9 means there is a higher tier left in tittleTiXi. TaFlag "1"
                    // must also hold before the upgrade button is shown.
                    if (typeTiXi < 9 && dataBean.getTaFlag().equals("1")) {
                        tvPromote_update.setVisibility(View.VISIBLE);
                    }
                    llPromote_update.setVisibility(View.VISIBLE);
                    // All slots go back to the placeholder first, so a response with fewer images
                    // does not leave avatars from an earlier load.
                    for (ImageView imageView : imageViews) {
                        imageView.setImageResource(R.drawable.ic_tree_white);
                    }

                    if (!TextUtils.isEmpty(dataBean.getImg0())) {
                        setImageViewUIByGlide(dataBean.getImg0(), ivPromote_head01);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg1())) {
                        setImageViewUIByGlide(dataBean.getImg1(), ivPromote_head02);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg2())) {
                        setImageViewUIByGlide(dataBean.getImg2(), ivPromote_head03);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg3())) {
                        setImageViewUIByGlide(dataBean.getImg3(), ivPromote_head04);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg4())) {
                        setImageViewUIByGlide(dataBean.getImg4(), ivPromote_head05);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg5())) {
                        setImageViewUIByGlide(dataBean.getImg5(), ivPromote_head06);
                    }
                    if (!TextUtils.isEmpty(dataBean.getImg6())) {
                        setImageViewUIByGlide(dataBean.getImg6(), ivPromote_head07);
                    }
                } else if (promoteInformationModel.getStatus() == -1) {
                    // Status -1 resets only the tier to 0. isBuyGoods and the title text keep
                    // their earlier values.
                    typeTiXi = 0;
                } else {
                    ToastUtils.showAnimErrorToast(promoteInformationModel.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void setImageViewUIByGlide(String img0, ImageView imageView) {
        // The avatar URL is the server image base plus the relative path from the response.
        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + img0).apply(options).into(imageView);
    }

    public void getUpgradePayDataToModel(String resultObj) {
        try {
            if (!TextUtils.isEmpty(resultObj)) {
                OrderStatusModel payOrderModel = JsonMananger.jsonToBean(resultObj, OrderStatusModel.class);
                if (payOrderModel != null) {
                    if (payOrderModel.getStatus() == 1) {
                        // A successful upgrade reloads the tier info. getInformationBeanData then
                        // dismisses the loading dialog shown by requestUpdateUrlDataApi.
                        onLoadData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(payOrderModel.getMessage());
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

    /**
     * Ends the spinner only when isRefreshing is true, so loads started by lifecycle events leave
     * the refresh layout alone.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //刷新数据
    public void onLoadDataRefresh() {
        dialog.show();
        showTopWeb();
        requestAdvInformationUrl();
    }

    /**
     * Requests only the tier info. The share money keeps its own 60-second poll.
     */
    private void onLoadData() {
        requestPromoteInformationUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK to this fragment triggers a tier reload.
        if (resultCode == Activity.RESULT_OK) {
            onLoadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again after being hidden, so the tier and
        // avatars stay current.
        if (!hidden) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so the tier info always loads without
        // an explicit call in initView.
        onLoadData();
    }

    @Override
    public void onDestroy() {
        // The handler belongs to the application, so the pending poll is removed here to stop it
        // from calling into a destroyed fragment.
        CheapClubApp.getInstance().getOrderHandler().removeCallbacks(shareMoneyRunnable);
        super.onDestroy();
    }

}
