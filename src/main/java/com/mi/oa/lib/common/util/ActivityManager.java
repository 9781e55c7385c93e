/*
 * Keeps the live activities in creation order: onActivityCreated appends and onActivityDestroyed
 * removes, so the last entry is the newest activity not yet destroyed. Every read and write of the
 * list synchronizes on the singleton. Callers get copies to iterate, so lifecycle callbacks can
 * change the list meanwhile. exit finishes the activities from such a copy, outside the lock, and
 * then empties the list.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first; BaseApplication registers it for every activity.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final String MAIN_ACTIVITY = "com.mi.oa.activity.MainActivity";
    private static final String MAIN_MILIAO_ACTIVITY = "com.mi.oa.activity.MainMiliaoActivity";

    /**
     * Eager singleton; the list only fills if this exact instance is registered for the lifecycle
     * callbacks.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy, so a caller iterating it cannot hit a ConcurrentModificationException when
     * an activity is created or destroyed meanwhile.
     */
    public synchronized List<Activity> getActivity() {
        return new ArrayList<>(activities);
    }

    /**
     * "Top" is the newest activity by creation time; an older activity brought back to the front
     * keeps its earlier position. Returns null when the list is empty.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * True once a main screen (employee or Xiaomi-account) is open.
     */
    public synchronized boolean hasEnteredMainView() {
        // Compares exact runtime class names, so a subclass of either main activity does not
        // count.
        for (Activity activity : activities) {
            String name = activity.getClass().getName();
            if (MAIN_ACTIVITY.equals(name) || MAIN_MILIAO_ACTIVITY.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open screen.
     */
    public void exit() {
        // Iterates a copy because onActivityDestroyed may remove entries from the real list while
        // this loop runs.
        for (Activity activity : getActivity()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        synchronized (this) {
            // Cleared without waiting for the destroy callbacks; the later onActivityDestroyed
            // calls then find nothing to remove.
            activities.clear();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
