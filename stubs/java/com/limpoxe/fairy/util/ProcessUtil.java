// Stand-in for limpoxe Android-Plugin-Framework's ProcessUtil (not served): plugins run in the host's ":plugin" process.
package com.limpoxe.fairy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {
    public static boolean isPluginProcess(Context context) {
        String name = processName(context);
        return name != null && name.endsWith(":plugin");
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
