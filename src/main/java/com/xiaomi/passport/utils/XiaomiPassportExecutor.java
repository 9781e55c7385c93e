/*
 * Hands out one process-wide cached thread pool, which starts threads on demand and reuses idle
 * ones.
 */
package com.xiaomi.passport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads of the account screens.
 */
public class XiaomiPassportExecutor {

    private static final ExecutorService SINGLETON = Executors.newCachedThreadPool();

    public static ExecutorService getSingleton() {
        return SINGLETON;
    }
}
