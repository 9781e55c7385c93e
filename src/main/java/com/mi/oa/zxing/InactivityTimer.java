/*
 * Finishes the given activity when no call to onActivity has come for five minutes. The finish
 * task is posted on the main looper, and every onActivity call restarts the delay. onPause and
 * shutdown set paused and remove the pending task, so nothing fires while paused. onResume clears
 * the flag and arms the delay again.
 */
package com.mi.oa.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner after five minutes without a scan, so the camera is not left running.
 */
final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private boolean paused;

    InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    void onActivity() {
        // Removing before posting keeps at most one finish pending, so each call restarts the full
        // delay.
        handler.removeCallbacks(finishTask);
        if (!paused) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    void onPause() {
        paused = true;
        handler.removeCallbacks(finishTask);
    }

    void onResume() {
        paused = false;
        onActivity();
    }

    /**
     * Leaves the same state as onPause; a later onResume would arm the timer again.
     */
    void shutdown() {
        paused = true;
        handler.removeCallbacks(finishTask);
    }
}
