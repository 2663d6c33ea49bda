/*
 * Fills hot group-buy rows from HotGoodsListModel.DataBean with the image, title, address, group
 * size, original and group price, and up to three tags. The top block appears only at position 0.
 * A tap on the row reports the position with "详情" to onItemClickListener.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;

public class HotListAdapter extends RcvBaseAdapter<HotGoodsListModel.DataBean> {

    public HotListAdapter(Context context) {
        super(context, R.layout.item_hot_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, HotGoodsListModel.DataBean dataBean, int position) {

        if(position == 0){
            holder.setVisibility(R.id.llHotL_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llHotL_top,View.GONE);
        }

        holder.setTypeImage(R.id.ivHotL_image,dataBean.getSmallimg());
        holder.setTitleText(R.id.tvHotL_name,dataBean.getMainTitle());
        // The address is shown after the fixed prefix "地址：". Because this is string concatenation,
        // a null address would show as the text null.
        holder.setTitleText(R.id.tvHotL_address,"地址："+dataBean.getAddr());
        holder.setTitleText(R.id.tvHotL_number,dataBean.getGroupPersons());

        // An original price is formatted with splitPriceDecimal and marked by setViewMiddleLine.
        // An empty one blanks the text, so a reused row shows no old price.
        if(!TextUtils.isEmpty(dataBean.getGoodPrice())){
            holder.setTitleText(R.id.tvHotL_price_old,"原价 ¥ "+CommonUtils.splitPriceDecimal(dataBean.getGoodPrice()));
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvHotL_price_old));
        }else {
            holder.setTitleText(R.id.tvHotL_price_old,"");
        }

        // The main price is the group price, not the good price.
        holder.setTitleText(R.id.tvHotL_price,CommonUtils.splitPriceDecimal(dataBean.getGroupPrice()));

        // Each tag view is hidden when its text is empty and shows the text otherwise.
        if(TextUtils.isEmpty(dataBean.getTag1())){
            holder.setVisibility(R.id.tvSub_tag1,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag1,dataBean.getTag1(),View.VISIBLE);
        }

        if(TextUtils.isEmpty(dataBean.getTag2())){
            holder.setVisibility(R.id.tvSub_tag2,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag2,dataBean.getTag2(),View.VISIBLE);
        }

        if(TextUtils.isEmpty(dataBean.getTag3())){
            holder.setVisibility(R.id.tvSub_tag3,View.GONE);
        }else {
            holder.setTextVisibility(R.id.tvSub_tag3,dataBean.getTag3(),View.VISIBLE);
        }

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
