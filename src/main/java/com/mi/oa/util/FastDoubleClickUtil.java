/*
 * Global click throttle: one static timestamp shared by all callers allows a click only when more
 * than 400 ms have passed.
 */
package com.mi.oa.util;

import android.util.Log;

public class FastDoubleClickUtil {

    private static long doubleClickMinTime = 400L;

    private static long lastClickTime = 0L;
    public synchronized static boolean isClickAvaliable() {
        long currentTime = System.currentTimeMillis();
        long dTime = currentTime - lastClickTime;
        if (dTime > doubleClickMinTime) {
            lastClickTime = currentTime;
            return true;
        }
        // Rejected calls also move the timestamp, so calls at 0, 300 and 600 ms allow only the
        // first.
        lastClickTime = currentTime;
        Log.i("FastDoubleClickUtil","拦截点击事件");
        return false;
    }
}
