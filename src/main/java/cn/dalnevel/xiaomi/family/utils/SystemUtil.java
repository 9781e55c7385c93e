package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;

public class SystemUtil {

    /**
     * This app's version code, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        return DeviceUtils.versionCode(context);
    }
}
