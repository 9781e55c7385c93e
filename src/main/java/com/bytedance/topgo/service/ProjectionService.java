/*
 * Started service that puts itself in the foreground with an ongoing notification the user cannot
 * clear, and it offers no binding. On Android O and later it creates a high-importance channel
 * named after the package, and it builds a notification whose tap opens CastSourceActivity. On
 * older versions it starts in the foreground with a bare notification that has no text or tap
 * target.
 */
package com.bytedance.topgo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.activity.CastSourceActivity;
import com.mi.oa.R;

import java.util.Random;

public class ProjectionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Notification channels exist only from API 26. The channel must exist before the builder
        // below refers to its id, so it is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1, so each
            // start builds a fresh tap target.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(this, 1, new Intent(this, CastSourceActivity.class),
                            PendingIntent.FLAG_CANCEL_CURRENT);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_quic_setting)
                    .setContentTitle(TopGoApplication.instance.getString(R.string.cast_notification_tips))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE);

            Notification notification = builder.build();
            // The tap intent and FLAG_NO_CLEAR are set on the built Notification object directly,
            // not through the builder.
            notification.contentIntent = pendingIntent;
            notification.flags = Notification.FLAG_NO_CLEAR;
            // Each start command draws a new random notification id.
            startForeground(new Random().nextInt(), notification);

        } else {
            // No channel is needed before O. This notification gets no icon, title or content
            // intent.
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR;
            startForeground(new Random().nextInt(), notification);
        }
        // Returns the default restart mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }
}
