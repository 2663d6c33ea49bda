/*
 * Fills group rows from HtpGoodsListModel.DataBean with the image, title, a success-count line,
 * one tag, group size, and original price against group price. The top block is shown only at
 * position 0. A tap on the row reports "详情" to onItemClickListener.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;

public class HtpGoodsAdapter extends RcvBaseAdapter<HtpGoodsListModel.DataBean> {

    public HtpGoodsAdapter(Context context) {
        super(context, R.layout.item_htp_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, HtpGoodsListModel.DataBean dataBean, int position) {

        if(position == 0){
            holder.setVisibility(R.id.llHtpL_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llHtpL_top,View.GONE);
        }

        holder.setTypeImage(R.id.ivHtpL_image,dataBean.getSmallimg());
        holder.setTitleText(R.id.tvHtpL_name,dataBean.getMainTitle());
        // The address view carries the success count between "本团免单" and "人", so a count of 3 gives
        // "本团免单3人".
        holder.setTitleText(R.id.tvHtpL_address,"本团免单"+dataBean.getGroupTeamSuccessNums()+"人");
        // Unlike the tag handling in the other adapters, tag1 is set directly and its view is
        // never hidden, even when the text is empty.
        holder.setTitleText(R.id.tvHtpL_tag,dataBean.getTag1());
        holder.setTitleText(R.id.tvHtpL_number,dataBean.getGroupPersons());

        // With no original price the text is blanked, so a reused row shows no old value.
        if(!TextUtils.isEmpty(dataBean.getGoodPrice())){
            holder.setTitleText(R.id.tvHtpL_price_old,"原价 ¥ "+CommonUtils.splitPriceDecimal(dataBean.getGoodPrice()));
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvHtpL_price_old));
        }else {
            holder.setTitleText(R.id.tvHtpL_price_old,"");
        }

        holder.setTitleText(R.id.tvHtpL_price,CommonUtils.splitPriceDecimal(dataBean.getGroupPrice()));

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
