/*
 * Runs a bound service that keeps local data caches for SOP, ACDAILY and REPORT plugins and serves
 * their contents to other processes through an AIDL binder. On creation it reads the logged-in
 * user's login_name, sets up the cache tables and posts a request for the cache configuration. A
 * successful reply is stored in the static dataCacheModel and creates one cache helper per
 * configured plugin; a background thread then fetches the configuration again and pushes it to
 * those helpers. Binder calls delegate to whichever helpers exist, and onDestroy marks the service
 * destroyed and shuts the helpers down.
 */
package com.mi.oa.lib.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mi.oa.lib.common.IDataCacheAidlInterface;
import com.mi.oa.lib.common.db.DataCacheUtil;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.DataCacheModel;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.datacache.DataCacheUtil_REPORT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCacheService extends Service {
    private static final String TAG = "DataCacheService";
    /**
     * Put into every configuration request alongside api_log_close, with SERVICETAG_VALUE as its
     * value.
     */
    public static final String SERVICETAG = "nolog123";
    public static final String SERVICETAG_VALUE = "1";
    public static final int SCHEDULE_INTERVAL = 800;
    /**
     * Static, so it is shared across instances and read by getKey; it stays null until the first
     * configuration reply with code 1.
     */
    static DataCacheModel dataCacheModel;
    private Context mContext;
    /**
     * Volatile so that the flag written in onDestroy is seen by the reply callback in initData,
     * which then drops late replies.
     */
    private volatile boolean destroyed;
    DataCacheService_SOP dataCacheService_sop;
    DataCacheService_REPORT dataCacheService_report;
    DataCacheService_ACDAILY dataCacheService_acdaily;

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        LogUtil.d(TAG, "缓存服务所在进程号 " + Process.myPid());
        mContext = this;
        // initData returns before touching tables or the network when no login_name is stored;
        // cleanCacheData makes the same check and runs after the tables are set up.
        initData();
        cleanCacheData();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        LogUtil.d(TAG, "缓存服务所在进程号 " + Process.myPid());
        // With START_NOT_STICKY, the system does not recreate the service just to resume this
        // start if it kills the process.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        LogUtil.d(TAG, "缓存服务所在进程号 " + Process.myPid());
        // Set before the helpers are shut down so that a configuration reply arriving afterwards
        // is ignored by initData's callback.
        destroyed = true;
        stopAllDataCacheService();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        LogUtil.d(TAG, "缓存服务所在进程号 " + Process.myPid());
        return mBinder;
    }

    /**
     * Each method reads the helper fields at call time. Before the first configuration reply, or
     * when a plugin is absent from it, the field is null and an empty string is returned.
     */
    private final IDataCacheAidlInterface.Stub mBinder = new IDataCacheAidlInterface.Stub() {
        @Override
        public String SOP_getData(String key) throws RemoteException {
            if (dataCacheService_sop != null) {
                return dataCacheService_sop.SOP_getCacheData(key);
            } else {
                return "";
            }
        }

        @Override
        public String ACDAILY_getData(String lifnr, String custName, String custCode, String startDate) throws RemoteException {
            if (dataCacheService_acdaily != null) {
                return dataCacheService_acdaily.ACDAILY_getCacheData(lifnr, custName, custCode, startDate);
            } else {
                return "";
            }
        }

        @Override
        public void refreshConfig() {
            // Issues a new configuration request whose reply replaces dataCacheModel and is pushed
            // to the existing helpers; no helper is created for a plugin that is newly listed.
            refreshDataCacheModel();
        }

        @Override
        public String REPORT_getLifnr() {
            if (dataCacheService_report != null) {
                return dataCacheService_report.Report_getCacheLifnrData();
            } else {
                return "";
            }
        }

        @Override
        public String REPORT_getDailyData(String lifnr, String date) {
            if (dataCacheService_report != null) {
                return dataCacheService_report.Report_getCacheDailyData(lifnr, date);
            } else {
                return "";
            }
        }
    };

    /**
     * Only helpers created during initData are shut down, and null ones are skipped.
     */
    public void stopAllDataCacheService() {
        if (dataCacheService_report != null) {
            dataCacheService_report.shutDownDataCacheService();
        }
        if (dataCacheService_sop != null) {
            dataCacheService_sop.shutDownDataCacheService();
        }
        if (dataCacheService_acdaily != null) {
            dataCacheService_acdaily.shutDownDataCacheService();
        }
    }



    public void cleanCacheData() {
        String uid = UserAuthService.getInstance().getUserAuth().get("login_name");
        LogUtil.d(TAG, "cleanCacheData:     uid ================ " + uid);
        // Nothing is cleaned when no user is logged in.
        if (TextUtil.isEmpty(uid)) return;
        DataCacheUtil.cleanDataCache();
    }

    /**
     * Prepares the PSI, SOP, REPORT and ACDAILY tables for the given user.
     */
    private void initAllTable(String uid) {
        DataCacheUtil.PSI.initDataCachePsi(uid);
        DataCacheUtil.SOP.initDataCacheSop(uid);
        DataCacheUtil_REPORT.initDataCacheReport(uid);
        DataCacheUtil.ACDAILY.initDataCacheAcdaily(uid);
    }





    /**
     * Picks the entry whose startDate gives the smallest non-negative DateCompare(date,
     * startDate). With results 5, -2 and 3 for three entries, the third entry's key is returned,
     * and ties keep the earlier entry because the test is a strict less-than. An empty string is
     * returned when the model or list is missing or empty, or when every result is negative.
     */
    public static String getKey(String date) {
        if (dataCacheModel != null && dataCacheModel.keyList != null && dataCacheModel.keyList.size() > 0) {
            long tmpDate = Long.MAX_VALUE;
            int j = -1;
            for (int i = 0; i < dataCacheModel.keyList.size(); i++) {
                long distance = DateUtils.DateCompare(date, dataCacheModel.keyList.get(i).startDate);
                if (distance >= 0L && distance < tmpDate) {
                    tmpDate = distance;
                    j = i;
                }
            }
            if (j >= 0) {
                return dataCacheModel.keyList.get(j).key;
            }
        }
        return "";
    }

    /**
     * api_log_close makes VolleyRequest skip its request_id. Only a reply with code 1 changes any
     * state; other codes are ignored, and parse errors are only logged.
     */
    private void refreshDataCacheModel() {
        Map<String, String> params = new HashMap<>();
        params.put("api_log_close", "true");
        params.put(SERVICETAG,SERVICETAG_VALUE);
        VolleyRequest.requestPost(this, ApiHelper.getDataCacheConfigUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "refreshDataCacheModel response:" + response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject result = response.getJSONObject("data");
                        DataCacheModel model = new Gson().fromJson(result.toString(), DataCacheModel.class);
                        dataCacheModel = model;
                        // Stored before refreshData runs, so getKey already uses the new model
                        // while the helpers are being refreshed.
                        refreshData(model);
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error);
            }
        });
    }

    private void refreshData(DataCacheModel model) {
        if (dataCacheService_sop != null) {
            dataCacheService_sop.refreshSOP(model);
        }
        if (dataCacheService_report != null) {
            dataCacheService_report.refreshReport(model);
        }
        if (dataCacheService_acdaily != null) {
            dataCacheService_acdaily.refreshACDAILY(model);
        }
    }

    private void initData() {
        String uid = UserAuthService.getInstance().getUserAuth().get("login_name");
        LogUtil.d(TAG, "initData:     uid ================ " + uid);
        if (TextUtil.isEmpty(uid)) return;
        initAllTable(uid);
        Map<String, String> params = new HashMap<>();
        params.put("api_log_close", "true");
        params.put(SERVICETAG,SERVICETAG_VALUE);
        VolleyRequest.requestPost(this, ApiHelper.getDataCacheConfigUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "response=" + response.toString());
                if (destroyed) return;
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject result = response.getJSONObject("data");
                        DataCacheModel model = new Gson().fromJson(result.toString(), DataCacheModel.class);
                        dataCacheModel = model;
                        LogUtil.d(TAG, "get dataCacheModel done");
                        // REPORT entries are gathered so that one report helper serves all of
                        // them. Each matching SOP or ACDAILY entry builds its own helper and
                        // overwrites the field, so the last match is the one kept.
                        ArrayList reportList = new ArrayList<>();
                        for (int i = 0; i < dataCacheModel.pluginIdList.size(); i++) {
                            // Plugin names are matched ignoring case, so both SOP and sop count.
                            if (dataCacheModel.pluginIdList.get(i).pluginName.equalsIgnoreCase("sop")) {
                                dataCacheService_sop = new DataCacheService_SOP(
                                        mContext, dataCacheModel.pluginIdList.get(i));
                                dataCacheService_sop.dataCacheSOP();
                                dataCacheService_sop.ConsistentdataCacheSOP();
                            }
                            if (dataCacheModel.pluginIdList.get(i).pluginName.equalsIgnoreCase("acdaily")) {
                                dataCacheService_acdaily = new DataCacheService_ACDAILY(mContext, dataCacheModel.pluginIdList.get(i));
                                dataCacheService_acdaily.dataCacheACDAILY();
                                dataCacheService_acdaily.ConsistentdataCacheACDAILY();
                            }
                            LogUtil.d("lll",dataCacheModel.pluginIdList.get(i).pluginName+"-----");
                            if (dataCacheModel.pluginIdList.get(i).pluginName.equalsIgnoreCase("report")) {
                                reportList.add(dataCacheModel.pluginIdList.get(i));
                            }
                        }
                        // No report helper is created when the configuration lists no report
                        // plugin.
                        if (reportList.size() > 0) {
                            dataCacheService_report = new DataCacheService_REPORT(mContext, reportList);
                            dataCacheService_report.dataCacheReport();
                            dataCacheService_report.ConsistentdataCacheReport();
                        }
                        // Started only after all helpers exist, so the second configuration fetch
                        // it triggers can refresh each of them.
                        new ConsistentModelRefreshThread().start();
                    }
                } catch (Exception e) {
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
     * Errors are only logged: no retry is made and the helpers keep their current state.
     */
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

    /**
     * Runs refreshDataCacheModel off the calling thread; any exception thrown while building or
     * queueing the request is printed, and the thread then ends.
     */
    class ConsistentModelRefreshThread extends Thread{
        @Override
        public void run() {
            try {
                DataCacheService.this.refreshDataCacheModel();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
