/*
 * Binds ShopListGoodsModel.DataBean items into item_shop_list_sub rows with image, subtitle, price
 * and up to three tags, and forwards row taps to the adapter's item click listener as the bound
 * position.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;

public class ShopListAdapter extends RcvBaseAdapter<ShopListGoodsModel.DataBean> {

    public ShopListAdapter(Context context) {
        super(context, R.layout.item_shop_list_sub);
    }

    @Override
    public void bindViewHolder(final RcvBaseViewHolder holder, final ShopListGoodsModel.DataBean model, final int position) {
        holder.setTypeImage(R.id.ivShopSub_image, model.getSmallimg());

        holder.setTitleText(R.id.tvShopSub_title, model.getSubTitle());
        // The price string is shown as given, without the splitPriceDecimal formatting
        // RecommendAdapter applies.
        holder.setTitleText(R.id.tvShopSub_price, model.getGoodPrice());

        // Null or empty tags hide their view; others set the text and force VISIBLE, so a reused
        // row hidden earlier reappears.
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

        // Replaced on every bind, so a reused row reports the position it was last bound to.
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
