/*
 * Integer IDs naming the points whose elapsed time is monitored.
 */
package com.mi.oa.util.monitor;

public final class TimeMonitorConfig {
    //应用启动耗时监控 ID
    public static final int TIME_MONITOR_ID_APPLICATION_START = 1;
}
