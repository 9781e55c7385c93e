/*
 * Runs update checks on Android versions before O as a plain started service. Each start command
 * hands its intent to a new AppUpdateWorker that shares this service's main-thread handler, and
 * the service is not recreated if the system kills it.
 */
package com.mi.oa.appUpdate;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;

public class AppUpdateBackService extends Service {
    private Handler handler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AppUpdateWorker(AppUpdateBackService.this, handler).handleIntent(intent);
        return START_NOT_STICKY;
    }
}
