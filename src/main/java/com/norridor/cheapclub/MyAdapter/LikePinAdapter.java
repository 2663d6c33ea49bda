/*
 * Binds group-buy items into rows that show the image, title, joined count against group size, a
 * struck-through original price, the group price, up to three tags and a deadline line. The
 * deadline is fixed text when more than a day remains; otherwise it is a CountDownDistribution
 * with a 1000 ms step. Each bind first cancels the countdown tied to the reused time view, then
 * may start a new one through updateOrderTime. Started timers are kept in listTimer so that
 * closeOrderTimer can stop them all.
 */
package com.norridor.cheapclub.MyAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDownDistribution;
import com.norridor.cheapclub.Utils.DatePickerUtil.TimeUtils;
import com.norridor.cheapclub.homeManager.model.PinListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds group-buy items and owns every countdown it starts; a rebound row cancels its own, and
 * closeOrderTimer must be called to stop the rest ticking.
 */
public class LikePinAdapter extends RcvBaseAdapter<PinListModel.DataBean> {

    /**
     * Filled only from the runnable posted in updateOrderTime and emptied by closeOrderTimer or when
     * a row is rebound.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    public LikePinAdapter(Context context) {
        super(context, R.layout.item_like_pin);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, PinListModel.DataBean data, final int position) {
        if (position == 0) {
            holder.setVisibility(R.id.llLikeP_top, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.llLikeP_top, View.GONE);
        }
        holder.setTypeImage(R.id.ivLikeP_image, data.getSmallimg());
        final TextView tvPin_time = holder.getView(R.id.tvLikeP_time);
        // This must run before updateOrderTime: it is handed the same tag key that updateOrderTime
        // stores on the view, so whatever the previous item left on this reused TextView is dealt
        // with before a new countdown is attached.
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvLikeP_time, listTimer);
        // An empty end time hides the whole time row and starts no timer.
        if (TextUtils.isEmpty(data.getGroupEndTime())) {
            holder.setVisibility(R.id.llLikeP_time, View.GONE);
        } else {
            holder.setVisibility(R.id.llLikeP_time, View.VISIBLE);
            updateOrderTime(data.getGroupEndTime(), tvPin_time);
        }
        holder.setTitleText(R.id.tvLikeP_name, data.getMainTitle());
        holder.setTitleText(R.id.tvLikeP_number, data.getJointNums());
        // For 3 joined in a 5-person group, the row shows "3" next to "/5人".
        holder.setTitleText(R.id.tvLikeP_total, "/" + data.getGroupPersons() + "人");

        if (!TextUtils.isEmpty(data.getGoodPrice())) {
            // The original price gets a middle strike line; an empty price clears the text so a
            // recycled row does not show the previous item's value.
            holder.setTitleText(R.id.tvLikeP_price_old, "原价 \u00A5 " + CommonUtils.splitPriceDecimal(data.getGoodPrice()));
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvLikeP_price_old));
        } else {
            holder.setTitleText(R.id.tvLikeP_price_old, "");
        }
        holder.setTitleText(R.id.tvLikeP_price, CommonUtils.splitPriceDecimal(data.getGroupPrice()));
        if (TextUtils.isEmpty(data.getTag1())) {
            holder.setVisibility(R.id.tvSub_tag1, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag1, data.getTag1(), View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.getTag2())) {
            holder.setVisibility(R.id.tvSub_tag2, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag2, data.getTag2(), View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.getTag3())) {
            holder.setVisibility(R.id.tvSub_tag3, View.GONE);
        } else {
            holder.setTextVisibility(R.id.tvSub_tag3, data.getTag3(), View.VISIBLE);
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

    /*更新拼团截止时间*/
    private void updateOrderTime(String time, final TextView tvPin_time) {
        // The remaining time is in milliseconds. Three days (259,200,000) is above the 86,400,000
        // limit and gets static text. Two hours (7,200,000) starts a countdown. 1000 ms or less
        // shows the ended text at once.
        final long time_cha = TimeUtils.getRemainingTime(time);
        if (time_cha > 24 * 60 * 60 * 1000) {
            String dateStr = TimeUtils.getRemainingDate(time_cha);
            tvPin_time.setText(dateStr + " 后截止");
        } else {
            if (time_cha > 1000) {
                Runnable starter = new Runnable() {
                    @Override
                    public void run() {
                        // The countdown starts from time_cha as computed at bind time, not from
                        // the moment the posted runnable actually runs.
                        CountDownDistribution Timer = new CountDownDistribution(context, 2, tvPin_time, time_cha, 1000);
                        Timer.start();
                        listTimer.add(Timer);
                        tvPin_time.setTag(R.id.tvLikeP_time, Timer);
                    }
                };
                // The view is tagged with the pending starter before it is posted, and the
                // runnable later replaces that tag with the timer it starts; under the
                // tvLikeP_time key the view holds the starter until it runs and the live timer
                // afterwards.
                tvPin_time.setTag(R.id.tvLikeP_time, starter);
                tvPin_time.post(starter);
            } else {
                tvPin_time.setText("拼团已结束");
            }
        }
    }

    /*取消全部计时器*/
    public void closeOrderTimer() {
        // Cancels every collected timer and then empties listTimer, so a later call does not
        // cancel them again; binds after this fill the list anew.
        if (listTimer.size() > 0) {
            for (int i = 0; i < listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }
}
