/*
 * Runs SDK jobs one at a time, in the order they were added, on a single executor thread. One
 * static instance holds that thread.
 */
package com.mi.mistatistic.sdk.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread on which the SDK's database and network work runs in order.
 */
public class AsyncJobDispatcher {

    public interface IAsyncJob {
        void execute();
    }

    private static final AsyncJobDispatcher sLocalDispatcher = new AsyncJobDispatcher();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static AsyncJobDispatcher getLocalDispatcher() {
        return sLocalDispatcher;
    }

    /**
     * An Exception thrown by a job is logged and swallowed, so the thread stays alive for the jobs
     * queued after it.
     */
    public void addJob(final IAsyncJob job) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.execute();
                } catch (Exception e) {
                    Logger.e("async job failed", e);
                }
            }
        });
    }
}
