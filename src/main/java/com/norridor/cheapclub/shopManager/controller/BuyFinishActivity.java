/*
 * Shows a finishing screen with a back action, an order-detail action and a recommendation list
 * whose kind is chosen by the "TypeFrom" extra: goods (1, 3), group offers (2, 4), vouchers (5) or
 * shop items (6, 7, 8). initView reads the extras, builds the one adapter that matches typeFrom,
 * wires the two buttons and then calls onLoadData. onLoadData sends one request whose numeric id
 * links the URL chosen in doInBackground to the parser chosen in onSuccess. That parser appends
 * the response to the matching list, hands the list to the adapter and switches between the list
 * and the empty view. Any child screen that returns RESULT_OK makes this screen finish with
 * RESULT_OK as well, so the result passes back up the chain.
 */
package com.norridor.cheapclub.shopManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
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
import com.norridor.cheapclub.homeManager.controller.PinOrderDetailActivity;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.model.PinListModel;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;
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

@ContentView(R.layout.activity_buy_finish)
public class BuyFinishActivity extends BaseActivity implements View.OnClickListener{

    /**
     * llEmpty_bg and recycler_View are always shown or hidden as a pair by updateListViews.
     */
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    /**
     * Its background is set to white only in the shop branches, typeFrom 6, 7 and 8.
     */
    @ViewInject(R.id.llBuyF_like)
    private LinearLayout llBuyF_like;
    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_View;
    @ViewInject(R.id.tvBuyF_back)
    private TextView tvBuyF_back;
    @ViewInject(R.id.tvBuyF_detail)
    private TextView tvBuyF_detail;

    /**
     * initLikeListView creates at most one of these six adapters, picked by typeFrom, and the rest
     * stay null; that is why the request methods and onDestroy null-check the two adapters that
     * own timers.
     */
    private HotListAdapter hotAdapter;
    private QiangListAdapter qiangAdapter;
    private FoundListAdapter foundAdapter;
    private LikePinAdapter likePinAdapter;
    private RecommendAdapter recommendAdapter;
    private ShopListAdapter shopAdapter;

    /**
     * Each parser appends to its list and then passes the whole list to the adapter, and list
     * positions are what the item click listeners index into. listShop serves both the plain shop
     * adapter (6, 7) and the qiang adapter (8).
     */
    private List<HotGoodsListModel.DataBean> listHot = new ArrayList<>();
    private List<FoundVoucherListModel.DataBean> listVoucher = new ArrayList<>();
    private List<PinListModel.DataBean> listGroups = new ArrayList<>();
    private List<ShopListGoodsModel.DataBean> listShop = new ArrayList<>();

    /**
     * These starting values are replaced in initView: getIntExtra falls back to 0 when an extra is
     * missing, and orderId and typeId become null when their extras are absent.
     */
    private int typeFrom=1;
    /**
     * typePin is read only when typeFrom is 1 or 3, to choose the target of the detail button.
     */
    private int typePin=1;
    private String orderId = "";
    private String typeId = "";

    @Override
    public void initView(String msg) {
        // The msg argument is not used; an empty string is passed up to the base class.
        super.initView("");

        // The extras must be read before initLikeListView and onLoadData, because both branch on
        // typeFrom and the requests send typeId.
        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        typePin = getIntent().getIntExtra("TypePin",0);
        orderId = getIntent().getStringExtra("OrderId");
        typeId = getIntent().getStringExtra("TypeId");

        // The adapter has to exist before the response arrives, because each parser calls
        // setDataList on it without a null check.
        initLikeListView();
        initViewListener();
        onLoadData();
    }

    private void initViewListener() {

        // Only these two views route clicks through onClick below.
        View[] views={tvBuyF_back,tvBuyF_detail};
        for (View v : views) { v.setOnClickListener(this); }
    }

    @Override
    public void onClick(View view) {
        // When isFastClick() returns false the click is dropped, so a quick repeat tap does not
        // open a second screen.
        if (!isFastClick()) { return; }
        switch (view.getId()){
            case R.id.tvBuyF_back:
                setBuyFinish();
                break;
            case R.id.tvBuyF_detail:
                // Routing of the detail button: 5 opens voucher detail with BuyType "2"; 6 or 7
                // opens order details; 8 opens group order detail with order type "2"; 2 or 4 uses
                // order type "1"; 1 or 3 depends on typePin. For example, typeFrom 3 with typePin
                // 3 opens group order detail titled "已发起拼团" with order type "3". A typePin outside
                // 2 to 4 does nothing.
                if(typeFrom==5){
                    gotoVoucherDetail(2);
                }else if(typeFrom==6 || typeFrom==7){
                    Intent intent = new Intent(mContext,OrderDetailsActivity.class);
                    intent.putExtra("OrderId",orderId);
                    startActivityForResult(intent,4051);
                    // This screen finishes with RESULT_OK right after starting the order screen,
                    // so it does not wait for that screen's result.
                    setBuyFinish();
                }else if(typeFrom==8){
                    gotoPinOrderDetail("已参与拼团","2");
                }else if(typeFrom==2 || typeFrom==4){
                    gotoPinOrderDetail("已参与拼团","1");
                }else if(typeFrom==1 || typeFrom==3){
                    if(typePin==2){
                        gotoVoucherDetail(1);
                    }else if(typePin==3){
                        gotoPinOrderDetail("已发起拼团","3");
                    }else if(typePin==4){
                        gotoPinOrderDetail("已参与拼团","1");
                    }
                }
                break;
        }
    }

    /**
     * The title and order type come from the onClick routing, and the screen's own typeFrom and
     * orderId are forwarded as they stand.
     */
    private void gotoPinOrderDetail(String title,String typePay){

        Intent intent = new Intent(mContext,PinOrderDetailActivity.class);
        intent.putExtra("Title",title);
        intent.putExtra("OrderType",typePay);
        intent.putExtra("TypeFrom",typeFrom);
        intent.putExtra("OrderId",orderId);
        startActivityForResult(intent, 4026);
    }

    /**
     * TypeFrom is always sent as 1 here, whatever this screen's typeFrom is, and typePay is sent
     * as a string, so 2 becomes "2".
     */
    private void gotoVoucherDetail(int typePay){

        Intent intent = new Intent(mContext,VoucherDetailsActivity.class);
        intent.putExtra("TypeFrom",1);
        intent.putExtra("OrderId",orderId);
        intent.putExtra("BuyType",""+typePay);
        startActivityForResult(intent, 4026);
    }

    /**
     * Each branch pairs an adapter with the list its parser fills, so a click position indexes the
     * right list. A typeFrom outside 1 to 8 gets no adapter and no layout manager.
     */
    public void initLikeListView(){

        // These two settings apply to every branch; the typeFrom==3 branch sets them again.
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);
        if(typeFrom==1){

            recommendAdapter = new RecommendAdapter(mContext);
            recommendAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    // Only the "详情" action is handled; any other action string from this adapter
                    // is ignored. The chosen bean is saved to preferences under "HotGoodsBean"
                    // before the detail screen starts.
                    if(msg.equals("详情")){
                        HotGoodsListModel.DataBean listBean = listHot.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean",listBean);
                        Intent intent = new Intent(mContext,ShopDetailsActivity.class);
                        // Types 1 and 3 share listHot, the preference key and the target screen;
                        // they differ only in adapter and in the TypeFrom they send.
                        intent.putExtra("TypeFrom",1);
                        intent.putExtra("GoodsId",listBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(recommendAdapter);
        }else if(typeFrom==3){

            recycler_View.setHasFixedSize(true);
            recycler_View.setNestedScrollingEnabled(false);
            hotAdapter = new HotListAdapter(mContext);
            hotAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    if(msg.equals("详情")){
                        HotGoodsListModel.DataBean listBean = listHot.get(position);
                        commonPreferences.saveCommonBean("HotGoodsBean",listBean);
                        Intent intent = new Intent(mContext,ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom",3);
                        intent.putExtra("GoodsId",listBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(hotAdapter);
        }else if(typeFrom==2 || typeFrom==4){

            likePinAdapter = new LikePinAdapter(mContext);
            likePinAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    if(msg.equals("详情")){
                        // Group items send both the goods id and the group start id, and the bean
                        // is saved under "PinGoodsBean". TypeFrom 2 is sent for both 2 and 4.
                        PinListModel.DataBean listBean = listGroups.get(position);
                        commonPreferences.saveCommonBean("PinGoodsBean",listBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom",2);
                        intent.putExtra("GoodsId",listBean.getGoodsID());
                        intent.putExtra("GroupId",listBean.getGroupStartID());
                        startActivityForResult(intent, 4026);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(likePinAdapter);
        }else if(typeFrom==5){

            foundAdapter = new FoundListAdapter(mContext);
            foundAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    if(msg.equals("详情")){
                        FoundVoucherListModel.DataBean listBean = listVoucher.get(position);
                        // Vouchers open the same goods detail screen as types 1 and 3, with
                        // TypeFrom 5 and the bean saved under "FoundCouponBean".
                        commonPreferences.saveCommonBean("FoundCouponBean",listBean);
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("TypeFrom",5);
                        intent.putExtra("GoodsId",listBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });

            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(foundAdapter);
        }else if(typeFrom==6 || typeFrom==7){
            llBuyF_like.setBackgroundResource(R.color.white);
            shopAdapter = new ShopListAdapter(mContext);
            shopAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    if(msg.equals("详情")){
                        ShopListGoodsModel.DataBean listBean = listShop.get(position);
                        commonPreferences.saveCommonBean("ShopListGoodsModel",listBean);
                        Intent intent = new Intent(mContext,ShopHBDetailsActivity.class);
                        // TypeFrom 7 is sent for both shop types 6 and 7.
                        intent.putExtra("TypeFrom",7);
                        intent.putExtra("GoodsId",listBean.getID());
                        startActivityForResult(intent, 4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(shopAdapter);
        }else if(typeFrom==8){
            llBuyF_like.setBackgroundResource(R.color.white);
            qiangAdapter = new QiangListAdapter(mContext);
            qiangAdapter.setOnItemClickListener(new RcvBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String msg) {
                    // The bean is fetched before the action is checked, so both actions use the
                    // same item. Only the "抢手机" path saves the bean and passes the group create
                    // id; the "详情" path opens the shop detail screen with just the goods id.
                    ShopListGoodsModel.DataBean listBean = listShop.get(position);
                    if(msg.equals("抢手机")){
                        commonPreferences.saveCommonBean("ShopListGoodsBean",listBean);
                        Intent intent = new Intent(mContext, PinTuanDetailsActivity.class);
                        intent.putExtra("TypeFrom",8);
                        intent.putExtra("GoodsId",listBean.getID());
                        intent.putExtra("GroupId",listBean.getGroupCreateID());
                        startActivityForResult(intent,4026);
                    }else if(msg.equals("详情")){
                        Intent intent = new Intent(mContext,ShopHBDetailsActivity.class);
                        intent.putExtra("TypeFrom",8);
                        intent.putExtra("GoodsId",listBean.getID());
                        startActivityForResult(intent,4011);
                    }
                }
            });
            recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
            recycler_View.setAdapter(qiangAdapter);
        }
    }

    /**
     * The four request builders share one pattern: build a params map, turn it into JSON under
     * "data" in the shared requestMap, then call request with an id that doInBackground and
     * onSuccess both switch on. requestMap is replaced on each call, so doInBackground sends
     * whichever map was built last.
     */
    public void requestLikeHotListDataApi(){

        HashMap<String, String> params = new HashMap<>();
        params.put("TypeID", typeId);
        // Only the first page is ever requested, and onLoadData runs once from initView, so each
        // list holds at most one page.
        params.put("PageIndex","1");
        // Province, city and area names come from stored location preferences; the shop request
        // does not send them.
        params.put("sheng",commonPreferences.getMapProvinceName());
        params.put("shi",commonPreferences.getMapCityName());
        params.put("qu",commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1071, true);
    }

    public void requestLikeVoucherListDataApi(){

        HashMap<String, String> params = new HashMap<>();
        // The voucher request is the only one that sends the user id.
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("TypeID",typeId);
        params.put("PageIndex","1");
        params.put("sheng",commonPreferences.getMapProvinceName());
        params.put("shi",commonPreferences.getMapCityName());
        params.put("qu",commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1072, true);
    }

    public void requestLikeGroupsListDataApi(){

        // The group adapter's timer is stopped before reloading; onDestroy stops it again.
        if(likePinAdapter!=null){ likePinAdapter.closeOrderTimer(); }

        HashMap<String, String> params = new HashMap<>();
        params.put("TypeID", typeId);
        params.put("PageIndex","1");
        params.put("sheng",commonPreferences.getMapProvinceName());
        params.put("shi",commonPreferences.getMapCityName());
        params.put("qu",commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1075, true);
    }

    public void requestLikeShopListDataApi(){

        // The qiang adapter's timer is stopped the same way before the shop list is reloaded.
        if(qiangAdapter!=null){ qiangAdapter.closeOrderTimer(); }

        HashMap<String, String> params = new HashMap<>();
        params.put("TypeID",typeId);
        params.put("PageIndex","1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1073, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {

        switch (what) {
            case 1071:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeGoodsUrl);
                break;
            case 1075:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeGroupsUrl);
                break;
            case 1072:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeCouponUrl);
                break;
            case 1073:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGuessLikeHBaoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {

        switch (what) {
            case 1071:
                getLikeHotGoodsInfo(obj.toString());
                break;
            case 1072:
                getLikeVoucherInfo(obj.toString());
                break;
            case 1075:
                getLikeGroupsInfo(obj.toString());
                break;
            case 1073:
                getLikeShopInfo(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object obj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * All four parsers follow one flow: close the dialog, show the failed toast for empty text or
     * a status other than 1, show the unusual toast when jsonToBean throws HttpException, and
     * otherwise append and refresh. For example, status 1 with three items into an empty list
     * gives size 3, so the list is shown; status 1 with no items gives size 0 and shows the empty
     * view.
     */
    public void getLikeGroupsInfo(String data) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                PinListModel model = JsonMananger.jsonToBean(data,PinListModel.class);
                if(model!=null && model.getStatus()==1){
                    List<PinListModel.DataBean> data_list = model.getData();
                    for (PinListModel.DataBean bean : data_list) {
                        listGroups.add(bean);
                    }
                    // The same list object is passed to the adapter on every call.
                    likePinAdapter.setDataList(listGroups);
                    updateListViews(listGroups.size());
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getLikeShopInfo(String data) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                ShopListGoodsModel model = JsonMananger.jsonToBean(data,ShopListGoodsModel.class);
                if(model!=null && model.getStatus()==1){
                    List<ShopListGoodsModel.DataBean> data_list = model.getData();
                    for (ShopListGoodsModel.DataBean bean : data_list) {
                        listShop.add(bean);
                    }
                    // Type 8 fills the qiang adapter; types 6 and 7 fill the shop adapter.
                    if(typeFrom==8){
                        qiangAdapter.setDataList(listShop);
                    }else{
                        shopAdapter.setDataList(listShop);
                    }
                    updateListViews(listShop.size());
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getLikeVoucherInfo(String data) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                FoundVoucherListModel model = JsonMananger.jsonToBean(data,FoundVoucherListModel.class);
                if(model!=null && model.getStatus()==1){
                    List<FoundVoucherListModel.DataBean> data_list = model.getData();
                    for (FoundVoucherListModel.DataBean bean : data_list) {
                        listVoucher.add(bean);
                    }
                    foundAdapter.setDataList(listVoucher);
                    updateListViews(listVoucher.size());
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getLikeHotGoodsInfo(String data) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                HotGoodsListModel model = JsonMananger.jsonToBean(data,HotGoodsListModel.class);
                if(model!=null && model.getStatus()==1){
                    List<HotGoodsListModel.DataBean> data_list = model.getData();
                    for (HotGoodsListModel.DataBean bean : data_list) {
                        listHot.add(bean);
                    }
                    // Type 1 fills the recommend adapter; type 3 fills the hot adapter.
                    if(typeFrom==1){
                        recommendAdapter.setDataList(listHot);
                    }else{
                        hotAdapter.setDataList(listHot);
                    }
                    updateListViews(listHot.size());
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * A positive size shows the list and hides the empty layout, and zero does the reverse; with
     * size 5 the list is visible, with size 0 the empty background is visible.
     */
    private void updateListViews(int listSize){

        if(listSize > 0){
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        }else{
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
    }

    public void onLoadData() {

        // The dialog shown here is dismissed in the get*Info parsers on success and in
        // onFailure on error.
        dialog.show();
        // The else branch covers 6, 7 and 8 and any other typeFrom, all of which send the shop
        // request.
        if(typeFrom==1 || typeFrom==3){
            requestLikeHotListDataApi();
        }else if(typeFrom==2 || typeFrom==4){
            requestLikeGroupsListDataApi();
        }else if(typeFrom==5){
            requestLikeVoucherListDataApi();
        }else{
            requestLikeShopListDataApi();
        }
    }

    /**
     * RESULT_OK is set before finish so the caller receives it when this screen closes.
     */
    private void setBuyFinish(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any child closes this screen with RESULT_OK, whatever the request code
        // (4011, 4026 or 4051); other result codes leave it open.
        if(resultCode== RESULT_OK){
            setBuyFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only these two adapters own timers, and each is stopped only if it was created.
        if(qiangAdapter!=null){ qiangAdapter.closeOrderTimer(); }
        if(likePinAdapter!=null){ likePinAdapter.closeOrderTimer(); }
    }
}
