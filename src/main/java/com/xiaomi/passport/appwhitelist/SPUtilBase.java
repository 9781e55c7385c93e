/*
 * Thin wrappers over one private SharedPreferences file named by SP_NAME, fetched from the global
 * context on every call. Each method does nothing, or returns its fallback, when the key is null
 * or no global context is set. Callers therefore cannot tell a missing value from an unavailable
 * store.
 */
package com.xiaomi.passport.appwhitelist;

import android.content.Context;
import android.content.SharedPreferences;

abstract class SPUtilBase {

    static final String SP_NAME = "appwhitelist";

    void saveString(String key, String value) {
        if (key != null && GlobalSetting.getGlobalContext() != null) {
            SharedPreferences sp = GlobalSetting.getGlobalContext()
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit() writes synchronously and blocks the calling thread; its success flag is
            // ignored.
            editor.commit();
        }
    }

    String getString(String key) {
        if (key != null && GlobalSetting.getGlobalContext() != null) {
            return GlobalSetting.getGlobalContext()
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .getString(key, null);
        }
        return null;
    }

    void saveLong(String key, long value) {
        if (key != null && GlobalSetting.getGlobalContext() != null) {
            SharedPreferences sp = GlobalSetting.getGlobalContext()
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    long getLong(String key, long defaultValue) {
        if (key != null && GlobalSetting.getGlobalContext() != null) {
            return GlobalSetting.getGlobalContext()
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .getLong(key, defaultValue);
        }
        // The same defaultValue covers a missing key, a null key and a missing context.
        return defaultValue;
    }
}
