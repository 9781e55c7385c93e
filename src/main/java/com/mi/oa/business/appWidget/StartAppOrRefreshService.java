/*
 * Runs queued intents on IntentService's worker thread and picks the work from the "intentFlag"
 * string extra. "startApp" goes straight to the start logic. "refresh" first broadcasts a refresh
 * carrying the widget id to DynamicTokenWidget, stops both token services, and then runs the same
 * start logic. The start logic keeps DynamicTokenWidgetService and, on API 21+,
 * DynamicTokenJobService running only while a login name exists and at least one widget is placed.
 * With no login name it also tells the widget that there is no key. A missing or unknown flag does
 * nothing.
 */
package com.mi.oa.business.appWidget;

import android.app.IntentService;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.lib.common.util.NotificationChannelUtil;

public class StartAppOrRefreshService extends IntentService {

    /**
     * IntentService needs a no-argument constructor so the system can create it; the string names
     * the worker thread.
     */
    public StartAppOrRefreshService() {
        super("StartAppService");
    }

    public StartAppOrRefreshService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // On API 26+ the service goes foreground at once, with id 1 and an empty notification on
        // the service channel, before any work is queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelUtil.createServiceChannel();
            startForeground(1, new Notification.Builder(this, NotificationChannelUtil.SERVICE_ID).build());
        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Comparisons call equals on the constants, so a missing extra yields null and simply
        // matches neither branch.
        String flag = intent.getStringExtra("intentFlag");
        if (START_APP_FLAG.equals(flag)) {
            startService();
        } else if (REFRESH_FLAG.equals(flag)) {
            Logger.getLogger().e("onHandleIntent");
            Intent refreshIntent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_refresh");
            refreshIntent.setComponent(new ComponentName(this, DynamicTokenWidget.class));
            refreshIntent.putExtra("intentFlag", REFRESH_FLAG);
            // Defaults to 0 when the caller sent no widget id; the value is forwarded unchanged.
            int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            sendBroadcast(refreshIntent);
            // The stop comes before the start, so the start step runs after both services have
            // been asked to stop.
            stopService();
            startService();
        }
    }

    private static final String START_APP_FLAG = "startApp";
    private static final String REFRESH_FLAG = "refresh";

    private void startApp() {
        PackageManager manager = getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(Device.PACKAGE);
        startActivity(launchIntent);
        startService();
    }

    private void startService() {
        int[] ids = getWidgetIds();
        String userName = UserAuthService.getInstance().getUserAuth().get(
                "login_auth");
        Logger.getLogger().e("startService,widgetIds:%s,userAuth:%s", ids, userName);
        // The login check comes before the widget count, so with no user the services stop even
        // when widgets exist.
        if (TextUtils.isEmpty(userName)) {
            stopService();
            Intent intent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_noEntryKey");
            intent.setComponent(new ComponentName(this, DynamicTokenWidget.class));
            sendBroadcast(intent);
            return;
        }
        // An empty id array means no widget instance is placed, and then the services are stopped
        // rather than started.
        if (ids.length > 0) {
            // Start the update service
            if (!MainApplication.isServiceRun(this,
                    "com.mi.oa.business.appWidget.DynamicTokenWidgetService")) {
                startService(
                        new Intent(this, DynamicTokenWidgetService.class));
                Logger.getLogger().e("DynamicTokenWidgetService");
            }
            // Start the update service for SDK 21 and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!MainApplication.isServiceRun(this,
                        "com.mi.oa.business.appWidget.DynamicTokenJobService")) {
                    startService(
                            new Intent(this, DynamicTokenJobService.class));
                    Logger.getLogger().e("DynamicTokenJobService");
                }
            }
        } else {
            stopService();
        }
    }

    private void stopService() {
        Logger.getLogger().e("stopService");
        // Mirrors the start logic, where the job service is only started on API 21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopService(new Intent(this, DynamicTokenJobService.class));
        }
        stopService(new Intent(this, DynamicTokenWidgetService.class));
    }

    private int[] getWidgetIds() {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
        // Returns the ids of all placed DynamicTokenWidget instances; the start logic treats an
        // empty array as no widgets.
        return mAppWidgetManager.getAppWidgetIds(
                new ComponentName(this, DynamicTokenWidget.class));
    }
}
