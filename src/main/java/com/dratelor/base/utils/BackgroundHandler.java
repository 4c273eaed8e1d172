/*
 * Hands tasks to one shared cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
package com.dratelor.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link SimpleTask}s on worker threads.
 */
public class BackgroundHandler {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(SimpleTask task) {
        EXECUTOR.execute(task);
    }
}
