/*
 * Prefetches SOP plugin data month by month over the network, keeps it in an encrypted local cache
 * and serves it back decrypted. dataCacheSOP and SOP_getCacheData queue LoadSopDataRunable tasks
 * on a Handler, while ConsistentdataCacheSOP starts a thread that reloads the current month in a
 * loop. Every path ends in loadSopData, which posts the request and stores successful responses
 * through DataCacheUtil.SOP. SOP_PluginInfo holds the URL, month count, forceUpdate, useCache and
 * queryInterval settings and can be replaced by refreshSOP, while the shutdown flag ends the loop
 * thread.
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

public class DataCacheService_SOP {
    Context mContext;
    Handler handler;
    DataCacheModel.PluginInfo SOP_PluginInfo;
    /**
     * Written by shutDownDataCacheService and read by the loop thread, hence volatile; nothing
     * here clears it, so once set, a loop thread started later exits without fetching.
     */
    private volatile boolean shutdown;
    private static final String TAG = "DataCacheService_SOP";

    public DataCacheService_SOP(Context context, DataCacheModel.PluginInfo SOPPluginInfo) {
        // Initialize Common Data
        this.SOP_PluginInfo = SOPPluginInfo;
        this.mContext = context;
        // Bound to the looper of the constructing thread, so posted loads run on that thread.
        this.handler = new Handler();
    }

    public void shutDownDataCacheService() {
        if (shutdown) {
            LogUtil.d(TAG, "重复停止缓存线程");
        } else {
            // The loop checks this only between iterations, so a running thread stops after its
            // current sleep ends.
            shutdown = true;
        }
    }

    private void loadSopData(String pluginUrlPath, int yearAndmonth, final boolean forceupdate) {
        LogUtil.d(TAG, "Invoke loadSopData: yearAndmonth:" + yearAndmonth + ",forceupdate:" + forceupdate);
        // A negative month code is dropped; unless forced, a month already in the cache is not
        // fetched again.
        if (yearAndmonth < 0) return;
        if (!forceupdate && DataCacheUtil.SOP.dataExists(yearAndmonth)) {
            // Data Cache Exists
            return;
        }
        String url = ApiHelper.getUrlPlugin(pluginUrlPath);
        Map<String, String> params = new HashMap<String, String>();
        params.put("nolog123", "1");
        params.put("ym", String.valueOf(yearAndmonth));
        // The key comes from today's date string; with an empty key nothing could be encrypted, so
        // no request is sent.
        final String currentKey = DataCacheService.getKey(DateUtils.getCurrentDateString());
        if (TextUtil.isEmpty(currentKey)) {
            LogUtil.d(TAG, "key is empty");
            return;
        }
        final int finalMonth = yearAndmonth;
        params.put("api_log_close", "true");
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject t) {
                try {
                    final int responseCode = t.getInt("code");
                    // Only a response whose code is 1 is stored; any other code is dropped
                    // silently, and a missing code or an encryption failure lands in handleError.
                    if (responseCode == 1) {
                        // The whole response JSON is encrypted with the key built before the
                        // request; forceupdate and the month are passed through to mergeData.
                        String encryptData = Coder.DES.encryptDES(t.toString(), currentKey);
                        DataCacheUtil.SOP.mergeData(forceupdate, finalMonth, encryptData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError e) {
                handleVolleyError(e);
            }
        });
    }


    private void handleVolleyError(VolleyError e) {
        if (e != null) {
            LogUtil.e(TAG, "handleVolleyError:" + e.getMessage());
        } else {
            LogUtil.e(TAG, "handleVolleyError error == null");
        }
    }


    private void handleError(Exception e) {
        LogUtil.e(TAG, "handleError:" + e.getMessage());
    }

    public void refreshSOP(DataCacheModel dataCacheModel) {

        if (dataCacheModel != null && dataCacheModel.pluginIdList != null) {
            for (int i = 0; i < dataCacheModel.pluginIdList.size(); i++) {
                // Every entry whose name matches sop, ignoring case, replaces SOP_PluginInfo, so
                // the last match wins, and each match with forceUpdate set restarts the monthly
                // prefetch.
                if (dataCacheModel.pluginIdList.get(i).pluginName.equalsIgnoreCase("sop")) {
                    this.SOP_PluginInfo = dataCacheModel.pluginIdList.get(i);
                    if (SOP_PluginInfo.forceUpdate) {
                        // 强制刷新时重新缓存
                        dataCacheSOP();
                    }
                }
            }
        }
    }


    public void dataCacheSOP() {

        // Nothing is queued without settings, a positive month count and a URL.
        if (SOP_PluginInfo == null || SOP_PluginInfo.cacheUnits <= 0 || TextUtil.isEmpty(SOP_PluginInfo.pluginUrl)) {
            return;
        }
        String SOP_PluginUrl = this.SOP_PluginInfo.pluginUrl;
        //往前推几个月从1开始
        for (int i = 1; i <= SOP_PluginInfo.cacheUnits; i++) {
            Calendar last = Calendar.getInstance();
            // Offsets start at 1, so the current month is never queued here; Calendar rolls the
            // year back, e.g. in January i=1 gives month index 11, which +1 and getAddZero turn
            // into the previous year's digits followed by 12.
            last.add(Calendar.MONTH, -i);
            int ym = Integer.parseInt(String.valueOf(last.get(Calendar.YEAR)) + getAddZero(String.valueOf(last.get(Calendar.MONTH) + 1)));
            LoadSopDataRunable LoadSopData = new LoadSopDataRunable(SOP_PluginUrl, ym, SOP_PluginInfo.forceUpdate);
            if(handler == null){
                handler = new Handler();
            }
            // Every month gets the same 800 ms delay, so all of them fire together rather than
            // staggered.
            handler.postDelayed(LoadSopData, 800L);
        }
    }

    public void ConsistentdataCacheSOP() {
        if (SOP_PluginInfo == null || SOP_PluginInfo.cacheUnits <= 0 || TextUtil.isEmpty(SOP_PluginInfo.pluginUrl)) {
            return;
        }
        // Each call starts a new thread; earlier threads are stopped only through the shared
        // shutdown flag.
        ConsistentLoadSopDataThread consistentLoadSopDataThread = new ConsistentLoadSopDataThread(SOP_PluginInfo.pluginUrl);
        consistentLoadSopDataThread.start();
    }


    public String SOP_getCacheData(String ym) {
        // With no settings the cache is still read, but a miss triggers no fetch.
        if (SOP_PluginInfo != null && !SOP_PluginInfo.useCache) {
            return null;//不使用的缓存,直接返回null
        }
        String data = null;
        try {
            int ymint = Integer.parseInt(ym);
            if (DataCacheUtil.SOP.dataExists(ymint)) {
                String[] datas = DataCacheUtil.SOP.getData(ymint);
                // The entry must hold two non-empty parts, the encrypted payload and the string
                // the key is rebuilt from, matching loadSopData, which encrypts with the key of
                // the current date string.
                if(datas == null || datas.length != 2 || TextUtil.isEmpty(datas[0]) || TextUtil.isEmpty(datas[1])){
                    return null;
                }

                LogUtil.d(TAG,"SOP_getCacheData data cache hit:ym:" + ym);
                String key = DataCacheService.getKey(datas[1]);
                data = Coder.DES.decryptDES(datas[0],key);
                return data;
            } else {
                //缓存不存在,返回空,同时去拉取整个月的数据,存放到缓存中
               if(SOP_PluginInfo != null){
                   LoadSopDataRunable loadSopDataRunable = new LoadSopDataRunable(SOP_PluginInfo.pluginUrl, ymint, SOP_PluginInfo.forceUpdate);
                   // The caller gets null now; the fetch runs 2.4 s later, so a later call can hit
                   // the cache.
                   handler.postDelayed(loadSopDataRunable, 2400L);
               }
                return null;
            }
        } catch (Exception e) {
            // A non-numeric ym, or any exception from the cache or decryption, yields null.
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 补零器,如果是个位数,那么自动补零
     */
    public static String getAddZero(String str) {
        // Calendar months arrive as 1 to 12, so "7" becomes "07" and "12" stays; input longer than
        // two characters, or empty, gives an empty string.
        if (str == null || str.isEmpty()) return "";

        if (str.length() == 2) {
            return str;
        } else if (str.length() < 2) {
            return "0" + str;
        } else {
            return "";
        }

    }



    class LoadSopDataRunable implements Runnable {
        String PluginUrl;
        int yearAndMonth;
        Boolean ForceUpdate;

        public LoadSopDataRunable(String SOP_PluginUrl, int monthNum, boolean forceupdate) {
            this.ForceUpdate = forceupdate;
            this.PluginUrl = SOP_PluginUrl;
            this.yearAndMonth = monthNum;
        }

        @Override
        public void run() {
            // ForceUpdate is unboxed here; the constructor always fills it from a primitive, so it
            // is never null.
            loadSopData(PluginUrl, yearAndMonth, ForceUpdate);
        }
    }


    class ConsistentLoadSopDataThread extends Thread {
        String pluginUrl;

        public ConsistentLoadSopDataThread(String PluginUrl) {
            this.pluginUrl = PluginUrl;
        }

        @Override
        public void run() {
            // Each cycle force-reloads the current month, so it is refetched even when already
            // cached.
            while (!shutdown) {
                try {
                    LogUtil.d(TAG, "ConsistentLoadSopDataRunable System Time:" + System.currentTimeMillis() / 1000);
                    Calendar Current = Calendar.getInstance();//拿到当前日期
                    int ymint = Integer.parseInt(String.valueOf(Current.get(Calendar.YEAR)) + getAddZero(String.valueOf(Current.get(Calendar.MONTH) + 1)));
                    loadSopData(pluginUrl, ymint, true);
                    if (SOP_PluginInfo != null) {
                        // queryInterval is read from the current SOP_PluginInfo each cycle and
                        // taken as seconds, so a refreshSOP change applies at the next sleep;
                        // without settings the wait is 1,800,000 ms, half an hour.
                        Thread.sleep(SOP_PluginInfo.queryInterval * 1000);
                    } else {
                        Thread.sleep(3600 * 1000 / 2);
                    }

                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, is printed and the loop
                    // goes on, so only shutdown ends it.
                    e.printStackTrace();
                }
            }
        }
    }
}
