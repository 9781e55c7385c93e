package com.mi.oa.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short host tasks (database, update checks, account calls) off the main thread.
 */
public class TaskUtil {

    private static final ExecutorService WORK_EXECUTOR = Executors.newCachedThreadPool();

    public static void runTaskInWorkThread(Runnable task) {
        WORK_EXECUTOR.execute(task);
    }
}
