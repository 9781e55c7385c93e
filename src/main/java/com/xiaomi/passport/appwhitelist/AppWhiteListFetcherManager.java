/*
 * Loads the app whitelist either from a SharedPreferences cache, stored as Gson JSON, or from an
 * online fetcher, and writes each good online result and its time back to that cache. Online
 * fetches run on the caller's thread, and a flag held under a lock lets only one run at a time.
 * Runnables passed by every caller are queued, then all run and cleared when that fetch ends or
 * when the once-a-day limit refuses it. The fetched list reaches the OnFetchedCallback only when
 * the response passes badResponse.
 */
package com.xiaomi.passport.appwhitelist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteList;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * App白名单管理器，用于从线上和本地获取白名单。
 */
class AppWhiteListFetcherManager {

    private static final String TAG = "AppWhiteListFetcherMana";

    private AppWhiteListOnlineFetcher onlineFetcher;
    private final List<Runnable> callbacks;
    private final Object lock;
    /**
     * True while one thread is inside the fetch; read and written only under lock.
     */
    private boolean onlineFlag;

    AppWhiteListFetcherManager() {
        callbacks = new ArrayList<>();
        lock = new Object();
        onlineFlag = false;
        onlineFetcher = new AppWhiteListOnlineFetcher();
    }

    AppWhiteListOnlineFetcher getOnlineFetcher() {
        return onlineFetcher;
    }

    void setOnlineFetcher(AppWhiteListOnlineFetcher aonlineFetcher) {
        if (aonlineFetcher == null) {
            throw new IllegalArgumentException("onlineFetcher == null");
        }

        synchronized (lock) {
            onlineFetcher = aonlineFetcher;
        }
    }

    /**
     * Runs synchronously on the caller's thread and takes no lock; the callback gets whatever
     * loadList parses from the cache.
     */
    void fetchLocal(OnFetchedCallback callback) {
        AppWhiteList appWhiteList = SPUtil.instance.loadList();

        if (callback != null) {
            callback.onFetched(appWhiteList);
        }
    }

    /**
     * 同步⌛方法，注意在主线程上执行时的ANR。执行时，必定会添加aCallbacks到请求队列中，但不一定会执行aCallbacks。
     *
     * @param aCallbacks 添加到请求队列中的线程结束回调。
     * @throws AppWhiteListOnlineFetcher.FetchException
     */
    void fetchOnline(OnFetchedCallback afetchedCallback, Runnable... aCallbacks)
            throws AppWhiteListOnlineFetcher.FetchException {
        synchronized (lock) {
            addCallbacksNoLock(aCallbacks);

            // Another thread's fetch is running, and its finally block will run the callbacks just
            // queued, so this caller returns at once without fetching.
            if (onlineFlag) {
                return;
            } else if (!couldFetchOnlineNow()) {
                // Too soon since the last saved fetch, so the queued callbacks run now to release
                // anyone waiting on them.
                notifyAndClearCallbacksNoLock();

                return;
            } else {
                onlineFlag = true;
            }
        }

        AppWhiteList appWhiteList = null;

        try {
            AppWhiteListResponse response = getOnlineFetcher().fetch();
            // On a bad response nothing is cached and the update time is not touched, so the next
            // call may fetch again at once; the finally block still releases the callbacks.
            if (badResponse(response)) {
                return;
            }

            SPUtil.instance.saveUpdateTime(System.currentTimeMillis());
            SPUtil.instance.saveList(response.appWhiteList);
            appWhiteList = response.appWhiteList;
        } finally {
            // Runs on success, bad response and exception alike, so queued callbacks always run
            // and the flag is always reset; a thrown FetchException still propagates afterwards.
            synchronized (lock) {
                if (afetchedCallback != null && appWhiteList != null) {
                    afetchedCallback.onFetched(appWhiteList);
                }

                notifyAndClearCallbacksNoLock();
                onlineFlag = false;
            }
        }
    }

    /**
     * 如果response.code与response.result两个属性与预期不符，认为response有问题，不更新本地白名单缓存，不保存重试时间等。
     */
    boolean badResponse(AppWhiteListResponse response) {
        if (response == null || response.code != 0
                || !TextUtils.equals("ok", response.result)
                || response.appWhiteList == null) {
            return true;
        }

        return false;
    }

    boolean couldFetchOnlineNow() {
        long updateTime = SPUtil.instance.loadUpdateTime();

        // abs makes a saved time in the future count as stale too: a time saved two days ahead
        // gives a gap over one day, so fetching is allowed. The default of 0, when nothing is
        // saved, also allows it.
        return Math.abs(updateTime - System.currentTimeMillis()) > TimeUnit.DAYS.toMillis(1);
    }

    private void addCallbacksNoLock(Runnable... aCallbacks) {
        if (aCallbacks == null) {
            return;
        }

        for (Runnable callback : aCallbacks) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Must be called with lock held; the callbacks themselves run while the lock is still held.
     */
    private void notifyAndClearCallbacksNoLock() {
        for (Runnable callback : callbacks) {
            callback.run();
        }

        callbacks.clear();
    }

    interface OnFetchedCallback {
        void onFetched(AppWhiteList appWhiteList);
    }

    /**
     * SharedPreferences util class for AppWhiteListManager.
     */
    static class SPUtil extends SPUtilBase {
        /**
         * The single cache used by every method above.
         */
        static final SPUtil instance = new SPUtil();
        private static final String SP_KEY_UPDATE_TIME = "updateTime";
        private static final String SP_KEY_APP_WHITE_LIST = "appWhiteList";

        private final Gson gson;

        SPUtil() {
            gson = new Gson();
        }

        void saveUpdateTime(long epochMillis) {
            saveLong(SP_KEY_UPDATE_TIME, epochMillis);
        }

        long loadUpdateTime() {
            return getLong(SP_KEY_UPDATE_TIME, 0);
        }

        AppWhiteList loadList() {
            String json = getString(SP_KEY_APP_WHITE_LIST);
            return gson.fromJson(json, AppWhiteList.class);
        }

        void saveList(AppWhiteList appWhiteList) {
            saveString(SP_KEY_APP_WHITE_LIST, gson.toJson(appWhiteList));
        }
    }

}
