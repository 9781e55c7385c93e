// Stand-in for SmartRefreshLayout 1.x DensityUtil (com.scwang.smartrefresh): 1.x isn't served.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels with the system display density.
 */
public class DensityUtil {
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
