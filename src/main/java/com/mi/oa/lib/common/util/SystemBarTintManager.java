package com.mi.oa.lib.common.util;

import android.app.Activity;

/**
 * Tints the system bars behind a translucent status or navigation bar; the work is done by the
 * SystemBarTint library.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
