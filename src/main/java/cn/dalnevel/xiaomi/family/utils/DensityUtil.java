package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels, rounded: 16dp at density 3 is 48px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
