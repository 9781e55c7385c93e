/*
 * Starts an update check, using JobIntentService on Android O and later and a plain started
 * service before that. Intents are built with the plugin host application's context when it is
 * available. A static timestamp limits user-triggered checks to one per three seconds. Every
 * start, automatic or by the user, sets the timestamp, and the worker clears it once the update
 * dialog is shown.
 */
package com.mi.oa.appUpdate;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.limpoxe.fairy.core.FairyGlobal;

public class AppUpdateService {
    private static long clickTime = 0;

    /**
     * Uses the plugin host application, falling back to the given context's application context
     * when that lookup throws.
     */
    private static Context getApplicationContext(Context context) {
        Context appContext;
        try {
            appContext = FairyGlobal.getHostApplication();
        } catch (Exception e) {
            appContext = context.getApplicationContext();
        }
        return appContext;
    }

    public static void startService(@NonNull Context context) {
        // Automatic starts also stamp the time, so a user tap within three seconds after one is
        // dropped.
        clickTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUpdateJobService.enqueueWork(getApplicationContext(context), new Intent());
        } else {
            context.startService(new Intent(getApplicationContext(context), AppUpdateBackService.class));
        }
    }

    /**
     * Start AppUpdateService which is triggered by user
     */
    public static void startServiceByUser(@NonNull Context context) {
        long now = System.currentTimeMillis();
        // Example: a tap at 10000 ms after a start at 8000 ms gives 2000 < 3000 and is ignored; a
        // tap at 11500 ms passes and becomes the new stamp.
        if (now - clickTime < 3000) {
            return;
        } else {
            clickTime = now;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.putExtra(AppUpdateWorker.IS_TRIGGERED_BY_USER, true);
            AppUpdateJobService.enqueueWork(getApplicationContext(context), intent);
        } else {
            Intent intent = new Intent(getApplicationContext(context), AppUpdateBackService.class);
            intent.putExtra(AppUpdateWorker.IS_TRIGGERED_BY_USER, true);
            context.startService(intent);
        }
    }

    /**
     * reset clickTime after the update dialog has been shown
     */
    static void resetClickTime() {
        clickTime = 0;
    }
}
