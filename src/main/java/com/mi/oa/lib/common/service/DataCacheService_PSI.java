/*
 * Fetches PSI report data from a plugin endpoint, encrypts each successful response with DES and
 * stores it in DataCacheUtil.PSI under a type (d/w/m/y) plus day, week, month and year, then hands
 * back decrypted copies on request. dataCachePSI prefetches the past cacheUnits periods of each
 * type by posting LoadPsiDataRunable tasks to a Handler. ConsistentdataCachePSI starts a thread
 * that keeps force-refreshing the current period until shutDownDataCacheService sets the shared
 * volatile shutdown flag. PSI_getCacheData reads the store and, on a miss, schedules a delayed
 * fetch so that a later call can hit. refreshPSI swaps in new plugin settings and refills the
 * cache when they ask for forceUpdate.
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

import org.json.JSONObject;

public class DataCacheService_PSI {
    private static final String TAG = "DataCacheService_PSI";
    //上下文对象
	Context mContext;
	//消息处理对象
	Handler handler;
	//数据缓存参数
	DataCacheModel.PluginInfo PSI_PluginInfo;
	//对象是否销毁标记
	private volatile boolean shutdown;

	/**
	 * new Handler() binds to the Looper of the calling thread, so this must be constructed on a
	 * thread that has one; every delayed fetch task then runs on that thread.
	 */
	public DataCacheService_PSI(Context c, DataCacheModel.PluginInfo pluginInfo)
	{
		this.PSI_PluginInfo = pluginInfo;
		this.mContext = c;
		this.handler = new Handler();
	}

    public void shutDownDataCacheService()
    {
        // The flag is read only by the polling thread's loop, so it does not cancel Handler tasks
        // or requests already posted or in flight.
        if(shutdown)
        {
            LogUtil.d(TAG, "重复停止缓存线程");
            return;
        }
        shutdown = true;
    }

	/**
	 * @param pluginUrl psi接口地址
	 * @param type psi接口type类型(d/w/m/y)
	 * @param day 日期
	 * @param week 周
	 * @param month 月份
	 * @param year 年份
	 * @param forceUpdate AppConfig是否强制更新标识
	 */
	private void loadPsiData(String pluginUrl, String type, final int day, final int week, final int month, final int year, final boolean forceUpdate)
	{
		LogUtil.d(TAG, "Invoke loadPsiData: type:" + type + ",day:" + day + ",week:" + week + ",month:" + month + ",year:" + year + ",forceupdate:" + forceUpdate);
		// Calendar-derived values from this class are never negative, but PSI_getCacheData passes
		// numbers parsed from caller strings.
		if(day < 0 || week < 0 || month < 0 || year < 0)
				return;
		// Without forceUpdate, an existing entry for the same type and date fields skips the
		// network call; with it, the entry is always refetched.
		if(!forceUpdate && DataCacheUtil.PSI.dataExists(type, day, week, month, year))
			return;
		pluginUrl = ApiHelper.getUrlPlugin(pluginUrl);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_log_close", "true");
		params.put("nolog123", "1");
		params.put("type", type);
		params.put("y", String.valueOf(year));
		params.put("m", String.valueOf(month));
		params.put("w", String.valueOf(week));
		params.put("d", String.valueOf(day));

		//获取此次请求数据中的key值
		final String currentKey = DataCacheService.getKey(DateUtils.getCurrentDateString());
		// The key comes from today's date, while PSI_getCacheData derives it from the second
		// string stored with the record, so decryption only works when both yield the same key.
		if(TextUtil.isEmpty(currentKey))
		{
			LogUtil.d(TAG, "key is empty");
			return;
		}

		// The request is asynchronous, so this method returns at once and the cache is written
		// only later, from onSuccess.
		VolleyRequest.requestPost(mContext, pluginUrl, TAG, params, new OnVolleyResultListener() {
			@Override
			public void onSuccess(JSONObject response) {
				//psi接口返回成功后，缓存返回的数据
				try {
					// Only code 1 is cached; other codes are dropped silently, and JSON or
					// encryption failures are just logged via handleError.
					if (response.getInt("code") == 1) {
						//缓存psi数据
						String result = response.toString();
						// The whole response JSON is encrypted, not just its data part.
						String encrypted = Coder.DES.encryptDES(result, currentKey);
						DataCacheUtil.PSI.mergeData(forceUpdate, type, day, week, month, year, encrypted);
					}
				}
                catch (Exception e) {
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

    /**
     * 处理volley异常
     * @param e
     */
    private void handleVolleyError(VolleyError e) {
        if (e != null)
            LogUtil.e(TAG, "handleVolleyError:" + e.getMessage());
        else
            LogUtil.e(TAG, "handleVolleyError error == null");
    }

    /**
     * 处理异常
     * @param e
     */
    private void handleError(Exception e) {
        LogUtil.e(TAG, "handleError:" + e.getMessage());
    }

	/**
	 * 更新PSI插件配置，需要强制更新时重新缓存数据
	 * @param model
	 */
    public void refreshPSI(DataCacheModel model)
    {
        if(model == null || model.pluginIdList ==null)
            return;
        // Names are compared case-insensitively; if several entries are named psi, the last one
        // stays, and each one with forceUpdate reruns dataCachePSI.
        for(int i = 0;i < model.pluginIdList.size(); i++)
        {
            if(model.pluginIdList.get(i).pluginName.equalsIgnoreCase("psi"))
            {
                PSI_PluginInfo = model.pluginIdList.get(i);
                if(PSI_PluginInfo.forceUpdate)
                {
                    dataCachePSI();
                }
            }
        }
    }

    public void dataCachePSI()
    {
        if(PSI_PluginInfo != null && PSI_PluginInfo.cacheUnits > 0 && !TextUtil.isEmpty(PSI_PluginInfo.pluginUrl))
        {
            String[] types = {"d", "w", "m", "y"};
            String pluginUrl = PSI_PluginInfo.pluginUrl;
            for(int j = 0 ;j < types.length; j++)
            {
                String type = types[j];
                // i starts at 1, so the current period is left to the polling thread; with
                // cacheUnits 3 and type d, the dates are 1, 2 and 3 days back. MONTH is
                // zero-based, hence the +1 below.
                for (int i = 1; i <= PSI_PluginInfo.cacheUnits; i++)
                {
                    int year;
                    int month;
                    int day;
                    int week;

                    Calendar calendar = Calendar.getInstance();
                    switch (types[j]) {
                        case "d":
                            calendar.add(Calendar.DATE, -i);
                            break;
                        case "w":
                            calendar.add(Calendar.WEEK_OF_YEAR, -i);
                            break;
                        case "m":
                            calendar.add(Calendar.MONTH, -i);
                            break;
                        case "y":
                            calendar.add(Calendar.YEAR, -i);
                            break;
                    }

                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    week = calendar.get(Calendar.WEEK_OF_YEAR);

                    // 4 × cacheUnits tasks are posted, all with the same 800 ms delay, so they
                    // fire together rather than spaced out.
                    LoadPsiDataRunable task = new LoadPsiDataRunable(pluginUrl, type, day, week, month, year, PSI_PluginInfo.forceUpdate);

                    if(handler == null)
                    {
                        handler = new Handler();
                    }
                    //延迟0.8秒执行
                    handler.postDelayed(task, 800);
                }
            }
        }
    }


	/**
	 * Carries one set of arguments to loadPsiData on the Handler's thread; the Boolean is unboxed
	 * when the task runs.
	 */
	class LoadPsiDataRunable implements Runnable{

		String PluginUrl;
		String Type;
		int Day;
		int Week;
		int Month;
		int Year;
		Boolean ForceUpdate;

		public LoadPsiDataRunable(String pluginUrl, String type, int day, int week, int month, int year, boolean forceUpdate)
		{
			PluginUrl = pluginUrl;
			Type = type;
			Day = day;
			Week = week;
			Month = month;
			Year = year;
			ForceUpdate = forceUpdate;
		}
        @Override
		public void run() {
			loadPsiData(PluginUrl, Type, Day, Week, Month, Year, ForceUpdate);
		}
    }

    /**
     * 定时刷新
     */
    public void ConsistentdataCachePSI()
    {
        // Each call starts another independent polling thread.
        if(PSI_PluginInfo.cacheUnits > 0 && !TextUtil.isEmpty(PSI_PluginInfo.pluginUrl))
        {
            ConsistentLoadPsiDataThread consistentLoadPsiDataRunable = new ConsistentLoadPsiDataThread(PSI_PluginInfo.pluginUrl);
            consistentLoadPsiDataRunable.start();
        }
    }

    /**
     * 定时刷新线程
     */
    class ConsistentLoadPsiDataThread extends Thread{
        String pluginUrl;

        public ConsistentLoadPsiDataThread(String url)
        {
            pluginUrl = url;
        }
        @Override
        public void run() {
            // Each round force-fetches today's d/w/m/y periods, so those entries are replaced. It
            // then sleeps queryInterval seconds (600 gives 600000 ms), read fresh so refreshPSI
            // changes apply, or 30 minutes. Caught exceptions, including interrupts, do not end
            // the loop; only the flag does.
            while (!shutdown) {
                try {
                    LogUtil.d(TAG, "ConsistentLoadPsiDataRunable System Time:" + System.currentTimeMillis() / 1000);
                    String[] types = {"d", "w", "m", "y"};
                    int year;
                    int month;
                    int day;
                    int week;
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    week = calendar.get(Calendar.WEEK_OF_YEAR);
                    for (int i = 0; i < types.length; i++) {
                        String type = types[i];
                        loadPsiData(pluginUrl, type, day, week, month, year, true);
                    }

                    if (PSI_PluginInfo != null) {
                        Thread.sleep(PSI_PluginInfo.queryInterval * 1000);
                    } else {
                        Thread.sleep(30 * 60 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the decrypted JSON string, or null when useCache is off, a number fails to parse, or
     * no complete record exists.
     */
    public String PSI_getCacheData(String type, String day, String week, String month, String year)
    {
        if(PSI_PluginInfo != null)
        {
            //判断能否使用本地缓存
            if(!PSI_PluginInfo.useCache)
            {
                return null;
            }
        }
        try {
            int _day = Integer.parseInt(day);
            int _week = Integer.parseInt(week);
            int _month = Integer.parseInt(month);
            int _year = Integer.parseInt(year);

            boolean exit = DataCacheUtil.PSI.dataExists(type, _day, _week, _month, _year);
            if (exit) {
                String[] result = DataCacheUtil.PSI.getData(type, _day, _week, _month, _year);
                // A usable record is exactly two non-empty strings: the encrypted payload and the
                // value the key is derived from.
                if (result == null || result.length != 2 || TextUtil.isEmpty(result[0]) || TextUtil.isEmpty(result[1])) {
                   return null;
                } else {
                    LogUtil.d(TAG, "PSI_getCacheData data cache hit:type:" + type + ",day:" + _day + ",week:" + _week + ",month:" + _month + ",year:" + _year);
                    String k = DataCacheService.getKey(result[1]);
                    return Coder.DES.decryptDES(result[0], k);
                }
            } else {
                LogUtil.d(TAG, "PSI_getCacheData data not exists:type:" + type + ",day:" + _day + ",week:" + _week + ",month:" + _month + ",year:" + _year);
                if(PSI_PluginInfo != null)
                {
                    // On a miss this call still returns null; the fetch runs 2400 ms later with
                    // the plugin's forceUpdate flag.
                    LoadPsiDataRunable task = new LoadPsiDataRunable(PSI_PluginInfo.pluginUrl, type, _day, _week, _month, _year, PSI_PluginInfo.forceUpdate);
                    //延迟2.4秒加载
                    handler.postDelayed(task, 2400);
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
