// Stand-in for Google Authenticator's Utilities (no published library): time unit helpers.
package com.google.android.apps.authenticator;

public final class Utilities {
    private Utilities() {
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }
}
