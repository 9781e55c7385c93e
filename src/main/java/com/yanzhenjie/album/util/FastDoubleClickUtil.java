/*
 * Throttles clicks across the app through one shared static timestamp, accepting a click only
 * after more than 400 ms of quiet.
 */
package com.yanzhenjie.album.util;

import android.util.Log;

/**
 * 防止快速重复点击
 */
public class FastDoubleClickUtil {

    private static long lastClickTime;
    private static long doubleClickMinTime = 400;

    /**
     * 是否可以进行点击事件--------true 允许进行事件执行
     */
    public synchronized static boolean isClickAvaliable() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > doubleClickMinTime) {
            lastClickTime = time;
            return true;
        }
        // Rejected clicks also move the timestamp, so clicks at 0, 300 and 600 ms pass only the
        // first.
        lastClickTime = time;
        Log.i("FastDoubleClickUtil", "拦截点击事件");
        return false;
    }
}
