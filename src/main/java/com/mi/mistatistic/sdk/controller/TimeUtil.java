package com.mi.mistatistic.sdk.controller;

/**
 * Clock of the SDK: device time corrected by the difference to the statistics server
 * (CorrectingServerTimeJob sets it).
 */
public class TimeUtil {

    private static final TimeUtil sInstance = new TimeUtil();
    private volatile long mServerDiff;

    public static TimeUtil getSingleton() {
        return sInstance;
    }

    public long getSystemTime() {
        return System.currentTimeMillis() + mServerDiff;
    }

    public void setServerTime(long serverTime) {
        mServerDiff = serverTime - System.currentTimeMillis();
    }
}
