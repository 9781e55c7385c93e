/*
 * Reads package and process details from the Android framework: package info for the running app
 * or for an apk file on disk, the name of the calling process, and whether the app's main or
 * :plugin process is in the foreground. isAppOnForeground builds its process names from
 * getProcessName. Lookups that find nothing give null, an empty string or false.
 */
package com.mi.oa.pluginDeal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mi.oa.util.LogUtil;

import java.util.List;

public class AppUtil {
    /**
     * Returns null after logging if the package manager throws.
     */
    public static PackageInfo getSelfPackageInfo(Context mContext) {
        PackageInfo info = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            info = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return info;
    }

    /**
     * Parses the apk at pluginPath without installing it; null means it could not be parsed.
     * Setting sourceDir and publicSourceDir to that path lets later reads through applicationInfo,
     * such as the label or icon, find the archive.
     */
    public static android.content.pm.PackageInfo getPackageInfo(Context mContext, String pluginPath) {
        android.content.pm.PackageManager pm = mContext.getPackageManager();
        android.content.pm.PackageInfo packageInfo = pm.getPackageArchiveInfo(pluginPath, 0);
        if (packageInfo != null) {
            packageInfo.applicationInfo.sourceDir = pluginPath;
            packageInfo.applicationInfo.publicSourceDir = pluginPath;
        }
        return packageInfo;
    }

    public static synchronized boolean isAppOnForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getProcessName(context);
        // Built from the caller's own process name. Called from main process com.example, it
        // checks com.example and com.example:plugin. If getProcessName returns an empty string,
        // the names checked are the empty string and :plugin.
        String packageName2 = packageName + ":plugin";
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if ((appProcess.processName.equals(packageName) || appProcess.processName
                    .equals(packageName2))
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Walks the running list for the entry whose pid matches this process. Returns an empty string
     * when the list is null or empty, or when no pid matches.
     */
    public static synchronized String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null || runningApps.size() == 0) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
            try {
                if (runningApp.pid == pid) {
                    return runningApp.processName;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return "";
    }
}
