/*
 * Generates dynamic tokens in the background and pushes each one to DynamicTokenWidget as an
 * explicit ACTION_UPDATE_TOKEN broadcast. From O it runs in the foreground and keeps a
 * KeepLiveReceiver registered for its lifetime. On destroy it clears WidgetTokenController and
 * broadcasts ACTION_START_SERVICE, so the widget decides whether to start it again.
 */
package com.mi.oa.business.appWidget;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.mi.oa.business.dynamic.DynamicCallback;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.lib.common.util.NotificationChannelUtil;

public class DynamicTokenWidgetService extends Service {

	/**
	 * Non-null means the token task has been started; onDestroy clears and nulls it.
	 */
	private WidgetTokenController widgetTokenController;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// From O, a service launched with startForegroundService must call startForeground
			// promptly, on a notification of an existing channel, or the system stops it with an error.
			NotificationChannelUtil.createServiceChannel();
			startForeground(1, new Notification.Builder(this, NotificationChannelUtil.SERVICE_ID).build());
		}
		//创建广播接收者对象
		keepLiveReceiver = new KeepLiveReceiver();
		IntentFilter filter = new IntentFilter();
		// 用户解锁广播
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// 屏幕灭屏广播
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		//每分钟变化广播，一般1分钟进行拉活
		filter.addAction(Intent.ACTION_TIME_TICK);
		// 注册广播
		registerReceiver(keepLiveReceiver, filter);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		init();
		return START_STICKY;//服务被强关，则service重启，传递的intent参数为null
	}

	private void init() {
		// onStartCommand runs on every start request and sticky restart, but only the first starts
		// the token task.
		if (widgetTokenController == null) {
			widgetTokenController = WidgetTokenController.getInstance();
			widgetTokenController.startDynamicCodeTask(this, new DynamicCallback<String, Double>() {
				@Override
				public void callBackPin(String token) {
					Logger.getLogger().d("startDynamicCodeTask,token", token);
					// An explicit component makes only this app's widget provider receive the
					// token.
					Intent msgIntent = new Intent(DynamicTokenWidget.ACTION_UPDATE_TOKEN);
					msgIntent.setComponent(new ComponentName(DynamicTokenWidgetService.this, DynamicTokenWidget.class));
					msgIntent.putExtra(DynamicTokenWidget.TOKEN_CONTENT, token);
					sendBroadcast(msgIntent);
				}

				@Override
				public void callBackPhrace(Double WeightPhrace) {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Clearing before nulling ends the running task, so a later init starts a fresh one.
		if (widgetTokenController != null) {
			widgetTokenController.clear();
			widgetTokenController = null;
		}
		// The widget's startService answers this broadcast. If widgets remain and a login is
		// present it restarts this service; with no widgets it calls stopService again; with no
		// login it shows the login tip.
		sendBroadcast();
		super.onDestroy();
		if (keepLiveReceiver != null) {
			// Unregistering matches the registration in onCreate; otherwise the receiver would
			// leak with the destroyed service.
			unregisterReceiver(keepLiveReceiver);
		}
	}

	private void sendBroadcast() {
		Intent msgIntent = new Intent();
		msgIntent.setComponent(new ComponentName(DynamicTokenWidgetService.this, DynamicTokenWidget.class));
		msgIntent.setAction(DynamicTokenWidget.ACTION_START_SERVICE);
		sendBroadcast(msgIntent);
	}


	/**
	 * From O, it pairs with the startForeground call in onCreate that such a start requires.
	 */
	public static void startService(Context context) {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, DynamicTokenWidgetService.class));
		} else {
			context.startService(new Intent(context, DynamicTokenWidgetService.class));
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	KeepLiveReceiver keepLiveReceiver;
}
