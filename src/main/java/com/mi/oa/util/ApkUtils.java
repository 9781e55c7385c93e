package com.mi.oa.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Installed APK helpers.
 */
public class ApkUtils {

    /**
     * Path of the installed APK of packageName (the base of a patch update), or null when the
     * package is not installed.
     */
    public static String getSourceApkPath(Context context, String packageName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ApkUtils", "package not found: " + packageName);
            return null;
        }
    }
}
