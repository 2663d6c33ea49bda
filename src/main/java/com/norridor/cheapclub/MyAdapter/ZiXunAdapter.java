/*
 * Binds ZiXunListModel.DataBean entries into item_zi_xun rows with cover image, title, creation
 * time and read count, and reports taps as the row position with the label "详情".
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.homeManager.model.ZiXunListModel;

public class ZiXunAdapter extends RcvBaseAdapter<ZiXunListModel.DataBean> {

    public ZiXunAdapter(Context context) {
        super(context, R.layout.item_zi_xun);
    }

    @Override
    public void bindViewHolder(final RcvBaseViewHolder holder, final ZiXunListModel.DataBean model, final int position) {
        holder.setTypeImage(R.id.ivZX_image, model.getImg());
        holder.setTitleText(R.id.tvZX_title, model.getMainTitle());
        holder.setTitleText(R.id.tvZX_time, model.getF_CreateDate());
        // If getReadNum returns null, concatenation shows it as "阅读量：null".
        holder.setTitleText(R.id.tvZX_look, "阅读量：" + model.getReadNum());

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
