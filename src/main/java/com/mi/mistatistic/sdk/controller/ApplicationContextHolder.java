/*
 * Holds process-wide static state for the statistics SDK: the application context, app id,
 * channel, start time and caller-supplied ids. init must run before the other lookups, since
 * getVersion, getCustomPackageName and getInstallFrom read the stored context. init also registers
 * activity lifecycle callbacks, so each resume resets the session and records a page start, and
 * each pause completes the session and records a page end. Version and package name are looked up
 * lazily and cached in static fields.
 */
package com.mi.mistatistic.sdk.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mi.mistatistic.sdk.MiStatInterface;

/**
 * 应用上下文
 */
public abstract class ApplicationContextHolder {

    private static Context sApplicationContext;
    private static String sAppID;
    private static String sGaId;
    private static String sUserId;
    //渠道号
    private static String sChannel;
    private static String sVersion;
    private static String sAppStartTime;
    private static String sCustomPackage;
    /**
     * Both start empty so the page name built on resume has no prefix until setActivityPrefix is
     * called.
     */
    private static String startFrom = "";
    private static String activityPrefix = "";

    public static String getAppID(){
        return sAppID;
    }

    public static void init(Application context,String appID,String channel){
        sApplicationContext = context;
        sAppID = appID;
        sChannel = channel;
        // Captured once per init, so getAppStartTime reports when the SDK was initialised, not
        // when it is asked.
        sAppStartTime = String.valueOf(TimeUtil.getSingleton().getSystemTime());

        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The page name is the prefix plus the simple class name, e.g. prefix "shop_" and
                // MainActivity give "shop_MainActivity".
                SessionManager.getInstance().sessionReset();
                recordPageStart(activity.getApplicationContext(),activityPrefix+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SessionManager.getInstance().sessionComplete();
                recordPageEnd();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity,Bundle savedInstanceState) {
            }

        });
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getVersion() {
        // A null or empty cache triggers a package lookup; if that throws or yields no info, the
        // cache stays as it was and the next call tries again.
        if (!TextUtils.isEmpty(sVersion)){
            return sVersion;
        }
        PackageManager manager = sApplicationContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(sApplicationContext.getPackageName(), 16384);
            if (info != null){
                sVersion = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
        }
        return sVersion;
    }

    public static String getInstallFrom(){
        // Reads the persisted "installFrom" preference, giving an empty string when it was never
        // stored.
        return PrefPersistUtils.getString(sApplicationContext,"installFrom","");
    }

    private static void recordPageStart(Context context,String activity){
        // No page start is recorded when statistics are disabled in MiStatInterface's options, or
        // when the context or session manager is missing.
        if (context == null || SessionManager.getInstance() == null || MiStatInterface.getStatOptions().isDisableStat()){
            return;
        }
        SessionManager.getInstance().recordActActivated(context,activity);
    }

    private static void recordPageEnd(){
        // Same guard as recordPageStart minus the context check, so disabling stats stops page
        // ends as well.
        if (SessionManager.getInstance() == null || MiStatInterface.getStatOptions().isDisableStat()){
            return;
        }
        SessionManager.getInstance().recordActDeactivated();
    }


    public static String getsUserId() {
        return sUserId;
    }

    public static void setsUserId(String sUserId) {
        ApplicationContextHolder.sUserId = sUserId;
    }

    public static String getsGaId() {
        return sGaId;
    }

    public static void setsGaId(String sGaId) {
        ApplicationContextHolder.sGaId = sGaId;
    }

    public static String getAppStartTime() {
        return sAppStartTime;
    }

    public static void setVersion(String version){
        sVersion = version;
    }

    public static String getCustomPackageName() {
        // An explicit value from setCustomPackageName wins; otherwise the context's own package
        // name is cached, and setting an empty value brings that fallback back.
        if (!TextUtils.isEmpty(sCustomPackage)){
            return sCustomPackage;
        }
        sCustomPackage = sApplicationContext.getPackageName();
        return sCustomPackage;
    }

    public static void setCustomPackageName(String customPackage) {
        ApplicationContextHolder.sCustomPackage = customPackage;
    }

    public static String getStartFrom(){
        return startFrom;
    }
    public static void setStartFrom(String from){
        startFrom = from;
    }
    /**
     * Resets to empty rather than null, matching the field's initial value.
     */
    public static void clearStartFrom(){
        startFrom = "";
    }

    public static String getActivityPrefix() {
        return activityPrefix;
    }

    public static void setActivityPrefix(String activityPrefix) {
        ApplicationContextHolder.activityPrefix = activityPrefix;
    }
    /**
     * Restores plain simple class names for the pages recorded after this call.
     */
    public static void clearActivityPrefix() {
        ApplicationContextHolder.activityPrefix = "";
    }
}
