/*
 * Builds a hub of order-status tiles in four grids, where each tile opens a matching order list
 * screen. Three grids share one pattern: a fixed title array wrapped by Arrays.asList, a parallel
 * icon array and a parallel count array that convert reads by position; tapping their section
 * layouts opens the list with TypeFrom 0. Each onResume sends two requests through the base class.
 * Code 1060 fetches the user's counts, which getInComeInfoBeanData writes into the count arrays
 * before refreshing the adapters. Code 1028 fetches the payment type, which getPayTypeInfo uses to
 * show or hide the pending-confirmation section.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.carManager.controller.CarOrderListActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.model.MyIncomeModel;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderListActivity;
import com.norridor.cheapclub.promoteManager.controller.ConfirmOrderListActivity;
import com.norridor.cheapclub.promoteManager.model.PaymentTypeModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表类型 - activity
 */
@ContentView(R.layout.activity_order_type)
public class OrderTypeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llOrderType_order)
    private LinearLayout llOrderType_order;
    @ViewInject(R.id.rvOrderType_order)
    private MyRecyclerView rvOrderType_order;
    private CommonAdapter adapterOrder;
    /**
     * Badge counts per tile, indexed like tittleOrder; the string 0 hides the badge. Only indexes
     * 0 and 1 are written from the server, so the completed tile keeps 0 and shows no badge.
     */
    private String[] orderNumber = {"0", "0", "0"};
    private List listOrder = new ArrayList<>();
    private String[] tittleOrder = {"待发货", "待收货", "已完成"};
    private int[] imgOrder = {R.drawable.my_order_send, R.drawable.my_order_recive, R.drawable.my_order_finish};

    @ViewInject(R.id.llOrderType_product)
    private LinearLayout llOrderType_product;
    @ViewInject(R.id.rvOrderType_order_product)
    private MyRecyclerView rvOrderType_order_product;
    private CommonAdapter adapterProduct;
    /**
     * Same scheme as orderNumber for the second grid, and index 2 is likewise never written.
     */
    private String[] orderNumber2 = {"0", "0", "0"};
    private List listOrder2 = new ArrayList<>();
    private String[] tittleOrder2 = {"待发货", "待收货", "已完成"};
    private int[] imgOrder2 = {R.drawable.my_order_send, R.drawable.my_order_recive, R.drawable.my_order_finish};

    @ViewInject(R.id.llOrderType_car)
    private LinearLayout llOrderType_car;
    @ViewInject(R.id.rvOrderType_order_car)
    private MyRecyclerView rvOrderType_order_car;
    private CommonAdapter adapterCar;
    /**
     * Unlike the first two count arrays, getInComeInfoBeanData fills all three indexes of this
     * one.
     */
    private String[] orderNumber3 = {"0", "0", "0"};
    private List listOrder3 = new ArrayList<>();
    private String[] tittleOrder3 = {"拼团中", "已成团", "已开奖"};
    private int[] imgOrder3 = {R.drawable.my_order_send, R.drawable.my_order_recive, R.drawable.my_order_finish};

    @ViewInject(R.id.llOrderType_confirm)
    private LinearLayout llOrderType_confirm;
    @ViewInject(R.id.rvOrderType_order_confirm)
    private MyRecyclerView rvOrderType_order_confirm;
    private CommonAdapter adapterConfirm;
    /**
     * No count array here: the convert for this grid never touches the badge view, so that view
     * keeps its layout state.
     */
    private List listOrder4 = new ArrayList<>();
    private String[] tittleOrder4 = {"待确认订单"};
    private int[] imgOrder4 = {R.drawable.my_order_confirmed};

    private Intent intent = null;

    @Override
    public void initView(String strFromType) {
        super.initView("平台订单");

        initOrderViews();
        initOrderProductViews();
        initOrderCarViews();
        initOrderConfirmViews();
        initViewListener();
    }

    private void initViewListener() {
        // Only three section layouts get this handler. The pending-confirmation section is reached
        // only through its grid tile.
        for (View view : new View[]{llOrderType_order, llOrderType_product, llOrderType_car}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Taps refused by CheapClubApp.isCanClick() open nothing.
        if (!CheapClubApp.isCanClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.llOrderType_order:
                intent = new Intent(mContext, OrderActivity.class);
                // A section header sends TypeFrom 0. The grid tiles send their own values, set in
                // each item listener.
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.llOrderType_product:
                intent = new Intent(mContext, ProductOrderListActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);

                break;
            case R.id.llOrderType_car:
                intent = new Intent(mContext, CarOrderListActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    //region 自营订单
    private void initOrderViews() {
        // Arrays.asList gives a fixed-size list backed by tittleOrder and replaces the ArrayList
        // from the field initialiser. convert uses the same position for imgOrder and orderNumber,
        // so the three arrays must stay the same length.
        listOrder = Arrays.asList(tittleOrder);
        adapterOrder = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder.get(position).toString());
                // The badge hides when the count is the string 0 and otherwise shows the count.
                // Both branches set visibility because RecyclerView can hand convert a recycled
                // holder.
                if (orderNumber[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, OrderActivity.class);
                // Tiles start at TypeFrom 1, leaving 0 to the section header: the second tile
                // (position 1) opens OrderActivity with TypeFrom 2.
                intent.putExtra("TypeFrom", position + 1);
                startActivity(intent);
            }
        });

        // The span count equals the tile count, so all three tiles sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, listOrder.size());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvOrderType_order.setLayoutManager(layoutManager);
        rvOrderType_order.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }
    //endregion

    //region 临期订单
    private void initOrderProductViews() {
        listOrder2 = Arrays.asList(tittleOrder2);
        adapterProduct = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder2) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder2[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder2.get(position).toString());
                if (orderNumber2[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber2[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterProduct.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, ProductOrderListActivity.class);
                // Same offset as the first grid: position 0 sends TypeFrom 1 to
                // ProductOrderListActivity.
                intent.putExtra("TypeFrom", position + 1);
                startActivity(intent);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, listOrder2.size());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvOrderType_order_product.setLayoutManager(layoutManager);
        rvOrderType_order_product.setAdapter(adapterProduct);
        adapterProduct.notifyDataSetChanged();
    }
    //endregion

    //region 拼客订单
    private void initOrderCarViews() {
        listOrder3 = Arrays.asList(tittleOrder3);
        adapterCar = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder3) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder3[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder3.get(position).toString());
                if (orderNumber3[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber3[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterCar.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, CarOrderListActivity.class);
                // This grid sends the raw position, so the first tile and the section header both
                // send TypeFrom 0, and the third tile sends 2.
                intent.putExtra("TypeFrom", position);
                startActivity(intent);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, listOrder3.size());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvOrderType_order_car.setLayoutManager(layoutManager);
        rvOrderType_order_car.setAdapter(adapterCar);
        adapterCar.notifyDataSetChanged();
    }
    //endregion

    //region 待确认订单
    private void initOrderConfirmViews() {
        listOrder4 = Arrays.asList(tittleOrder4);
        adapterConfirm = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder4) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder4[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder4.get(position).toString());
            }
        };
        adapterConfirm.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, ConfirmOrderListActivity.class);
                // The grid holds a single tile, so TypeFrom is 0 here.
                intent.putExtra("TypeFrom", position);
                startActivity(intent);
            }
        });

        // Three spans for one tile, so it takes a third of the row width, like the tiles in the
        // other grids.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvOrderType_order_confirm.setLayoutManager(layoutManager);
        rvOrderType_order_confirm.setAdapter(adapterConfirm);
        adapterConfirm.notifyDataSetChanged();
    }
    //endregion


    //需加载的接口网络
    public void onLoadData() {
        // Runs on every onResume, so the counts and the confirm section refresh whenever the
        // screen comes back to the front.
        requestMyIncomeInformation();
        requestPayTypeDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

        onLoadData();
    }

    //region 网络请求相关内容
    //获取个人用户信息
    public void requestMyIncomeInformation() {

        // Only the income request uses the loading dialog. getInComeInfoBeanData or onFailure
        // dismisses it, and the pay-type path never touches it.
        dialog.show();
        HashMap<String, String> mapFlag = new HashMap<>();
        mapFlag.put("F_UserId", commonPreferences.getUserId());
        // requestMap is the field that doInBackground reads when the task runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapFlag));

        request(1060, true);
    }

    //支付方式类型接口
    private void requestPayTypeDataApi() {
        // The pay-type request posts an empty parameter map.
        requestMap = new HashMap<>();
        request(1028, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        switch (code) {
            case 1060:
                // Each code posts requestMap to its own URL off the main thread; any other code
                // does nothing.
                action.requestPostHttpData(result, requestMap, CommonUrl.requestMyIncomeUrl);
                break;
            case 1028:
                action.requestPostHttpData(result, requestMap, CommonUrl.requestGetPayTypeUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 执行异步任务后返回主线程
     */
    @Override
    public void onSuccess(int code, Object obj) {
        switch (code) {
            case 1060:
                //个人用户信息
                getInComeInfoBeanData(obj.toString());
                break;
            case 1028:
                //支付方式
                getPayTypeInfo(obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 异步任务失败
     */
    @Override
    public void onFailure(int error, int code, Object result) {
        if (error == 1060) {
            dialog.dismiss();
        }
        // Every failure, whichever request it came from, shows the network error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    public void getInComeInfoBeanData(String strJson) {
        // Closed before parsing, so every outcome below leaves the dialog shut.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                MyIncomeModel model = JsonMananger.jsonToBean(strJson, MyIncomeModel.class);
                if (model != null) {
                    // Status 1 means success here, and any other status shows the server's
                    // message. A successful reply with an empty data list changes nothing.
                    if (model.getStatus() == 1) {
                        if (model.getData().size() > 0) {
                            //个人用户信息
                            MyIncomeModel.DataBean dataBean = (MyIncomeModel.DataBean) model.getData().get(0);

                            //自营订单
                            orderNumber[0] = dataBean.getDaiFaNum();
                            orderNumber[1] = dataBean.getDaiShouNum();
                            // Each grid's counts are written before its own adapter refresh, so
                            // convert picks up the new values.
                            adapterOrder.notifyDataSetChanged();

                            //临期订单
                            orderNumber2[0] = dataBean.getOpdaiFaNum();
                            orderNumber2[1] = dataBean.getOpdaiShouNum();
                            adapterProduct.notifyDataSetChanged();

                            //拼客订单
                            orderNumber3[0] = dataBean.getPpPinZhongNum();
                            orderNumber3[1] = dataBean.getPpChengTuanNum();
                            orderNumber3[2] = dataBean.getPpKaiJiangNum();
                            // The third grid gets all three counts from the first data entry.
                            adapterCar.notifyDataSetChanged();
                        }

                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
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

    public void getPayTypeInfo(String strJson) {
        try {
            if (!TextUtils.isEmpty(strJson)) {
                PaymentTypeModel model = JsonMananger.jsonToBean(strJson, PaymentTypeModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        if (model.getData().size() > 0) {
                            PaymentTypeModel.DataBean bean = (PaymentTypeModel.DataBean) model.getData().get(0);
                            // Pay type 2 shows the pending-confirmation section and any other
                            // value hides it. Failed, empty or non-1 replies leave its visibility
                            // as it was, and a parse exception is dropped without a toast.
                            if (bean.getPayType().equals("2")) {
                                llOrderType_confirm.setVisibility(View.VISIBLE);
                            } else {
                                llOrderType_confirm.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }
    //endregion
}
