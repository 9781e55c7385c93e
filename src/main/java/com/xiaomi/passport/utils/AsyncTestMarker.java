package com.xiaomi.passport.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the background tasks of the account screens that have not ended.
 */
public class AsyncTestMarker {

    private static final AtomicInteger sPending = new AtomicInteger();

    public static void increment() {
        sPending.incrementAndGet();
    }

    public static void decrement() {
        sPending.decrementAndGet();
    }
}
