// Stand-in for Google Authenticator's TotpCounter (no published library): RFC 6238 time steps counted from the Unix epoch.
package com.google.android.apps.authenticator;

public class TotpCounter {
    private final long mTimeStep;

    public TotpCounter(long timeStepSeconds) {
        if (timeStepSeconds < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStepSeconds);
        }
        mTimeStep = timeStepSeconds;
    }

    public long getTimeStep() {
        return mTimeStep;
    }

    public long getValueAtTime(long time) {
        // floor division, so times before the epoch fall into negative steps
        return Math.floorDiv(time, mTimeStep);
    }

    public long getValueStartTime(long value) {
        return value * mTimeStep;
    }
}
