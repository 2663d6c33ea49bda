/*
 * A CountDownTimer that writes the time left into one TextView, in a text form chosen by the type
 * given to the constructor, and shows the end text on finish. The static cancelOn works with the
 * view's tag. The tag under the key is read as either a running timer or a pending Runnable. A
 * reused list row calls cancelOn before it is bound again, so the old countdown stops writing into
 * the view.
 */
package com.norridor.cheapclub.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.List;

/**
 * Countdown (under a day) for the group-buy lists, text by list type:
 * 1 "HH:mm:ss" (home/hot/shop group strips), 2 and 4 "HH:mm:ss 后截止" (like/phone/flash-sale
 * rows), 3 "剩余时间：HH:mm:ss" (group lists). At the end the view shows "拼团已结束".
 */
public class CountDownDistribution extends CountDownTimer {

    private final Context mContext;
    private final int type;
    private final TextView mTextView;

    public CountDownDistribution(Context context, int type, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.type = type;
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // getCountDownTime does not split off days, so hours can pass 24. For example, 90,000,000
        // ms shows "25:00:00".
        String time = TimeUtils.getCountDownTime(millisUntilFinished);
        switch (type) {
            case 2:
            case 4:
                mTextView.setText(time + " 后截止");
                break;
            case 3:
                mTextView.setText("剩余时间：" + time);
                break;
            // Type 1, and any type not listed above, gets the bare time with no prefix or suffix.
            default:
                mTextView.setText(time);
                break;
        }
    }

    @Override
    public void onFinish() {
        mTextView.setText("拼团已结束");
    }

    /**
     * For a list row that is bound again: cancels the countdown that the view holds under the tag
     * key (and drops it from the list's timers), or the pending post that would start one, and
     * clears the tag.
     */
    public static void cancelOn(TextView view, int key, List<CountDownDistribution> timers) {
        Object old = view.getTag(key);
        // instanceof is false for null, so an untagged view only has its tag cleared. The list
        // removal goes by equals, and this class does not override it, so only this same timer
        // object is dropped.
        if (old instanceof CountDownDistribution) {
            ((CountDownDistribution) old).cancel();
            timers.remove(old);
        } else if (old instanceof Runnable) {
            view.removeCallbacks((Runnable) old);
        }
        // After the tag is cleared, a second cancelOn on the same view does nothing.
        view.setTag(key, null);
    }
}
