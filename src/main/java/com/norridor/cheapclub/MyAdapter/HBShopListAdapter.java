/*
 * Fills shop rows from HBShopListModel.DataBean with the shop image, name, up to three shop tags,
 * address and the getShopHBBiLiStr text. The top block is shown only at position 0. A tap on the
 * row reports "详情" to onItemClickListener.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.shopManager.model.HBShopListModel;

public class HBShopListAdapter extends RcvBaseAdapter<HBShopListModel.DataBean> {

    public HBShopListAdapter(Context context) {
        super(context, R.layout.item_hb_shop);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, HBShopListModel.DataBean dataBean, int position) {

        if(position == 0){
            holder.setVisibility(R.id.llHBShop_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llHBShop_top,View.GONE);
        }

        holder.setTypeImage(R.id.ivHBShop_image,dataBean.getMendianImg());
        holder.setTitleText(R.id.tvHBShop_title,dataBean.getShopName());

        // The three tag views are driven by the shop tags, not item tags, and an empty text hides
        // its view.
        if(TextUtils.isEmpty(dataBean.getShopTag1())){
            holder.setVisibility(R.id.tvSub_tag1,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag1,dataBean.getShopTag1(),View.VISIBLE);
        }

        if(TextUtils.isEmpty(dataBean.getShopTag2())){
            holder.setVisibility(R.id.tvSub_tag2,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag2,dataBean.getShopTag2(),View.VISIBLE);
        }

        if(TextUtils.isEmpty(dataBean.getShopTag3())){
            holder.setVisibility(R.id.tvSub_tag3,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag3,dataBean.getShopTag3(),View.VISIBLE);
        }

        holder.setTitleText(R.id.tvHBShop_address,dataBean.getAddr());
        // The price view gets getShopHBBiLiStr as it is, without the splitPriceDecimal formatting
        // used in the other adapters.
        holder.setTitleText(R.id.tvHBShop_price,dataBean.getShopHBBiLiStr());

        // position is captured at bind time, so a tap reports the index the row had when it was
        // last bound.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"详情");
                }
            }
        });

    }
}
