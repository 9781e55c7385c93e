/*
 * Writes SDK messages to logcat under the MiStat tag, but only once enableLog has been called;
 * before that, d and e drop everything.
 */
package com.mi.mistatistic.sdk.controller;

import android.util.Log;

/**
 * Log output of the statistics SDK, silent until enableLog().
 */
public abstract class Logger {

    private static final String TAG = "MiStat";
    private static boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (sEnabled) {
            Log.e(TAG, msg, t);
        }
    }
}
