/*
 * Fills one row of the shared order-list layout from an OrderListModel.DataBean. The order type
 * decides how amounts and their unit labels are written, and the order status decides the status
 * line and action buttons. Raw price and payment values are written first, and the type branch
 * overwrites them for types "3" and "4", so the order of these steps matters. The status branch
 * also reads the order type, which hides the bottom action bar for some status-"1" orders. Button
 * and row taps go to onItemClickListener as the position with a fixed action label.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.mineManager.model.OrderListModel;

public class MyOrderAdapter extends RcvBaseAdapter<OrderListModel.DataBean> {

    public MyOrderAdapter(Context context) {
        super(context, R.layout.item_order_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, final OrderListModel.DataBean data, final int position) {
        if (position == 0) {
            holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llOrderL_top, View.GONE);
        }
        // getOrderType() must be non-null, since equals is called on it directly below and again
        // in the status branch.
        String OrderType = data.getOrderType();
        holder.setTitleText(R.id.tvOrderL_shop, data.getShopName());
        holder.setTitleText(R.id.tvOrderL_state, data.getStatusStr());

        holder.setTypeImage(R.id.ivOrderL_image, data.getSmallimg());
        holder.setTitleText(R.id.tvOrderL_title, data.getMainTitle());
        holder.setTitleText(R.id.tvOrderL_price, data.getGoodPrice());
        holder.setTitleText(R.id.tvOrderL_number, data.getNums());
        holder.setTitleText(R.id.tvOrderL_code, data.getOrderCode());//订单编号
        holder.setTitleText(R.id.tvOrderL_count, "共" + data.getNums());//商品总数
        holder.setTitleText(R.id.tvOrderL_money, data.getPayMoney());//付款总额
        // Both unit labels are shown by default and types "3" and "4" hide them again, so a
        // recycled row gets the right visibility whatever type it held before.
        holder.setVisibility(R.id.tvOrderL_priceHB, View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_moneyHB, View.VISIBLE);
        // Types "1" and "2" keep the raw amounts written above and only set the unit label text
        // beside them.
        if (OrderType.equals("1")) {//1鸿包订单
            holder.setTitleText(R.id.tvOrderL_priceHB, "鸿包");
            holder.setTitleText(R.id.tvOrderL_moneyHB, "鸿包");

        } else if (OrderType.equals("2")) {
            holder.setTitleText(R.id.tvOrderL_priceHB, "元");
            holder.setTitleText(R.id.tvOrderL_moneyHB, "元");

        } else if (OrderType.equals("3")) {//3金额订单
            // Type "3" replaces both raw amounts with yen-prefixed ones, and its unit labels are
            // hidden because the sign already gives the currency.
            holder.setTitleText(R.id.tvOrderL_price, "\u00A5 " + data.getGoodPrice());
            holder.setTitleText(R.id.tvOrderL_money, "\u00A5 " + data.getPayMoney());
            holder.setVisibility(R.id.tvOrderL_priceHB, View.GONE);
            holder.setVisibility(R.id.tvOrderL_moneyHB, View.GONE);

        } else if (data.getOrderType().equals("4")) {
            holder.setVisibility(R.id.tvOrderL_priceHB, View.GONE);
            holder.setVisibility(R.id.tvOrderL_moneyHB, View.GONE);
            // Type "4" shows getYuanMoney() as the price, and the pay total is rebuilt below from
            // getGoodPrice() plus an optional second part.
            holder.setTitleText(R.id.tvOrderL_price, data.getYuanMoney());
            //支付的鸿包后面的数
            String str = "";
            // getPayHBMoney() must parse as a number, or parseDouble throws. A value of "0" or
            // below leaves str empty, so only the "元" part shows; a value such as "5" appends " +
            // ", the split value and "鸿包".
            if (Double.parseDouble(data.getPayHBMoney()) > 0) {
                str = " + " + CommonUtils.splitPriceDecimal(data.getPayHBMoney()) + "鸿包";
            }
            holder.setTitleText(R.id.tvOrderL_money, CommonUtils.splitPriceDecimal(data.getGoodPrice()) + "元" + str);
        }


        // A non-empty tag list must hold at least three entries, since indexes 1 and 2 are read
        // without a size check; an empty list hides all three tag views.
        if (data.getTag().size() > 0) {
            if (TextUtils.isEmpty(data.getTag().get(0).getTag())) {
                holder.setVisibility(R.id.tvSub_tag1, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag1, data.getTag().get(0).getTag(), View.VISIBLE);
            }
            if (TextUtils.isEmpty(data.getTag().get(1).getTag())) {
                holder.setVisibility(R.id.tvSub_tag2, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag2, data.getTag().get(1).getTag(), View.VISIBLE);
            }
            if (TextUtils.isEmpty(data.getTag().get(2).getTag())) {
                holder.setVisibility(R.id.tvSub_tag3, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag3, data.getTag().get(2).getTag(), View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        }

        // The bar is shown and the four status buttons are hidden before the branch, so a recycled
        // row starts clean; tvOrderL_detail is never touched in this adapter.
        holder.setVisibility(R.id.llOrderL_bottom, View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_cancel, View.GONE);
        holder.setVisibility(R.id.tvOrderL_delete, View.GONE);
        holder.setVisibility(R.id.tvOrderL_sign, View.GONE);
        holder.setVisibility(R.id.tvOrderL_logistics, View.GONE);

        // getStatus() must be non-null; a status outside "1" to "4" keeps the toast_order_buy text
        // and leaves all four buttons hidden.
        String status = data.getStatus();
        String result = context.getString(R.string.toast_order_buy);
        // For status "1", type "1" shows cancel and keeps the buy text; type "2" switches to
        // toast_order_send and hides the bottom bar; type "3" hides the bar but keeps the buy
        // text; any other type leaves the bar visible with all four buttons hidden.
        if (status.equals("1")) {
            if (OrderType.equals("1")) {//1鸿包订单
                holder.setVisibility(R.id.tvOrderL_cancel, View.VISIBLE);
            } else if (OrderType.equals("2")) {
                result = context.getString(R.string.toast_order_send);
                holder.setVisibility(R.id.llOrderL_bottom, View.GONE);
            } else if (OrderType.equals("3")) {//3金额订单
                holder.setVisibility(R.id.llOrderL_bottom, View.GONE);
            }
        } else if (status.equals("2")) {//2待收货
            result = context.getString(R.string.toast_order_receive);
            holder.setVisibility(R.id.tvOrderL_sign, View.VISIBLE);
            holder.setVisibility(R.id.tvOrderL_logistics, View.VISIBLE);
        } else if (status.equals("3")) {//3已取消
            result = context.getString(R.string.toast_order_cancel);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        } else if (status.equals("4")) {//4已完成
            result = context.getString(R.string.toast_order_sign);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        }
        holder.setTitleText(R.id.tvOrderL_content, result);

        // Listeners are attached again on every bind, so each one captures the position of the
        // item now in this row.
        holder.setOnClickListener(R.id.tvOrderL_cancel, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "取消");
                }
            }
        });
        holder.setOnClickListener(R.id.tvOrderL_delete, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "删除");
                }
            }
        });
        holder.setOnClickListener(R.id.tvOrderL_sign, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "签收");
                }
            }
        });
        holder.setOnClickListener(R.id.tvOrderL_logistics, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "物流");
                }
            }
        });
        // The empty listener makes the bottom bar clickable, so taps on its blank space are
        // consumed there instead of reaching the row listener that opens the detail.
        holder.setOnClickListener(R.id.llOrderL_bottom, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });
        // A row tap is the only path here that sends the detail label, since no listener is set on
        // tvOrderL_detail in this adapter.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "详情");
                }
            }
        });
    }
}
