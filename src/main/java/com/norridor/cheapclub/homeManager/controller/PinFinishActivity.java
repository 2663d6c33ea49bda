/*
 * Shows the final outcome of one group-buy order and, below it, the first page of suggested items
 * whose kind depends on the order type. initView reads the order bean saved in commonPreferences
 * and picks the status icon, heading, detail text and colours from its status fields. It then
 * builds the adapter that matches typeOrder and sends one request for that type. Each request
 * method fills the shared requestMap and calls request with a code; doInBackground maps the code
 * to a URL, and onSuccess passes the body to the parser that fills the matching list and adapter.
 * Tapping an item stores it in commonPreferences and opens a detail screen; an OK result from that
 * screen, or the home button, ends this screen with RESULT_OK.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.MyAdapter.AdvPhoneAdapter;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.LikePinAdapter;
import com.norridor.cheapclub.MyAdapter.QiangListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.RecommendAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.model.AdvPhoneListModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.model.MyPinModel;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类 描 述：拼团结束页面
 */

@ContentView(R.layout.activity_pin_finish)

public class PinFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status icon, heading, detail text and home button are all set once in initView; tvPinF_home
     * is the only one of them that gets a click listener.
     */
    @ViewInject(R.id.ivPinF_status)
    private ImageView ivPinF_status;
    @ViewInject(R.id.tvPinF_status)
    private TextView tvPinF_status;
    @ViewInject(R.id.tvPinF_content)
    private TextView tvPinF_content;
    @ViewInject(R.id.tvPinF_home)
    private TextView tvPinF_home;
    @ViewInject(R.id.llPinF_main)
    private LinearLayout llPinF_main;

    /**
     * One RecyclerView serves every order type. initLikeViews gives it whichever adapter fits
     * typeOrder, and updateListViews swaps it with llEmpty_bg when the loaded list is empty.
     */
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * Backing lists, one per adapter: listGroups for LikePinAdapter, listQiang for
     * QiangListAdapter, listHot for RecommendAdapter, listPhone for AdvPhoneAdapter and listGoods
     * for HotListAdapter. Item clicks index into these by adapter position, so each list must hold
     * the same items, in the same order, as its adapter.
     */
    private List<HotGoodsListModel.DataBean> listHot = new ArrayList<>();
    private List<PinListModel.DataBean> listGroups = new ArrayList<>();
    private List<ShopListGoodsModel.DataBean> listQiang = new ArrayList<>();
    private List<AdvPhoneListModel.DataBean> listPhone = new ArrayList<>();
    private List<HotGoodsListModel.DataBean> listGoods = new ArrayList<>();

    /**
     * Copied from pinBean in initView. typeId is the TypeID sent by most list requests, and
     * typeOrder selects the success text, the adapter and the request.
     */
    private String groupId = "", goodsId = "", typeId = "", typeOrder = "";

    private MyPinModel.DataBean pinBean;

    @Override
    public void initView(String title) {
        super.initView("拼团详情");

        // A MyPinModel.DataBean must already be saved under "MyPinBean" before this screen starts,
        // because its getters are called directly on the result.
        pinBean = (MyPinModel.DataBean) commonPreferences.getCommonBean("MyPinBean");
        goodsId = pinBean.getGoodsID();
        groupId = pinBean.getGroupStartID();
        typeId = pinBean.getTypeID();
        typeOrder = pinBean.getOrderType();
        pinBean.getJoinStatus();

        // The status string is tested in a fixed order: an exact "拼团结束" first, then "未成功", then
        // "成功". "未成功" must be checked before "成功" because it contains "成功"; if the two were
        // swapped, a failed order would get the success icon and colours. A string that matches
        // none of the tests leaves the layout's own icon and text.
        String stateString = pinBean.getJoinStatusStr();
        if (stateString.equals("拼团结束")) {
            // In the ended state the JoinStatus value picks the look: "2" uses the success colours
            // and ic_pin_finish, while "3" and "4" use the gray fault look. Any other value
            // changes nothing.
            if (pinBean.getJoinStatus().equals("2")) {
                setDefaultColor(true);
                ivPinF_status.setImageResource(R.drawable.ic_pin_finish);
                tvPinF_status.setText("拼团结束 参与人中奖");
                tvPinF_content.setText("款项将原路退回，并获得现金奖励");
            } else if (pinBean.getJoinStatus().equals("3")) {
                setDefaultColor(false);
                ivPinF_status.setImageResource(R.drawable.ic_pin_fault);
                tvPinF_status.setText("拼团超时");
                tvPinF_content.setText("款项将原路退回");
            } else if (pinBean.getJoinStatus().equals("4")) {
                setDefaultColor(false);
                ivPinF_status.setImageResource(R.drawable.ic_pin_fault);
                tvPinF_status.setText("拼团结束 未有人中奖");
                tvPinF_content.setText("款项将原路退回");
            }

        } else if (stateString.contains("未成功")) {
            // The gray colours and fault icon are set once here for every sub-case below, so each
            // branch only sets the two texts.
            setDefaultColor(false);
            ivPinF_status.setImageResource(R.drawable.ic_pin_fault);
            // OrderType "2" is checked before JoinStatus, so for that order type JoinStatus is
            // never consulted.
            if (pinBean.getOrderType().equals("2")) {
                tvPinF_status.setText("很遗憾您鸿包零元购未成功");
                tvPinF_content.setText("鸿包将原路退回");
            } else if (pinBean.getJoinStatus().equals("2")) {
                tvPinF_status.setText("很遗憾您拼团结束 但未中奖");
                tvPinF_content.setText(getString(R.string.check_my_hong_bao));
            } else if (pinBean.getJoinStatus().equals("3")) {
                tvPinF_status.setText("很遗憾您拼团未成功 拼团超时");
                tvPinF_content.setText("款项将原路退回");
            } else if (pinBean.getJoinStatus().equals("4")) {
                tvPinF_status.setText("很遗憾您拼团未成功 未有人中奖");
                tvPinF_content.setText("款项将原路退回");
            }

        } else if (stateString.contains("成功")) {
            setDefaultColor(true);
            ivPinF_status.setImageResource(R.drawable.ic_pin_success);
            // OrderType here is the same value as typeOrder, copied in initView. Example: with
            // OrderType "6", the test for "2" fails, so the heading is 恭喜您拼团成功, and because
            // typeOrder is "6" the detail text is check_my_order_2; a typeOrder of "1" would give
            // check_my_voucher instead.
            if (pinBean.getOrderType().equals("2")) {
                tvPinF_status.setText("恭喜您鸿包零元购成功");
                tvPinF_content.setText(getString(R.string.check_my_order_1));
            } else {
                tvPinF_status.setText("恭喜您拼团成功");
                if (typeOrder.equals("5") || typeOrder.equals("6")) {
                    tvPinF_content.setText(getString(R.string.check_my_order_2));
                } else {
                    tvPinF_content.setText(getString(R.string.check_my_voucher));
                }
            }
        }

        // Order matters here. The adapter must exist before the request goes out, because each
        // success parser calls setDataList on the adapter made for the same typeOrder. Listeners
        // are attached last.
        initLikeViews();
        onLoadData();
        initViewListener();
    }

    /**
     * true gives default_color text and the rounded_default_10 button background; false gives
     * dark_gray text and rounded_gray_10. Only the colours change here, and the caller sets the
     * icon and texts.
     */
    private void setDefaultColor(boolean isSuccess) {
        if (isSuccess) {
            tvPinF_status.setTextColor(getResources().getColor(R.color.default_color));
            tvPinF_content.setTextColor(getResources().getColor(R.color.default_color));
            tvPinF_home.setBackgroundResource(R.drawable.rounded_default_10);
        } else {
            tvPinF_status.setTextColor(getResources().getColor(R.color.dark_gray));
            tvPinF_content.setTextColor(getResources().getColor(R.color.dark_gray));
            tvPinF_home.setBackgroundResource(R.drawable.rounded_gray_10);
        }

    }

    /**
     * Clickable views are gathered in an array so they all share this class as listener; only the
     * home button is listed.
     */
    private void initViewListener() {
        View[] views = new View[]{tvPinF_home};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored whenever CheapClubApp.isCanClick() returns false.
        if (!CheapClubApp.isCanClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvPinF_home:
                // Returns RESULT_OK to the caller, the same result onActivityResult passes up when
                // a child screen returns OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * At most one of these adapters is created, chosen by typeOrder in initLikeViews; the others
     * stay null.
     */
    private LikePinAdapter likePinAdapter;
    private QiangListAdapter qiangAdapter;
    private RecommendAdapter recommendAdapter;
    private AdvPhoneAdapter advPhoneAdapter;
    private HotListAdapter hotAdapter;

    /**
     * Creates the adapter for a typeOrder from "1" to "6", wires its item click and attaches it
     * with a vertical LinearLayoutManager. Any other typeOrder leaves the list with no adapter.
     * Each click handler acts only on the "详情" type, saves the tapped bean to commonPreferences
     * and opens a detail screen for a result.
     */
    private void initLikeViews() {
        // Types "1" and "6" share LikePinAdapter and listGroups, because both of their responses,
        // codes 1075 and 1077, are parsed by getLikeGroupsInfo.
        if (typeOrder.equals("1") || typeOrder.equals("6")) {
            likePinAdapter = new LikePinAdapter(mContext);
            likePinAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String type) {
                    if (type.equals("详情")) {
                        PinListModel.DataBean goodsBean = listGroups.get(position);
                        commonPreferences.saveCommonBean("PinGoodsBean", goodsBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        // TypeFrom is 18 for typeOrder "6" and 2 for "1"; GoodsId and GroupId come
                        // from the tapped bean, and the request code is 4026.
                        if (typeOrder.equals("6")) {
                            intent.putExtra("TypeFrom", 18);
                        } else {
                            intent.putExtra("TypeFrom", 2);
                        }
                        intent.putExtra("GoodsId", goodsBean.getGoodsID());
                        intent.putExtra("GroupId", goodsBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(likePinAdapter);
        } else if (typeOrder.equals("2")) {
            // Only type "2" switches the main layout background to white.
            llPinF_main.setBackgroundResource(R.color.white);

            qiangAdapter = new QiangListAdapter(mContext);
            qiangAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String type) {
                    // The bean is fetched before the type check, so position must be a valid index
                    // into listQiang for every click type, not only "详情".
                    ShopListGoodsModel.DataBean goodsBean = listQiang.get(position);
                    if (type.equals("详情")) {
                        commonPreferences.saveCommonBean("ShopListGoodsBean", goodsBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom", 8);
                        intent.putExtra("GoodsId", goodsBean.getID());
                        intent.putExtra("GroupId", goodsBean.getGroupCreateID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(qiangAdapter);
        } else if (typeOrder.equals("3")) {
            recommendAdapter = new RecommendAdapter(mContext);
            recommendAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String type) {
                    if (type.equals("详情")) {
                        HotGoodsListModel.DataBean goodsBean = listHot.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean", goodsBean);
                        // Recommended goods open ShopDetailsActivity with request code 4011, not
                        // the PinTuanDetailsActivity used by types "1", "2", "4" and "6".
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        intent.putExtra("GoodsId", goodsBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(recommendAdapter);
        } else if (typeOrder.equals("4")) {
            advPhoneAdapter = new AdvPhoneAdapter(mContext);
            advPhoneAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String type) {
                    if (type.equals("详情")) {
                        AdvPhoneListModel.DataBean goodsBean = listPhone.get(position);
                        commonPreferences.saveCommonBean("PinPhoneBean", goodsBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom", 15);
                        intent.putExtra("GoodsId", goodsBean.getGoodsID());
                        intent.putExtra("GroupId", goodsBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(advPhoneAdapter);
        } else if (typeOrder.equals("5")) {
            // Only type "5" marks the list as fixed-size and turns off its nested scrolling before
            // the adapter is set.
            recycler_View.setHasFixedSize(true);
            recycler_View.setNestedScrollingEnabled(false);

            hotAdapter = new HotListAdapter(mContext);
            hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String type) {
                    if (type.equals("详情")) {
                        HotGoodsListModel.DataBean goodsBean = listGoods.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean", goodsBean);
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("TypeFrom", 18);
                        intent.putExtra("GoodsId", goodsBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(hotAdapter);
        }
    }

    /**
     * Every request method follows one pattern. It builds a parameter map, stores it as JSON under
     * "data" in the shared requestMap, then calls request with a code that both doInBackground and
     * onSuccess switch on. requestMap is replaced on each call, so it holds only the latest
     * parameters. This one asks for page 1 of goods for typeId with the saved province, city and
     * area names, using code 1071.
     */
    public void requestLikeHotListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", "1");
        paramsMap.put("sheng", commonPreferences.getMapProvinceName());
        paramsMap.put("shi", commonPreferences.getMapCityName());
        paramsMap.put("qu", commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1071, true);
    }

    /**
     * Sends the same parameters as the goods request, location included, but uses code 1075 for
     * groups.
     */
    public void requestLikeGroupsListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", "1");
        paramsMap.put("sheng", commonPreferences.getMapProvinceName());
        paramsMap.put("shi", commonPreferences.getMapCityName());
        paramsMap.put("qu", commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1075, true);
    }

    /**
     * Closes LikePinAdapter's order timer if that adapter exists, then requests page 1 for typeId
     * with no location fields, using code 1073.
     */
    public void requestLikeQiangListDataApi() {
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1073, true);
    }

    /**
     * Sends no typeId; it asks for page 1 with showType "2" under code 1052. It first closes the
     * AdvPhoneAdapter timer if that adapter exists.
     */
    public void requestAdvPhoneListDataApi() {
        if (advPhoneAdapter != null) {
            advPhoneAdapter.closeOrderTimer();
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("showType", "2");
        paramsMap.put("PageIndex", "1");
        paramsMap.put("PTGoodsID", "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1052, true);
    }

    /**
     * Requests page 1 for typeId under code 1076, with no location fields; getProductGoodsInfo
     * handles the reply.
     */
    public void requestProductGoodsListDataApi() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1076, true);
    }

    /**
     * Uses code 1077, whose reply goes to the same getLikeGroupsInfo parser as code 1075.
     */
    public void requestProductGroupsListDataApi() {
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("TypeID", typeId);
        paramsMap.put("PageIndex", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramsMap));

        request(1077, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1052:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetPTGroupsUrl);
                break;
            case 1071:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGuessLikeGoodsUrl);
                break;
            case 1073:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGuessLikeHBaoUrl);
                break;
            case 1075:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGuessLikeGroupsUrl);
                break;
            case 1076:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductGoodsLikesUrl);
                break;
            case 1077:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestProductGroupsLikesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1052:
                getPTGroupsInfo(result.toString());
                break;
            case 1071:
                getLikeGoodsInfo(result.toString());
                break;
            case 1073:
                getLikeQiangInfo(result.toString());
                break;
            case 1075:
                getLikeGroupsInfo(result.toString());
                break;
            case 1076:
                getProductGoodsInfo(result.toString());
                break;
            case 1077:
                getLikeGroupsInfo(result.toString());
                break;
        }
    }

    /**
     * A failure dismisses the loading dialog and shows a toast. The list and its visibility are
     * left as they were.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Each parser first dismisses the loading dialog. It accepts the body only when it is
     * non-empty, parses to a model and has status 1. Any other status, a null model or an empty
     * body shows toast_request_failed, and an HttpException thrown while parsing shows
     * toast_request_unusual. In all of those cases the list and the empty view stay as they were.
     */
    public void getPTGroupsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                AdvPhoneListModel listModel = JsonMananger.jsonToBean(result, AdvPhoneListModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    List<AdvPhoneListModel.DataBean> infoList = listModel.getData();
                    // Items are appended to listPhone rather than replacing it. initView sends a
                    // single request, so the list holds that one page.
                    for (AdvPhoneListModel.DataBean bean : infoList) {
                        listPhone.add(bean);
                    }
                    // The adapter receives the whole list, and its size decides visibility.
                    // Example: a status-1 reply with no items gives size 0, so the empty
                    // background is shown.
                    advPhoneAdapter.setDataList(listPhone);
                    updateListViews(listPhone.size());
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
     * Handles both 1075 and 1077. likePinAdapter exists for typeOrder "1" and "6", the only two
     * order types that send these codes.
     */
    public void getLikeGroupsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                PinListModel listModel = JsonMananger.jsonToBean(result, PinListModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    List<PinListModel.DataBean> infoList = listModel.getData();
                    for (PinListModel.DataBean bean : infoList) {
                        listGroups.add(bean);
                    }
                    likePinAdapter.setDataList(listGroups);
                    updateListViews(listGroups.size());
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
     * Parses code 1073 into listQiang for QiangListAdapter, with the same flow and toasts as
     * getPTGroupsInfo.
     */
    public void getLikeQiangInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListGoodsModel listModel = JsonMananger.jsonToBean(result, ShopListGoodsModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    List<ShopListGoodsModel.DataBean> infoList = listModel.getData();
                    for (ShopListGoodsModel.DataBean bean : infoList) {
                        listQiang.add(bean);
                    }
                    qiangAdapter.setDataList(listQiang);
                    updateListViews(listQiang.size());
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
     * Parses code 1071 into listHot for RecommendAdapter, with the same checks and toasts as the
     * other parsers.
     */
    public void getLikeGoodsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel hotModel = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (hotModel != null && hotModel.getStatus() == 1) {
                    List<HotGoodsListModel.DataBean> hotList = hotModel.getData();
                    for (HotGoodsListModel.DataBean bean : hotList) {
                        listHot.add(bean);
                    }
                    recommendAdapter.setDataList(listHot);
                    updateListViews(listHot.size());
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

    public void getProductGoodsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel hotModel = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (hotModel != null && hotModel.getStatus() == 1) {
                    // Unlike the other parsers, this one clears listGoods first, so the list holds
                    // only the items from the latest successful response.
                    listGoods.clear();
                    List<HotGoodsListModel.DataBean> hotList = hotModel.getData();
                    for (HotGoodsListModel.DataBean bean : hotList) {
                        listGoods.add(bean);
                    }
                    hotAdapter.setDataList(listGoods);
                    updateListViews(listGoods.size());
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
     * Example: a list of 0 items hides the RecyclerView and shows llEmpty_bg, while 3 items do the
     * reverse.
     */
    private void updateListViews(int count) {
        if (count > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog, then sends one request chosen by typeOrder: "1" uses 1075, "2"
     * uses 1073, "3" uses 1071, "4" uses 1052, "5" uses 1076 and "6" uses 1077. The matching
     * parser or onFailure dismisses the dialog.
     */
    private void onLoadData() {
        dialog.show();
        if (typeOrder.equals("1")) {
            requestLikeGroupsListDataApi();
        } else if (typeOrder.equals("2")) {
            requestLikeQiangListDataApi();
        } else if (typeOrder.equals("3")) {
            requestLikeHotListDataApi();
        } else if (typeOrder.equals("4")) {
            requestAdvPhoneListDataApi();
        } else if (typeOrder.equals("5")) {
            requestProductGoodsListDataApi();
        } else if (typeOrder.equals("6")) {
            requestProductGroupsListDataApi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stops LikePinAdapter's order timer when that adapter was created, which happens for
        // typeOrder "1" or "6".
        super.onDestroy();
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }
    }

}
