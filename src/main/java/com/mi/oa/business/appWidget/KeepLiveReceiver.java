/*
 * Reacts to three system broadcasts. On unlock it asks KeepLiveActivity to close, and on
 * screen-off it launches that activity. On each time tick it checks whether
 * DynamicTokenWidgetService appears among the running services and starts it if it does not. The
 * two static helpers are public and throw IllegalArgumentException for a null context.
 */
package com.mi.oa.business.appWidget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.lib.common.util.Logger;

public class KeepLiveReceiver extends BroadcastReceiver {
    
        @Override
        public void onReceive(Context context, Intent intent) {
    
            String action = intent.getAction();
            // Every received action is logged, including the once-a-minute time tick.
            Logger.getLogger().e("KeepLiveReceiver,action:%s", action);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 接收到解锁屏幕，finish保活Activity
                context.sendBroadcast(new Intent(KeepLiveActivity.DESTROY_SELF_ACTION));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 接收到锁屏，启动保活Activity
                Intent i = new Intent(context, KeepLiveActivity.class);
                // A receiver's context is not an activity, so a new task is required to start an
                // activity from it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // 每分钟检查一次服务是否仍在运行
                if (!isServiceRunning(context)) {
                    // The restart happens only when the scan below finds no matching entry, so a
                    // service that is already running is not started twice.
                    restartService(context);
                }
            }
        }
    
        public static void restartService(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context should not be null");
            }
            DynamicTokenWidgetService.startService(context);
            Logger.getLogger().i("restartService IMService after destroy");
        }
    
        public static boolean isServiceRunning(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context should not be null");
            }
    
            boolean isRunning = false;
            ActivityManager manager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list. The loop never breaks, so it scans every
            // entry and compares each one by fully qualified class name.
            for (ActivityManager.RunningServiceInfo info : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (DynamicTokenWidgetService.class.getName().equals(info.service.getClassName())) {
                    isRunning = true;
                }
            }
            Logger.getLogger().i("isServiceRunning:%s", isRunning);
            return isRunning;
        }
    }
