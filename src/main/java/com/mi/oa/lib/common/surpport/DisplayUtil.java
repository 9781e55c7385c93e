/*
 * Static display helpers. The no-argument methods read the metrics of the system Resources and so
 * need no Activity. The two methods that take an Activity or a WindowManager ask the default
 * Display instead.
 */
package com.mi.oa.lib.common.surpport;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size and unit conversion.
 */
public class DisplayUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The full height of the display, navigation bar included.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, with no system decorations taken off.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * True when a navigation bar takes part of the display.
     */
    public static boolean hasBottomNav(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // getSize leaves out the navigation bar and getRealSize does not, so any difference means
        // a bar is present. For example, real height 2340 against 2210 gives 130 > 0, so true. The
        // x check covers a bar at the side in landscape.
        return realSize.y - size.y > 0 || realSize.x - size.x > 0;
    }
}
