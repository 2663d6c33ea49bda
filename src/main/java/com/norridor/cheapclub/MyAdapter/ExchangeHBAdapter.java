/*
 * Binds rows of item_exchange_hb for ExchangeHBListModel.DataBean items without putting any item
 * data into the row. Its only work is a row tap that reports the position and "详情" to
 * onItemClickListener when one is set.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.view.View;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.shopManager.model.ExchangeHBListModel;

public class ExchangeHBAdapter extends RcvBaseAdapter<ExchangeHBListModel.DataBean> {

    public ExchangeHBAdapter(Context context) {
        super(context, R.layout.item_exchange_hb);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, ExchangeHBListModel.DataBean dataBean, int position) {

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
