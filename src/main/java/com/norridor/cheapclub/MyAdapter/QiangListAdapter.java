/*
 * Binds one flash-sale product per row of a shop's list: image, title, group price, up to three
 * tags and a countdown to the group end time. updateOrderTime uses the milliseconds left to choose
 * between a fixed remaining-date text, a running CountDownDistribution timer and an ended text.
 * Each started timer is kept both in listTimer and in the time view's tag under R.id.tvShopQ_time,
 * and closeOrderTimer cancels all collected timers. Row taps reach onItemClickListener as "详情"
 * with the position.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDistribution;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;

import java.util.ArrayList;
import java.util.List;

public class QiangListAdapter extends RcvBaseAdapter<ShopListGoodsModel.DataBean> {
    /**
     * Timers started by binding. Rebinding a row cancels that row's timer; the rest keep running
     * until closeOrderTimer cancels them, so the hosting screen needs to call it.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    public QiangListAdapter(Context context) {
        super(context, R.layout.item_shop_qiang);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, ShopListGoodsModel.DataBean item, final int position) {
        //倒计时
        final TextView tvClockNum = holder.getView(R.id.tvShopQ_time);
        // With no end time the countdown block is hidden and updateOrderTime is skipped.
        if (TextUtils.isEmpty(item.getGroupEndTime())) {
            holder.setVisibility(R.id.llShopQ_time, View.GONE);
        } else {
            holder.setVisibility(R.id.llShopQ_time, View.VISIBLE);

            updateOrderTime(item.getGroupEndTime(), tvClockNum);//截止时间
        }

        holder.setTypeImage(R.id.ivShopQ_image, item.getSmallimg());
        holder.setTitleText(R.id.tvShopQ_title,item.getMainTitle());
        holder.setTitleText(R.id.tvShopQ_price,item.getGroupPrice());

        if (TextUtils.isEmpty(item.getTag1())) {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag1,item.getTag1(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getTag2())) {
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag2,item.getTag2(),View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getTag3())) {
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag3,item.getTag3(),View.VISIBLE);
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

    private void updateOrderTime(String created_date, final TextView tvPin_time) {
        // The old timer on this view is cancelled and a fresh token becomes the view's tag before
        // anything else, so this call owns the tag from here on.
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvShopQ_time, listTimer);
        final Object token = new Object();
        tvPin_time.setTag(R.id.tvShopQ_time, token);
        final long time_cha = TimeUtils.getRemainingTime(created_date);
        // 86,400,000 ms is one day: 100,000,000 ms left shows the date text, 30,000 ms starts a
        // timer, and 500 ms shows "拼团已结束".
        if (time_cha > 1000*60*60*24) {//大于 1天
            tvPin_time.setText(TimeUtils.getRemainingDate(time_cha) + " 后截止");
        } else if (time_cha > 1000) {//大于1秒
            // Starting is deferred with post. The runnable creates a timer only if the tag is
            // still this call's token, so a rebind before it runs replaces the token and the stale
            // start is dropped.
            tvPin_time.post(new Runnable() {
                @Override
                public void run() {
                    if (tvPin_time.getTag(R.id.tvShopQ_time) != token) {
                        return;
                    }
                    CountDownDistribution timer = new CountDownDistribution(context,4,tvPin_time,time_cha,1000);
                    timer.start();
                    listTimer.add(timer);
                    tvPin_time.setTag(R.id.tvShopQ_time, timer);
                }
            });
        } else {
            tvPin_time.setText("拼团已结束");
        }
    }

    /**
     * Cancels every collected timer and empties listTimer, so a second call does nothing.
     */
    public void closeOrderTimer() {
        if (listTimer.size() > 0) {
            for (int i=0; i<listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }
}
