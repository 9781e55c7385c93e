/*
 * Sets up the application process at start: locale, server time, the WebView data directory, the
 * plugin database and the host's SQL tables, then, when shouldInit() allows, third-party SDKs, a
 * foreground/background listener, screenshot watching and the device ID lookup. onCreate stores
 * one static instance, and static helpers such as initMiLink, safeExitMainApp and clearPrefData
 * reach the context through it. The lifecycle listener keeps per-process background timestamps and
 * sends a resume broadcast when the user comes back after more than 30 minutes to a sensitive
 * module. Logout runs through safeExitMainApp, which clears tokens, preferences and cookies,
 * closes activities, updates the widget and fetches the VAID again.
 */
package com.mi.oa;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.android.apps.authenticator.DependencyInjector;
import com.limpoxe.fairy.core.PluginLoader;
import com.limpoxe.fairy.util.ProcessUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.mistatistic.sdk.MiStatInterface;
import com.mi.mistatistic.sdk.controller.MiStatOptions;
import com.mi.oa.business.appWidget.DynamicTokenWidget;
import com.mi.oa.business.dynamic.DynamicTokenController;
import com.mi.oa.config.GlideMediaLoader;
import com.bytedance.topgo.TopGoApplication;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.service.DataCacheService;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LifeCircleUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.SQLUtils;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.miAccount.MiAccountUtil;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.util.DbThreadExcutor;
import com.mi.oa.util.MiPushManager;
import com.mi.oa.util.ModuleManager;
import com.mi.oa.util.ScreenShotManager;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TimeUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.List;

/**
 * Application of MainActivity.
 */
public class MainApplication extends BaseApplication implements IIdentifierListener {
    public static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Set in onCreate and null before that, so static callers that use it, such as initMiLink,
     * must run after onCreate.
     */
    private static MainApplication mainApplication;
    /**
     * Preference key for the cached VAID; clearPrefData keeps this key, so after logout initOAID
     * takes the cached value instead of asking the SDK again.
     */
    public static final String VAID_KEY = "VAID_KEY";
    /**
     * Starts true and is changed only by the listener callbacks, which return early when not
     * logged in, so a logged-out session leaves it at its last value.
     */
    public static boolean isAppBecomeForeground = true;
    /**
     * Actions broadcast after logged-in transitions; the foreground one is not sent when a new
     * process comes forward for the first time.
     */
    public static final String BECOME_FOREGROUND = "on_become_foreground";
    public static final String BECOME_BACKGROUND = "on_become_background";

    private static String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * initMiStatistic uses the debug ID when DEBUG is true and the other one otherwise.
     */
    private static String MiStatistic_APP_ID = "YOUR_MISTAT_APP_ID";
    private static String MiStatistic_APP_DEBUG_ID = "YOUR_MISTAT_DEBUG_APP_ID";

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The language chosen in settings ("auto": the system's) applies from the start.
        LocaleUtils.changeMierAPPLocale(this);
        TimeUtil.syncServerTime();
        // Must come before any WebView is created in this process, because the data directory
        // suffix can only be set before the first WebView is used.
        webViewSetPath();
        // Stored only after the locale, time and WebView steps, so those steps must not call
        // getMainApplication().
        mainApplication = this;
        // The plugin database manager and the SQL helper are set up in every process, but the
        // tables below are created only in the host process.
        PluginDbManager.initPluginDbManager(this);
        SQLUtils.init(this);
        if (!ProcessUtil.isPluginProcess(this)) {
            LogUtil.d(TAG, "宿主进程初始化数据库");
            SQLUtils.createDatabase();
            SQLUtils.initTables();
        }

        // Third-party setup, the foreground/background listener, the screenshot watcher, OAID and
        // the DB executor all run only when shouldInit() is true.
        if (shouldInit()) {
            init();
            doLifeCircle();
            ScreenShotManager.init(this);
            // The VAID may arrive later, through the OnSupport callback.
            initOAID();
            DbThreadExcutor.INSTANCE.init();
        }
        // The bundled client's start: its crash guard and safe mode.
        TopGoApplication.onAppCreate();
    }


    /**
     * Sets AppUtil's VAID from the cached preference when one exists, and otherwise starts the SDK
     * lookup (InitEntry first, then InitSdk), whose result comes back through OnSupport. On a
     * device whose model matches the excluded string, neither step runs and the VAID keeps
     * whatever value it had.
     */
    private void initOAID() {
        // 优先使用缓存的VAID，否则通过MSA SDK获取
        String vaid = Utils.Preference.getStringPref(this, VAID_KEY, "");
        if (!StringUtil.isEmpty(vaid)) {
            AppUtil.setVAID(vaid);
        } else if (!Device.MODEL.contains("Redmi Note 4")) {
            JLibrary.InitEntry(this);
            callFromReflect(this);
        }
    }

    /**
     * Passes this application as the listener, so the SDK delivers its result to OnSupport;
     * initOAID ignores the returned code.
     */
    private int callFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * Both callbacks do nothing unless the user is logged in, so spans spent logged out are never
     * timed.
     */
    private void doLifeCircle() {
        LifeCircleUtil.init(this);
        LifeCircleUtil.get().addListener(new LifeCircleUtil.Listener() {
            @Override
            public void onBecameForeground(Activity activity) {
                if (!MierHelper.getInstance().isLogined()) {
                    return;
                }
                // Timestamps are keyed by the pid as a string, so a restarted process starts a new
                // record and does not measure against the old process's background time.
                int pid = Process.myPid();
                int lastPid = MierHelper.getInstance().getLastProcessId();
                LogUtil.d(LifeCircleUtil.TAG, "Foreground $$$$$$$$$$ pid = " + pid + ",lastProcessId = " + lastPid);
                // First foreground in a new process: the pid is recorded and the timestamp reset,
                // and the method returns with no lock check and no foreground broadcast.
                if (pid != lastPid) {
                    MierHelper.getInstance().setLastProcessId(pid);
                    Utils.setBgTimePoint("" + pid, System.currentTimeMillis());

                    LogUtil.d(LifeCircleUtil.TAG, "Foreground $$$$$$$$$$ pid = " + pid + ",MierHelper.getInstance().getLastProcessId() = " + MierHelper.getInstance().getLastProcessId());
                    return;
                }
                long bgTimePoint = Utils.getBgTimePoint("" + pid);
                long currentTime = System.currentTimeMillis();
                // Seconds spent away; for example, going to the background at 1,000,000 ms and
                // returning at 2,900,000 ms gives 1900 s, which is over the 1800 s limit.
                long timespan = (currentTime - bgTimePoint) / 1000;
                LogUtil.d(LifeCircleUtil.TAG, "onBecameForeground：：：：：：：：：：：：：currentTime=" + currentTime + ",timespan=" + timespan + " Utils.getCountdownSecs() = " + Utils.getCountdownSecs() + "Utils.getBgTimePoint()=" + bgTimePoint);
                if (shouldShowLockPattern(timespan, activity)) {
                    Intent intent = new Intent();
                    intent.setAction("android.oa.operate.resume");
                    sendBroadcast(intent);
                }
                // Reset after the check so the next span starts from this return.
                Utils.setBgTimePoint("" + pid, System.currentTimeMillis());

                sendBroadcast(new Intent(BECOME_FOREGROUND));
                isAppBecomeForeground = true;
            }

            @Override
            public void onBecameBackground() {
                if (!MierHelper.getInstance().isLogined()) {
                    return;
                }
                int pid = Process.myPid();
                LogUtil.d(LifeCircleUtil.TAG, "Background ****** pid = " + pid);
                // Marks the start of the away span that onBecameForeground measures.
                Utils.setBgTimePoint("" + pid, System.currentTimeMillis());
                sendBroadcast(new Intent(BECOME_BACKGROUND));
                isAppBecomeForeground = false;
            }
        });
    }

    /**
     * The album loader, push registration, link and statistics setup run on ThreadPool and may
     * finish after onCreate returns. The background flags, the 300 s countdown (5 × 60), the
     * authenticator injector and FileDownloader are set synchronously on the calling thread.
     */
    private void init() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Album.initialize(AlbumConfig.newBuilder(MainApplication.this)
                        .setAlbumLoader(new GlideMediaLoader())
                        .build());
                MiPushManager.registerMiPush();
                // Works here because onCreate sets mainApplication before it calls init().
                initMiLink();
                initMiStatistic();
            }
        });
        Utils.setBgRun(false);
        Utils.setBgTimePoint(-1L);
        Utils.setCountdownSecs(5 * 60);
        // Does nothing if a setup already exists; onTerminate closes it.
        DependencyInjector.configureForProductionIfNotConfigured(getApplicationContext());
        // The self-update downloads through FileDownloader, which needs its context first.
        FileDownloader.setup(this);
    }

    /**
     * If the link SDK is already initialised, only its context is refreshed. Otherwise it builds
     * the client info from fixed app ID, domain, backup server and version fields and initialises
     * the SDK with it.
     */
    public static void initMiLink() {
        //init milink
        if (Global.isInit()) {
            Global.setContext(getMainApplication());
            return;
        }
        int appid = 10016;
        String server = "link.server.example";
        LogUtil.d("taggg", "milink appId=" + appid + ",server=" + server);
        ClientAppInfo clientAppInfo = new ClientAppInfo.Builder(appid).setAppName("mioa")
                .setPackageName(mainApplication.getPackageName()).setReleaseChannel("debug")
                .setDomain("link.server.example").setBackServer("link.server.example")
                .setVersionCode(20210202).setVersionName("3.3.0").setLinkMode(0).build();
        Global.init(mainApplication, clientAppInfo);
    }

    private void initMiStatistic() {
        // Runs on the pool thread; a missing or empty login uid becomes an empty string, so
        // setUserId never receives null.
        String uid = UserAuthService.getInstance().getUserAuth().get("login_uid");
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }

        // The same DEBUG flag picks both the app ID and the test mode.
        String appId = DEBUG ? MiStatistic_APP_DEBUG_ID : MiStatistic_APP_ID;
        MiStatOptions options = new MiStatOptions.Builder()
                .setAppId(appId)
                .setTest(DEBUG).setUserId(uid)
                .setSelfStat(true)
                .setEnableLog(true).setServerCn(true)
                .create();
        MiStatInterface.initialize(MainApplication.this, options);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The loader is set up in every process here, before onCreate runs.
        if (ProcessUtil.isPluginProcess(this)) {
            PluginLoader.initLoader(this);
        } else {
            PluginLoader.initLoader(this);
        }
    }

    @Override
    public Context getBaseContext() {
        // Every base-context lookup goes through the plugin loader's fix for receivers.
        return PluginLoader.fixBaseContextForReceiver(super.getBaseContext());
    }


    /**
     * Only unregisters push; safeExitMainApp calls it as one step of logout.
     */
    public static void safeLogoutAccounts() {
        Log.i(TAG, "进入注销流程");
        MiPushManager.unRegisterMiPush();
    }

    /**
     * 安全退出主应用
     */
    public static void safeExitMainApp() {
        // The order is: clear the OTP key, unregister push, stop the cache service, sign out, wipe
        // preferences, close activities, notify the widget, then blank the VAID and fetch it
        // again. The VAID returns at once from the cache, because clearPrefData kept VAID_KEY.
        DynamicTokenController.clearOtpKey();
        safeLogoutAccounts();
        stopDataCacheService();
        MiAccountUtil.getInstance(getMainApplication()).signOut();
        clearPrefData();
        exitApp();
        // 退出登录，更新手机桌面小组件
        Intent intent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_noEntryKey");
        // The explicit component means only the DynamicTokenWidget provider receives this
        // broadcast.
        intent.setComponent(new ComponentName(getContext(), DynamicTokenWidget.class));
        getContext().sendBroadcast(intent);
        AppUtil.setVAID("");
        if (getMainApplication().shouldInit()) {
            getMainApplication().initOAID();
        }
    }

    /**
     * 停止数据缓存服务
     */
    public static void stopDataCacheService() {
        LogUtil.d(TAG, "stopDataCacheService");
        // 仅在服务运行时停止
        String serviceName = "com.mi.oa.lib.common.service.DataCacheService";
        if (isServiceRun(getContext(), serviceName)) {
            LogUtil.d(TAG, "数据缓存服务在运行 !!!!!");
            try {
                Intent intentManager = new Intent(getContext(), DataCacheService.class);
                getContext().stopService(intentManager);
                LogUtil.d(TAG, "stopService(intent)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "数据缓存服务没有运行 !!!!!");
        }
    }

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRun(Context context, String serviceName) {
        boolean isRun = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 40 running services, so a match that is not among them gives
        // false; from Android O on, the list holds only this app's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }

    @Override
    public void onTerminate() { // 程序终止的时候执行
        super.onTerminate();
        // Closes what init() set up through configureForProductionIfNotConfigured.
        DependencyInjector.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { // 配置改变的时候执行
        super.onConfigurationChanged(newConfig);
        // Applies the locale again on every configuration change.
        LocaleUtils.changeMierSystemLocale(this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        if (null != idSupplier) {
            try {
                String oaid = idSupplier.getVAID();
                Utils.Preference.setStringPref(this, VAID_KEY, oaid);
                AppUtil.setVAID(oaid);
            } catch (Exception e) {
                AppUtil.setVAID(null);
                e.printStackTrace();
            }
        }
    }

    // 判断隐私保密自动锁屏
    private boolean shouldShowLockPattern(long timeSpan, Activity activity) {
        // The limit is inclusive: exactly 1800 s returns false, while 1801 s goes on to the
        // sensitive-module check for the activity's package.
        if (timeSpan <= 30 * 60) {
            return false;
        }
        String packageName = activity.getPackageName();
        return ModuleManager.isSensitiveModule(packageName);
    }

    /**
     * Removes every preference except the listed keys and keys ending in .pdf, then blanks the
     * login, key, CAS, OTP and user-type entries in the auth store and removes all WebView
     * cookies.
     */
    public static void clearPrefData() {
        for (String key : Utils.Preference.getAllPreferenceKey(getMainApplication())) {
            if ("isvideoshown".equals(key) || "host_version_code".equals(key) || "miliao_username_pref_key".equals(key)

                    || "email_username_pref_key".equals(key) || "animationscreen".equals(key) || "login_name".equals(key)
                    || key.endsWith(".pdf") || "mi_guide_isPlay".equals(key) || "email_mobile_pref_key".equals(key)
                    || "email_mobile_calling_code_key".equals(key) || "mi_guide_show_editor_version".equals(key)
                    || "mi_editor_guide_show".equals(key) || "isFeedbackGuideShown".equals(key) || VAID_KEY.equals(key)) {
                continue;
            }
            Utils.Preference.removePref(getMainApplication(), key);
        }

        // These entries are overwritten with empty strings rather than deleted.
        UserAuthService.getInstance().merge("login_auth", "");
        UserAuthService.getInstance().merge("login_s", "");
        UserAuthService.getInstance().merge("login_d", "");
        UserAuthService.getInstance().merge("login_miliao_auth", "");
        UserAuthService.getInstance().merge("login_mail", "");
        UserAuthService.getInstance().merge("login_aes_key", "");
        UserAuthService.getInstance().merge("login_aes_iv", "");
        UserAuthService.getInstance().merge("login_ucode", "");
        UserAuthService.getInstance().merge("milink_uid", "");
        UserAuthService.getInstance().merge("login_cas_tgc", "");
        UserAuthService.getInstance().merge("login_cas_nonce", "");
        UserAuthService.getInstance().merge("login_cas_expire_time", "");
        UserAuthService.getInstance().merge("otpKey", "");
        UserAuthService.getInstance().merge("user_type", "");

        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
        }
    }

    public static void exitApp() {
        // Fully qualified because android.app.ActivityManager is already imported for
        // isServiceRun.
        com.mi.oa.lib.common.util.ActivityManager.getInstance().exit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Level 20 is TRIM_MEMORY_UI_HIDDEN; when the UI is hidden the whole image memory cache is
        // cleared, and Glide then trims for every level.
        if (level == 20) {//TRIM_MEMORY_UI_HIDDEN
            Glide.get(this).clearMemory();//释放内存
        }

        Glide.get(this).trimMemory(level);
    }


    /**
     * From Android P on, every process other than the main one gets its own WebView data directory
     * suffix, because WebView does not allow processes to share one data directory.
     */
    private void webViewSetPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!"com.mi.oa".equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
