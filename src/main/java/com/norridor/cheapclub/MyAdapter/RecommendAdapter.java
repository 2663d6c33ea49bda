/*
 * Binds each HotGoodsListModel.DataBean into an item_home_recommend row: image, trimmed group end
 * time, title, group size, original and group price, up to three tags, and a click that reports
 * the row position. Each optional view is set in both branches, because rows are recycled and
 * would otherwise keep the previous item's state.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;

public class RecommendAdapter extends RcvBaseAdapter<HotGoodsListModel.DataBean> {

    public RecommendAdapter(Context context) {
        super(context, R.layout.item_home_recommend);
    }

    @Override
    public void bindViewHolder(final RcvBaseViewHolder holder, final HotGoodsListModel.DataBean model, final int position) {
        // Only the first row shows the llHomeL_top block above its content.
        if (position == 0) {
            holder.setVisibility(R.id.llHomeL_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llHomeL_top, View.GONE);
        }
        holder.setTypeImage(R.id.ivHomeL_image, model.getSmallimg());

        String mGroupEndTime = model.getGroupEndTime();
        // Drops the first five characters, so a value shaped like "yyyy-MM-dd HH:mm" becomes
        // "MM-dd HH:mm"; a null value, or one shorter than five characters, throws here.
        holder.setTitleText(R.id.tvHomeL_end_date, mGroupEndTime.substring(5, mGroupEndTime.length()));

        holder.setTitleText(R.id.tvHomeL_name, model.getMainTitle());
        holder.setTitleText(R.id.tvHomeL_number, model.getGroupPersons());
        // An empty price clears this view, including on a recycled row.
        if (!TextUtils.isEmpty(model.getGoodPrice())) {
            holder.setTitleText(R.id.tvHomeL_price_old, "原价 ¥ " + CommonUtils.splitPriceDecimal(model.getGoodPrice()));
            // Draws a strike-through line across the original price.
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvHomeL_price_old));
        } else {
            holder.setTitleText(R.id.tvHomeL_price_old, "");
        }
        holder.setTitleText(R.id.tvHomeL_price, CommonUtils.splitPriceDecimal(model.getGroupPrice()));

        // Each tag view is hidden when its text is null or empty, and otherwise filled and forced
        // visible.
        if (TextUtils.isEmpty(model.getTag1())) {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag1, model.getTag1(), View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getTag2())) {
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag2, model.getTag2(), View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getTag3())) {
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag3, model.getTag3(), View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the position captured at this bind together with the label "详情".
                    onItemClickListener.onItemClick(position, "详情");
                }
            }
        });
    }
}
