// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Stand-in: the SDK's task threads (one worker, one scheduler, the main thread). */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void runOnByteCastThread(Runnable runnable) {
        worker.execute(runnable);
    }

    public void enqueue(Runnable runnable) {
        worker.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs runnable every periodMs until cancel(key). */
    public void schedule(String key, Runnable runnable, long periodMs) {
        cancel(key);
        tasks.put(key, scheduler.scheduleAtFixedRate(runnable, periodMs, Math.max(1, periodMs), TimeUnit.MILLISECONDS));
    }

    public boolean taskIsAlive(String key) {
        ScheduledFuture<?> future = tasks.get(key);
        return future != null && !future.isDone();
    }

    public void cancel(String key) {
        ScheduledFuture<?> future = tasks.remove(key);
        if (future != null) {
            future.cancel(false);
        }
    }
}
