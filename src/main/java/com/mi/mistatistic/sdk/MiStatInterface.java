/*
 * Static entry point for a statistics SDK. initialize stores the options and, unless statistics
 * are disabled, sets up build flags, the application context holder, the upload policy, server
 * time correction, event storage, crash reporting and optional block monitoring, in that order.
 * Most record methods build an event object and pass it to LocalEventRecorder.insertDataEvent,
 * while page and view-show calls go through SessionManager instead. The static statOptions field
 * is shared state: initialize sets it, getStatOptions fills it with defaults when it is still
 * null, and the page methods read it to skip work when statistics are disabled.
 */
package com.mi.mistatistic.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.mi.blockcanary.BlockAppContext;
import com.mi.blockcanary.BlockCanary;
import com.mi.mistatistic.sdk.controller.ApplicationContextHolder;
import com.mi.mistatistic.sdk.controller.AsyncJobDispatcher;
import com.mi.mistatistic.sdk.controller.DeviceIDHolder;
import com.mi.mistatistic.sdk.controller.EventDAO;
import com.mi.mistatistic.sdk.controller.LocalEventRecorder;
import com.mi.mistatistic.sdk.controller.Logger;
import com.mi.mistatistic.sdk.controller.MiStatOptions;
import com.mi.mistatistic.sdk.controller.SessionManager;
import com.mi.mistatistic.sdk.controller.UploadPolicyEngine;
import com.mi.mistatistic.sdk.controller.asyncjobs.BasicInfoRecordJob;
import com.mi.mistatistic.sdk.controller.asyncjobs.CorrectingServerTimeJob;
import com.mi.mistatistic.sdk.data.EventData;
import com.mi.mistatistic.sdk.data.NewUserEvent;
import com.mi.mistatistic.sdk.data.RNDownloadEvent;
import com.mi.mistatistic.sdk.data.RNLoadActivityEvent;
import com.mi.mistatistic.sdk.data.RNLoadBundleEvent;
import com.mi.mistatistic.sdk.data.StatClickEvent;
import com.mi.mistatistic.sdk.data.ViewClickEvent;
import com.mi.multimonitor.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract and holding only static members, so callers use it without an instance.
 */
public abstract class MiStatInterface {

    /**
     * 实时上传
     */
    final static public int UPLOAD_POLICY_REALTIME = 0;

    /**
     * 仅在WIFI状态下上传
     */
    final static public int UPLOAD_POLICY_WIFI_ONLY = 1;

    /**
     * 批量上传
     */
    final static public int UPLOAD_POLICY_BATCH = 2;

    /**
     * 初始化时上传
     */
    final static public int UPLOAD_POLICY_WHILE_INITIALIZE = 3;

    /**
     * 定时上传，按设定的间隔时间上传
     */
    final static public int UPLOAD_POLICY_INTERVAL = 4;

    /**
     * 开发模式
     */
    final static public int UPLOAD_POLICY_DEVELOPMENT = 5;


    /**
     * 定时上传策略允许的最小上传间隔（1分钟）
     */
    final static public long MIN_UPLOAD_INTERVAL = 1 * 60 * 1000;

    /**
     * 定时上传策略允许的最大上传间隔（1天）
     */
    final static public long MAX_UPLOAD_INTERVAL = 24 * 60 * 60 * 1000;


    /**
     * Null until initialize or getStatOptions runs; initialize always overwrites it, even after
     * getStatOptions has stored defaults.
     */
    private static MiStatOptions statOptions;

    /**
     * 启动统计分析
     * @param app 当前application实例
     * @param options 统计启动选项
     */
    public static final void initialize(Application app,MiStatOptions options){

        // A null argument is replaced by builder defaults, so the option getters below never run
        // on null.
        if(options==null){
            options = new MiStatOptions.Builder().create() ;
        }
        // Stored before the disable check, so getStatOptions reports the disabled state even
        // though initialization stops right after.
        statOptions = options;

        // When disabled, no component is set up and the app id is not validated.
        if(statOptions.isDisableStat()){
            return;
        }

        // The options are already stored when this throws, but nothing else has been initialized.
        if(TextUtils.isEmpty(options.getAppId())){
            throw new IllegalArgumentException("appID  is empty.");
        }

        // Falls back to the Application itself if getApplicationContext returns null.
        Context context = app.getApplicationContext();
        if(context==null){
            context = app;
        }

        // The test and server-region flags are copied into BuildSetting before any controller is
        // initialized.
        BuildSetting.setTest(options.isTest());
        BuildSetting.setServerCn(options.isServerCn());
        BuildSetting.setServerIndia(options.isServerIndia());
        BuildSetting.setServerRussia(options.isServerRussia());

        // An empty or null channel is replaced with "mistats_default".
        ApplicationContextHolder.init(app,options.getAppId(),TextUtils.isEmpty(options.getChannel())?"mistats_default":options.getChannel());

        // The engine is initialized here, before setUploadPolicy on the next step writes the
        // policy into it.
        UploadPolicyEngine.getInstance().initialize();

        // Can throw IllegalArgumentException for the interval policy with an out-of-range
        // interval; initialize then stops, and the steps after this one never run.
        setUploadPolicy(options.getUploadPolicy(),options.getUploadInteval());

        ApplicationContextHolder.setsUserId(options.getUserId());
        ApplicationContextHolder.setsGaId(options.getGaId());

        // Server time correction is queued on the local dispatcher, not run inline.
        AsyncJobDispatcher.getLocalDispatcher().addJob(new CorrectingServerTimeJob());

        EventDAO.initialize();

        // Replaces the CrashReport singleton with one built from this context, app id, version
        // span and SDK flag.
        CrashReport.setSingletonInstance(new CrashReport.Builder(context).appId(options.getAppId()).version(options.getVersionSpan()).isForSdk(options.isForSdk()).build());

        BasicInfoRecordJob.recordBasicInfo(context);
        // Passing false does not turn logging off; it only skips enabling it.
        enableLog(options.isEnableLog());


        // Block monitoring is installed and started only when the option asks for it.
        if(options.isOpenBlockCanary()){
            BlockCanary.install(context,new BlockAppContext(context)).start();
        }

    }

    public static final String getDeviceID(Context context){
        return DeviceIDHolder.getDeviceId(context);
    }

    /**
     * Callers that run before initialize get a default options object, which is stored so later
     * calls see the same instance.
     */
    public static MiStatOptions getStatOptions() {
        if(statOptions==null){
            statOptions = new MiStatOptions.Builder().create();
        }
        return statOptions;
    }

    private static void enableLog(boolean enable){
        if(enable){
            Logger.enableLog();
        }
    }

    /**
     * 将字符串中的","去掉，空字符串返回""
     */
    private static final String replaceComma(String value) {
        // Null or empty input returns ""; otherwise every comma is removed, e.g. "1,000,5" becomes
        // "10005".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains(","))
            value = value.replace(",", "");
        return value;
    }


    /**
     * 创建一个新增用户事件
     * @param data_source 用户来源
     */
    public static final void recordNewUserEvent(String data_source) {
        // A null or empty source is recorded as "0".
        String sourceSign = "0";   // 用户来源为空时默认为 0
        if (!TextUtils.isEmpty(data_source)) {
            sourceSign = data_source;
        }

        NewUserEvent newUserEvent = new NewUserEvent();
        // Converts milliseconds to whole seconds by integer division, e.g. 5250 ms becomes 5.
        long timeStamp = System.currentTimeMillis()/1000L;
        newUserEvent.setTimestamp(timeStamp);
        // The event uses a fixed id, and its single data item uses the key "new_user_tag" with the
        // type "string".
        newUserEvent.setEventId("extraContextEvent");
        EventData eventData = new EventData("new_user_tag", sourceSign,"string");
        newUserEvent.setData(eventData);

        LocalEventRecorder.insertDataEvent(newUserEvent);
    }

    /**
     * 当遇到无法通过Activity生命周期，需要手工设置某页面开始浏览，和
     * {@ MiStatInterface.recordPageEndManually}配对使用
     * @param context 当前Activity，或者application上下文
     * @param page 页面名字
     */
    public static final void recordPageStartManually(Context context ,String page){
        // Returns silently when the context is null, no session manager exists or statistics are
        // disabled; getStatOptions supplies defaults if initialize has not run.
        if(context==null ||  SessionManager.getInstance()==null ||  getStatOptions().isDisableStat()){
            return ;
        }
        SessionManager.getInstance().recordActActivated(context,page);
    }

    /**
     * 当遇到无法通过Activity生命周期，需要手工设置某页面浏览结束，和
     * {@ MiStatInterface.recordPageStartManually}配对使用
     */
    public static final void recordPageEndManually(){
        // Uses the same guards as the start call except the context check, since no context is
        // passed.
        if(SessionManager.getInstance()==null ||  getStatOptions().isDisableStat()){
            return ;
        }
        SessionManager.getInstance().recordActDeactivated();
    }


    /**
     * 事件名称的特殊符号请不要出现
     *
     * @param eventName 事件名称
     * @param page_name   页面名字
     */
    public static final void recordCountEvent(String eventName, String page_name) {
        // Delegates with a null key and value, so the event carries no data.
        recordCountEvent(eventName, page_name, null, null);
    }

    /**
     *  统计记录该事件，并添加数据，添加的数据类型为字符串类型
     * @param eventName 事件名称
     * @param page_name 页面名字
     * @param data_key  例如点击为记录点击数量，则key 为clickTime
     * @param data_value 表示记录的值，例如记录了1次点击，则value 为“1”
     */
    public static final void recordCountEvent(String eventName, String page_name,
                                              String data_key, String data_value) {
        // Delegates with a null source.
        recordCountEvent(eventName, page_name, data_key, data_value, null);
    }

    /**
     *  统计记录该事件，并添加数据，添加的数据类型为字符串类型
     *  事件名称或页面名字为空时不记录，只在logcat打印警告
     * @param eventName 事件名称
     * @param page_name 页面名字
     * @param data_key  例如点击为记录点击数量，则key 为clickTime
     * @param data_value 表示记录的值，例如记录了1次点击，则value 为“1”
     * @param source 事件来源
     */
    public static final void recordCountEvent(String eventName, String page_name,
                                              String data_key, String data_value,
                                              String source) {
        // Empty names only log a warning and return, while the array overload throws for the same
        // input.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(page_name)) {
            Log.w("MiStat", "eventId and pageId must not empty.");
            return ;
        }

        StatClickEvent event;
        // Data is attached only when the key is non-empty; a null or empty value is still attached
        // under that key.
        if (!TextUtils.isEmpty(data_key)) {
            List<EventData> eventDatas = new ArrayList<EventData>();
            EventData data = new EventData(data_key, data_value,"string");
            eventDatas.add(data);
            event = new StatClickEvent(eventName, page_name, source,eventDatas);
        } else {
            event = new StatClickEvent(eventName, page_name, source,null);
        }

        LocalEventRecorder.insertDataEvent(event);
    }


    /**
     *
     * @param eventName 事件名称
     * @param page_name 页面名称
     * @param data_key  数值结果集的key
     * @param data_value 数值结果集的value
     * @param source 事件来源
     * @throws IllegalStateException 事件名称或页面名称为空，或key与value数组长度不一致
     */
    public static final void recordCountEvent(String eventName, String page_name,
                                              String[] data_key, String[] data_value,
                                              String source) {
        StatClickEvent event;
        // Unlike the single-key overload, empty names throw instead of logging.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(page_name)) {
            throw new IllegalStateException("eventId and pageId must not empty.");
        }
        // data_value must be non-null whenever data_key is non-null, because its length is read
        // here; e.g. keys {"a","b"} with values {"1"} throws.
        if (data_key != null && data_key.length != data_value.length) {
            throw new IllegalStateException("key[] and value[] lenght must be equal.");
        }
        // An empty key array is treated like null and produces an event without data.
        if (data_key != null && data_key.length != 0) {
            List<EventData> eventDatas = new ArrayList<EventData>();
            // Keys and values are paired by index, e.g. keys {"a","b"} with values {"1","2"} give
            // two items, a=1 and b=2, in that order.
            for (int i = 0; i < data_key.length; i++) {
                EventData data = new EventData(data_key[i], data_value[i],"string");
                eventDatas.add(data);
            }
            event = new StatClickEvent(eventName, page_name, source,eventDatas);
        } else {
            event = new StatClickEvent(eventName, page_name, source,null);
        }

        LocalEventRecorder.insertDataEvent(event);
    }

    /**
     * 用来传递long型数据，例如一个页面停留多长时间等
     * @param eventId 事件ID
     * @param pageId 页面ID
     * @param source 事件来源
     * @param key 数据值的key
     * @param value 数据值
     */
    public static void recordNumericPropertyEvent(String eventId, String pageId, String source,
                                                  String key, long value) {
        // The long is stored as its decimal string with type "number", e.g. 1500 becomes "1500";
        // no empty-name check is done here.
        List<EventData> list = new ArrayList<EventData>();
        list.add(new EventData(key, String.valueOf(value),"number"));
        StatClickEvent event = new StatClickEvent(eventId, pageId, source,list);
        LocalEventRecorder.insertDataEvent(event);
    }


    /**
     * 添加String类型的属性
     * @param eventName 事件ID
     * @param page_name 页面ID
     * @param source 事件来源
     * @param key 值的key
     * @param value 值的value
     */
    public static void recordStringPropertyEvent(String eventName, String page_name, String source,
                                                 String key, String value) {
        // Wraps the single key and value as one "string" item without checking for empty names.
        List<EventData> list = new ArrayList<EventData>();
        list.add(new EventData(key, value,"string"));
        StatClickEvent event = new StatClickEvent(eventName, page_name, source,list);
        LocalEventRecorder.insertDataEvent(event);
    }


    /**
     * Each map entry becomes a "string" item in the map's iteration order; a null map still
     * records an event, with an empty list, and the source is always null.
     */
    public static void recordStringMapValue(String eventName, String page_name, Map<String, String> map){
        List<EventData> list = new ArrayList<EventData>();
        if (map != null) {
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = map.get(key);
                list.add(new EventData(key, value,"string"));

            }
        }
        StatClickEvent event = new StatClickEvent(eventName, page_name, null,list);
        LocalEventRecorder.insertDataEvent(event);
    }


    /**
     * 记录控件点击事件
     * @param component_id 控件ID
     * @param page_name 页面名称
     */
    public static void recordViewClickEvent(String component_id, String page_name){
        // Delegates with a null source.
        recordViewClickEvent(component_id,page_name,null);
    }

    /**
     * 记录控件点击事件
     * @param component_id 控件ID
     * @param page_name 页面名称
     * @param source 事件来源
     */
    public static final void recordViewClickEvent(String component_id, String page_name,String source) {
        // No validation; the ids and source are passed to the event as given.
        ViewClickEvent popUpEvent = new ViewClickEvent(component_id, page_name,source);
        LocalEventRecorder.insertDataEvent(popUpEvent);
    }

    /**
     * 记录控件展示事件
     *
     * @param component_id 控件ID
     * @param page_name 页面名称
     */
    public static final void recordViewShowEvent(String component_id, String page_name) {
        // The default source here is "", while the click overload passes null.
        recordViewShowEvent(component_id, page_name,"");
    }

    /**
     * 记录控件展示事件
     * @param component_id 控件ID
     * @param page_name 页面名称
     * @param source 事件来源
     */
    public static final void recordViewShowEvent(String component_id, String page_name, String source) {
        // Only the session manager's existence is checked; the disabled flag is not consulted
        // here.
        if(SessionManager.getInstance()==null) return ;
        SessionManager.getInstance().recordViewShowEvent(component_id,page_name,source);
    }


    /**
     * 用来统计RN包的下载情况
     * @param downTag 下载标记
     */
    public static final void recordRNDownloadEvent(String downTag){
        // Wraps the tag in a download event and records it directly.
        LocalEventRecorder.insertDataEvent(new RNDownloadEvent(downTag));
    }


    /**
     * 用来统计RN包的加载情况
     * @param name
     */
    public static final void recordRNLoadBundleEvent(String name){
        // Wraps the bundle name in a load event and records it directly.
        LocalEventRecorder.insertDataEvent(new RNLoadBundleEvent(name));
    }
    /**
     * 用来统计RN Activity的加载情况
     * @param action
     */
    public static final void recordRNActivityEvent(String action){
        // Wraps the action in an activity-load event and records it directly.
        LocalEventRecorder.insertDataEvent(new RNLoadActivityEvent(action));
    }

    /**
     * 设置运行时上传策略，定时上传时间隔须在1分钟到1天之间
     */
    final static public void setUploadPolicy(int policy,long uploadInterval){
        // Only the interval policy is range-checked, and both bounds are inclusive: 30000 ms
        // throws, while 60000 and 86400000 pass; other policies forward any interval unchanged.
        if(policy == UPLOAD_POLICY_INTERVAL){
            if(uploadInterval < MIN_UPLOAD_INTERVAL || uploadInterval >MAX_UPLOAD_INTERVAL){
                throw new IllegalArgumentException("interval should be set between 1 minutes and 1 day");
            }
        }
        UploadPolicyEngine.getInstance().setUploadPolicy(policy,uploadInterval);
    }

    /**
     * Reads the policy from the engine rather than from the stored options, so it reflects later
     * setUploadPolicy calls.
     */
    public static final int getUploadPolicy(){
        return UploadPolicyEngine.getInstance().getUploadPolicy();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception while reading them
     * yields false.
     */
    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

}
