/*
 * Wraps Android's CountDownTimer so a screen can show whole seconds left and learn when time runs
 * out; both listeners are optional and are called on each tick and at the finish. isRunning starts
 * true and only onFinish clears it, and cancel() does not call onFinish, so the flag stays true
 * after a cancel.
 */
package com.dratelor.usercenter;

import android.os.CountDownTimer;

/** The resend countdown of a verification code; it reports the seconds left on each tick. */
class CountDown extends CountDownTimer {

	boolean isRunning = true;
	private String name;
	private onTimeContinueListener mContinueListener;
	private OnTimeoutListener mTimeoutListener;

	interface onTimeContinueListener {
		void onTime(int secondsUntilFinished);
	}

	interface OnTimeoutListener {
		void onTimeout();
	}

	CountDown(long millisInFuture, long countDownInterval, String name) {
		super(millisInFuture, countDownInterval);
		this.name = name;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	void setOnTimeContinueListener(onTimeContinueListener listener) {
		mContinueListener = listener;
	}

	void setOnTimeOutListener(OnTimeoutListener listener) {
		mTimeoutListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mContinueListener != null) {
			// Integer division floors, so 2999 ms left reports 2 seconds and the shown count can
			// trail the real time by up to a second.
			mContinueListener.onTime((int) (millisUntilFinished / 1000));
		}
	}

	@Override
	public void onFinish() {
		isRunning = false;
		if (mTimeoutListener != null) {
			mTimeoutListener.onTimeout();
		}
	}
}
