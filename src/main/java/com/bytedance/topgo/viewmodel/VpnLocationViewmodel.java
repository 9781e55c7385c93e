/*
 * Fetches the list of VPN locations, turns the raw server entries into display items and publishes
 * them through LiveData and, in one variant, a caller's callback. A static list with a fill
 * timestamp is shared by every instance under the class lock. Both fetch methods first ask
 * getCachedValidLocatoin and return at once on a non-empty result. Otherwise they call
 * ApiRepository.loadVpnLocations and, on success, parse the reply, publish it and store it via
 * addToCache.
 */
package com.bytedance.topgo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.network.error.ActionError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.RequestViewModel;
import unnamed.ResultCallback;
import androidx.lifecycle.MutableLiveData;
import unnamed.ApiRepository;
import org.greenrobot.eventbus.EventBus;
import unnamed.JsonCache;
import unnamed.LazySingleton;
import unnamed.Logger2;
import unnamed.ActionErrorEvent;
import unnamed.DigestUtils;
import unnamed.Logger2;
import unnamed.Callback;

public class VpnLocationViewmodel extends RequestViewModel {
    /**
     * Holds the latest parsed list, or null when the request fails or returns no list.
     */
    public MutableLiveData<List<VpnLocationBean>> vpnLocationList;
    public ApiRepository mRespository;
    private final static String TAG = "VpnLocationViewmodel";

    public VpnLocationViewmodel(@NonNull Application application) {
        super(application);
        vpnLocationList = new MutableLiveData<>();
        mRespository = ApiRepository.Holder.INSTANCE;
    }

    /**
     * Static, so a list fetched by one view model instance serves every other instance until it
     * expires.
     */
    private static List<VpnLocationBean> cacheList = new ArrayList<>();
    private static long lastRequestTime = 0;

    /**
     * A null list is ignored, so the previous cache and its timestamp stay. An empty list is
     * stored, but getCachedValidLocatoin treats empty as a miss, so the next call fetches again.
     */
    private static void addToCache(List<VpnLocationBean> list) {
        synchronized (VpnLocationViewmodel.class) {
            if (list != null) {
                cacheList = list;
                lastRequestTime = System.currentTimeMillis();
            };
        }
    }



    /**
     * Callers treat an empty return as a cache miss.
     */
    private static List<VpnLocationBean> getCachedValidLocatoin() {
        synchronized (VpnLocationViewmodel.class) {
            if (cacheList.size() > 0) {
                long now = System.currentTimeMillis();
                long sec = (now - lastRequestTime) / 1000;
                // Entries expire after 30 minutes: a fill 31 minutes ago gives sec = 1860, which
                // is over 1800, so the cache is reset to an empty list and the caller gets an
                // empty list back.
                if (sec > 60 * 30) {
                    cacheList = new ArrayList<>();
                }
            }
        }
        return cacheList;
    }

    /**
     * For n server entries this returns n + 1 items: an "Auto" item holding the whole input list,
     * then one item per entry. For example, 3 entries give 4 items. An empty input gives an empty
     * list. Both callers check for null before calling.
     */
    public static List<VpnLocationBean> parseLocations(List<VpnLocationBean.VpnDotBean> list) {
        List<VpnLocationBean> vpnLoclist = new ArrayList<>();

        if (list.size()> 0 ) {
            VpnLocationBean autoItem = new VpnLocationBean();
            autoItem.name = "Auto";
            vpnLoclist.add(autoItem);
            autoItem.vpnDotBeans = list;

            for (int i = 0; i < list.size(); i++) {
                VpnLocationBean.VpnDotBean vbean = list.get(i);

                // Runs before generateVpnLocationItem, which reads getApiIp. The entry object is
                // changed in place, so the "Auto" item sees the same value.
                vbean.setApiIp(vbean.vpnIp);

                vpnLoclist.add(generateVpnLocationItem(vbean));
            }
        }
        return vpnLoclist;
    }

    /**
     * Wraps one entry in its own single-element list, so every item exposes its entries the same
     * way.
     */
    @NonNull
    private static VpnLocationBean generateVpnLocationItem(VpnLocationBean.VpnDotBean vbean) {
        VpnLocationBean bean = new VpnLocationBean();
        bean.ip = vbean.getApiIp();
        bean.name = vbean.name;
        bean.vpnDotBeans = new ArrayList<>();
        bean.vpnDotBeans.add(vbean);
        return bean;
    }

    /**
     * On a cache hit this also passes the list to TopGoApplication.cacheLocations and sends no
     * request.
     */
    public void getServerLocations() {
        List<VpnLocationBean> validCached = getCachedValidLocatoin();

        if (validCached.size() != 0) {
            TopGoApplication.getInstance().cacheLocations(validCached);
            Logger2.logTrace(TAG);
            vpnLocationList.setValue(validCached);

            return;
        }

        ResultCallback callback = new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object list) {
                List<VpnLocationBean.VpnDotBean> vpnDotBeans = (List<VpnLocationBean.VpnDotBean>) list;
                if (vpnDotBeans != null) {
                    List<VpnLocationBean> values = parseLocations(vpnDotBeans);
                    vpnLocationList.setValue(values);
                    addToCache(values);
                } else {
                    vpnLocationList.setValue(null);
                }
            }

            @Override
            public void loadFail(Throwable err) {
                VpnLocationViewmodel.this.handleNetworkError(err, false);

                vpnLocationList.setValue(null);
            }
        };

        mRespository.loadVpnLocations(callback);
    }


    /**
     * Same flow as the method above, but also reports the result, or null, to the given callback.
     * Its cache hit does not call cacheLocations.
     */
    public void getServerLocations(Callback<List<VpnLocationBean>> callback) {
        List<VpnLocationBean> validCached = getCachedValidLocatoin();

        if (validCached.size() != 0) {
            Logger2.logInfo(TAG, android.text.TextUtils.join(", ", validCached));
            Logger2.logTrace(TAG);
            vpnLocationList.setValue(validCached);
            callback.onCallback(validCached);
            return;
        }

        ResultCallback serverCallback = new ResultCallback(this) {
            @Override
            public void loadFail(Throwable err) {
                Logger2.logError(TAG, "[+] get vpn location err ", err);
                VpnLocationViewmodel.this.handleNetworkError(err, false);
                if (err instanceof ActionError){
                    ActionError errWrap = ((ActionError) err);
                    // On this one error code, every cached copy is cleared so the next call goes
                    // to the server.
                    if(errWrap.errorCode == 115017){
                        // drop every cached copy of the location list
                        VpnLocationCacheManager.INSTANCE.setVpnLocBeans(new ArrayList<>());
                        // The JsonCache key is the lowercase MD5 of the request path joined with
                        // the device query string.
                        String urlPath = DigestUtils.getStringMd5("/api/vpn/list" + Logger2.getDeviceQuery(TopGoApplication.appContext)).toLowerCase();
                        JsonCache jsonCache = LazySingleton.getInstance().config;
                        if (jsonCache != null) {
                            jsonCache.remove(urlPath);
                        }
                        cacheList.clear();
                    }
                    // Every ActionError is posted on the EventBus, not just the code above.
                    EventBus.getDefault().post(new ActionErrorEvent(errWrap));
                }
                callback.onCallback(null);
                vpnLocationList.setValue(null);
            }

            @Override
            public void loadSuccess(@Nullable Object list) {
                List<VpnLocationBean.VpnDotBean> vpnDotBeans = (List<VpnLocationBean.VpnDotBean>) list;

                String logText = "[+] get vpn  locatons : " + vpnDotBeans;
                Logger2.logTrace(TAG);

                if (vpnDotBeans != null) {
                    List<VpnLocationBean> values = parseLocations(vpnDotBeans);
                    vpnLocationList.setValue(values);

                    // The callback runs before addToCache, so the static cache is filled only
                    // after the callback returns.
                    callback.onCallback(values);

                    addToCache(values);
                } else {
                    callback.onCallback(null);

                    vpnLocationList.setValue(null);
                }
            }
        };

        mRespository.loadVpnLocations(serverCallback);
    }
}
