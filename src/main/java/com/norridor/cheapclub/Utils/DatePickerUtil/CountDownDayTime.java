/*
 * A CountDownTimer that writes the time left into one TextView on every tick, formatted by
 * TimeUtils.getCountDownDayTime, and on finish puts up the end text and calls an optional
 * listener. The caller starts and cancels the timer, and may set the listener at any point before
 * it ends.
 */
package com.norridor.cheapclub.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down a group's remaining time in the view as "X天 HH:mm:ss" (or HH:mm:ss under a day);
 * at the end it shows "拼团已结束" and calls the listener.
 */
public class CountDownDayTime extends CountDownTimer {

    /**
     * Called once from onFinish, after the end text is shown. It is not called when the timer is
     * cancelled, because CountDownTimer.cancel stops onFinish.
     */
    public interface OnCountDownFinishListener {
        void setOnFinishListener();
    }

    private final TextView mTextView;
    private final Context mContext;
    private OnCountDownFinishListener onCountDownFinishListener;

    public CountDownDayTime(Context context, TextView textView, long millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.mTextView = textView;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.onCountDownFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The tick value is rounded up to whole seconds, so a tick at 1,500 ms shows 00:00:02
        // rather than 00:00:01.
        mTextView.setText(TimeUtils.getCountDownDayTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        mTextView.setText("拼团已结束");
        // The listener is optional, so the end text is still shown when none is set.
        if (onCountDownFinishListener != null) {
            onCountDownFinishListener.setOnFinishListener();
        }
    }
}
