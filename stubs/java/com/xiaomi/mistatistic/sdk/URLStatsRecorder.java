// Stand-in for the Xiaomi statistics SDK's URLStatsRecorder: not served by any registry; it keeps the switch the app sets.
package com.xiaomi.mistatistic.sdk;

/**
 * Whether HTTP calls are recorded for statistics automatically.
 */
public class URLStatsRecorder {

    private static boolean autoRecord;

    public static void enableAutoRecord() {
        autoRecord = true;
    }
}
