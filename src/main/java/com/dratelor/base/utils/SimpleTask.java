package com.dratelor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run once on a worker thread ({@link BackgroundHandler#execute}); {@link #onFinish} then
 * runs on the main thread, told whether the task was cancelled.
 */
public abstract class SimpleTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean mCancelled;
    private volatile boolean mDone;
    private volatile Thread mThread;

    public abstract void doInBackground();

    public void onFinish(boolean isCanceled) {
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();
        if (!mCancelled) {
            doInBackground();
        }
        mThread = null;
        mDone = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFinish(mCancelled);
            }
        });
    }

    /**
     * Marks the task cancelled and interrupts its thread if it is running.
     */
    public void cancel() {
        mCancelled = true;
        Thread thread = mThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public boolean isDone() {
        return mDone;
    }

    /**
     * Makes a finished or cancelled task ready to run again.
     */
    public void restart() {
        mCancelled = false;
        mDone = false;
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every runnable still waiting from {@link #postDelay}.
     */
    public static void removeAllTask() {
        MAIN.removeCallbacksAndMessages(null);
    }
}
