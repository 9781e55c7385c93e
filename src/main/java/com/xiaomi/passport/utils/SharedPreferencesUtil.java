/*
 * Wraps one app-private SharedPreferences file, opened by name once per instance, with typed
 * getters that take defaults and savers that each write a single key.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file of the account screens.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences mSp;

    public SharedPreferencesUtil(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    /**
     * apply() updates memory at once and writes the file in the background, so a read right after
     * sees the new value but a failed disk write is not reported.
     */
    public void saveBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
