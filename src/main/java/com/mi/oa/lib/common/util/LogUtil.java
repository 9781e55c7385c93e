package com.mi.oa.lib.common.util;

/**
 * Logging of the shared library: the host's LogUtil, plus sp() for messages longer than one
 * logcat line holds.
 */
public class LogUtil extends com.mi.oa.util.LogUtil {

    private static final int SEGMENT_SIZE = 3 * 1024;

    /**
     * Split print: logs a long message (such as a decrypted response) in segments.
     */
    public static void sp(String tag, String msg) {
        if (msg == null) {
            d(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += SEGMENT_SIZE) {
            d(tag, msg.substring(start, Math.min(msg.length(), start + SEGMENT_SIZE)));
        }
    }
}
