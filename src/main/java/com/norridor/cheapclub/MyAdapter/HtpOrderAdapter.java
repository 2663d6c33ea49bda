/*
 * Fills one row of the shared order-list layout from an HtpOrderListModel.DataBean. Shop, goods
 * and totals go straight into text views, and the order status then decides the status line and
 * which action buttons show. Every button's visibility is reset on each bind before the status
 * branch turns some back on, because recycled rows keep the previous order's view state. Button
 * taps and whole-row taps go to onItemClickListener as the bound position plus a fixed action
 * label.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.htpManager.model.HtpOrderListModel;

public class HtpOrderAdapter extends RcvBaseAdapter<HtpOrderListModel.DataBean> {

    public HtpOrderAdapter(Context context) {
        super(context, R.layout.item_order_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, final HtpOrderListModel.DataBean data, final int position) {
        // The header block shows only above the first row, so the list gets a single top section
        // however many orders it holds.
        if (position == 0) {
            holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llOrderL_top, View.GONE);
        }
        holder.setTitleText(R.id.tvOrderL_shop, data.getShopName());
        holder.setTitleText(R.id.tvOrderL_state, data.getStatusStr());

        holder.setTypeImage(R.id.ivOrderL_image, data.getSmallimg());
        holder.setTitleText(R.id.tvOrderL_title, data.getMainTitle());
        // Only the unit price gets the yen sign prefixed; the count and pay total below are
        // written exactly as the model gives them.
        holder.setTitleText(R.id.tvOrderL_price, "\u00A5 " + data.getGoodPrice());
        holder.setTitleText(R.id.tvOrderL_number, data.getNums());

        // This adapter always hides the tvOrderL_priceHB label, whatever the order holds.
        holder.setVisibility(R.id.tvOrderL_priceHB, View.GONE);
        // Only the first tag is read, into tvSub_tag4; getTag() must be non-null, and an empty
        // list hides that view.
        if (data.getTag().size() > 0) {
            if (TextUtils.isEmpty(data.getTag().get(0).getTag())) {
                holder.setVisibility(R.id.tvSub_tag4, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag4, data.getTag().get(0).getTag(), View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tvSub_tag4, View.GONE);
        }
        holder.setTitleText(R.id.tvOrderL_code, data.getOrderCode());//订单编号
        holder.setTitleText(R.id.tvOrderL_count, "共" + data.getNums());//商品总数
        holder.setTitleText(R.id.tvOrderL_money, data.getPayMoney());//付款总额

        // The detail button is shown and the four status buttons are hidden first, so a recycled
        // row never keeps buttons from the order it showed before; the branch below re-shows only
        // what the status allows.
        holder.setVisibility(R.id.llOrderL_bottom, View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_detail, View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_cancel, View.GONE);
        holder.setVisibility(R.id.tvOrderL_delete, View.GONE);
        holder.setVisibility(R.id.tvOrderL_sign, View.GONE);
        holder.setVisibility(R.id.tvOrderL_logistics, View.GONE);

        // getStatus() must be non-null because equals is called on it; a status outside "1" to "4"
        // keeps the toast_order_buy text and leaves all four status buttons hidden.
        String status = data.getStatus();
        String result = context.getString(R.string.toast_order_buy);
        if (status.equals("1")) {//1待发货
            result = context.getString(R.string.toast_order_send);
        } else if (status.equals("2")) {//2待收货
            result = context.getString(R.string.toast_order_receive);
            holder.setVisibility(R.id.tvOrderL_logistics, View.VISIBLE);
            holder.setVisibility(R.id.tvOrderL_sign, View.VISIBLE);
        } else if (status.equals("3")) {//3已取消
            result = context.getString(R.string.toast_order_cancel);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        } else if (status.equals("4")) {//4已完成
            result = context.getString(R.string.toast_order_sign);
            holder.setVisibility(R.id.tvOrderL_logistics, View.VISIBLE);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        }
        holder.setTitleText(R.id.tvOrderL_content, result);

        // getIsFree() must be non-null; only the exact value "1" shows ivOrderL_mian, and anything
        // else hides it so a recycled row does not keep it.
        if (data.getIsFree().equals("1")) {
            holder.setVisibility(R.id.ivOrderL_mian, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivOrderL_mian, View.GONE);
        }

        // This runs after the status branch, so the logistics button ends hidden for every status,
        // including "2" and "4".
        holder.setVisibility(R.id.tvOrderL_logistics, View.GONE);
        // Listeners are attached again on every bind, so each one captures the position of the
        // item now in this row; the label string tells the listener which action was tapped.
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
        holder.setOnClickListener(R.id.tvOrderL_detail, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "详情");
                }
            }
        });

        // The empty listener makes the bottom bar clickable, so taps on its blank space are
        // consumed there and do not reach the row listener below that opens the detail.
        holder.setOnClickListener(R.id.llOrderL_bottom, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });
        // A tap anywhere else on the row sends the same label as the detail button, so both lead
        // to the same handling.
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
