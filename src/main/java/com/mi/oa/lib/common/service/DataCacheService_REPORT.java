/*
 * Caches report data locally in DES-encrypted rows: a "lifnr" table holding a list of codes and a
 * "daily" table keyed by lifnr code and date. The constructor and refreshReport pick the lifnr and
 * daily plugin entries out of a list by apiTag. Loads run through loadLifnrAndDailyData, which
 * first fetches the lifnr list and waits on a CountDownLatch until that request settles, then
 * reads the cached list back and requests daily data for "all" plus every code in it. The loads
 * are triggered three ways: delayed runnables from dataCacheReport, cache misses in the two getter
 * methods, and a consistency thread that repeats a forced load until shutDownDataCacheService sets
 * the volatile flag. The getters decrypt stored rows, and on a miss they schedule a load and
 * return null.
 */
package com.mi.oa.lib.common.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.DataCacheModel;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.datacache.DataCacheUtil_REPORT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台缓存服务(可见性原则，写volatile成员变量,另一个线程可以读到)
 */
public class DataCacheService_REPORT {

  /* 用于停止缓存线程 */
  private volatile boolean shutdown;
  private static final String TAG = "DataCacheService_REPORT";
  Context mContext;
  Handler handler;

  /**
   * Settings for the two report APIs. The daily entry's cacheUnits, URL, forceUpdate and
   * queryInterval govern the whole service, and each URL field copies its entry's pluginUrl.
   */
  DataCacheModel.PluginInfo dailyPluginInfo;
  DataCacheModel.PluginInfo lifnrPluginInfo;
  String dailyDataUrl;
  String lifnrDataUrl;

  /**
   * 初始化
   * @param context
   * @param list
   */
  public DataCacheService_REPORT(Context context,
      ArrayList<DataCacheModel.PluginInfo> list) {
    this.mContext = context;
    handler = new Handler();
    // A null or empty list leaves every plugin field null, so dataCacheReport and
    // ConsistentdataCacheReport return at once until refreshReport supplies entries.
    if (list == null || list.size() <= 0) {
      return;
    }
    for (DataCacheModel.PluginInfo info : list) {
      // apiTag is matched case-sensitively here, while refreshReport ignores case.
      if (info.apiTag.equals("lifnr")) {
        lifnrDataUrl = info.pluginUrl;
        lifnrPluginInfo = info;
      }
      if (info.apiTag.equals("daily")) {
        dailyDataUrl = info.pluginUrl;
        dailyPluginInfo = info;
      }
    }
  }

  /**
   * Only sets the flag; a running consistency thread stops after its current sleep and load. The
   * flag is never cleared, so a thread started afterwards exits immediately.
   */
  public void shutDownDataCacheService() {
    if (shutdown) {
      LogUtil.d(TAG, "重复停止缓存线程");
    } else {
      shutdown = true;
    }
  }

  /**
   * Fetches and caches the daily report for one lifnr code and date. queryParams is both the
   * existence-check key and the row identity passed to mergeData, so a stored row matches exactly
   * the table, date and lifnr it was requested with.
   */
  private void loadReportDailyData(String pluginUrl, final String lifnr,
      String date, final boolean forceUpdate) {
    final HashMap<String, String> queryParams = new HashMap<>();
    if (TextUtils.isEmpty(date)) {
      // A null or empty date falls back to the first ten characters of the current date string,
      // the same default the getter uses, so both build the same row key.
      date = DateUtils.getCurrentDateString().substring(0, 10);
    }
    queryParams.put("table", "daily");
    queryParams.put("date", date);
    queryParams.put("lifnr", lifnr);

    // if data not exists, load from network
    if (!forceUpdate && DataCacheUtil_REPORT.dataExists(queryParams)) {
      return;
    }

    String requestUrl = ApiHelper.getUrlPlugin(pluginUrl);
    Map<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("api_log_close", "true");
    paramsMap.put("lifnr", lifnr);

    if (date != null) {
      paramsMap.put("date", date);
    }
    LogUtil.d(TAG, date == null ? "null" : date);
    // The key comes from the current date at request time, and an empty key aborts before sending.
    final String key = DataCacheService
        .getKey(DateUtils.getCurrentDateString());
    if (TextUtil.isEmpty(key)) {
      LogUtil.d(TAG, "key is empty");
      return;
    }

    paramsMap.put("nolog123", "1");

    // call API
    VolleyRequest.requestPost(mContext, requestUrl,
        TAG, paramsMap,
        new OnVolleyResultListener() {

          @Override
          public void onSuccess(JSONObject json) {

            try {

              // Replies with a code other than 1 are ignored; the full JSON reply is encrypted and
              // stored.
              if (json.getInt("code") == 1) {
                String encruptData = Coder.DES.encryptDES(json.toString(),
                    key);
                DataCacheUtil_REPORT
                    .mergeData(forceUpdate, encruptData, queryParams);
                LogUtil.d(TAG, "晨报表数据写入数据库 !!");
              }
            } catch (Exception e) {
              e.printStackTrace();
              handleError(e);
            }

          }

          @Override
          public void onError(VolleyError error) {
            handleVolleyError(error);
          }
        });
  }

  /**
   * Fetches and caches the lifnr code list. The latch must be counted down on every path, because
   * loadLifnrAndDailyData blocks on it and would wait forever otherwise.
   */
  private void loadReportLifnrData(String pluginUrl,
      final boolean forceUpdate, final CountDownLatch loaded) {
    final HashMap<String, String> queryParams = new HashMap<>();
    queryParams.put("table", "lifnr");

    // if data not exists, load from network
    if (!forceUpdate && DataCacheUtil_REPORT.dataExists(queryParams)) {
      // A cache hit counts down with no request made, so the caller goes on with the stored list.
      loaded.countDown();
      return;
    }

    String requestUrl = ApiHelper.getUrlPlugin(pluginUrl);
    Map<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("api_log_close", "true");
    final String key = DataCacheService
        .getKey(DateUtils.getCurrentDateString());
    if (TextUtil.isEmpty(key)) {
      LogUtil.d(TAG, "key is empty");
      loaded.countDown();
      return;
    }
    paramsMap.put("nolog123", "1");

    // call API
    VolleyRequest.requestPost(mContext, requestUrl,
        TAG, paramsMap,
        new OnVolleyResultListener() {

          @Override
          public void onSuccess(JSONObject json) {

            try {

              if (json.getInt("code") == 1) {
                String encruptData = Coder.DES.encryptDES(json.toString(),
                    key);
                DataCacheUtil_REPORT
                    .mergeData(forceUpdate, encruptData, queryParams);
                LogUtil.d(TAG, "晨报表工厂列表写入数据库 !!");
              }
            } catch (Exception e) {
              e.printStackTrace();
              handleError(e);
            }
            // Placed after the try/catch, so a bad reply or a failed merge still releases the
            // waiting caller.
            loaded.countDown();
          }

          @Override
          public void onError(VolleyError error) {
            handleVolleyError(error);
            loaded.countDown();
          }
        });
  }

  private void handleVolleyError(VolleyError error) {
    if (error != null) {
      LogUtil.e(TAG, "handleVolleyError:" + error.getMessage());
    } else {
      LogUtil.e(TAG, "handleVolleyError error == null");
    }
  }

  private void handleError(Exception e) {
    LogUtil.e(TAG, "handleError:" + e.getMessage());
  }

  // data cache 主要用于数据更新或者清理缓存的时候以及第一次初始化的时候
  public void refreshReport(DataCacheModel dataCacheModel) {
    if (dataCacheModel == null || dataCacheModel.pluginIdList == null) {
      return;
    }
    // Set by any entry named report, whatever its apiTag or forceUpdate, so any report entry
    // triggers one load.
    boolean shouldCache = false;
    for (DataCacheModel.PluginInfo pluginInfo : dataCacheModel.pluginIdList) {
      if (pluginInfo.pluginName.equalsIgnoreCase("report")) {
        shouldCache = true;
        // Case is ignored here, unlike in the constructor, and a later matching entry overrides an
        // earlier one.
        if (pluginInfo.apiTag.equalsIgnoreCase("lifnr")) {
          this.lifnrDataUrl = pluginInfo.pluginUrl;
          this.lifnrPluginInfo = pluginInfo;
        }
        if (pluginInfo.apiTag.equalsIgnoreCase("daily")) {
          this.dailyDataUrl = pluginInfo.pluginUrl;
          this.dailyPluginInfo = pluginInfo;
        }
      }
    }
    if (shouldCache) {
      dataCacheReport();
    }
  }

  /**
   * The guard checks only the daily settings, even though the lifnr list is loaded first. The null
   * date makes the daily loads use today's date.
   */
  public void dataCacheReport() {
    if (dailyPluginInfo == null || dailyPluginInfo.cacheUnits <= 0
        || TextUtil.isEmpty(dailyPluginInfo.pluginUrl)) {
      return;
    }

    // 定时到网络加载数据
    LoadReportDataRunable runnable = new LoadReportDataRunable(
        dailyPluginInfo.forceUpdate, null);

    if (handler == null) {
      handler = new Handler();
    }
    // 启动定时缓存
    handler.postDelayed(runnable, 800);
  }

  /**
   * 一致性数据缓存
   */
  public void ConsistentdataCacheReport() {
    if (dailyPluginInfo == null || dailyPluginInfo.cacheUnits <= 0 || TextUtil
        .isEmpty(dailyPluginInfo.pluginUrl)) {
      return;
    }
    // 启动缓存线程
    ConsistentLoadReportDataThread runnable = new ConsistentLoadReportDataThread();
    // Each call starts another thread; they all share the one shutdown flag.
    runnable.start();
  }

  /**
   * Returns the decrypted daily report for a lifnr code and date, or null when caching is off, the
   * row is missing or malformed, or decryption fails. An empty date means today.
   */
  public String Report_getCacheDailyData(String lifnrCode, String date) {

    LogUtil.d(TAG, "Report_getCacheDailyData  后台收到晨报数据请求   lifnr=" + lifnrCode + "   date=" + date);

    if (dailyPluginInfo != null && !dailyPluginInfo.useCache) {
      return null;
    }

    try {

      HashMap<String, String> queryParams = new HashMap<String, String>();
      queryParams.put("table", "daily");
      queryParams.put("lifnr", lifnrCode);
      if (TextUtils.isEmpty(date)) {
        date = DateUtils.getCurrentDateString().substring(0, 10);
      }
      queryParams.put("date", date);

      // if data is not exists, load data by network
      if (!DataCacheUtil_REPORT.dataExists(queryParams)) {
        // if plugin service is running
        LoadReportDataRunable runnable = null;
        if (dailyPluginInfo != null) {
          runnable = new LoadReportDataRunable(dailyPluginInfo.forceUpdate,
              date);
          // On a miss the entire lifnr and daily load runs 2.4 s later for this date, not just the
          // one code, and the caller gets null now.
          handler.postDelayed(runnable, 2400);
        }
        return null;
      } else {

        String[] cacheData = DataCacheUtil_REPORT.getData(queryParams);
        if (cacheData == null || cacheData.length != 2
            || TextUtil.isEmpty(cacheData[0])
            || TextUtil.isEmpty(cacheData[1])) {
          return null;
        }

        // The key is derived from the date string stored with the row, matching what the writer
        // used on the day it was cached.
        String key = DataCacheService.getKey(cacheData[1]);
        String plainData = Coder.DES
            .decryptDES(cacheData[0], key);
        return plainData;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;

  }

  public String Report_getCacheLifnrData() {
    LogUtil.d(TAG, "Report_getCacheLifnrData  后台收到晨报工厂列表请求");
    if (lifnrPluginInfo != null && !lifnrPluginInfo.useCache) {
      return null;
    }

    try {
      HashMap<String, String> queryParams = new HashMap<String, String>();
      queryParams.put("table", "lifnr");

      // Today's date is used only when a miss schedules a reload, so that reload also refreshes
      // today's daily rows.
      String date = DateUtils.getCurrentDateString().substring(0, 10);

      // if data is not exists, load data by network
      if (DataCacheUtil_REPORT.dataExists(queryParams)) {
        String[] cacheData = DataCacheUtil_REPORT.getData(queryParams);
        if (cacheData == null || cacheData.length != 2
            || TextUtil.isEmpty(cacheData[0])
            || TextUtil.isEmpty(cacheData[1])) {
          return null;
        }

        String key = DataCacheService.getKey(cacheData[1]);
        String plainData = Coder.DES
            .decryptDES(cacheData[0], key);
        return plainData;

      } else {
        // if plugin service is running
        LoadReportDataRunable runnable = null;
        if (lifnrPluginInfo != null) {
          runnable = new LoadReportDataRunable(
              lifnrPluginInfo.forceUpdate, date);
          // Uses the lifnr entry's forceUpdate, which then applies to both the list and the daily
          // loads.
          handler.postDelayed(runnable, 2400);
        }
        return null;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;

  }

  /**
   * 缓存线程
   */
  class ConsistentLoadReportDataThread extends Thread {

    @Override
    public void run() {
      // Each cycle force-reloads the lifnr list and today's daily data for every code, then
      // sleeps.
      while (!shutdown) {
        try {
          LogUtil.d(TAG, "ConsistentLoadPsiDataRunable System Time:" + System
              .currentTimeMillis() / 1000);
          LogUtil.d(TAG, "后台服务进程 " + android.os.Process.myPid());
          // 定时到网络加载数据

          final String date = DateUtils.getCurrentDateString()
              .substring(0, 10);
          loadLifnrAndDailyData(true, date);
          if (dailyPluginInfo != null) {
            // queryInterval is in seconds, e.g. 300 gives 300,000 ms; without daily settings the
            // pause is 1,800,000 ms (30 minutes).
            Thread.sleep(dailyPluginInfo.queryInterval * 1000);
          } else {
            Thread.sleep(1000 * 60 * 30);
          }
        } catch (Exception e) {
          // Any exception, including an interrupted sleep, is logged and the loop restarts at once
          // without sleeping.
          LogUtil.d(TAG,
              "后台服务中断啦啦啦啦啦啦啦:" + System.currentTimeMillis() / 1000);
          e.printStackTrace();
        }
      }
      LogUtil.d(TAG,
          "后台服务中断啦啦啦啦啦啦啦:" + System.currentTimeMillis() / 1000);
    }
  }

  /* 定时缓存 */
  class LoadReportDataRunable implements Runnable {

    Boolean ForceUpdate;
    String date;

    public LoadReportDataRunable(boolean forceUpdate, String date) {
      super();
      ForceUpdate = forceUpdate;
      this.date = date;
    }

    @Override
    public void run() {
      // loadLifnrAndDailyData blocks on a latch, so it runs on a fresh thread instead of holding
      // up the handler's looper thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          loadLifnrAndDailyData(ForceUpdate, date);
        }
      }).start();
    }
  }

  /**
   * Exceptions are caught and logged here, so a failed step ends the whole load quietly.
   */
  private void loadLifnrAndDailyData(boolean forceUpdate, String date) {
    try {
      HashMap<String, String> queryParams = new HashMap<String, String>();
      queryParams.put("table", "lifnr");
      // The lifnr request settles through its own callback, and the latch makes this thread wait
      // until it has, so the cached list read below reflects that request.
      CountDownLatch lifnrLoaded = new CountDownLatch(1);
      loadReportLifnrData(lifnrDataUrl, forceUpdate, lifnrLoaded);
      lifnrLoaded.await();
      // The list is read back from the cache rather than from the reply, so a failed fetch still
      // falls back to an older stored list.
      if (DataCacheUtil_REPORT.dataExists(queryParams)) {

        String[] cacheData = DataCacheUtil_REPORT.getData(queryParams);
        if (cacheData == null || cacheData.length != 2
            || TextUtil.isEmpty(cacheData[0])
            || TextUtil.isEmpty(cacheData[1])) {
          return;
        }

        LogUtil.d(TAG, "Report_getCacheData data cache hit:");
        LogUtil.d(TAG,
            "Report_getCacheData data exists, get data:"
                + cacheData[0]);
        LogUtil.d(TAG, "Report_getCacheData data exists, get record date:"
            + cacheData[1]);
        String key = DataCacheService.getKey(cacheData[1]);
        String plainData = Coder.DES
            .decryptDES(cacheData[0], key);
        JSONObject array = new JSONObject(plainData);
        // add all,全部
        final ArrayList<String> lifnrCodeList = new ArrayList<>();
        // "all" always comes first, so daily data for "all" is requested even when the list is
        // empty or its code is not 1.
        lifnrCodeList.add("all");
        if (array.getInt("code") == 1) {

          JSONArray lifnrList = array.getJSONArray("data");
          LogUtil.d("=====", "onSuccess data:" + lifnrList.length());
          // 默认第一个为全部
          for (int i = 0; i < lifnrList.length(); i++) {
            // Each element of data is an array whose first string is a code: for [["1001", …],
            // ["1002", …]] the list becomes all, 1001, 1002, giving three daily requests.
            JSONArray jsonArray = lifnrList.getJSONArray(i);
            final String lifnrCode = jsonArray.getString(0);
            lifnrCodeList.add(lifnrCode);
          }

        }
        // The daily requests are started one after another without waiting for their replies.
        for (String lifnr : lifnrCodeList) {
          loadReportDailyData(dailyDataUrl, lifnr, date, forceUpdate);
        }
      }
    }catch (Exception e){
      handleError(e);
    }
  }

}
