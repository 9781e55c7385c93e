/*
 * Runs a foreground service that stays up while a binder handed in by the starting component is
 * alive, and shows a custom notification whose play or pause look follows a broadcast.
 * onStartCommand takes the binder from the "binder" extra, sends it the host task id in one
 * transaction and links to its death. Only after that does it go to the foreground and register
 * ButtonActionReceiver. Binder death calls stopSelf, and onDestroy then removes the notification,
 * the death link, the receiver and the MediaPlayer that onCreate prepared. The receiver and
 * showNotification share isPlay and the builder fields, and every rebuild is reposted under
 * NOTIFICATION_ID.
 */
package com.mi.oa.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.mi.oa.R;
import com.mi.oa.lib.common.db.KeyValueService;
import com.mi.oa.lib.common.util.NotificationChannelUtil;

public class MirrorAliveService extends Service {
    /**
     * The same id is used by onStartCommand and by ButtonActionReceiver, so a rebuilt notification
     * replaces the shown one instead of adding a second.
     */
    public static final int NOTIFICATION_ID = 2097153;
    /**
     * Every PendingIntent built in showNotification broadcasts this action, with the button id
     * carried in the INTENT_BUTTONID_TAG extra.
     */
    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    /**
     * ButtonActionReceiver is registered for this action, and the broadcast's "isPlay" boolean
     * extra sets the play state shown in the notification.
     */
    private static final String MIRROR_BUTTON_CHANGE_NOTIFICATION="mirror_notification";
    /* 按钮点击 ID */
    public static final int BUTTON_ENTER_ID = 0;
    public static final int BUTTON_PALY_ID = 1;
    public static final int BUTTON_EXIT_ID = 2;

    //当前是否处于播放状态
    private boolean isPlay = true;

    //用于接收通知栏状态变化的广播
    private ButtonActionReceiver mButtonActionReceiver = new ButtonActionReceiver();
    //接收器是否已注册
    private boolean mReceiverRegistered;
    //通知栏构建器
    NotificationCompat.Builder mBuilder;
    //自定义通知栏视图
    private RemoteViews mRemoteViews;
    //管理通知栏
    public NotificationManager mNotificationManager;

    private static final String TAG = "MirrorAliveService";

    private static final String ACTION_SENDER_STARTED="com.mi.sender.controller_started";
    private static final String ACTION_SENDER_STOPPED="com.mi.sender.controller_stopped";

    /**
     * Holds the binder from the "binder" extra. It is reset to null when the transaction or death
     * link throws, so onDestroy only unlinks a binder that got that far.
     */
    private IBinder mBinder;
    /**
     * Created and set to loop in onCreate; onDestroy stops it if it is playing, releases it and
     * clears the field.
     */
    private MediaPlayer mMediaPlayer;

    public MirrorAliveService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = MediaPlayer.create(this, R.raw.no_kill);
         mMediaPlayer.setLooping(true);
        Log.i(TAG, "创建MediaPlayer");
        // The channel has to exist before showNotification builds against
        // NotificationChannelUtil.SERVICE_ID.
        NotificationChannelUtil.createServiceChannel();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(TAG, "MirrorAliveService启动");
        // A missing intent, extras or binder ends the start with START_NOT_STICKY, before any
        // broadcast, transaction or foreground call.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return START_NOT_STICKY;
        }
        mBinder = extras.getBinder("binder");
        if (mBinder == null) {
            return START_NOT_STICKY;
        }
        // Tells other components the service is alive; onDestroy sends the matching
        // "com.mi.oa.mirror_died" broadcast.
        Intent intentStart = new Intent("com.mi.oa.mirror_alive");
        sendBroadcast(intentStart);
        try {
            int hostTaskId = Integer.parseInt(KeyValueService.getInstance().getKey("hostTaskId"));
            // The parcel is the transaction's data, not a reply: one int is written, code 0 is
            // sent with no reply parcel and flags 0, and finally recycles it even if transact
            // throws.
            Parcel reply = Parcel.obtain();
            try {
                reply.writeInt(hostTaskId);
                mBinder.transact(0, reply, null, 0);
            } finally {
                reply.recycle();
            }
            // The link is made after the transaction, so binderDied and its stopSelf only apply to
            // a binder that has already received the task id.
            mBinder.linkToDeath(mDeathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            mBinder = null;
            stopSelf();
            return START_NOT_STICKY;
        }
        this.startForeground(NOTIFICATION_ID, this.showNotification(this));
        //注册广播接收器
        registerReceiver(mButtonActionReceiver, new IntentFilter(MIRROR_BUTTON_CHANGE_NOTIFICATION));
        // onDestroy checks this flag, so it only unregisters a receiver that was actually
        // registered.
        mReceiverRegistered = true;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs when the process behind mBinder dies; stopSelf then leads to onDestroy and its
     * teardown.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, "检测到Binder死亡");
            stopSelf();
        }
    };


    /**
     * Starts the looping player prepared in onCreate; any exception, such as one from a released
     * player, is only printed.
     */
    private void keepProgressLive() {
        try {
            mMediaPlayer.start();
            Log.i(TAG, "开始播放音乐");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "MirrorAliveService销毁");
        // Passing true also removes the notification posted by startForeground.
        this.stopForeground(true);
        if (mBinder != null) {
            mBinder.unlinkToDeath(mDeathRecipient, 0);
        }
        // Sent on every destroy, even when onStartCommand returned early, as the pair of the
        // "com.mi.oa.mirror_alive" broadcast.
        Intent intent = new Intent("com.mi.oa.mirror_died");
        sendBroadcast(intent);
        if(mButtonActionReceiver != null && mReceiverRegistered){
            unregisterReceiver(mButtonActionReceiver);
            mReceiverRegistered = false;
        }
        try {
            // stop is called only while the player is playing; release follows for any non-null
            // player, and clearing the field makes a second pass skip it.
            if (null != mMediaPlayer) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                Log.i(TAG, "结束成功，MediaPlayer销毁");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示通知栏
    public Notification showNotification(final Context context) {
        // Each call replaces mBuilder and mRemoteViews with new instances, so the result depends
        // only on isPlay and the context; the caller posts it.
        mBuilder = new NotificationCompat.Builder(context, NotificationChannelUtil.SERVICE_ID);
        //RemoveView的packname 上面是本应用的包名
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.mirror_notification_layout);
        //通过setCustomContentView 我们可以把自定义的Layout丢给Notification
        if (isPlay) {
            // 如果正在播放则显示和按钮相反的状态
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.notification_pause);
            mRemoteViews.setTextViewText(R.id.notification_description, context.getString(R.string.notification_description_playing));
        } else {
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.notification_play);
            mRemoteViews.setTextViewText(R.id.notification_description, context.getString(R.string.notification_description_paused));
        }

        //按钮的点击事件其实是基于一个Receiver的行为action，所以我们需要发送一个广播。
        Intent buttonIntent = new Intent(ACTION_BUTTON);

        //播放
        //这里加了广播，所及INTENT的必须用getBroadcast方法
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
        // 注意第二个和第三个参数 分别是 requestcode和flag  这里记得修改，不然的话pendingIntent会被覆盖掉的
        PendingIntent intentPlay = PendingIntent.getBroadcast(context,
                BUTTON_EXIT_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //播放按钮的监听
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intentPlay);

        //关闭按钮
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_EXIT_ID);
        // buttonIntent is reused and its extra overwritten. Each PendingIntent keeps the extras it
        // was created with, and the distinct request codes (2 for play, 3 for exit, 0 for a tap on
        // the body) stop FLAG_UPDATE_CURRENT from overwriting one button's extra with another's.
        PendingIntent intentPrev = PendingIntent.getBroadcast(context,
                BUTTON_EXIT_ID + 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_exit, intentPrev);

        //点击通知本身
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_ENTER_ID);
        PendingIntent intentTitle = PendingIntent.getBroadcast(context,
                BUTTON_ENTER_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intentTitle);

        int importance;
        // API 24 and above get PRIORITY_MAX and older versions PRIORITY_LOW; on versions with
        // notification channels, the channel's importance decides instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationCompat.PRIORITY_MAX;
        } else {
            importance = NotificationCompat.PRIORITY_LOW;
        }
        //设置自定义view
        mBuilder.setCustomContentView(mRemoteViews)
                //设置通知产生的时间，会在通知信息里显示
                .setWhen(System.currentTimeMillis())
                //设置通知开头信息悬浮显示
                .setTicker("正在播放")
                //设置这个标志当用户单击面板就可以让通知将自动取消
                .setAutoCancel(true)
                //设置通知优先级
                .setPriority(importance)
                //如果为true，表示一直在做一个正在运行的操作，不能被滑动清除，必须调用cancel()才能取消
                .setOngoing(true)
                //设置通知小ICON
                .setSmallIcon(R.drawable.notification_small_logo);
        return mBuilder.build();
    }


    /**
     * 通知栏播放状态变化的接收器，要动态注册
     */
    class ButtonActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only the "mirror_notification" action is handled, and a missing "isPlay" extra
            // counts as playing.
            if (MIRROR_BUTTON_CHANGE_NOTIFICATION.equals(intent.getAction())) {
                isPlay = intent.getBooleanExtra("isPlay", true);
                // Calling startForeground again with the same id reposts the rebuilt notification
                // in place.
                startForeground(NOTIFICATION_ID, showNotification(context));
            }
        }
    }
}
