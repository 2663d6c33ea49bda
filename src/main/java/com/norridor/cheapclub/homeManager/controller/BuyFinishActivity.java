/*
 * Shows a post-purchase screen whose layout, "detail" button target and recommendation list all
 * depend on the TypeFrom and TypePin values in the launching intent. initView reads the intent
 * extras, builds the one list adapter that matches them, wires the two buttons and calls
 * onLoadData. onLoadData issues a single coded request; the base class routes that code through
 * doInBackground to a URL and back to onSuccess or onFailure. The parser then appends the items to
 * a list field, hands that list to the adapter and toggles the empty placeholder. Any screen
 * started from here that returns RESULT_OK makes this screen finish with RESULT_OK as well.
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
import com.norridor.cheapclub.MyAdapter.AdvPhoneAdapter;
import com.norridor.cheapclub.MyAdapter.FoundListAdapter;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.LikePinAdapter;
import com.norridor.cheapclub.MyAdapter.QiangListAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.RecommendAdapter;
import com.norridor.cheapclub.MyAdapter.ShopListAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.controller.VoucherDetailsActivity;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.homeManager.model.AdvPhoneListModel;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderDetailActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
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
 * The layout is inflated through the xUtils ContentView annotation, and each ViewInject field is
 * bound to the view with that id. The typeFrom and typePin values then pick which adapter, request
 * and detail route are used.
 */
@ContentView(R.layout.activity_buy_finish)
public class BuyFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Finishes the screen with RESULT_OK when clicked.
     */
    @ViewInject(R.id.tvBuyF_back)
    private TextView tvBuyF_back;
    /**
     * Opens an order detail screen chosen in onClick from typeFrom and typePin.
     */
    @ViewInject(R.id.tvBuyF_detail)
    private TextView tvBuyF_detail;

    /**
     * Container of the recommendation section; its background is set to white only for typeFrom 7
     * and 8.
     */
    @ViewInject(R.id.llBuyF_like)
    private LinearLayout llBuyF_like;
    /**
     * Holds the recommendation list; updateListViews hides it when the loaded list is empty.
     */
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    /**
     * Placeholder shown instead of the list when a successful response leaves the list with zero
     * items.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * initLikeListView creates at most one of these adapters for a given screen, and the rest stay
     * null. That is why onDestroy and the request methods null-check before calling
     * closeOrderTimer.
     */
    private RecommendAdapter recommendAdapter;
    private HotListAdapter hotAdapter;
    private ShopListAdapter shopAdapter;
    private LikePinAdapter likePinAdapter;
    private QiangListAdapter qiangAdapter;
    private FoundListAdapter foundAdapter;
    private AdvPhoneAdapter advPhoneAdapter;

    /**
     * Each list is filled by its response parser and is never cleared. The adapter receives the
     * same list, and item clicks index into it by the clicked position, so both must stay in step.
     */
    private List<HotGoodsListModel.DataBean> listHot = new ArrayList<>();
    private List<FoundVoucherListModel.DataBean> listVoucher = new ArrayList<>();
    private List<PinListModel.DataBean> listGroups = new ArrayList<>();
    /**
     * Shared by the typeFrom 7 shop adapter and the typeFrom 8 QiangListAdapter; getLikeShopInfo
     * decides which adapter gets it.
     */
    private List<ShopListGoodsModel.DataBean> listShop = new ArrayList<>();
    private List<AdvPhoneListModel.DataBean> listPhone = new ArrayList<>();

    /**
     * The field initialiser is replaced in initView by the intent extra. That extra defaults to 0
     * when absent, so the initialiser of 1 never takes effect.
     */
    private int typeFrom = 1;
    private int typePin = 1;
    /**
     * Replaced in initView by getStringExtra, which yields null when the extra is missing. The
     * value is forwarded as the OrderId extra to every detail screen.
     */
    private String orderId = "";
    /**
     * Sent as TypeID in most recommendation requests.
     */
    private String typeId = "";

    @Override
    public void initView(String title) {
        // The title argument is not used; the base receives an empty string.
        super.initView("");

        // The extras must be read before initLikeListView and onLoadData, because both branch on
        // typeFrom and typePin.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typePin = getIntent().getIntExtra("TypePin", 0);
        orderId = getIntent().getStringExtra("OrderId");
        typeId = getIntent().getStringExtra("TypeId");

        // The adapter has to exist before onLoadData starts the request, because the response
        // parser calls setDataList on it.
        initLikeListView();
        initViewListener();
        onLoadData();
    }

    private void initViewListener() {
        // Only these two views are clickable at screen level; list item clicks go through the
        // adapters' listeners.
        View[] views = {tvBuyF_back, tvBuyF_detail};
        for (View view : views) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever CheapClubApp.isCanClick returns false.
        if (CheapClubApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.tvBuyF_back:
                    setBuyFinish();
                    break;
                case R.id.tvBuyF_detail:
                    // Routing table for the detail button. Example: typeFrom 1 with typePin 3
                    // opens PinOrderDetailActivity with OrderType "3", while typeFrom 18 with
                    // typePin 2 opens ProductOrderDetailActivity. A typePin outside 2 to 4 in the
                    // branched cases does nothing.
                    if (typeFrom == 18 || typeFrom == 19) {
                        if (typePin == 2) {
                            gotoProductDetail();
                        } else if (typePin == 3) {
                            gotoPinOrderDetail("已发起拼团", "5");
                        } else if (typePin == 4) {
                            gotoPinOrderDetail("已参与拼团", "6");
                        }
                    } else if (typeFrom == 15) {
                        gotoPinOrderDetail("已参与拼团", "4");
                    } else if (typeFrom == 5) {
                        gotoVoucherDetail(2);
                    } else if (typeFrom == 7) {
                        // Unlike the other routes, this one closes the screen right away with
                        // RESULT_OK instead of waiting for the result of the order screen it
                        // started.
                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("OrderId", orderId);
                        startActivityForResult(intent, 4051);
                        setBuyFinish();
                    } else if (typeFrom == 8) {
                        gotoPinOrderDetail("已参与拼团", "2");
                    } else if (typeFrom == 2 || typeFrom == 4) {
                        gotoPinOrderDetail("已参与拼团", "1");
                    } else if (typeFrom == 1 || typeFrom == 3) {
                        if (typePin == 2) {
                            gotoVoucherDetail(1);
                        } else if (typePin == 3) {
                            gotoPinOrderDetail("已发起拼团", "3");
                        } else if (typePin == 4) {
                            gotoPinOrderDetail("已参与拼团", "1");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passes the given title and order type, plus this screen's typeFrom and orderId, to
     * PinOrderDetailActivity. Request code 4026 is not checked in onActivityResult; only the
     * result code matters.
     */
    private void gotoPinOrderDetail(String title, String orderType) {
        Intent intent = new Intent(mContext, PinOrderDetailActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("OrderType", orderType);
        intent.putExtra("TypeFrom", typeFrom);
        intent.putExtra("OrderId", orderId);
        startActivityForResult(intent, 4026);
    }

    /**
     * TypeFrom is sent as 1 no matter which typeFrom led here. BuyType becomes the string "2" for
     * typeFrom 5 and "1" for typeFrom 1 or 3 with typePin 2.
     */
    private void gotoVoucherDetail(int buyType) {
        Intent intent = new Intent(mContext, VoucherDetailsActivity.class);
        intent.putExtra("TypeFrom", 1);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("BuyType", buyType + "");
        startActivityForResult(intent, 4026);
    }

    /**
     * Used only for typeFrom 18 or 19 with typePin 2.
     */
    private void gotoProductDetail() {
        Intent intent = new Intent(mContext, ProductOrderDetailActivity.class);
        intent.putExtra("OrderId", orderId);
        startActivityForResult(intent, 4051);
    }

    /**
     * Builds the adapter and item listener that match typeFrom, mirroring the request choice in
     * onLoadData. Each listener acts only when the adapter reports the "详情" string. It saves the
     * clicked bean into commonPreferences under a per-type key, then starts the matching detail
     * screen with the item's ids. A typeFrom outside the listed cases gets no adapter.
     */
    public void initLikeListView() {

        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        if (typeFrom == 1) {
            recommendAdapter = new RecommendAdapter(mContext);
            recommendAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        HotGoodsListModel.DataBean dataBean = listHot.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean", dataBean);

                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        // The detail screen receives TypeFrom 1 here and 3 in the hot-list branch,
                        // telling it which saved bean type to expect.
                        intent.putExtra("TypeFrom", 1);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(recommendAdapter);

        } else if (typeFrom == 3) {
            recycler_View.setHasFixedSize(true);
            recycler_View.setNestedScrollingEnabled(false);
            hotAdapter = new HotListAdapter(mContext);
            hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        HotGoodsListModel.DataBean dataBean = listHot.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean", dataBean);

                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(hotAdapter);

        } else if (typeFrom == 2 || typeFrom == 4) {
            likePinAdapter = new LikePinAdapter(mContext);
            likePinAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        PinListModel.DataBean dataBean = listGroups.get(position);
                        commonPreferences.saveCommonBean("PinGoodsBean", dataBean);

                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        // This sends 2 even when this screen was opened with typeFrom 4.
                        intent.putExtra("TypeFrom", 2);
                        intent.putExtra("GoodsId", dataBean.getGoodsID());
                        intent.putExtra("GroupId", dataBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(likePinAdapter);

        } else if (typeFrom == 5) {
            foundAdapter = new FoundListAdapter(mContext);
            foundAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        FoundVoucherListModel.DataBean dataBean = listVoucher.get(position);
                        commonPreferences.saveCommonBean("FoundCouponBean", dataBean);

                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 5);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(foundAdapter);

        } else if (typeFrom == 7) {
            // Only the shop-style lists for typeFrom 7 and 8 switch the container to a white
            // background.
            llBuyF_like.setBackgroundResource(R.color.white);
            shopAdapter = new ShopListAdapter(mContext);
            shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        ShopListGoodsModel.DataBean dataBean = listShop.get(position);
                        commonPreferences.saveCommonBean("ShopListGoodsModel", dataBean);

                        Intent intent = new Intent(mContext, ShopHBDetailsActivity.class);
                        intent.putExtra("TypeFrom", 7);
                        intent.putExtra("GoodsId", dataBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(shopAdapter);

        } else if (typeFrom == 8) {
            llBuyF_like.setBackgroundResource(R.color.white);
            qiangAdapter = new QiangListAdapter(mContext);
            qiangAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    // The bean is read from listShop before the "详情" check, so any click reads the
                    // list. Its group id comes from getGroupCreateID, unlike the pin lists, which
                    // use getGroupStartID.
                    ShopListGoodsModel.DataBean dataBean = listShop.get(position);
                    if (data.equals("详情")) {
                        commonPreferences.saveCommonBean("ShopListGoodsBean", dataBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom", 8);
                        intent.putExtra("GoodsId", dataBean.getID());
                        intent.putExtra("GroupId", dataBean.getGroupCreateID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(qiangAdapter);

        } else if (typeFrom == 15) {
            advPhoneAdapter = new AdvPhoneAdapter(mContext);
            advPhoneAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (data.equals("详情")) {
                        AdvPhoneListModel.DataBean bean = listPhone.get(position);
                        commonPreferences.saveCommonBean("PinPhoneBean", bean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        // Phone items store their bean under PinPhoneBean and open the same group
                        // detail screen as the pin lists.
                        intent.putExtra("TypeFrom", 15);
                        intent.putExtra("GoodsId", bean.getGoodsID());
                        intent.putExtra("GroupId", bean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(advPhoneAdapter);

        } else if (typeFrom == 18 || typeFrom == 19) {
            // For typeFrom 18 or 19, typePin 4 shows a group list and any other typePin shows a
            // goods list. This matches the 1077 versus 1076 choice in onLoadData.
            if (typePin == 4) {
                likePinAdapter = new LikePinAdapter(mContext);
                likePinAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String data) {
                        if (data.equals("详情")) {
                            PinListModel.DataBean dataBean = listGroups.get(position);
                            commonPreferences.saveCommonBean("PinGoodsBean", dataBean);

                            Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                            intent.putExtra("TypeFrom", 18);
                            intent.putExtra("GoodsId", dataBean.getGoodsID());
                            intent.putExtra("GroupId", dataBean.getGroupStartID());
                            startActivityForResult(intent, 4026);
                        }
                    }
                });
                recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
                recycler_View.setAdapter(likePinAdapter);
            } else {
                recycler_View.setHasFixedSize(true);
                recycler_View.setNestedScrollingEnabled(false);
                hotAdapter = new HotListAdapter(mContext);
                hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String data) {
                        if (data.equals("详情")) {
                            HotGoodsListModel.DataBean dataBean = listHot.get(position);
                            commonPreferences.saveCommonBean("HotGoodsBean", dataBean);

                            Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                            // TypeFrom 18 is sent for both 18 and 19.
                            intent.putExtra("TypeFrom", 18);
                            intent.putExtra("GoodsId", dataBean.getID());
                            startActivityForResult(intent, 4011);
                        }
                    }
                });
                recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
                recycler_View.setAdapter(hotAdapter);
            }
        }
    }

    /**
     * 获取推荐数据
     */
    public void requestLikeHotListDataApi() {
        // The goods request sends typeId plus the saved province, city and area names. PageIndex
        // is fixed at 1, so only the first page is ever loaded.
        HashMap<String, String> data = new HashMap<>();
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");
        data.put("sheng", commonPreferences.getMapProvinceName());
        data.put("shi", commonPreferences.getMapCityName());
        data.put("qu", commonPreferences.getMapAreaName());

        // requestMap is a field shared with doInBackground, which posts whatever map it holds at
        // that moment. onLoadData issues one request, so there is no competing write.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        // Code 1071 must match a case in doInBackground for the URL and in onSuccess for the
        // parser.
        request(1071, true);
    }

    /**
     * 获取代金券数据
     */
    public void requestLikeVoucherListDataApi() {
        HashMap<String, String> data = new HashMap<>();
        // This is the only request here that also sends the user id.
        data.put("F_UserId", commonPreferences.getUserId());
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");
        data.put("sheng", commonPreferences.getMapProvinceName());
        data.put("shi", commonPreferences.getMapCityName());
        data.put("qu", commonPreferences.getMapAreaName());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        request(1072, true);
    }

    /**
     * 获取参团数据
     */
    public void requestLikeGroupsListDataApi() {
        // Any existing adapter's timer is closed before the group request is built.
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");
        data.put("sheng", commonPreferences.getMapProvinceName());
        data.put("shi", commonPreferences.getMapCityName());
        data.put("qu", commonPreferences.getMapAreaName());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        request(1075, true);
    }

    /**
     * 获取拼好店数据
     */
    public void requestLikeShopListDataApi() {
        if (qiangAdapter != null) {
            qiangAdapter.closeOrderTimer();
        }

        // This request sends only TypeID and PageIndex, without the location fields the goods
        // requests use.
        HashMap<String, String> data = new HashMap<>();
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        request(1073, true);
    }

    /**
     * 获取代充话费数据
     */
    public void requestAdvPhoneListDataApi() {
        if (advPhoneAdapter != null) {
            advPhoneAdapter.closeOrderTimer();
        }

        HashMap<String, String> data = new HashMap<>();
        // The phone request ignores typeId and sends fixed showType and PageIndex values.
        data.put("showType", "2");
        data.put("PageIndex", "1");
        data.put("PTGoodsID", "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        // Code 1052 is parsed by getPTGroupsInfo into listPhone.
        request(1052, true);
    }

    /**
     * 获取商品推荐数据
     */
    public void requestProductGoodsListDataApi() {
        HashMap<String, String> data = new HashMap<>();
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        // Code 1076 shares the goods parser with 1071, so its response must have the
        // HotGoodsListModel shape.
        request(1076, true);
    }

    /**
     * 获取商品参团列表
     */
    public void requestProductGroupsListDataApi() {
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("TypeID", typeId);
        data.put("PageIndex", "1");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(data));
        // Code 1077 shares the group parser with 1075, so its response must have the PinListModel
        // shape.
        request(1077, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint and posts the current requestMap. A code without
        // a case posts nothing.
        switch (code) {
            case 1071:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeGoodsUrl);
                break;
            case 1072:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeCouponUrl);
                break;
            case 1075:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeGroupsUrl);
                break;
            case 1073:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeHBaoUrl);
                break;
            case 1052:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetPTGroupsUrl);
                break;
            case 1076:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductGoodsLikesUrl);
                break;
            case 1077:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestProductGroupsLikesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        // Two pairs of codes share a parser: 1071 and 1076 are read as hot goods, and 1075 and
        // 1077 as pin groups. The result is passed on as its toString text.
        switch (code) {
            case 1071:
            case 1076:
                getLikeHotGoodsInfo(result.toString());
                break;
            case 1072:
                getLikeVoucherInfo(result.toString());
                break;
            case 1075:
            case 1077:
                getLikeGroupsInfo(result.toString());
                break;
            case 1073:
                getLikeShopInfo(result.toString());
                break;
            case 1052:
                getPTGroupsInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int failureCode, Object result) {
        // On a failed request the list and the empty placeholder stay as the layout left them;
        // only the dialog is closed and a network error toast is shown.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getPTGroupsInfo(String result) {
        // The dialog is dismissed before parsing, so every outcome below closes it.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                AdvPhoneListModel model = JsonMananger.jsonToBean(result, AdvPhoneListModel.class);
                // Only status 1 counts as success; any other status, an unparsable null model or
                // an empty body ends in the request-failed toast.
                if (model != null && model.getStatus() == 1) {
                    for (AdvPhoneListModel.DataBean bean : model.getData()) {
                        // Items are appended, not replaced, so a second successful load would add
                        // to the existing entries.
                        listPhone.add(bean);
                    }

                    advPhoneAdapter.setDataList(listPhone);
                    // Example: a response with 3 items gives size 3, which shows the list; 0 items
                    // shows the empty placeholder.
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

    public void getLikeGroupsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                PinListModel pinListModel = JsonMananger.jsonToBean(result, PinListModel.class);
                if (pinListModel != null && pinListModel.getStatus() == 1) {
                    for (PinListModel.DataBean dataBean : pinListModel.getData()) {
                        listGroups.add(dataBean);
                    }

                    // The same listGroups instance serves both the 1075 and 1077 responses, since
                    // only one of them is requested per screen.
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

    public void getLikeShopInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListGoodsModel shopListModel = JsonMananger.jsonToBean(result, ShopListGoodsModel.class);
                if (shopListModel != null && shopListModel.getStatus() == 1) {
                    for (ShopListGoodsModel.DataBean dataBean : shopListModel.getData()) {
                        listShop.add(dataBean);
                    }

                    // typeFrom 8 uses the Qiang adapter; every other typeFrom that reaches this
                    // parser, such as 7, uses shopAdapter.
                    if (typeFrom == 8) {
                        qiangAdapter.setDataList(listShop);
                    } else {
                        shopAdapter.setDataList(listShop);
                    }
                    updateListViews(listShop.size());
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

    public void getLikeVoucherInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                FoundVoucherListModel model = JsonMananger.jsonToBean(result, FoundVoucherListModel.class);
                if (model != null && model.getStatus() == 1) {
                    for (FoundVoucherListModel.DataBean dataBean : model.getData()) {
                        listVoucher.add(dataBean);
                    }

                    // Only typeFrom 5 requests vouchers, which is also the only case where
                    // foundAdapter is created.
                    foundAdapter.setDataList(listVoucher);
                    updateListViews(listVoucher.size());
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

    public void getLikeHotGoodsInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel hotGoodsListModel = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (hotGoodsListModel != null && hotGoodsListModel.getStatus() == 1) {
                    for (HotGoodsListModel.DataBean dataBean : hotGoodsListModel.getData()) {
                        listHot.add(dataBean);
                    }

                    // typeFrom 1 uses the recommend adapter; 3, 18 and 19 use hotAdapter. This
                    // matches which adapter initLikeListView created for each.
                    if (typeFrom == 1)
                        recommendAdapter.setDataList(listHot);
                    else
                        hotAdapter.setDataList(listHot);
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

    //更新列表页面视图
    private void updateListViews(int size) {
        // A positive count shows the list and hides the placeholder; zero does the reverse.
        if (size > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
    }

    public void onLoadData() {
        // The dialog opened here is dismissed in the response parsers and in onFailure.
        dialog.show();

        // Dispatch by typeFrom: 1 or 3 requests 1071, 2 or 4 requests 1075, 5 requests 1072, 15
        // requests 1052, and 18 or 19 requests 1077 or 1076 depending on typePin. Everything else,
        // including 7 and 8, requests 1073.
        if (typeFrom == 1 || typeFrom == 3) {
            requestLikeHotListDataApi();

        } else if (typeFrom == 2 || typeFrom == 4) {
            requestLikeGroupsListDataApi();

        } else if (typeFrom == 5) {
            requestLikeVoucherListDataApi();

        } else if (typeFrom == 15) {
            requestAdvPhoneListDataApi();

        } else if (typeFrom == 18 || typeFrom == 19) {
            if (typePin == 4) {
                requestProductGroupsListDataApi();
            } else {
                requestProductGoodsListDataApi();
            }

        } else {
            requestLikeShopListDataApi();
        }
    }

    /**
     * RESULT_OK tells the launching screen that the flow is complete. This same method is reused
     * when a child screen reports success.
     */
    private void setBuyFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //操作成功
        if (resultCode == RESULT_OK) {
            setBuyFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only these three adapters are given closeOrderTimer calls. Each is null-checked because
        // at most one adapter was created for this screen.
        if (qiangAdapter != null) {
            qiangAdapter.closeOrderTimer();
        }
        if (likePinAdapter != null) {
            likePinAdapter.closeOrderTimer();
        }
        if (advPhoneAdapter != null) {
            advPhoneAdapter.closeOrderTimer();
        }
    }
}
