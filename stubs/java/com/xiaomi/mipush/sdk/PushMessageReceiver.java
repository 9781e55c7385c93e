// Stand-in for the Xiaomi push SDK's receiver base (PushMessageReceiver): not served by any registry, and push is not rebuilt.
// What the push service hands the app arrives as the broadcast ACTION; a notification message is shown by the SDK as a
// notification, whose tap comes back to the same receiver as a click.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The push service's broadcast to the app (its manifest receiver listens for it). */
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_TYPE = "key_message_type";
    /** A notification message, to be shown. */
    public static final int TYPE_NOTIFICATION = 1;
    /** The user tapped that notification. */
    public static final int TYPE_CLICKED = 2;
    /** A pass-through message, handed on without a notification. */
    public static final int TYPE_PASS_THROUGH = 3;

    static final String CHANNEL = "mipush";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
        if (message == null) {
            return;
        }
        switch (intent.getIntExtra(KEY_TYPE, TYPE_NOTIFICATION)) {
            case TYPE_CLICKED:
                context.getSystemService(NotificationManager.class).cancel(message.getNotifyId());
                onNotificationMessageClicked(context, message);
                break;
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, message);
                break;
            default:
                notify(context, intent, message);
                onNotificationMessageArrived(context, message);
                break;
        }
    }

    private void notify(Context context, Intent intent, MiPushMessage message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(intent).putExtra(KEY_TYPE, TYPE_CLICKED);
        PendingIntent tap = PendingIntent.getBroadcast(context, message.getNotifyId(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(message.getNotifyId(), builder.build());
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
