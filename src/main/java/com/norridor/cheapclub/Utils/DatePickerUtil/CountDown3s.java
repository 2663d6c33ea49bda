/*
 * A CountDownTimer of 3000 ms with 1000 ms ticks. It writes the remaining seconds into the given
 * TextView and then calls the optional listener. The caller must call start() to begin.
 */
package com.norridor.cheapclub.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 3-second splash countdown: the skip button shows "跳过 3s", "跳过 2s", "跳过 1s" and the
 * listener runs when the time is up.
 */
public class CountDown3s extends CountDownTimer {

    public interface OnCountDownFinishListener {
        void setOnFinishListener();
    }

    private final TextView mTextView;
    private final Context mContext;
    private OnCountDownFinishListener onCountDownFinishListener;

    public CountDown3s(Context context, TextView textView) {
        super(3 * 1000, 1000);
        this.mContext = context;
        this.mTextView = textView;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.onCountDownFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up so the text never reads one second too low: a tick at 2995 ms gives (2995 +
        // 999) / 1000 = 3.
        mTextView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // The final text is set before the listener runs, so the button shows 0s even if the
        // listener moves on to another screen.
        mTextView.setText("跳过 0s");
        if (onCountDownFinishListener != null) {
            onCountDownFinishListener.setOnFinishListener();
        }
    }
}
