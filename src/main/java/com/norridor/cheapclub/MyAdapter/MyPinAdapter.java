/*
 * Binds one group-buy entry per row: shop name, join status, image, title, joined count against
 * the group size, up to three tags, a price and a creation date. The constructor's type value is
 * kept in typeTitle and decides whether the delete button is shown, so one adapter class serves
 * several lists. Row taps and delete taps go to the base adapter's onItemClickListener with the
 * position and the labels "详情" or "删除".
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mineManager.model.MyPinModel;

public class MyPinAdapter extends RcvBaseAdapter<MyPinModel.DataBean> {
    /**
     * Starts at 1 but is always replaced by the constructor argument; only the value 3 changes
     * what binding shows.
     */
    private int typeTitle = 1;

    public MyPinAdapter(Context context, int type) {
        super(context, R.layout.item_my_pin);
        typeTitle = type;
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, MyPinModel.DataBean item, final int position) {
        // Only the first row shows the top block; the else branch resets recycled holders.
        if (position == 0) {
            holder.setVisibility(R.id.llPinMy_top,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llPinMy_top,View.GONE);
        }
        holder.setTitleText(R.id.tvPinMy_shop, item.getShopName());
        holder.setTitleText(R.id.tvPinMy_state, item.getJoinStatusStr());

        holder.setTypeImage(R.id.ivPinMy_image, item.getSmallimg());
        holder.setTitleText(R.id.tvPinMy_name, item.getMainTitle());
        holder.setTitleText(R.id.tvPinMy_num, item.getJointNums());
        // With jointNums "3" and groupPersons "5", the two views read "3" and "/5人".
        holder.setTitleText(R.id.tvPinMy_total, "/"+item.getGroupPersons()+"人");

        if (TextUtils.isEmpty(item.getTag1())) {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag1,item.getTag1(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getTag2())) {
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag2,item.getTag2(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getTag3())) {
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag3,item.getTag3(),View.VISIBLE);
        }
        // orderType "2" shows tvPinMy_price2 and any other value shows tvPinMy_price1, so exactly
        // one of the two is visible after each bind; orderType must be non-null.
        if (item.getOrderType().equals("2")) {
            holder.setVisibility(R.id.tvPinMy_price1, View.GONE);
            holder.setVisibility(R.id.tvPinMy_price2, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tvPinMy_price1, View.VISIBLE);
            holder.setVisibility(R.id.tvPinMy_price2, View.GONE);
        }
        holder.setTitleText(R.id.tvPinMy_price, item.getGroupPrice());
        // Keeps the part of F_CreateDate before the first space, and a value with no space is
        // shown whole.
        holder.setTitleText(R.id.tvPinMy_date, item.getF_CreateDate().split(" ")[0]);

        holder.setVisibility(R.id.tvPinMy_delete,View.GONE);
        if (typeTitle == 3) {
            holder.setVisibility(R.id.tvPinMy_delete,View.VISIBLE);
        }

        holder.setOnClickListener(R.id.tvPinMy_delete, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, "删除");
                }
            }
        });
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
