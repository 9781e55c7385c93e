package com.mi.oa.lib.common;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mi.oa.lib.common.receiver.NetworkChangeReceiver;
import com.mi.oa.lib.common.util.Device;

import java.util.List;

/**
 * Base of the host's Application. The running Application is held statically, so the shared
 * library and the plugins reach it through getContext().
 */
public class BaseApplication extends Application {

    /**
     * True when the installed build is debuggable; set once the application is created.
     */
    public static boolean DEBUG = false;

    /**
     * Package name of the running app (com.mi.oa, or com.mi.oa.test for the test build).
     */
    public static String packageName = "com.mi.oa";

    private static BaseApplication instance;

    private RequestQueue requestQueue;

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getContext() {
        return instance;
    }

    /**
     * The app's one Volley queue, made on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * The test build is installed under its own package name, com.mi.oa.test.
     */
    public static boolean isUserDebug() {
        return packageName.endsWith(".test");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        packageName = base.getPackageName();
        DEBUG = (base.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Device facts (model, screen, version, ids) are read once here; the app reads Device.*
        // from its own onCreate on.
        Device.init(this, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
        registerActivityLifecycleCallbacks(com.mi.oa.lib.common.util.ActivityManager.getInstance());
        // The one toast that MiToast.show reuses.
        com.mi.oa.lib.common.util.MiToast.init(this);
        // Connectivity changes reach only receivers registered at run time (API 24 and later).
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Third-party SDKs are set up only in the main process, the one named after the package.
     */
    protected boolean shouldInit() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am == null ? null : am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
