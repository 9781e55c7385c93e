/*
 * Holds one process-wide application Context for the whitelist code, set by
 * AppWhiteListManager.getInstance and read by signature lookups.
 */
package com.xiaomi.passport.appwhitelist;

import android.content.Context;

public class GlobalSetting {
    private static Context globalContext;

    /**
     * 传入全局Context，内部保存。
     *
     * @param context 全局Context
     */
    public static void setGlobalContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("globalContext == null");
        }
        // Stores the application context rather than the one passed in.
        globalContext = context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
