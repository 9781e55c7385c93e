/*
 * Downloads, unpacks and verifies one plugin's React Native bundle on whatever thread runs it. The
 * steps are: stop if the stored version already covers the offered one, delete leftovers, download
 * the zip, unzip it, check the md5 when one is given, then store the new version and notify the
 * listener. Progress is written onto the PluginInfoEntity as status 2, then 3, then 5 on success
 * or 4 on failure. Each attempt that gets past the version check posts a PluginInstallEvent, with
 * 0 for success and 1 for failure.
 */
package com.mi.oa.react.util;

import android.text.TextUtils;

import com.mi.oa.entity.PluginInstallEvent;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.react.stat.ReactUpdateStat;
import com.mi.oa.util.RNUpdateListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class RNDownloadRunnable implements Runnable {

    public static final String TAG = "ReactNative";

    private RNUpdateListener listener;
    private PluginInfoEntity bundleItem;
    String dir;

    public RNDownloadRunnable(RNUpdateListener listener, PluginInfoEntity bundleItem){
        this.listener=listener;
        this.bundleItem=bundleItem;
        // dir is the bundle root plus the plugin id, for example <BUNDLE_DIR_PATH>/home. Every
        // downloaded and unzipped file for this plugin goes here.
        dir= String.format("%s/%s", ReactUpdateUtil.BUNDLE_DIR_PATH, this.bundleItem.getPluginId());
    }

    @Override
    public void run() {
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // mkdir creates only this last level, so the bundle root must already exist.
                dirFile.mkdir();
            }
            // Reads the stored version under rn_bundle_version_<id>, defaulting to 1 when nothing
            // is stored. For example, stored 3 with offered 3 returns at once, while offered 4
            // goes on. success() writes this key, so a version that finished installing is not
            // fetched again.
            int currentVersion = Utils.Preference.getIntPref(BaseApplication.getContext(), String.format("%s_%s", RNConstants.RN_BUNDLE_VERSION,bundleItem.getPluginId()), 1);
            //判断这个更新包是否已经下载了
            if (currentVersion >= bundleItem.getVersionCode()) {
                return;
            }

            bundleItem.setStatus(2);

            // For plugin home at version 4, fileName is home_4, hashName is <dir>/home_4 and the
            // zip is written to <dir>/home_4.zip.
            String fileName = String.format("%s_%s", bundleItem.getPluginId(), bundleItem.getVersionCode());
            //hash格式dir/name_versionCode,用于下载文件路径
            String hashName = String.format("%s/%s", dir, fileName);

            ReactUpdateStat reactStat = new ReactUpdateStat();
            reactStat.bundleName = bundleItem.getPluginId();
            reactStat.downloadVersion = bundleItem.getVersionCode();
            reactStat.currentVersion = currentVersion;

            long downloadStart = System.currentTimeMillis();
            String bundleUrl = bundleItem.getApkUrl();

            LogUtil.d(TAG, "下载的zip文件路径" + hashName);

            File hashFile = new File(hashName);
            File zipFile = new File(hashName + ".zip");

            // Removes the unpacked file and the zip left by any earlier attempt at this version,
            // so neither is read back as this run's output.
            if (hashFile.exists()) {
                hashFile.delete();
                LogUtil.d(TAG, "下载的文件已存在，删除 " + hashName);
            }
            if (zipFile.exists()) {
                zipFile.delete();
                LogUtil.d(TAG, "下载的文件已存在，删除zip " + hashName);
            }

            //下载对应文件
            boolean downLoadSuc = RNPatchUtil.download(bundleUrl, hashName + ".zip");
            // Code and error are set to this step's failure values before the check, so a return
            // just below leaves them naming the failed step; later steps overwrite them.
            reactStat.code = 1;
            reactStat.error = "download";
            if (!downLoadSuc) {
                error();
                bundleItem.setStatus(4);
                EventBus.getDefault().post(new PluginInstallEvent(1, bundleItem.getPluginId()));
                return;
            }
            LogUtil.d(TAG, "下载RN包成功！！！");
            long unzipStart = System.currentTimeMillis();
            reactStat.downloadTime = unzipStart - downloadStart;

            // Status 3 marks the move from download to unpacking.
            bundleItem.setStatus(3);

            //解压缩
            boolean unzipRst = ReactFileUtil.unZipSingleFileInside(hashName + ".zip", dir
                    , fileName);
            reactStat.code = 2;
            reactStat.error = "unzip";
            if (!unzipRst) {
                error();
                bundleItem.setStatus(4);
                EventBus.getDefault().post(new PluginInstallEvent(1, bundleItem.getPluginId()));
                return;
            }

            long md5Start = System.currentTimeMillis();
            reactStat.unzipTime = md5Start - unzipStart;

            // The md5 check reads hashName, so the unzip step has to leave the bundle at exactly
            // that path.
            File file = new File(hashName);
            LogUtil.d(TAG, "解压RN包成功！！！ +  文件存在？" + file.exists() + " 目录？" + file.isDirectory());

            long patchStart = System.currentTimeMillis();
            // No patch is applied on this path, so patchTime covers only the log line above.
            reactStat.patchTime = patchStart - md5Start;

            // When the entity carries no md5, the check is skipped and the bundle counts as valid.
            boolean validateSign = true;
            if(!TextUtils.isEmpty(bundleItem.getApkMd5())) {
                //验证md5
                validateSign = SignUtils.checkMd5(hashName, bundleItem.getApkMd5());
            }

            //成功时更新本地rn_bundle_version
            reactStat.code = 4;
            reactStat.error = "md5";
            if (validateSign) {
                LogUtil.d(TAG, "RN包MD5校验成功！！！");
                long updateSuc = System.currentTimeMillis();
                reactStat.md5Time = updateSuc - patchStart;
                // Saves the version and calls the listener before the success event is posted, so
                // event receivers already see the new stored version.
                success();

                reactStat.code = 0;
                reactStat.error = "";
                EventBus.getDefault().post(new PluginInstallEvent(0, bundleItem.getPluginId()));
            } else {
                error();
                bundleItem.setStatus(4);
                EventBus.getDefault().post(new PluginInstallEvent(1, bundleItem.getPluginId()));
            }


        }catch (Exception e){
            //防止任何异常导致的crash
            e.printStackTrace();
            // An exception from any step, including the listener call inside success(), lands here
            // and takes the same failure path: status 4 and a failure event.
            error();
            bundleItem.setStatus(4);
            EventBus.getDefault().post(new PluginInstallEvent(1, bundleItem.getPluginId()));
        }
    }

    /**
     * Sets status 5 and records the version before the optional listener runs, so the listener and
     * later runs see the bundle as installed.
     */
    private void success(){
        bundleItem.setStatus(5);
        Utils.Preference.setIntPref(BaseApplication.getContext(), String.format("%s_%s",RNConstants.RN_BUNDLE_VERSION,bundleItem.getPluginId()),
                bundleItem.getVersionCode());

        if(listener!=null){
            listener.doRNUpdate(bundleItem);
        }
    }

    private void error(){

    }
}
