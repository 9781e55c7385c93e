/*
 * A single shared thread pool for background work, with optional delivery of each task's result to
 * the main thread or the worker thread. init must run before any execute or excute call, because
 * those calls use mExecutor without checking it. Every overload funnels into the three-argument
 * excute, which runs the worker and then passes its return value to the finish callback.
 */
package com.mi.oa.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum DbThreadExcutor {
    INSTANCE;

    ThreadPoolExecutor mExecutor;

    public void init() {
        int numOfCores = Runtime.getRuntime().availableProcessors();
        // Core thread count is twice the processor count plus one; on a 4-core device that is 9.
        int NUMBER_OF_THREADS = 2 * numOfCores + 1;

        // With a SynchronousQueue each task is handed directly to a thread, and with no upper
        // limit on thread count a new thread is created whenever none is idle. Threads beyond the
        // core count end after one idle minute. CallerRunsPolicy runs a rejected task on the
        // calling thread, but it drops the task once the pool is shut down.
        mExecutor = new ThreadPoolExecutor(NUMBER_OF_THREADS, Integer.MAX_VALUE, 1, TimeUnit.MINUTES,
                new SynchronousQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Adapts a plain Runnable into a worker that returns null, with no finish callback; a null
     * runnable still occupies a pool thread briefly.
     */
    public void execute(final Runnable runnable) {
        excute(new PoolWorkerRunnable<Object>() {

            @Override
            public Object run() {
                if (runnable != null) {
                    runnable.run();
                }
                return null;
            }
        });
    }

    public void excute(PoolWorkerRunnable runnable) {
        excute(runnable, null,false);
    }

    /**
     * This overload always delivers the result on the main thread.
     */
    public <T> void excute(final PoolWorkerRunnable<T> runnable, final PoolResultRunnable<T> onThreadFinish) {
        excute(runnable, onThreadFinish, true);
    }

    public <T> void excute(final PoolWorkerRunnable<T> runnable, final PoolResultRunnable<T> onThreadFinish, final boolean callFinishOnUiThread) {
        if (runnable == null) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the worker throws, the exception ends this task and the finish callback is
                // skipped.
                final T result = runnable.run();
                if (onThreadFinish != null) {
                    if (callFinishOnUiThread) {
                        // Posting to the main looper defers the callback until the main thread is
                        // free; the false branch runs it on the pool thread straight after the
                        // worker.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onThreadFinish.run(result);
                            }
                        });
                    } else {
                        onThreadFinish.run(result);
                    }
                }
            }
        });
    }

    public interface PoolWorkerRunnable<T> {
        T run();
    }

    public interface PoolResultRunnable<T> {
        void run(T result);
    }

    /**
     * Interrupts running tasks and discards queued ones; afterwards calls are dropped, so init
     * must run again before any further execute call.
     */
    public void shutDown() {
        mExecutor.shutdownNow();
    }
}
