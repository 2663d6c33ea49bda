/*
 * Binds one open group-buy per row with image, title, joined count, group size, price and an
 * end-time countdown. updateOrderTime picks the countdown from the milliseconds left: more than a
 * day shows a fixed remaining-date text, more than a second starts a CountDownDistribution timer
 * on the row's time view, and anything else shows an ended text. Started timers are tracked both
 * in listTimer and in the time view's tag under R.id.tvPinNow_time, which is how bindViewHolder,
 * the posted starter and closeOrderTimer coordinate.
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
import com.norridor.cheapclub.homeManager.model.PinListModel;

import java.util.ArrayList;
import java.util.List;

public class PinNowAdapter extends RcvBaseAdapter<PinListModel.DataBean> {
    /**
     * Holds every timer started by binding. Rebinding a row cancels that row's timer; the rest are
     * cancelled by closeOrderTimer, so the hosting screen has to call it when the list goes away.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    public PinNowAdapter(Context context) {
        super(context, R.layout.item_pin_now);
    }
    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, PinListModel.DataBean item, final int position) {
        if (position == 0) {
            holder.setVisibility(R.id.llPinNow_left, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llPinNow_left, View.GONE);
        }

        holder.setTypeImage(R.id.ivPinNow_image, item.getSmallimg());
        holder.setTitleText(R.id.tvPinNow_title,item.getMainTitle());
        holder.setTitleText(R.id.tvPinNow_num,item.getJointNums());
        holder.setTitleText(R.id.tvPinNow_total,"/"+item.getGroupPersons()+"人");
        holder.setTitleText(R.id.tvPinNow_price,item.getGroupPrice());

        final TextView tvPin_time = holder.getView(R.id.tvPinNow_time);
        // Whatever this recycled view was running is cancelled before deciding whether the new
        // item needs a timer.
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvPinNow_time, listTimer);
        if (TextUtils.isEmpty(item.getGroupEndTime())) {
            holder.setVisibility(R.id.llPinNow_time, View.GONE);
        } else {
            holder.setVisibility(R.id.llPinNow_time, View.VISIBLE);

            updateOrderTime(item.getGroupEndTime(), tvPin_time);//截止时间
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
        final long time_cha = TimeUtils.getRemainingTime(created_date);
        // 1000*60*60*24 is 86,400,000 ms: for example 90,000,000 ms left gives the date text,
        // 5,000 ms starts a timer, and 800 ms shows "拼团已结束".
        if (time_cha > 1000*60*60*24) {//大于 1天
            tvPin_time.setText(TimeUtils.getRemainingDate(time_cha) + " 后截止");
        } else if (time_cha > 1000) {//大于1秒
            // The timer is started on a later pass of the view's message queue rather than now.
            // The starter is stored as the view's tag and checks it when it runs, so if the row
            // was rebound meanwhile and the tag replaced, the stale starter exits without creating
            // a timer.
            Runnable starter = new Runnable() {
                @Override
                public void run() {
                    if (tvPin_time.getTag(R.id.tvPinNow_time) != this) {
                        return;
                    }
                    CountDownDistribution timer = new CountDownDistribution(context,2,tvPin_time,time_cha,1000);
                    timer.start();
                    listTimer.add(timer);
                    tvPin_time.setTag(R.id.tvPinNow_time, timer);
                }
            };
            tvPin_time.setTag(R.id.tvPinNow_time, starter);
            tvPin_time.post(starter);
        } else {
            tvPin_time.setText("拼团已结束");
        }
    }

    /**
     * Cancels and forgets every timer collected since the last call; the list is empty afterwards,
     * so a second call does nothing.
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
