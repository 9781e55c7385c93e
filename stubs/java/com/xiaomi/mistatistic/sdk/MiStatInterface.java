// Stand-in for the Xiaomi statistics SDK (MiStatInterface): not served by any registry; its server is not reachable, so it keeps the page times and event counts locally.
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records page visits (start to end) and counted events in memory and logs them when logging is
 * on; the device id is a random id kept in the app's preferences.
 */
public class MiStatInterface {

    private static final String TAG = "MiStatInterface";

    private static boolean logEnabled;
    private static String currentPage;
    private static long pageStartTime;
    private static final Map<String, Long> pageDurations = new HashMap<>();
    private static final Map<String, Integer> eventCounts = new HashMap<>();

    public static void initialize(Context context, String appId, String appKey, String channel) {
        log("initialize appId=" + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        log("upload policy " + policy + ", interval " + interval);
    }

    public static void enableExceptionCatcher(boolean enable) {
        log("exception catcher " + enable);
    }

    public static void enableLog() {
        logEnabled = true;
    }

    /**
     * Starts timing a page; a null name stands for the activity's class.
     */
    public static synchronized void recordPageStart(Activity activity, String pageName) {
        currentPage = pageName != null ? pageName : activity == null ? "unknown" : activity.getClass().getName();
        pageStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Ends the page started last and adds its time to the page's total.
     */
    public static synchronized void recordPageEnd() {
        if (currentPage == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - pageStartTime;
        Long total = pageDurations.get(currentPage);
        pageDurations.put(currentPage, (total == null ? 0 : total) + duration);
        log("page " + currentPage + " " + duration + " ms");
        currentPage = null;
    }

    public static synchronized void recordCountEvent(String category, String key) {
        String event = category + "/" + key;
        Integer count = eventCounts.get(event);
        eventCounts.put(event, count == null ? 1 : count + 1);
        log("event " + event);
    }

    public static synchronized String getDeviceID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("mistat_stand_in", Context.MODE_PRIVATE);
        String id = pref.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
