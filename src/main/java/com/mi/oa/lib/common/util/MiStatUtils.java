/*
 * Initializes the statistics SDK and forwards page, event and device-id calls to MiStatInterface,
 * each guarded by reportEnabled. init picks debug or release credentials and a channel name, then
 * sets upload and exception-catching behavior by build type.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

/**
 *  统计utils
 */
public class MiStatUtils {
    private static String APP_ID = "YOUR_APP_ID";
    private static String APP_KEY = "YOUR_APP_KEY";
    //是否启用统计
    private static boolean reportEnabled = true;

    /**
     * The channel becomes "debug channel" or "mi channel". A debug call also overwrites the static
     * APP_ID and APP_KEY with debug values before initializing.
     */
    public static final void init(boolean isDebug, Context context) {
        StringBuilder channelBuilder = new StringBuilder();
        String channel;
        channelBuilder.append(isDebug ? "debug" : "mi");
        channelBuilder.append(" channel");
        channel = channelBuilder.toString();

        // 第一要素：context上下文，第二要素：appID，第三要素：appKey，第四要素：应用所属的分发渠道
        if (isDebug) {
            //测试的key
            APP_ID = "YOUR_DEBUG_APP_ID";
            APP_KEY = "YOUR_DEBUG_APP_KEY";
        }
        if (getReportEnabled()) {
            MiStatInterface.initialize(context, APP_ID, APP_KEY, channel);
            //策略
            if (isDebug) {
                MiStatInterface.setUploadPolicy(5, 0L);
                //将应用程序的异常者作为的MIUI统计
                MiStatInterface.enableExceptionCatcher(false);

            } else {
                MiStatInterface.setUploadPolicy(0, 0L);
                //将应用程序的异常者作为的MIUI统计
                MiStatInterface.enableExceptionCatcher(true);
            }

            //log
            MiStatInterface.enableLog();
            //启用自动记录
            URLStatsRecorder.enableAutoRecord();
        }
    }

    /**
     * reportEnabled starts true and nothing in this class changes it, so every guarded call below
     * reaches the SDK.
     */
    private static boolean getReportEnabled() {
        return reportEnabled;
    }

    // 量化app模块的开始情况(进入某一模块，如：进入"服务列表"（PageName为"服务列表"）
    public static final void recordPageStart(Activity activity, String pageName) {
        // Each record call is silently skipped when reporting is off, so pages and events are then
        // dropped rather than held for later.
        if (getReportEnabled()) {
            MiStatInterface.recordPageStart(activity, pageName);
        }
    }

    //量化app模块的结束情况（退出某一模块或按返回键退出该模块，如从"服务列表"中退出）
    public static final void recordPageEnd() {
        if (getReportEnabled()) {
            MiStatInterface.recordPageEnd();
        }
    }

    //事件数目埋点
    public static final void recordCountEvent(String category, String event) {
        if (getReportEnabled()) {
            MiStatInterface.recordCountEvent(category,event);
        }
    }

    //获取设备ID
    public static final String getDeviceID(Context context) {
        // With reporting off, this returns "" without asking the SDK.
        if (getReportEnabled()) {
           return MiStatInterface.getDeviceID(context);
        }
        return "";
    }


}
