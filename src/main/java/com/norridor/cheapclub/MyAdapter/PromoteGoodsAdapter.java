/*
 * Binds one promoted product per row with image, title and a combined price line, and reports row
 * taps as "详情" with the position to onItemClickListener.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.promoteManager.model.PromoteGoodsListModel;

public class PromoteGoodsAdapter extends RcvBaseAdapter<PromoteGoodsListModel.DataBean> {
    public PromoteGoodsAdapter(Context context) {
        super(context, R.layout.item_promote_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, PromoteGoodsListModel.DataBean item, final int position) {
        // Only the first row shows the top block.
        if (position == 0) {
            holder.setVisibility(R.id.llPromoteL_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llPromoteL_top, View.GONE);
        }

        holder.setTypeImage(R.id.ivPromoteL_image, item.getSmallimg());
        holder.setTitleText(R.id.tvPromoteL_name,item.getMainTitle());

        // The 鸿包 part is appended only when HBPrice parses above zero: "0" gives just "价格 …元",
        // while a positive value adds " + …鸿包". HBPrice must be numeric text, since parseDouble
        // throws on null or non-numeric input.
        String moneyHB = "";
        if (Double.parseDouble(item.getHBPrice()) > 0) {
            moneyHB = " + "+CommonUtils.splitPriceDecimal(item.getHBPrice())+"鸿包";
        }
        String strPrice = "价格 "+CommonUtils.splitPriceDecimal(item.getGoodPrice())+"元"+moneyHB;
        holder.setTitleText(R.id.tvPromoteL_price,strPrice);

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
