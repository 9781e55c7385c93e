// Stand-in for AndroidAutoSize (AutoSizeCompat): not served by Maven Central; it does the same density adaptation to the design width.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales a Resources' density so that the screen is DESIGN_WIDTH_IN_DP wide, as the layouts were
 * drawn for.
 */
public final class AutoSizeCompat {

    /** Width in dp of the design the layouts follow. */
    private static final float DESIGN_WIDTH_IN_DP = 360f;

    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float targetDensity = system.widthPixels / DESIGN_WIDTH_IN_DP;
        float targetScaledDensity = targetDensity * (system.scaledDensity / system.density);
        if (metrics.density == targetDensity && metrics.scaledDensity == targetScaledDensity) {
            return;
        }
        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaledDensity;
        metrics.densityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
    }
}
