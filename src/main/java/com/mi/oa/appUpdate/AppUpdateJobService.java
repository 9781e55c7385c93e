/*
 * Queues update checks on Android O and later through JobIntentService. Each queued intent is
 * handled off the main thread by a new AppUpdateWorker, which posts UI work to a handler created
 * when the service was constructed on the main thread.
 */
package com.mi.oa.appUpdate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.JobIntentService;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.O)
public class AppUpdateJobService extends JobIntentService {
    private Handler handler = new Handler();
    /**
     * Every enqueue uses this one fixed id, so all update work for this class goes into the same
     * job queue.
     */
    public static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppUpdateJobService.class, JOB_ID, work);
    }
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new AppUpdateWorker(AppUpdateJobService.this, handler).handleIntent(intent);
    }
}
