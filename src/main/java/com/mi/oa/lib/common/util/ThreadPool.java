/*
 * Hands runnables to one cached thread pool shared by the whole process.
 */
package com.mi.oa.lib.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the host.
 */
public class ThreadPool {

    /**
     * Starts threads as tasks need them and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
