/*
 * Creates the notification channels on Android O and later, a message channel at default
 * importance and a foreground-service channel at low importance, through the application context's
 * NotificationManager.
 */
package com.mi.oa.lib.common.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mi.oa.lib.common.BaseApplication;

public class NotificationChannelUtil {

    /**
     * Channel ids, also passed as the channel display names.
     */
    public static final String MESSAGE_ID = "message";
    public static final String SERVICE_ID = "service";

    public static void createDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 默认的消息通道重要性为IMPORTANCE_DEFAULT
            createNotificationChannel(MESSAGE_ID, MESSAGE_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    public static void createServiceChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 前台服务的通道重要性为IMPORTANCE_LOW，通知不发声
            createNotificationChannel(SERVICE_ID, SERVICE_ID, NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Has no version check of its own, so callers must run on API 26 or later; the two wrappers
     * above check first.
     */
    @TargetApi(26)
    public static void createNotificationChannel(String channelId, String channelName, int importance) {

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getContext().getSystemService
                (Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
