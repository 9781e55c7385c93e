/*
 * Relaunches an app after a delay: each start command schedules a task that opens the launch
 * activity of the package named in the intent, then stops the service.
 */
package com.mi.oa.lib.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
    private Handler handler = new Handler();
    /**
     * Static, so shared by all instances; each start overwrites it, with 1000 ms when the extra is
     * absent.
     */
    private static long stopDelayed = 2000;
    private  String PackageName;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves nothing to relaunch, so the service ends and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        stopDelayed = intent.getLongExtra("extra_delay", 1000);
        PackageName = intent.getStringExtra("extra_packagename");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = getPackageManager().getLaunchIntentForPackage(PackageName);
                if (i != null) {
                    // An activity started from a Service context needs a new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                stopSelf();
            }
        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
