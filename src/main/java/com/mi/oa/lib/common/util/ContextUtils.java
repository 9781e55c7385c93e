/*
 * Creates and caches contexts for other installed packages through createPackageContext with
 * CONTEXT_IGNORE_SECURITY. There is one static slot for the host package and one for a plugin
 * package, and each getter builds its context once and then returns the cached one.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * ContextUtils
 */
public class ContextUtils {

    private static final String TAG = "ContextUtils";
    public static final String HOST_PACKAGE_NAME = "com.mi.oa";
    public static Context mPluginContext;
    public static Context mHostContext;

    public static Context getHostContext(Context context) {
        if (mHostContext == null) {
            try {
                mHostContext = context.createPackageContext(HOST_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
                LogUtil.d(TAG + "-getHostContext", "mHostContext=" + mHostContext);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mHostContext;
    }

    /**
     * Only the first successful call creates the context, and later calls return it whatever
     * packageName they pass. If the package is not found, the slot stays null, null is returned
     * and the next call tries again; getHostContext behaves the same way.
     */
    public static Context getPluginContext(Context context, String packageName) {
        if (mPluginContext == null) {
            try {
                mPluginContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mPluginContext;
    }
}
