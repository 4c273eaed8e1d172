package com.dratelor.request;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each RequestBuilder on a worker thread. A task key stays taken from execute until its
 * last answer reaches the listener; a second start under a taken key is refused.
 */
public class RequestHandler {

    private static final Set<String> RUNNING_TASKS = new HashSet<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static synchronized boolean checkRequestTaskIsExecuting(String taskKey) {
        return RUNNING_TASKS.contains(taskKey);
    }

    public static void execute(final RequestBuilder<?> builder) {
        synchronized (RequestHandler.class) {
            if (!RUNNING_TASKS.add(builder.getTaskKey())) {
                return;
            }
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (builder.getListener() instanceof ResponseExtendListener) {
                    ((ResponseExtendListener) builder.getListener()).onStart();
                }
                EXECUTOR.execute(builder);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    /** Runs an answer on the UI thread; the last answer of a task frees its key first. */
    static void post(final String taskKey, final boolean last, final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (last) {
                    synchronized (RequestHandler.class) {
                        RUNNING_TASKS.remove(taskKey);
                    }
                }
                answer.run();
            }
        });
    }
}
