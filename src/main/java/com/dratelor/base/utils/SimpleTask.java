package com.dratelor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of work run off the UI thread, whose end is reported on the UI thread.
 */
public abstract class SimpleTask {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;

	public abstract void doInBackground();

	/** Runs on the UI thread after doInBackground, or after a cancel. */
	public abstract void onFinish(boolean isCancelled);

	public void cancel() {
		cancelled = true;
	}

	/** Starts the task after ms milliseconds. */
	public static void postDelay(final SimpleTask task, long ms) {
		MAIN.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						if (!task.cancelled) {
							task.doInBackground();
						}
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								task.onFinish(task.cancelled);
							}
						});
					}
				}.start();
			}
		}, ms);
	}
}
