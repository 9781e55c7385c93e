package com.bytedance.topgo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Process;

import com.bytedance.topgo.base.vpn.VpnCommunicate;
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.google.gson.Gson;
import com.mi.oa.lib.common.BaseApplication;
import com.tencent.mmkv.MMKV;

import unnamed.CacheManager;
import unnamed.SafeModeCrashHandler;
import unnamed.SafeModeManager;

import java.io.File;
import java.util.List;

/**
 * The client's application context. The app runs one Application (com.mi.oa.MainApplication);
 * this class wraps it, so every TopGoApplication call reaches that running Application.
 */
public class TopGoApplication extends ContextWrapper {

    /** The running application; the other names below are the same object. */
    public static TopGoApplication instance = new TopGoApplication(BaseApplication.getContext());
    public static TopGoApplication n = instance;
    public static TopGoApplication appContext = instance;
    public static TopGoApplication context = instance;
    public static TopGoApplication application = instance;

    static {
        MMKV.initialize(instance);
        CacheManager.getInstance().attributes.put("instance", (Application) instance.getBaseContext());
    }

    private static final Gson gson = new Gson();

    /** HTTP and WebSocket User-Agent of the client. */
    public static String userAgent = buildUserAgent(instance);
    public static String promotionUA = userAgent;

    /** Base of the log and feedback folders (fbdir). */
    public static File baseDir = instance.getExternalCacheDir() != null ? instance.getExternalCacheDir() : instance.getCacheDir();
    public static File q = baseDir;

    public static final CrashGuardConfig appConfig = new CrashGuardConfig();

    /** Send times of verification codes (ms), one per kind, for the 60 s resend limits. */
    public static long lastMobileCodeTime;
    public static long lastEmailCodeTime;
    public static long lastSmsSendTime;
    public static long lastEmailSendTime;
    public static long lastSmsCodeSendTime;
    public static long lastEmailCodeSendTime;
    public static long lastSmsSentTime;
    public static long smsSentTime;
    public static long mobileCodeSentTime;
    public static long emailCodeSentTime;
    public static long lastSendCodeTime;
    /** Send time of the mobile-change code (account security). */
    public static long startTime;
    /** Time of the last Wi-Fi certificate creation. */
    public static long lastCreateCertTime;

    /** One VPN service binding shared by the tile and the app. */
    public VpnCommunicate sharedVpnCommunicate;

    public TopGoApplication(Context base) {
        super(base);
    }

    /**
     * The client's part of the app start (called from the running Application's onCreate): with
     * the crash guard on, crashes go through SafeModeCrashHandler, and a start after repeated
     * crashes opens safe mode.
     */
    public static void onAppCreate() {
        if (appConfig.crashGuardEnabled) {
            SafeModeCrashHandler handler = SafeModeCrashHandler.Companion.getInstance();
            if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
                handler.setPreviousHandler(Thread.getDefaultUncaughtExceptionHandler());
                Thread.setDefaultUncaughtExceptionHandler(handler);
            }
            SafeModeManager.INSTANCE.enterSafeMode();
        }
    }

    public static TopGoApplication getInstance() {
        return instance;
    }

    /** JSON text of value (the one Gson). */
    public String toJson(Object value) {
        return getGson().toJson(value);
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getJsonParser() {
        return gson;
    }

    public static Gson getJsonConverter() {
        return gson;
    }

    public static Gson getJsonSerializer() {
        return gson;
    }

    public static Gson getJsonHelper() {
        return gson;
    }

    private static String buildUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return "CorpLink/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** True in the process named after the package (not the VPN service's process). */
    public boolean isMainProcess() {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (name == null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || getPackageName().equals(name);
    }

    /** Crashes are recorded (for safe mode) while the crash guard is on. */
    public boolean getCrashRecordEnabled() {
        return appConfig.crashGuardEnabled;
    }

    /** Only the main process keeps crash records; safe mode concerns its screens. */
    public boolean shouldRecordCrash() {
        return isMainProcess();
    }

    /** True while this process is the foreground one. */
    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** True while the app has a live activity (the app's own activity list). */
    public boolean isAppRunning() {
        return !com.mi.oa.lib.common.util.ActivityManager.getInstance().getActivity().isEmpty();
    }

    /** Keeps the node list for the VPN screens and the tile. */
    public void cacheLocations(List<VpnLocationBean> locations) {
        VpnLocationCacheManager.INSTANCE.setVpnLocBeans(locations, false);
    }

    /** Switches of the client's crash handling. */
    public static class CrashGuardConfig {
        /** Crash records and safe mode are kept. */
        public boolean crashGuardEnabled = true;
    }
}
