/*
 * Detects when one Application moves between foreground and background by counting its started
 * activities. startedCount rises in onActivityStarted and falls in onActivityStopped, and
 * listeners fire when it goes from 0 to 1 or from 1 to 0. During a configuration change the old
 * activity stops before its replacement starts, and changingConfiguration suppresses both events
 * across that gap.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first screen starts) and goes to
 * the background (its last screen stops).
 */
public class LifeCircleUtil implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "LifeCircleUtil";

    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground();
    }

    private static LifeCircleUtil instance;

    /**
     * CopyOnWriteArrayList lets listeners be added from any thread, even during a notification
     * loop, without ConcurrentModificationException; a listener added mid-loop is first called on
     * the next event.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedCount;
    private boolean changingConfiguration;

    /** One per Application object: it counts that application's screens. */
    public static LifeCircleUtil init(Application application) {
        // A different Application object gets a new instance; listeners registered on the previous
        // instance are not carried over.
        if (instance == null || instance.application != application) {
            instance = new LifeCircleUtil();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static LifeCircleUtil get() {
        // Calling get before init throws instead of returning null.
        if (instance == null) {
            throw new IllegalStateException("LifeCircleUtil is not initialised; call init(Application) first");
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Rotation trace: A stops, the count drops to 0 and the flag becomes true, so no
        // background event fires. A' starts, the count rises to 1 with the flag still true, so no
        // foreground event fires either.
        if (startedCount == 1 && !changingConfiguration) {
            for (Listener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
        // Cleared after each start, so a genuine return to the foreground later is not suppressed.
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at or above zero when a stop arrives for an activity that
        // started before this instance was registered.
        if (startedCount > 0) {
            startedCount--;
        }
        changingConfiguration = activity.isChangingConfigurations();
        if (startedCount == 0 && !changingConfiguration) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
