/*
 * Runs a keyword search screen whose hint, adapter, request, parser and saved history are all
 * chosen by the integer TypeFrom intent extra. A search from the button, the keyboard's search key
 * or a tapped history tag sets searchWord, hides the keyboard, swaps the history panel for the
 * results area, requests page 1 and records the word in a per-type history string kept in
 * commonPreferences. Each request method fills requestMap and calls request with a code.
 * doInBackground maps that code to a CommonUrl endpoint, and onSuccess maps it to a parser that
 * appends beans to the matching list and hands that list to the type's adapter. Paging state, the
 * refresh layout, the dialog and the empty placeholder are inherited from BaseListRefreshActivity.
 */
package com.norridor.cheapclub.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.cheapclub.BaseViewManager.BaseListRefreshActivity;
import com.norridor.cheapclub.MyAdapter.FoundListAdapter;
import com.norridor.cheapclub.MyAdapter.HBShopListAdapter;
import com.norridor.cheapclub.MyAdapter.HotListAdapter;
import com.norridor.cheapclub.MyAdapter.HtpGoodsAdapter;
import com.norridor.cheapclub.MyAdapter.RcvBaseAdapter;
import com.norridor.cheapclub.MyAdapter.RecommendAdapter;
import com.norridor.cheapclub.MyAdapter.ShopListAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopDetailsActivity;
import com.norridor.cheapclub.shopManager.model.HBShopListModel;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索列表
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.llSearch_left)
    public LinearLayout llSearch_left;
    @ViewInject(R.id.llSearch_cancel)
    public LinearLayout llSearch_cancel;
    @ViewInject(R.id.rlRefresh)
    private RelativeLayout rlRefresh;
    @ViewInject(R.id.etSearch_words)
    private EditText etSearch_words;
    @ViewInject(R.id.ivSearch_cancel)
    public ImageView ivSearch_cancel;
    @ViewInject(R.id.tvSearch_search)
    public TextView tvSearch_search;

    /**
     * There is one result list per search type, and only the list matching typeFrom gets filled.
     * Item clicks read beans from these lists by position. listHot serves both type 1 and type 3.
     */
    private List<HotGoodsListModel.DataBean> listHot = new ArrayList<>();
    private List<FoundVoucherListModel.DataBean> listVoucher = new ArrayList<>();
    private List<ShopListGoodsModel.DataBean> listShop = new ArrayList<>();
    private List<HBShopListModel.DataBean> listHBShop = new ArrayList<>();
    private List<HtpGoodsListModel.DataBean> listGoods = new ArrayList<>();

    /**
     * initView overwrites this from the TypeFrom extra, which is 0 when the extra is absent, so
     * the initial 1 never reaches a request. It also keys the stored history, so each search type
     * keeps its own words.
     */
    private int typeFrom = 1;//页面类型来源
    private String searchWord = "";
    /**
     * Separator placed between words in the stored history string and used again by split. A word
     * that itself contains ",,," comes back as several tags after reloading.
     */
    private String searchChart = ",,,";
    /**
     * Assigned in showSoftInputFromWindow and read in hideKeyBoard, so the keyboard must have been
     * requested once before hideKeyBoard runs.
     */
    private InputMethodManager imm;
    private HotListAdapter hotAdapter;
    private Intent intent = null;
    /**
     * Saved words in display order, newest first, which is the reverse of the stored string.
     * getHistorySearchList rebuilds it from preferences.
     */
    private List<String> listHistory = new ArrayList<>();

    @ViewInject(R.id.llSearch_history)
    public LinearLayout llSearch_history;
    @ViewInject(R.id.flow_history)
    public FlowLayoutScrollView flow_history;
    private FlowLayoutAdapter<String> flowLayoutAdapter;

    private RecommendAdapter recommendAdapter;
    private FoundListAdapter foundAdapter;
    private ShopListAdapter shopAdapter;
    private HBShopListAdapter hbShopListAdapter;
    private HtpGoodsAdapter adapterHtp;

    @Override
    public void initView(String titleName) {

        // Ignores titleName and passes an empty title to the base setup.
        super.initView("");

        // This single placeholder text covers both cases: no saved history, and a search that
        // returns no rows.
        tvEmpty_bg.setText("暂无搜索记录");

        // The default of 0 matches no branch in initSearchListView or onLoadData. A caller that
        // omits the extra therefore gets no adapter and no request.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // Types 3, 5, 9 and 10 each have their own hint. Every other value, including 1 and 7,
        // falls through to the generic goods hint.
        String hint;
        if (typeFrom == 3) {
            hint = "搜索热门拼团商品";
        } else if (typeFrom == 5) {
            hint = "搜索热门电子券";
        } else if (typeFrom == 9) {
            hint = "搜索优选店铺";
        } else if (typeFrom == 10) {
            hint = "搜索商品名称";
        } else {
            hint = "搜索精品商品";
        }

        etSearch_words.setHint(hint);

        // This call also assigns imm, which hideKeyBoard depends on.
        showSoftInputFromWindow(etSearch_words);

        // The order matters here. initHistoryListViews must create flowLayoutAdapter before
        // showSearchHistoryView calls notifyDataSetChanged on it, and initSearchListView attaches
        // the type's adapter before any search can fill it.
        initViewListener();
        initHistoryListViews();
        initSearchListView();

        // Chooses the first panel: the tags if this type has saved words, otherwise the results
        // area with the empty placeholder.
        showSearchHistoryView();//显示历史记录的文本
    }

    /**
     * Focusable and focusable-in-touch-mode are set first because requestFocus has no effect on a
     * view that cannot take focus. The input method is then asked to show the keyboard for this
     * field.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViewListener() {
        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        View[] views = {llSearch_left, ivSearch_cancel, tvSearch_search, llSearch_cancel};
        for (View v : views) {
            v.setOnClickListener(this);
        }

        // The keyboard's search action starts the same search as the search button and returns
        // true to consume the action. Any other action returns false and gets default handling.
        etSearch_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //软键盘搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchWord();
                    return true;
                }
                return false;
            }
        });
    }

    //按钮事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch_left://返回
                finish();
                break;
            case R.id.llSearch_cancel://清除历史
                // Writes an empty string for this type only, so the history of other types is
                // kept. The on-screen list is cleared to match, and the empty placeholder is
                // shown.
                commonPreferences.saveHistorySearchTextInfo("", typeFrom);

                listHistory.clear();
                showNoHistoryList();
                break;
            case R.id.ivSearch_cancel://清空输入
                // Switches back to the history panel without reloading it. The tags show whatever
                // listHistory last held.
                etSearch_words.setText("");

                rlRefresh.setVisibility(View.GONE);
                llSearch_history.setVisibility(View.VISIBLE);//默认显示历史记录
                break;
            case R.id.tvSearch_search://本页搜索
                getSearchWord();
                break;
            default:
                break;
        }
    }

    private void getSearchWord() {
        //搜索
        searchWord = etSearch_words.getText().toString();
        // Only an exactly empty string is rejected. Input made of spaces only is searched and
        // saved as it is.
        if (searchWord.equals("")) {
            ToastUtils.showAnimToast("请输入要搜索的信息");
        } else {
            //显示搜索结果
            showSearchWord();
        }
    }

    private void showSearchWord() {
        // Shared by the search button, the keyboard action and a tag tap. The keyboard is hidden
        // first, then the results area replaces the tags, page 1 is requested, and finally the
        // word is recorded in history.
        hideKeyBoard();

        llSearch_history.setVisibility(View.GONE);
        rlRefresh.setVisibility(View.VISIBLE);

        onLoadDataRefresh();//网络请求
        saveSearchHistoryText();
    }

    /**
     * An empty listHistory means nothing is stored for this type, so the word alone becomes the
     * whole string. Otherwise copies of the word are removed, the remaining words are joined back
     * in stored order, and the word is appended at the end. Example: stored "a,,,b" loads as [b,
     * a]. Searching "a" leaves [b], which joins to "b" and saves "b,,,a"; that reloads as [a, b].
     */
    private void saveSearchHistoryText() {
        if (listHistory.size() == 0) {
            //空数据
            commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
        } else {
            //已经有数据
            for (int i = 0; i < listHistory.size(); i++) {
                //去重
                if (listHistory.get(i).equals(searchWord)) {
                    // Dropping the earlier copy lets the word be appended once at the newest end
                    // below.
                    listHistory.remove(i);
                }
            }

            String oldHistoryWord = getSearchHistoryText();

            // This is empty only when the sole saved word was this same word and has just been
            // removed. For example, with "a" stored, searching "a" again saves plain "a" with no
            // leading separator.
            if (oldHistoryWord.equals("")) {
                commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
            } else {
                String nowHistoryWord = oldHistoryWord + searchChart + searchWord;
                commonPreferences.saveHistorySearchTextInfo(nowHistoryWord, typeFrom);
            }
        }

        // Reloads listHistory from the string just saved, so the tags follow the stored order.
        getHistorySearchList();
        flowLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * Turns listHistory back into its stored form. It reverses the list to oldest-first, appends
     * each word followed by the separator, restores the display order, then cuts off the trailing
     * separator. Example: [c, b, a] becomes "a,,,b,,,c,,," and is returned as "a,,,b,,,c".
     */
    private String getSearchHistoryText() {
        int listSize = listHistory.size();
        String historyValue = "";

        if (listSize == 0) {
            return historyValue = "";
        }

        Collections.reverse(listHistory);

        for (String now_word : listHistory) {
            historyValue += now_word + searchChart;
        }

        // The second reverse restores newest-first order, which the tag adapter and its click
        // positions rely on.
        Collections.reverse(listHistory);

        // The joined text always ends with a separator, so lastIndexOf finds that trailing one and
        // no word is cut.
        return historyValue.substring(0, historyValue.lastIndexOf(searchChart));
    }

    //显示搜索历史内容
    private void showSearchHistoryView() {
        getHistorySearchList();

        // A non-empty history shows the tag cloud and hides the results. Otherwise the empty state
        // is shown.
        if (listHistory.size() > 0) {
            flowLayoutAdapter.notifyDataSetChanged();
            //显示标签云控件
            llSearch_history.setVisibility(View.VISIBLE);

            rlRefresh.setVisibility(View.GONE);
        } else {

            showNoHistoryList();
        }
    }

    /**
     * Used when there is no history. It hides the tags and shows the results area containing only
     * the empty placeholder, so something visible replaces the tag panel.
     */
    private void showNoHistoryList() {
        llSearch_history.setVisibility(View.GONE);

        rlRefresh.setVisibility(View.VISIBLE);
        llEmpty_bg.setVisibility(View.VISIBLE);
        recycler_View.setVisibility(View.GONE);
    }

    //历史记录数组
    private void getHistorySearchList() {
        // Rebuilds listHistory from the string stored for typeFrom. It is cleared first so
        // repeated loads do not duplicate entries.
        if (listHistory.size() > 0) {
            listHistory.clear();
        }

        String searchTextHistory = commonPreferences.getHistorySearchTextInfo(typeFrom);
        // When nothing is stored, listHistory stays empty and the empty placeholder is shown.
        if (searchTextHistory.equals("") || searchTextHistory == null) {

            showNoHistoryList();
        } else {
            String[] arryChar;

            arryChar = searchTextHistory.split(searchChart);
            Collections.addAll(listHistory, arryChar);//添加元素

            // The stored string is oldest-first, so reversing puts the last-saved word first.
            // Example: "x,,,y,,,z" becomes [z, y, x].
            Collections.reverse(listHistory);
        }
    }

    //初始化历史数据
    private void initHistoryListViews() {
        //标签文字
        flowLayoutAdapter = new FlowLayoutAdapter<String>(listHistory) {
            @Override
            public void bindDataToView(ViewHolder holder, int position, String item) {
                // Tags are drawn from listHistory, so tag positions correspond to its newest-first
                // order.
                holder.setText(R.id.tvSearch_history, item);
            }

            @Override
            public void onItemClick(int position, String item) {
                //点击后添加到指定字段
                searchWord = listHistory.get(position);

                // The word is read from listHistory by position, and then goes through the same
                // path as a typed search. That path moves the word to the front of the history.
                etSearch_words.setText(searchWord);
                // Puts the cursor after the inserted text.
                etSearch_words.setSelection(searchWord.length());

                showSearchWord();
            }

            @Override
            public int getItemLayoutID(int position, String item) {
                return R.layout.item_history;
            }
        };
        flow_history.setAdapter(flowLayoutAdapter);
    }

    //搜索
    public void initSearchListView() {
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        // Nested scrolling is turned off so the list does not dispatch nested scroll events to its
        // parents.
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);

        // One adapter is created, for typeFrom 1, 3, 5, 7, 9 or 10. Any other value leaves
        // recycler_View with no adapter or layout manager. Each click handler reacts only to the
        // "详情" state and uses the position to read a bean from the list its parser fills.
        if (typeFrom == 1) {
            recommendAdapter = new RecommendAdapter(mContext);
            recommendAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        HotGoodsListModel.DataBean bean = listHot.get(official);
                        // The bean is saved to commonPreferences under "HotGoodsBean" before
                        // launch, while the type and goods id travel in the intent.
                        commonPreferences.saveCommonBean("HotGoodsBean", bean);
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        intent.putExtra("GoodsId", bean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(recommendAdapter);
        } else if (typeFrom == 3) {
            recycler_View.setHasFixedSize(true);//固定列表宽高不变
            recycler_View.setNestedScrollingEnabled(false);//禁止滑动

            // Uses the same model and list as type 1, but with HotListAdapter and TypeFrom 3
            // passed on.
            hotAdapter = new HotListAdapter(mContext);
            hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        HotGoodsListModel.DataBean bean = listHot.get(official);
                        commonPreferences.saveCommonBean("HotGoodsBean", bean);
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("GoodsId", bean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(hotAdapter);
        } else if (typeFrom == 5) {
            foundAdapter = new FoundListAdapter(mContext);
            foundAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        FoundVoucherListModel.DataBean bean = listVoucher.get(official);
                        commonPreferences.saveCommonBean("FoundCouponBean", bean);
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom", 5);
                        intent.putExtra("GoodsId", bean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(foundAdapter);
        } else if (typeFrom == 7) {
            // Only type 7 gives the results area a white background.
            rlRefresh.setBackgroundResource(R.color.white);

            shopAdapter = new ShopListAdapter(mContext);
            shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        ShopListGoodsModel.DataBean bean = listShop.get(official);
                        commonPreferences.saveCommonBean("ShopListGoodsModel", bean);
                        // Type 7 opens ShopHBDetailsActivity rather than ShopDetailsActivity.
                        Intent intent = new Intent(mContext, ShopHBDetailsActivity.class);
                        intent.putExtra("TypeFrom", 7);
                        intent.putExtra("GoodsId", bean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(shopAdapter);
        } else if (typeFrom == 9) {
            hbShopListAdapter = new HBShopListAdapter(mContext);
            hbShopListAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        // Type 9 saves nothing to preferences and passes the id as ShopId. It
                        // starts the screen without requesting a result.
                        HBShopListModel.DataBean bean = listHBShop.get(official);
                        Intent intent = new Intent(mContext, HBShopDetailsActivity.class);
                        intent.putExtra("ShopId", bean.getID());
                        startActivity(intent);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(hbShopListAdapter);

        } else if (typeFrom == 10) {
            adapterHtp = new HtpGoodsAdapter(mContext);
            adapterHtp.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {//item监听
                @Override
                public void onItemClick(int official, String state) {
                    if (state.equals("详情")) {
                        HtpGoodsListModel.DataBean bean = listGoods.get(official);
                        commonPreferences.saveCommonBean("HtpGoodsBean", bean);
                        Intent intent = new Intent(mContext, HtpGoodsDetailsActivity.class);
                        // Type 10 passes TypeFrom 21 to the details screen rather than its own
                        // type, adds the bean's group start id, and uses request code 4051 instead
                        // of 4011.
                        intent.putExtra("TypeFrom", 21);
                        intent.putExtra("GoodsId", bean.getID());
                        intent.putExtra("GroupId", bean.getGroupStartID());
                        startActivityForResult(intent, 4051);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(adapterHtp);
        }
    }

    //热门商品
    public void requestSearchHotListDataApi() {
        // Every request method builds a fresh requestMap whose single "data" entry is the body map
        // converted by RequestParamsModel. The request code then picks the URL in doInBackground
        // and the parser in onSuccess. This one sends showType "3", empty TypeID and priceType,
        // pageNum as text, and the province, city and area names kept in commonPreferences.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("showType", "3");
        bodyMap.put("searchValue", searchWord);
        bodyMap.put("TypeID", "");
        bodyMap.put("PageIndex", "" + pageNum);
        bodyMap.put("sheng", commonPreferences.getMapProvinceName());
        bodyMap.put("shi", commonPreferences.getMapCityName());
        bodyMap.put("qu", commonPreferences.getMapAreaName());
        bodyMap.put("priceType", "");
        // requestMap is replaced rather than cleared, so parameters from a previous request do not
        // carry over.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));

        // Code 1053 routes to getHomeGoodsListUrl and getSearchHotGoodsInfo. Both type 1 and type
        // 3 use it.
        request(1053, true);
    }

    //热门电子券
    public void requestSearchVoucherListDataApi() {
        // Sends the same fields as the hot request but with showType "1". Code 1022 routes to the
        // coupon list URL and getSearchVoucherInfo.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("showType", "1");
        bodyMap.put("searchValue", searchWord);
        bodyMap.put("TypeID", "");
        bodyMap.put("PageIndex", "" + pageNum);
        bodyMap.put("sheng", commonPreferences.getMapProvinceName());
        bodyMap.put("shi", commonPreferences.getMapCityName());
        bodyMap.put("qu", commonPreferences.getMapAreaName());
        bodyMap.put("priceType", "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));

        request(1022, true);
    }

    //店铺商品
    public void requestSearchShopListDataApi() {
        // Sends only type, page and keyword, with no region fields. Code 1054 is parsed by
        // getSearchShopInfo.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("TypeID", "");
        bodyMap.put("PageIndex", "" + pageNum);
        bodyMap.put("searchValue", searchWord);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));

        request(1054, true);
    }

    //红包店铺
    private void requestHBShopListDataApi() {
        // Sends the region fields but no priceType. Code 1081 is parsed by getShopListInfo.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("showType", "1");
        bodyMap.put("TypeID", "");
        bodyMap.put("PageIndex", "" + pageNum);
        bodyMap.put("searchValue", searchWord);
        bodyMap.put("sheng", commonPreferences.getMapProvinceName());
        bodyMap.put("shi", commonPreferences.getMapCityName());
        bodyMap.put("qu", commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));

        request(1081, true);
    }

    //商品
    private void requestHtpGoodsListDataApi() {
        // Uses searchType "2" instead of showType and sends no region. Code 1025 is parsed by
        // getProductListInfo.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("searchType", "2");
        bodyMap.put("TypeID", "");
        bodyMap.put("PageIndex", "" + pageNum);
        bodyMap.put("searchValue", searchWord);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(bodyMap));

        request(1025, true);
    }

    @Override
    public void doInBackground(int code, final AsyncResult asyncResult) throws HttpException {
        // Posts requestMap to the URL for the code chosen by the request method. A code not listed
        // here sends nothing.
        switch (code) {
            case 1053:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getHomeGoodsListUrl);
                break;
            case 1022:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getFoundCouponListUrl);
                break;
            case 1054:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestShopGoodsListUrl);
                break;
            case 1081:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetHBShopListUrl);
                break;
            case 1025:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetNewHTPGoodListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        // Dispatches on the same codes as doInBackground. Each parser receives the reply as a
        // string and fills the list and adapter of one type.
        switch (code) {
            case 1053:
                getSearchHotGoodsInfo(result.toString());
                break;
            case 1022:
                getSearchVoucherInfo(result.toString());
                break;
            case 1054:
                getSearchShopInfo(result.toString());
                break;
            case 1081:
                getShopListInfo(result.toString());
                break;
            case 1025:
                getProductListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int error, Object result) {
        // Any failing code ends loading through onLoadFailed and shows a generic network error.
        // This method leaves the lists as they were.
        onLoadFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //红包店铺
    public void getShopListInfo(String result) {
        // Page 1 means a new search, so old rows are dropped and the placeholder is shown until
        // rows arrive. Later pages append to the list.
        if (pageNum == 1) {
            listHBShop.clear();
            updateListViews(listHBShop.size());
        }
        // Called before any parsing, so it runs on every reply, including replies rejected below.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                HBShopListModel model = JsonMananger.jsonToBean(result, HBShopListModel.class);
                // Unlike the other four parsers, this one does not check getStatus before using
                // the data.
                if (model != null) {
                    // An empty page marks the end of the data. Any non-empty page re-enables
                    // loading more, so the end is only found by requesting one page past the last.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (HBShopListModel.DataBean bean : model.getData()) {
                        listHBShop.add(bean);
                    }

                    // The whole list is passed each time, holding every page loaded so far for
                    // this search.
                    hbShopListAdapter.setDataList(listHBShop);
                    updateListViews(listHBShop.size());
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // An HttpException raised while parsing gets the "unusual" toast. Empty or rejected
            // replies get the "request failed" toast instead.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //店铺商品
    public void getSearchShopInfo(String result) {
        if (pageNum == 1) {
            listShop.clear();
            updateListViews(listShop.size());
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                ShopListGoodsModel model = JsonMananger.jsonToBean(result, ShopListGoodsModel.class);
                // The reply is accepted only when its status equals 1. Any other status is treated
                // like an empty reply.
                if (model != null && model.getStatus() == 1) {
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (ShopListGoodsModel.DataBean bean : model.getData()) {
                        listShop.add(bean);
                    }

                    shopAdapter.setDataList(listShop);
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

    //热门电子券
    public void getSearchVoucherInfo(String result) {
        // Follows the same flow as the shop parser, over listVoucher and foundAdapter, for type 5.
        if (pageNum == 1) {
            listVoucher.clear();
            updateListViews(listVoucher.size());
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                FoundVoucherListModel model = JsonMananger.jsonToBean(result, FoundVoucherListModel.class);
                if (model != null && model.getStatus() == 1) {
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (FoundVoucherListModel.DataBean bean : model.getData()) {
                        listVoucher.add(bean);
                    }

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

    //热门拼团商品列表
    public void getSearchHotGoodsInfo(String result) {
        // Serves both type 1 and type 3, since both send code 1053.
        if (pageNum == 1) {
            listHot.clear();
            updateListViews(listHot.size());
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                HotGoodsListModel model = JsonMananger.jsonToBean(result, HotGoodsListModel.class);
                if (model != null && model.getStatus() == 1) {
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (HotGoodsListModel.DataBean bean : model.getData()) {
                        listHot.add(bean);
                    }

                    // Picks the adapter created for the current type; only one of the two exists.
                    if (typeFrom == 1) {
                        recommendAdapter.setDataList(listHot);
                    } else {
                        hotAdapter.setDataList(listHot);
                    }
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

    //商品列表
    public void getProductListInfo(String result) {
        // Follows the same flow for type 10 goods. As with the other parsers, a page-1 reply that
        // is rejected leaves the cleared list and the placeholder on screen.
        if (pageNum == 1) {
            listGoods.clear();
            updateListViews(listGoods.size());
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(result)) {
                HtpGoodsListModel model = JsonMananger.jsonToBean(result, HtpGoodsListModel.class);
                if (model != null && model.getStatus() == 1) {
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (HtpGoodsListModel.DataBean bean : model.getData()) {
                        listGoods.add(bean);
                    }
                    adapterHtp.setDataList(listGoods);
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
     * Switches between the list and the placeholder by row count. A count of 0 shows the
     * placeholder, and any positive count shows the list.
     */
    private void updateListViews(int listSize) {
        if (listSize > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for a new keyword. It shows the progress dialog and resets to page 1, so the
     * parser clears old rows, then sends the request.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Sends the request for the current pageNum and typeFrom, with types 1 and 3 sharing the
        // hot request. Types outside the listed ones send nothing.
        if (typeFrom == 1 || typeFrom == 3) {
            requestSearchHotListDataApi();
        } else if (typeFrom == 5) {
            requestSearchVoucherListDataApi();
        } else if (typeFrom == 7) {
            requestSearchShopListDataApi();
        } else if (typeFrom == 9) {
            requestHBShopListDataApi();
        } else if (typeFrom == 10) {
            requestHtpGoodsListDataApi();
        }
    }

    private void hideKeyBoard() {
        // Hides the keyboard from the focused view's window, but only while the input method is
        // active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //监听返回事件
    @Override
    public void onBackPressed() {
        // The keyboard is hidden first. HandleBackUtil.handleBackPress then gets the first chance
        // to consume the back press, and only when it returns false does the default back handling
        // close the screen.
        hideKeyBoard();
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
