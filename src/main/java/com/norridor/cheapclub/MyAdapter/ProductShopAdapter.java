/*
 * Binds one shop per row with its image, name, address, a ratio text and up to three shop tags,
 * and reports a row tap to the base adapter's onItemClickListener as "详情" with the row position.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.productShopManager.model.ProductShopListModel;

public class ProductShopAdapter extends RcvBaseAdapter<ProductShopListModel.DataBean> {
    public ProductShopAdapter(Context context) {
        super(context, R.layout.item_product_shop);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, ProductShopListModel.DataBean item, final int position) {
        // Only the first row shows the top block; the else branch clears it on recycled holders
        // that were once at position 0.
        if (position == 0) {
            holder.setVisibility(R.id.llProductS_top,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llProductS_top,View.GONE);
        }
        holder.setTypeImage(R.id.ivProductS_image, item.getMendianImg());
        holder.setTitleText(R.id.tvProductS_title,item.getShopName());
        holder.setTitleText(R.id.tvProductS_address,item.getAddr());
        holder.setTitleText(R.id.tvProductS_price,item.getShopHBBiLiStr());

        //店铺标签
        if (TextUtils.isEmpty(item.getShopTag1())) {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag1,item.getShopTag1(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getShopTag2())) {
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag2,item.getShopTag2(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getShopTag3())) {
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag3,item.getShopTag3(),View.VISIBLE);
        }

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
