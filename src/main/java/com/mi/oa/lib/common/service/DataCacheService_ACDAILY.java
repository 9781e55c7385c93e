/*
 * Keeps a local, DES-encrypted cache of "acdaily" plugin data filled from the network, one row per
 * type and date. Backfill requests are posted as LoadAcdailyDataRunable instances on a Handler,
 * and each one ends in loadAcdailyData, which skips rows already stored unless forced, then POSTs,
 * encrypts the JSON reply and merges it into DataCacheUtil.ACDAILY. A separate consistency thread
 * re-fetches today's data for four types with forced updates until shutDownDataCacheService sets
 * the volatile flag. ACDAILY_getCacheData serves decrypted rows; on a miss it schedules a fetch
 * and returns null. ACDAILY_PluginInfo is shared state: refreshACDAILY replaces it, and the
 * runnables and the thread read it.
 */
package com.mi.oa.lib.common.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.mi.oa.lib.common.db.DataCacheUtil;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.DataCacheModel;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台缓存服务(可见性原则，写volatile成员变量,另一个线程可以读到)
 */
public class DataCacheService_ACDAILY {

  private static final String TAG = "DataCacheService_ACDAILY";

  Context mContext;
  /**
   * Created on the constructing thread, so postDelayed runs the fetch runnables on that thread's
   * looper; dataCacheACDAILY recreates it if it is null.
   */
  Handler handler;

  /**
   * Current plugin settings (URL, cacheUnits, forceUpdate, useCache, queryInterval); it may be
   * null, in which case ACDAILY_getCacheData skips the useCache check but schedules no fetch.
   */
  DataCacheModel.PluginInfo ACDAILY_PluginInfo;

  /* 用于停止缓存线程 */
  private volatile boolean shutdown;

  public DataCacheService_ACDAILY(Context context,
      DataCacheModel.PluginInfo apluginInfo) {
    ACDAILY_PluginInfo = apluginInfo;
    mContext = context;
    handler = new Handler();
  }

  /**
   * Only sets the flag. A running consistency thread sees it at its next loop check, after its
   * current sleep ends. Nothing in this class clears it, so a thread started afterwards exits at
   * once.
   */
  public void shutDownDataCacheService() {
    if (shutdown) {
      LogUtil.d(TAG, "重复停止缓存线程");
    } else {
      shutdown = true;
    }
  }

  /**
   * Loads one row for the given type and date and caches it. The existence check, the request and
   * the merge all use the same type, year, month and day, so a row is keyed exactly as it was
   * requested.
   */
  private void loadAcdailyData(String PluginUrl, final String type, final int year,
      final int month, final int day, final boolean forceUpdate) {
    LogUtil.d(TAG,
        "Invoke loadAcdailyData: " + "type:" + type + ",day:" + day + ",month:"
            + month + ",year:" + year + ",forceupdate:" + forceUpdate);
    // Negative parts are rejected, while zero passes through to the request unchanged.
    if (day < 0 || month < 0 || year < 0) {
      return;
    }

    // if data not exists, load from network
    if (!forceUpdate && DataCacheUtil.ACDAILY
        .dataExists(type, year, month, day)) {
      return;
    }
    String requestUrl = ApiHelper
        .getUrlPlugin(PluginUrl);

    Map<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("api_log_close", "true");
    paramsMap.put("nolog123", "1");
    paramsMap.put("type", type);
    paramsMap.put("y", String.valueOf(year));
    paramsMap.put("m", String.valueOf(month));
    paramsMap.put("d", String.valueOf(day));

    // The encryption key is derived from the current date string before sending; an empty key
    // aborts before any request, so nothing is fetched or cached.
    final String key = DataCacheService
        .getKey(DateUtils.getCurrentDateString());
    if (TextUtil.isEmpty(key)) {
      LogUtil.d(TAG, "key is empty");
      return;
    }

    // call API
    VolleyRequest.requestPost(mContext, requestUrl,
        TAG, paramsMap,
        new OnVolleyResultListener() {
          @Override
          public void onSuccess(JSONObject json) {
            try {
              // Only replies with code 1 are stored, and other codes are dropped without logging.
              // The whole JSON reply is encrypted, not just a data field.
              if (json.getInt("code") == 1) {
                String encruptData = Coder.DES.encryptDES(json.toString(),
                    key);
                DataCacheUtil.ACDAILY
                    .mergeData(forceUpdate, type,
                        year, month, day,
                        encruptData);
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
  public void refreshACDAILY(DataCacheModel dataCacheModel) {
    // for ACDAILY
    if (dataCacheModel == null || dataCacheModel.pluginIdList == null) {
      return;
    }

    // 更新一下内存中保存的model对象
    for (int i = 0; i < dataCacheModel.pluginIdList.size(); i++) {
      // Each entry named acdaily (case ignored) replaces the settings, so with duplicates the last
      // one wins, and every match with forceUpdate set starts its own backfill.
      if (dataCacheModel.pluginIdList.get(i).pluginName
          .equalsIgnoreCase("acdaily")) {
        ACDAILY_PluginInfo = dataCacheModel.pluginIdList.get(i);
        if (ACDAILY_PluginInfo.forceUpdate) {
          dataCacheACDAILY();
        }
      }
    }
  }

  /**
   * 启动定时缓存缓存 Play服务不存在或者更新 清理缓存列表时调用
   */
  public void dataCacheACDAILY() {

    if (ACDAILY_PluginInfo == null || ACDAILY_PluginInfo.cacheUnits <= 0
        || TextUtil.isEmpty(ACDAILY_PluginInfo.pluginUrl)) {
      return;
    }

    String[] type = {"d"};
    String PluginUrl = ACDAILY_PluginInfo.pluginUrl;

    // 定时到网络加载数据
    for (int i = 0; i < type.length; i++) {
      // One row per past unit, counted back from now: with cacheUnits = 3 and type "d", j = 1, 2,
      // 3 gives yesterday, two days ago and three days ago. Every runnable gets the same 800 ms
      // delay, so all of them run together.
      for (int j = 1; j <= ACDAILY_PluginInfo.cacheUnits; j++) {
        Calendar cal = Calendar.getInstance();

        String cacheUnit = type[i];
        switch (cacheUnit) {
          case "d":
            cal.add(Calendar.DATE, -j);
            break;
          case "w":
            cal.add(Calendar.WEEK_OF_YEAR, -j);
            break;
          case "m":
            cal.add(Calendar.MONTH, -j);
            break;
          case "y":
            cal.add(Calendar.YEAR, -j);
            break;
          default:
            break;
        }
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so January (0) is sent as 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        LoadAcdailyDataRunable runnable = new LoadAcdailyDataRunable(
            PluginUrl, type[i], year, month,
            day, ACDAILY_PluginInfo.forceUpdate);

        if (handler == null) {
          handler = new Handler();
        }
        // 启动定时缓存
        handler.postDelayed(runnable, 800);
      }
    }
  }

  /**
   * 一致性刷新缓存数据 用于服务器和数据库中的俩份数据保持一致
   */
  public void ConsistentdataCacheACDAILY() {
    if (ACDAILY_PluginInfo == null || ACDAILY_PluginInfo.cacheUnits <= 0 || TextUtil
        .isEmpty(ACDAILY_PluginInfo.pluginUrl)) {
      return;
    }

    //启动缓存线程
    ConsistentLoadAcdailyDataThread runnable = new ConsistentLoadAcdailyDataThread(
        ACDAILY_PluginInfo.pluginUrl);
    // Each call starts another thread; all of them share the one shutdown flag.
    runnable.start();
  }

  public String ACDAILY_getCacheData(String type, String year, String month,
      String day) {
    // When useCache is off, callers always get null and no fetch is scheduled.
    if (ACDAILY_PluginInfo != null && !ACDAILY_PluginInfo.useCache) {
      return null;
    }

    try {
      // A non-numeric argument throws, is caught below, and the method returns null.
      int iDay = Integer.parseInt(day);
      int iMonth = Integer.parseInt(month);
      int iYear = Integer.parseInt(year);

      // if data is not exists, load data by network
      if (!DataCacheUtil.ACDAILY
          .dataExists(type, iYear, iMonth, iDay)) {
        LogUtil.d(TAG, "ACDAILY_getCacheData data not exists:" + "type:" + type
            + ",day:" + iDay + ",month:" + iMonth + ",year:" + iYear);
        // if plugin service is running
        LoadAcdailyDataRunable runnable = null;
        if (ACDAILY_PluginInfo != null) {
          runnable = new LoadAcdailyDataRunable(
              ACDAILY_PluginInfo.pluginUrl, type, iYear, iMonth, iDay,
              ACDAILY_PluginInfo.forceUpdate);
          // The fetch runs 2.4 s later, so the first read of a missing row returns null and a
          // later read can hit the cache.
          handler.postDelayed(runnable, 2400);
        }
        return null;
      } else {

        String[] cacheData = DataCacheUtil.ACDAILY
            .getData(type, iYear, iMonth, iDay);
        // A stored row is expected as [encrypted data, date string]; any other shape counts as a
        // miss without a refetch.
        if (cacheData == null || cacheData.length != 2
            || TextUtil.isEmpty(cacheData[0])
            || TextUtil.isEmpty(cacheData[1])) {
          return null;
        }

        LogUtil.d(TAG, "ACDAILY_getCacheData data cache hit:" + "type:" + type
            + ",day:" + iDay + ",month:" + iMonth + ",year:" + iYear);

        // The decryption key is derived from the row's stored date string, not from today's date.
        String key = DataCacheService.getKey(cacheData[1]);
        String plainData = Coder.DES.decryptDES(cacheData[0],
            key);
        return plainData;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /* 定时缓存 */
  class LoadAcdailyDataRunable implements Runnable {

    String PluginUrl;

    String Type;
    int Year;
    int Month;
    int Day;
    Boolean ForceUpdate;

    public LoadAcdailyDataRunable(String pluginUrl, String type, int year,
        int month, int day, boolean forceUpdate) {
      super();
      PluginUrl = pluginUrl;
      Type = type;
      Day = day;
      Month = month;
      Year = year;
      ForceUpdate = forceUpdate;
    }

    @Override
    public void run() {
      // Runs on the handler's looper thread once the posted delay has passed.
      loadAcdailyData(PluginUrl, Type, Year, Month, Day, ForceUpdate);
    }
  }

  /* 一致性缓存 */
  class ConsistentLoadAcdailyDataThread extends Thread {

    String pluginUrl;

    /**
     * 一致性数据缓存线程
     * @param pluginUrl 缓存url
     */
    public ConsistentLoadAcdailyDataThread(String pluginUrl) {
      this.pluginUrl = pluginUrl;
    }

    @Override
    public void run() {
      // The shutdown flag is checked once per cycle, before the fetches.
      while (!shutdown) {
        try {
          // 定时到网络加载数据
          LogUtil.d(TAG, "ConsistentLoadAcdailyDataRunable System Time:" + System
              .currentTimeMillis() / 1000);

          // Each cycle force-loads today's date for all four types, overwriting what is stored.
          String[] type = {"d", "w", "m", "y"};

          Calendar cal = Calendar.getInstance();
          int year = cal.get(Calendar.YEAR);
          int month = (cal.get(Calendar.MONTH) + 1);
          int day = cal.get(Calendar.DAY_OF_MONTH);

          for (int i = 0; i < type.length; i++) {
            loadAcdailyData(pluginUrl, type[i], year, month, day, true);
          }
          if (ACDAILY_PluginInfo != null) {
            // queryInterval is in seconds, e.g. 600 gives a 600,000 ms pause; with no settings the
            // pause is 1000 * 60 * 30 = 1,800,000 ms.
            Thread.sleep(ACDAILY_PluginInfo.queryInterval * 1000);  //定时再次缓存
          } else { //如果为null,就睡眠半个小时以后再刷
            Thread.sleep(1000 * 60 * 30);
          }
        } catch (Exception e) {
          // Exceptions, including an interrupted sleep, are only printed, and the loop goes on;
          // only the shutdown flag ends it.
          e.printStackTrace();
        }
      }
    }
  }

}
