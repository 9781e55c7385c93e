// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.utils;

import android.os.Build;

public class VersionUtils {
    /**
     * A MIUI stable build has a version incremental like "V12.5.1.0.RKACNXM"; other systems are not
     * MIUI.
     */
    public static boolean isMiuiStableVersion() {
        return Build.VERSION.INCREMENTAL != null && Build.VERSION.INCREMENTAL.matches("V\\d+(\\.\\d+)*\\..*");
    }
}
