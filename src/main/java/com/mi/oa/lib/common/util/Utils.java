/*
 * Static helpers of the host. They hold a process-wide background timing state: time points by
 * key, a run flag and a countdown in seconds. They also copy text to the clipboard, toggle the
 * fullscreen window flag, take the path out of a URL, and read and write the default
 * SharedPreferences through the nested Preference class. The time-point map is only touched inside
 * synchronized methods. clear resets the points and the run flag but keeps the countdown.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers of the host: preferences, the background/lock timing state, clipboard and
 * window flags.
 */
public class Utils {

    /** Key of the time point recorded without a key (screen off, app start). */
    private static final String DEFAULT_TIME_POINT_KEY = "default";

    /**
     * Read and written only under the class lock, by the synchronized methods below.
     */
    private static final Map<String, Long> bgTimePoints = new HashMap<>();
    private static boolean bgRun;
    /**
     * clear leaves this value alone, so it carries over into the next run.
     */
    private static int countdownSecs;

    public static void setBgRun(boolean run) {
        bgRun = run;
    }

    /**
     * Stores under "default", so getBgTimePoint("default") reads this value back.
     */
    public static void setBgTimePoint(long time) {
        setBgTimePoint(DEFAULT_TIME_POINT_KEY, time);
    }

    public static synchronized void setBgTimePoint(String key, long time) {
        // A later call with the same key overwrites the earlier time.
        bgTimePoints.put(key, time);
    }

    /**
     * Returns -1 when nothing has been recorded under the key.
     */
    public static synchronized long getBgTimePoint(String key) {
        Long time = bgTimePoints.get(key);
        // -1 tells "never recorded" apart from a stored 0, but a stored -1 looks the same as a
        // missing key.
        return time == null ? -1L : time;
    }

    public static void setCountdownSecs(int secs) {
        countdownSecs = secs;
    }

    public static int getCountdownSecs() {
        return countdownSecs;
    }

    /**
     * Forgets the background state of the previous run.
     */
    public static synchronized void clear() {
        bgTimePoints.clear();
        bgRun = false;
    }

    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; the copy then does nothing, silently.
        if (cm != null) {
            // The clip has no label and replaces whatever is on the primary clipboard.
            cm.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }

    public static void setFullscreem(Activity activity, boolean fullscreen) {
        if (activity == null) {
            return;
        }
        // true adds FLAG_FULLSCREEN and false clears it; a null activity is ignored.
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The API a URL calls, for statistics: its path, e.g. /app/home/page.
     */
    public static String getMierUriForURL(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? url : path;
    }

    /**
     * The app's default shared preferences.
     */
    public static class Preference {

        private static SharedPreferences getPref(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        public static String getStringPref(Context context, String key, String defValue) {
            return getPref(context).getString(key, defValue);
        }

        public static void setStringPref(Context context, String key, String value) {
            // apply updates the in-memory values at once and writes to disk in the background;
            // every setter here works this way.
            getPref(context).edit().putString(key, value).apply();
        }

        public static boolean getBooleanPref(Context context, String key, boolean defValue) {
            return getPref(context).getBoolean(key, defValue);
        }

        public static void setBooleanPref(Context context, String key, boolean value) {
            getPref(context).edit().putBoolean(key, value).apply();
        }

        public static int getIntPref(Context context, String key, int defValue) {
            return getPref(context).getInt(key, defValue);
        }

        public static void setIntPref(Context context, String key, int value) {
            getPref(context).edit().putInt(key, value).apply();
        }

        public static long getLongPref(Context context, String key, long defValue) {
            return getPref(context).getLong(key, defValue);
        }

        public static void setLongPref(Context context, String key, long value) {
            getPref(context).edit().putLong(key, value).apply();
        }

        public static void removePref(Context context, String key) {
            getPref(context).edit().remove(key).apply();
        }

        public static Set<String> getAllPreferenceKey(Context context) {
            // Returns a new set, so the caller can change it without touching the map that getAll
            // returns.
            return new java.util.HashSet<>(getPref(context).getAll().keySet());
        }
    }
}
