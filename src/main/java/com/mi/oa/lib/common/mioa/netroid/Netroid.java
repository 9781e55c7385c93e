/*
 * Holds one process-wide set of Netroid networking objects behind static accessors. init builds
 * the HTTP stack, a BasicNetwork that decodes with UTF-8, and a started RequestQueue backed by the
 * given cache. The file downloader is supplied separately through setFileDownloder. Every accessor
 * goes through sInstance, so init must run before any of them. destroy stops the queue and the
 * downloader and clears the fields; after that, the throwing getters report "not initialized"
 * until init runs again.
 */
package com.mi.oa.lib.common.mioa.netroid;

import android.os.Build;

import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;
import com.duowan.mobile.netroid.toolbox.FileDownloader;

public class Netroid {

    /**
     * Passed to whichever HTTP stack init chooses.
     */
    public static final String USER_AGENT = "netroid_sample";

    private Network mNetwork;
    private DiskCache mDiskCache;
    private RequestQueue mRequestQueue;
    private FileDownloader mFileDownloader;

    private static Netroid sInstance;

    private Netroid() {
    }

    /**
     * 初始化Netroid
     *
     * @param diskCache 缓存管理器，传一个硬盘缓存or内存缓存
     */
    public static void init(DiskCache diskCache) {
        // Each call builds a fresh instance, so objects taken from the getters earlier belong to
        // the previous set.
        sInstance = new Netroid();
        sInstance.mDiskCache = diskCache;
        HttpStack stack;
        // Uses HurlStack on Gingerbread and later, and HttpClientStack before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack(USER_AGENT, null);
        } else {
            stack = new HttpClientStack(USER_AGENT);
        }
        sInstance.mNetwork = new BasicNetwork(stack, "UTF-8");
        // The queue shares the cache object stored in mDiskCache and is started here, so requests
        // passed to add are dispatched without further calls.
        sInstance.mRequestQueue = new RequestQueue(sInstance.mNetwork, 4, diskCache);
        sInstance.mRequestQueue.start();
    }

    /**
     * 返回请求队列
     */
    public static RequestQueue getRequestQueue() {
        // Throws IllegalStateException after destroy; init must have run, since sInstance is
        // dereferenced here.
        if (sInstance.mRequestQueue != null) {
            return sInstance.mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * 向请求队列中添加（执行）一项请求
     */
    public static void add(Request<?> request) {
        getRequestQueue().add(request);
    }


    /**
     * 返回网络管理器
     */
    public static Network getNetwork() {
        if (sInstance.mNetwork != null) {
            return sInstance.mNetwork;
        } else {
            throw new IllegalStateException("Network not initialized");
        }
    }

    /**
     * 返回缓存管理器
     */
    public static DiskCache getDiskCache() {
        // Unlike the other getters, returns null after destroy instead of throwing.
        return sInstance.mDiskCache;
    }


    /**
     * 设置FileDownloader对象，否则无法使用下载功能
     */
    public static void setFileDownloder(FileDownloader fd) {
        sInstance.mFileDownloader = fd;
    }

    /**
     * 返回FileDownloader对象，可用此对象对下载任务进行停止、重新开始等操作
     */
    public static FileDownloader getFileDownloader() {
        if (sInstance.mFileDownloader != null) {
            return sInstance.mFileDownloader;
        } else {
            throw new IllegalStateException("FileDownloader not initialized");
        }
    }

    /**
     * 停止所有Request请求，及所有FileDownload的下载
     */
    public static void destroy() {
        // The queue and downloader are stopped before their references are cleared, and the null
        // checks let destroy run twice without error.
        if (sInstance.mRequestQueue != null) {
            sInstance.mRequestQueue.stop();
            sInstance.mRequestQueue = null;
        }
        if (sInstance.mFileDownloader != null) {
            sInstance.mFileDownloader.clearAll();
            sInstance.mFileDownloader = null;
        }
        sInstance.mNetwork = null;
        sInstance.mDiskCache = null;
    }
}
