/*
 * Fills group-buy rows from AdvPhoneListModel.DataBean with the image, title, joined count against
 * group size, original and group price, up to three tags, and a deadline. The deadline shows as a
 * fixed date, a live countdown or an ended notice. bindViewHolder clears any timer left on the
 * row's time view before updateOrderTime may start a new one, so a reused row never runs two
 * countdowns. Started timers are kept in listTimer, and closeOrderTimer stops them all.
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
import com.norridor.cheapclub.homeManager.model.AdvPhoneListModel;

import java.util.ArrayList;
import java.util.List;

public class AdvPhoneAdapter extends RcvBaseAdapter<AdvPhoneListModel.DataBean> {

    /**
     * Each timer created in updateOrderTime is added here. Rebinding a row cancels and removes
     * that row's timer; closeOrderTimer cancels and empties the rest.
     */
    private List<CountDownDistribution> listTimer = new ArrayList<>();

    public AdvPhoneAdapter(Context context) {
        super(context, R.layout.item_like_pin);
    }

    @Override
    public void bindViewHolder(RcvBaseViewHolder holder, AdvPhoneListModel.DataBean dataBean, int position) {

        // Only the first row shows the top block; every other row hides it, so a row that moves
        // away from index 0 loses the block when it is bound again.
        if(position == 0){
            holder.setVisibility(R.id.llLikeP_top,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.llLikeP_top,View.GONE);
        }

        holder.setTypeImage(R.id.ivLikeP_image,dataBean.getSmallimg());

        final TextView tvPin_time = holder.getView(R.id.tvLikeP_time);
        // This runs before the deadline check, so a row rebound to an item with no end time also
        // drops the previous item's countdown.
        CountDownDistribution.cancelOn(tvPin_time, R.id.tvLikeP_time, listTimer);
        if (TextUtils.isEmpty(dataBean.getGroupEndTime())) {
            holder.setVisibility(R.id.llLikeP_time,View.GONE);
        }else {
            holder.setVisibility(R.id.llLikeP_time,View.VISIBLE);
            updateOrderTime(dataBean.getGroupEndTime(),tvPin_time);
        }

        holder.setTitleText(R.id.tvLikeP_name,dataBean.getMainTitle());
        holder.setTitleText(R.id.tvLikeP_number,dataBean.getJointNums());
        holder.setTitleText(R.id.tvLikeP_total,"/"+dataBean.getGroupPersons()+"人");

        // With no original price the text is blanked, so a reused row does not keep a previous
        // row's price.
        if(!TextUtils.isEmpty(dataBean.getGoodPrice())){
            holder.setTitleText(R.id.tvLikeP_price_old,"原价 ¥ "+CommonUtils.splitPriceDecimal(dataBean.getGoodPrice()));
            CommonUtils.setViewMiddleLine(holder.getView(R.id.tvLikeP_price_old));
        }else {
            holder.setTitleText(R.id.tvLikeP_price_old,"");
        }

        holder.setTitleText(R.id.tvLikeP_price,CommonUtils.splitPriceDecimal(dataBean.getGroupPrice()));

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

        // The tap reports the position this row was bound with and the label "详情", and only when a
        // listener is set.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,"详情");
                }
            }
        });

    }

    /**
     * The display is chosen from the remaining milliseconds. Above 86,400,000 (24 hours), for
     * example 90,000,000, it shows a fixed remaining-date text. Above 1000, for example 5,000, it
     * runs a countdown that ticks every 1000 ms. At 1000 or less it shows the ended text.
     */
    private void updateOrderTime(final String endData, final TextView tvPin_time) {
        final long time_cha = TimeUtils.getRemainingTime(endData);
        //判断时间差（拼团集赞）
        if(time_cha > 24 * 60 * 60 * 1000){
            tvPin_time.setText(TimeUtils.getRemainingDate(time_cha) + " 后截止");
        }else if (time_cha > 1000) {
            // The timer is created inside a posted runnable that is stored as the view's tag. If
            // the row is rebound before the runnable runs, the tag no longer points to it, and it
            // exits without starting a stale countdown.
            Runnable startTimer = new Runnable() {
                @Override
                public void run() {
                    if (tvPin_time.getTag(R.id.tvLikeP_time) != this) {
                        return;
                    }
                    CountDownDistribution countDownDistribution = new CountDownDistribution(context,2,tvPin_time,
                            time_cha,1000);
                    countDownDistribution.start();
                    listTimer.add(countDownDistribution);
                    // This puts the timer in the view's tag in place of the runnable, under the
                    // same key that cancelOn is given on rebind.
                    tvPin_time.setTag(R.id.tvLikeP_time, countDownDistribution);
                }
            };
            tvPin_time.setTag(R.id.tvLikeP_time, startTimer);
            tvPin_time.post(startTimer);
        }else {
            tvPin_time.setText("拼团已结束");
        }
    }

    /**
     * Cancels every collected timer and then empties the list; an empty list is skipped.
     */
    public void closeOrderTimer(){
        if(listTimer.size() > 0){
            for (int i = 0; i < listTimer.size(); i++) {
                listTimer.get(i).cancel();
            }
            listTimer.clear();
        }
    }

}
