/*
 * Finds the current process name by locating this pid among running app processes and reading
 * /proc/<pid>/cmdline, then uses it to tell whether the code runs in one of three host processes.
 * An empty string comes back when the pid is not listed or the file cannot be read.
 */
package com.mi.oa.lib.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess != null) {
                    if (appProcess.pid == Process.myPid()) {
                        // The name is read from cmdline rather than taken from the
                        // RunningAppProcessInfo entry.
                        return getProcessName(appProcess.pid);
                    }
                }
            }
        }
        return "";
    }


    public static boolean isHostProcess(Context context) {
        String processName = getCurProcessName(context);
        // Exact matches only, so a secondary process such as "com.mi.oa:remote" gives false.
        if ("com.mi.oa".equals(processName)
                || "com.mi.oa.test".equals(processName)
                || "com.mi.oa.mierim.test".equals(processName)) {
            return true;
        }
        return false;
    }

    private static String getProcessName(int pid) {

        BufferedReader reader = null;
        String processName = "";
        try {
            // readLine reads up to a line break, and trim removes leading and trailing characters
            // up to space, which takes in the NUL bytes that pad cmdline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName2 = reader.readLine();
            if (!TextUtils.isEmpty(processName2)) {
                processName2 = processName2.trim();
            }
            // An empty file makes readLine return null, and that null is what gets returned.
            processName = processName2;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return processName;
    }
}
