package com.mi.oa.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App and system facts.
 */
public class SystemUtil {

    /**
     * versionCode of this app, 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
