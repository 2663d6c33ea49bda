/*
 * Turns a TextView into a countdown display. While the timer runs, each tick disables clicks and
 * shows the remaining whole seconds. On finish the label reverts to a fixed text and becomes
 * clickable again.
 */
package com.norridor.cheapclub.Utils;

import android.content.Context;
import android.widget.TextView;

public class CountDownTimer extends android.os.CountDownTimer {

	// 声明控件和上下文对象
	private TextView mTextView;
	private Context mContext;

	private String message = "获取";

	public CountDownTimer(Context context, TextView textView) {
		// The default is 6 s in total, ticking every second. With 5,400 ms left the label reads "5
		// s", because integer division truncates.
		super(6 * 1000, 1 * 1000);
		this.mTextView = textView;
		this.mContext = context;
	}

	public CountDownTimer(Context context, TextView textView,
						  long millisInFuture, long countDownInterval) {
		// 当上下文对象带有第三和第四个参数时候
		// 1000表示1秒
		// 第一个参数表示总时间，第二个参数表示间隔时间
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.mContext = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 当每次间隔时间执行时调用
		// 其中millisUntilFinished表示剩余的时间

		// 设置为不可点击状态
		mTextView.setClickable(false);

		// 设置不断变化的文字（剩余秒数）
		mTextView.setText((millisUntilFinished / 1000) + " s");
	}

	@Override
	public void onFinish() {
		// 当计时结束时调用
		// 设置文字
		mTextView.setText(message);
		mTextView.setClickable(true);

		this.cancel();
	}
}
