/*
 * Binds one order per row of a RecyclerView list, filling shop, status, product image, title,
 * price, count and up to three product tags from the order model. The order's status string picks
 * the status text shown in the footer and which footer action buttons are visible. Each tappable
 * control reports to the base adapter's onItemClickListener with the row position and a fixed
 * Chinese label, so the listener tells actions apart by that label rather than by view id. Because
 * holders are recycled, every view's visibility is set on each bind.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mineManager.model.OrderListModel;

public class MyOrderProductAdapter extends RcvBaseAdapter<OrderListModel.DataBean> {
    public MyOrderProductAdapter(Context context) {
        super(context, R.layout.item_order_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, OrderListModel.DataBean item, final int position) {
        // Only the first row shows the top block; the else branch is needed because a recycled
        // holder that once sat at position 0 would otherwise keep it visible.
        if (position == 0) {
            holder.setVisibility(R.id.llOrderL_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llOrderL_top, View.GONE);
        }

        holder.setTitleText(R.id.tvOrderL_shop,item.getShopName());
        holder.setTitleText(R.id.tvOrderL_state,item.getStatusStr());

        holder.setTypeImage(R.id.ivOrderL_image, item.getSmallimg());
        holder.setTitleText(R.id.tvOrderL_title,item.getMainTitle());
        holder.setTitleText(R.id.tvOrderL_price,"¥ "+item.getGoodPrice());
        holder.setTitleText(R.id.tvOrderL_number,item.getNums());
        holder.setVisibility(R.id.tvOrderL_priceHB, View.GONE);
        holder.setVisibility(R.id.tvOrderL_moneyHB, View.GONE);

        // Entries 0, 1 and 2 are read once the list is non-empty, so a non-empty tag list is
        // expected to hold at least three entries. An empty list hides the three tag views.
        if (item.getTag().size() > 0) {
            //商品标签
            if (TextUtils.isEmpty(item.getTag().get(0).getTag())) {
                holder.setVisibility(R.id.tvSub_tag1, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag1,item.getTag().get(0).getTag(),View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.getTag().get(1).getTag())) {
                holder.setVisibility(R.id.tvSub_tag2, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag2,item.getTag().get(1).getTag(),View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.getTag().get(2).getTag())) {
                holder.setVisibility(R.id.tvSub_tag3, View.GONE);
            } else {
                holder.setTextVisibility(R.id.tvSub_tag3,item.getTag().get(2).getTag(),View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        }

        final String orderType = item.getOrderType();
        holder.setTitleText(R.id.tvOrderL_code,item.getOrderCode());
        holder.setTitleText(R.id.tvOrderL_count,"共"+item.getNums());
        holder.setTitleText(R.id.tvOrderL_money,item.getPayMoney());

        // The footer and all four buttons are reset to a known state first, and the status
        // branches below only turn on what applies, so nothing lingers from a row this holder
        // showed earlier.
        holder.setVisibility(R.id.llOrderL_bottom, View.VISIBLE);
        holder.setVisibility(R.id.tvOrderL_cancel, View.GONE);
        holder.setVisibility(R.id.tvOrderL_delete, View.GONE);
        holder.setVisibility(R.id.tvOrderL_sign, View.GONE);
        holder.setVisibility(R.id.tvOrderL_logistics, View.GONE);

        // status and orderType must be non-null, since equals is called on them. A status outside
        // "1" to "4" keeps the toast_order_buy text and leaves the footer visible with every
        // button hidden.
        final String status = item.getStatus();
        String strStatus = context.getString(R.string.toast_order_buy);
        // Status "1" hides the whole footer, and the text becomes toast_order_send only when
        // orderType is "6".
        if (status.equals("1")) {
            if (!orderType.equals("5") && orderType.equals("6")) {
                strStatus = context.getString(R.string.toast_order_send);
            }
            holder.setVisibility(R.id.llOrderL_bottom, View.GONE);
        } else if (status.equals("2")) {
            if (orderType.equals("5") && item.getDeliverName().contains("自提")) {
                strStatus = context.getString(R.string.toast_order_buy);
            } else {
                strStatus = context.getString(R.string.toast_order_receive);
                holder.setVisibility(R.id.tvOrderL_logistics, View.VISIBLE);
            }
            holder.setVisibility(R.id.tvOrderL_sign, View.VISIBLE);
        } else if (status.equals("3")) {
            strStatus = context.getString(R.string.toast_order_cancel);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        } else if (status.equals("4")) {
            strStatus = context.getString(R.string.toast_order_sign);
            holder.setVisibility(R.id.tvOrderL_logistics, View.VISIBLE);
            holder.setVisibility(R.id.tvOrderL_delete, View.VISIBLE);
        }
        holder.setTitleText(R.id.tvOrderL_content,strStatus);

        // Listeners are created anew on each bind so they capture this bind's position; the null
        // check lets taps be ignored until setOnItemClickListener is called.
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
        // An empty handler still makes the footer clickable, so taps on its blank area are
        // consumed there and do not fall through to the row's details click.
        holder.setOnClickListener(R.id.llOrderL_bottom, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });

        // A tap anywhere else on the row reports the "详情" label for this position.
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
