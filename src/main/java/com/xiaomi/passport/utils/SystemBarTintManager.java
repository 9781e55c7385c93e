package com.xiaomi.passport.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Measures the system bars, so that a screen drawn under a translucent status bar can pad its
 * content below it.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public static class SystemBarConfig {
        private final int mStatusBarHeight;
        private final int mActionBarHeight;

        SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
            TypedValue tv = new TypedValue();
            mActionBarHeight = activity.getActionBar() != null
                    && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
        }

        /**
         * The height under the status bar, and the action bar too when withActionBar.
         */
        public int getPixelInsetTop(boolean withActionBar) {
            return mStatusBarHeight + (withActionBar ? mActionBarHeight : 0);
        }
    }
}
