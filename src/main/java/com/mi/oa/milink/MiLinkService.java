/*
 * Unbound service that keeps the MiLink session alive by sending heartbeats through
 * MiLinkController from two sources. One is a Timer that fires 10 s after creation and then every
 * 60 s. The other is a repeating RTC_WAKEUP alarm whose broadcast is caught by an inner receiver.
 * onDestroy cancels the timer, unregisters the receiver and cancels the alarm.
 */
package com.mi.oa.milink;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MiLinkService extends Service {
    private long mTimeSpace = 60 * 1000;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private AlarmManager mManager;
    private MiLinkKeepAliveReceiver mReceiver = new MiLinkKeepAliveReceiver();
    private String mKeepAliveAction = "milink_keep_alive";

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before the alarm is scheduled, so the first broadcast already
        // has a receiver.
        registerReceiver(mReceiver, new IntentFilter(mKeepAliveAction));
        keepMilinkAlive();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                MiLinkController.INSTANCE.sendHeartBeat();
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 10 * 1000, mTimeSpace);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mManager != null) {
            Intent intent = new Intent(mKeepAliveAction);
            // The cancel matches the scheduled alarm because it rebuilds the same action, request
            // code 0 and flags.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                    0);
            mManager.cancel(pi);
        }
    }

    private void keepMilinkAlive() {
        Intent intent = new Intent(mKeepAliveAction);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                0);
        mManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The trigger time of 5000 ms is an absolute wall-clock value already in the past, so the
        // first alarm fires at once and then repeats every 60 s.
        mManager.setRepeating(AlarmManager.RTC_WAKEUP
                , 5000L
                , 60 * 1000L, pi);
    }


    class MiLinkKeepAliveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("taggg", "Alarm Weak Up Milink");
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "weak");
            // The partial wake lock has a 5 s timeout, so it releases itself without a release
            // call. The heartbeat then runs on the main thread, where this receiver's onReceive
            // runs.
            wl.acquire(5 * 1000);
            MiLinkController.INSTANCE.sendHeartBeat();
        }
    }
}
