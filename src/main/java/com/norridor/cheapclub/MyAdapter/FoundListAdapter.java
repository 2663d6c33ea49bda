/*
 * Fills voucher rows from FoundVoucherListModel.DataBean with the image, title, up to three tags,
 * address, coupon end date, seller name, and original price against sell price. Only the first row
 * shows the top block. A tap on the row reports the position with "详情" to onItemClickListener.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;

public class FoundListAdapter extends RcvBaseAdapter<FoundVoucherListModel.DataBean> {

    public FoundListAdapter(Context context) {
        super(context, R.layout.item_found_list);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, FoundVoucherListModel.DataBean dataBean, int position) {

        if(position == 0){
            holder.setVisibility(R.id.llFoundL_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llFoundL_top,View.GONE);
        }

        holder.setTypeImage(R.id.ivFoundL_image,dataBean.getSmallimg());
        holder.setTitleText(R.id.tvFoundL_title,dataBean.getMainTitle());

        // Each tag view is hidden when its text is empty and shown with the text otherwise, so a
        // reused row never keeps an old tag.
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

        holder.setTitleText(R.id.tvFoundL_address,dataBean.getAddr());
        // Only the text before the first space is kept, so "A B" shows "A". A value with no space
        // is shown whole, and the value must not be null.
        holder.setTitleText(R.id.tvFoundL_date,dataBean.getCouponEndDate().split(" ")[0]);
        holder.setTitleText(R.id.tvFoundL_seller,dataBean.getF_RealName());

        // The original price is formatted by splitPriceDecimal and marked with setViewMiddleLine;
        // when there is none, the text is blanked.
        if(!TextUtils.isEmpty(dataBean.getGoodPrice())){
            holder.setTitleText(R.id.tvFoundL_price_old,"原价 ¥ "+CommonUtils.splitPriceDecimal(dataBean.getGoodPrice()));
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvFoundL_price_old));
        }else {
            holder.setTitleText(R.id.tvFoundL_price_old,"");
        }

        // The main price comes from getSellPrice, not from the good price used for the original
        // price.
        holder.setTitleText(R.id.tvFoundL_price,CommonUtils.splitPriceDecimal(dataBean.getSellPrice()));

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
