/*
 * Tracks React Native bundle versions and queues downloads of newer ones. initPath must run first:
 * until it sets the bundle directory under the app's files dir, updateBundle does nothing.
 * Installed versions are read from preferences keyed by bundle name. The known bundle names are
 * kept as one semicolon-separated preference.
 */
package com.mi.oa.react.util;

import android.text.TextUtils;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.util.RNUpdateListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Description : 下载RN bundle工具类
 */
public class ReactUpdateUtil {

    /**
     * 日志tag
     */
    public static String TAG = "ReactNative";

    /**
     * RNbundle 存放路径
     */
    public static String BUNDLE_DIR_PATH = "";

    /**
     * 文件夹准备
     */
    public static void initPath() {
        File storeDir = MainApplication.getContext().getFilesDir();

        if (storeDir == null) {
            return;
        }

        // ReactRootViewManager.init also uses this path as the base for downloaded bundle paths.
        BUNDLE_DIR_PATH = storeDir.getAbsolutePath() + "/bundle";
        File bundleDir = new File(BUNDLE_DIR_PATH);
        if (!bundleDir.exists()) {
            // mkdir creates only this last level, under the files directory returned above.
            bundleDir.mkdir();
        }
    }

    /**
     * 判断是否需要下载更新BUNDLE
     *
     * @param listener   监听回调
     * @param pluginList 要更新的bundle 列表
     */
    public static void updateBundle(RNUpdateListener listener, ArrayList<PluginInfoEntity> pluginList) {
        if (TextUtils.isEmpty(BUNDLE_DIR_PATH)) {
            return;
        }
        if (pluginList == null) {
            return;
        }
        for (PluginInfoEntity pluginInfo : pluginList) {
            String bundleName = pluginInfo.getPluginId();

            // A bundle whose version was never stored reads as version 1, the assets copy, so any
            // server version above 1 triggers a download.
            int versionCode = Utils.Preference.getIntPref(MainApplication.getContext(), String.format("%s_%s", RNConstants.RN_BUNDLE_VERSION, bundleName), 1);

            LogUtil.d(TAG, " 当前RN版本" + versionCode);
            if (pluginInfo.getVersionCode() > versionCode) {
                LogUtil.d(TAG, "RN需要更新了,旧版本" + versionCode + "  新版本" + pluginInfo.getVersionCode());
                // Each newer plugin gets its own download task on the thread pool, and listener is
                // handed to every task.
                ThreadPool.execute(new RNDownloadRunnable(listener, pluginInfo));


            }

        }
    }

    public static void updateBundleList(PluginInfoEntity pluginEntity) {
        String list = Utils.Preference.getStringPref(BaseApplication.getContext(), "rn_bundle_name_list", "");
        if (TextUtils.isEmpty(list)) {
            Utils.Preference.setStringPref(BaseApplication.getContext(), "rn_bundle_name_list", pluginEntity.getPluginId());
            return;
        }
        // Names are matched exactly, so "home" does not match an existing "home2". A new id is
        // appended, so "a;b" becomes "a;b;c".
        String[] bundleNames = list.split(";");
        for (String bundleName : bundleNames) {
            if (pluginEntity.getPluginId().equals(bundleName)) {
                return;
            }
        }
        Utils.Preference.setStringPref(BaseApplication.getContext(), "rn_bundle_name_list", list + ";" + pluginEntity.getPluginId());
    }
}
