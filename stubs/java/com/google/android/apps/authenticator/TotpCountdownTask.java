// Stand-in for Google Authenticator's TotpCountdownTask (no published library): ticks on the main thread with the time left in the current TOTP step.
package com.google.android.apps.authenticator;

import android.os.Handler;
import android.os.Looper;

public class TotpCountdownTask implements Runnable {
    private final TotpCounter mCounter;
    private final TotpClock mClock;
    private final long mRemainingTimeNotificationPeriod;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mLastSeenCounterValue = Long.MIN_VALUE;
    private boolean mShouldStop;
    private Listener mListener;

    public interface Listener {
        void onTotpCountdown(long millisRemaining);

        void onTotpCounterValueChanged();
    }

    public TotpCountdownTask(TotpCounter counter, TotpClock clock, long remainingTimeNotificationPeriod) {
        mCounter = counter;
        mClock = clock;
        mRemainingTimeNotificationPeriod = remainingTimeNotificationPeriod;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void startAndNotifyListener() {
        if (mShouldStop) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
        run();
    }

    public void stop() {
        mShouldStop = true;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mShouldStop) {
            return;
        }
        long now = mClock.currentTimeMillis();
        long counterValue = mCounter.getValueAtTime(Utilities.millisToSeconds(now));
        if (mLastSeenCounterValue != counterValue) {
            mLastSeenCounterValue = counterValue;
            if (mListener != null) {
                mListener.onTotpCounterValueChanged();
            }
        }
        long nextStart = Utilities.secondsToMillis(mCounter.getValueStartTime(counterValue + 1));
        if (mListener != null) {
            mListener.onTotpCountdown(nextStart - now);
        }
        if (!mShouldStop) {
            // The stub always waits the full period, so ticks drift; the library shortens each
            // delay so ticks fall on multiples of the period within a step.
            mHandler.postDelayed(this, mRemainingTimeNotificationPeriod);
        }
    }
}
