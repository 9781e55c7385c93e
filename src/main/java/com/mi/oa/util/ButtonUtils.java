package com.mi.oa.util;

/**
 * Guards buttons against double taps.
 */
public class ButtonUtils {

    private static final long DEFAULT_DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_DIFF);
    }

    /**
     * True when the same button (id) was tapped less than diff milliseconds ago; the tap is then
     * to be ignored.
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        if (lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
