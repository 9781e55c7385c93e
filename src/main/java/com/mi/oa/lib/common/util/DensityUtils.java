/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
 * truncating: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px.
 */
public class DensityUtils {

    /**
     * Uses the system display metrics, so it needs no Context.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
