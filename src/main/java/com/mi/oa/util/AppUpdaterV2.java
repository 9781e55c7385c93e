/*
 * Runs an in-app update: it decides whether a check is due from two stored timestamps, shows a
 * forced or optional changelog dialog built from an UpdaterInfoEntity, then fetches a diff patch
 * or the full APK with FileDownloader into a mioa/patch/ directory under external storage.
 * Download callbacks post messages to mHanlder, which relays each one to an optional progress
 * handler, updates the dialog, merges patches on a worker thread through PatchUtils, checks MD5
 * and passes the result to MierHelper for install. loadVersionLogAndPopDialog must run first,
 * because later steps read the mURL and updaterInfoEntity it stores. isUpdateSta separates
 * user-started downloads (true) from silent Wi-Fi downloads (false).
 */
package com.mi.oa.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.utils.PatchUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mi.oa.R;
import com.mi.oa.entity.UpdaterInfoEntity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.FileUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.Utils;
import com.onlineDoc.office.fc.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance carries one update flow, and its fields are shared by the dialog, the download
 * listeners and mHanlder. Because mHanlder is created with the no-argument Handler constructor,
 * the instance must be built on a thread that has a Looper, normally the main thread.
 */
public class AppUpdaterV2 {
    public static final String TAG = "AppUpdaterV2";
    /**
     * Used for dialogs, toasts, preferences and resources. The forced dialog's cancel path casts
     * it to Activity.
     */
    private Context mContext;
    private String mURL;
    /**
     * Receives the CLICK_UPDATE_* codes when dialog buttons are pressed. It stays null when the
     * single-argument constructor is used.
     */
    private Handler mCheckHandler;
    private UpdataAlertDialog dialog;
    /**
     * Holds the most recent target file, which may be a patch or a full APK. downPatch, goDownLoad
     * and isNewApkIsAlreadyDownload set it, and the FILE_DOWNLOADED branch verifies and installs
     * whatever it points at.
     */
    private File updatePatchPath;
    public static final String CHECK_UPDATE_NETWORK_ERROR = "networkError";
    public static final String CHECK_UPDATE_OK = "okOperate";
    public static final String CHECK_UPDATE_NO_OPERATE = "noOperate";
    public static final String CHECK_UPDATE_CANCEL = "cancelOperate";
    //强制升级的时候使用
    public static final String CHECK_UPDATE_OK_FORCE = "okForceOperate";
    /**
     * Codes posted to mCheckHandler: 11 for optional cancel, 12 for optional update and 13 for
     * forced update.
     */
    public static final int CLICK_UPDATE_CANCEL_BTN = 11;
    public static final int CLICK_UPDATE_OK_BTN = 12;
    public static final int CLICK_UPDATE_OK_FORCE_BTN = 13;
    /**
     * Gets a copy of every message mHanlder handles, including FILE_DOWNLOADING messages whose
     * bundle carries the "progress" key.
     */
    private Handler mUpdateProgressHandler;
    /**
     * getPatchDir joins this and patch2Dir into <external storage>/mioa/patch/, where patches,
     * full APKs and merged APKs all live.
     */
    private String patchDir = "mioa/";//文件夹根路径
    private String patch2Dir = "patch/";//patch合并后的安装文件路径
    private UpdaterInfoEntity updaterInfoEntity;
    /**
     * False until an update button is tapped, and set back to false for the silent Wi-Fi download.
     * While it is false, download listeners post no progress, error or full-APK completion
     * messages, and files already on disk are not reused or installed.
     */
    private boolean isUpdateSta;

    public AppUpdaterV2(Context context) {
        mContext = context;
    }

    public void setUpdateProgressHandler(Handler handler) {
        mUpdateProgressHandler = handler;
    }

    public AppUpdaterV2(Context context, Handler handler) {
        mCheckHandler = handler;
        mContext = context;

    }

    /**
     * Returns false if the last check was under 30 s ago. Otherwise it returns true only when at
     * least an hour has passed since "pref_last_update_is_ok". For example, a check 40 s ago and
     * an update 2 h ago gives true, while an update 30 min ago gives false. The optional cancel
     * button stores a check time one hour in the future, so the difference stays negative and the
     * method returns false until that hour plus 30 s has passed.
     */
    public boolean needCheck() {
        long lastCheckTime = Utils.Preference.getLongPref(mContext, "pref_last_check_update", 0);
        long lastUpdateTime = Utils.Preference.getLongPref(mContext, "pref_last_update_is_ok", 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime < 30 * 1000) {
            return false;
        }
        // 1 * 60 * 60 * 1000 is 3,600,000 ms, which is one hour.
        return (currentTime - lastUpdateTime >= 1 * 60 * 60 * 1000) ? true : false;
    }

    /**
     * Entry point for a server response. It stores the URL and entity that updataApp, the handler
     * and the MD5 checks read later, then builds the changelog and chooses the dialog type.
     */
    public void loadVersionLogAndPopDialog(UpdaterInfoEntity updaterInfoEntity) {
        LogUtil.d(TAG, "弹出更新日志对话框");
        mURL = updaterInfoEntity.mUpdateUrl;
        this.updaterInfoEntity = updaterInfoEntity;
        //判断是否已经存在新的Apk文件
        if (isNewApkIsAlreadyDownload(mURL)) {
            return;
        }
        // Builds one update_list_item_v2 row per DescType in a vertical layout. A null or empty
        // list leaves the layout empty, but the dialog still opens.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.removeAllViews();
        if (updaterInfoEntity.mDescList != null && updaterInfoEntity.mDescList.size() > 0) {
            ArrayList<UpdaterInfoEntity.DescType> mDescList = updaterInfoEntity.mDescList;
            for (int i = 0; i < mDescList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.update_list_item_v2, null, false);
                TextView key = (TextView) view.findViewById(R.id.update_log_type);
                TextView value = (TextView) view.findViewById(R.id.update_log_desc);
                key.setText(mDescList.get(i).mDescType);
                // Rows without a type label show only the description.
                if (TextUtils.isEmpty(mDescList.get(i).mDescType)) {
                    key.setVisibility(View.GONE);
                }
                value.setText(mDescList.get(i).mDesc);
                layout.addView(view);
            }
        }
        // forceUpdate decides whether the user may decline. The version code is passed along, but
        // neither dialog method reads it.
        if (updaterInfoEntity.forceUpdate) {
            LogUtil.d(TAG, "强制更新对话框");
            popForceUpdateDialog(layout, updaterInfoEntity.mVersionCode);
        } else {
            LogUtil.d(TAG, "手动更新对话框");
            popUpdateDialog(layout, updaterInfoEntity.mVersionCode);
        }
    }

    /**
     * 强制更新的对话框
     *
     * @param dialogView
     */
    private void popForceUpdateDialog(View dialogView, int versionCode) {
        // Forced dialog: back presses and outside touches do not close it, and it has only the
        // neutral button. If a dialog is already showing, the method only asks MierHelper to
        // recheck permission instead of stacking a second dialog.
        if (dialog != null && dialog.isShowing()) {
            //已经弹出了强制更新的对话框，不重复弹出
            MierHelper.getInstance().recheckPermission();
            return;
        }
        MierHelper.getInstance().resetHasOpenSettingDialog();
        dialog = new UpdataAlertDialog(mContext);
        dialog.setTitle(R.string.update_log_title);
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Cancelling the forced dialog ends the app. On API 16 and later it calls finishAffinity,
        // which requires mContext to be an Activity, and on older versions it exits the process.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //点击取消按钮的回调
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    ((Activity) mContext).finishAffinity();//关闭所有的Activity
                } else {
                    System.exit(0);
                }
            }
        });
        // Sends code 13, shows a toast and sets isUpdateSta before calling updataApp, so the
        // listeners report progress and the handler installs the result.
        dialog.setNeutralButton(R.string.immediately_update, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckHandler != null) {
                    mCheckHandler.sendEmptyMessage(CLICK_UPDATE_OK_FORCE_BTN);
                }
                LogUtil.d(TAG,"开始下载");
                MiToast.show(mContext,R.string.start_download,Toast.LENGTH_LONG);
                long curTime = System.currentTimeMillis();
                // Storing now minus 30 s makes needCheck's 30-second guard pass immediately, so a
                // later check is not blocked by this tap.
                Utils.Preference.setLongPref(mContext, "pref_last_check_update", curTime - 30 * 1000);
                isUpdateSta = true;
                updataApp();
            }
        });
        dialog.show();
    }

    /**
     * Picks the download strategy. It first re-checks for a verified APK on disk, and a
     * user-started download stops with a toast when external storage is not mounted. A background
     * download continues past that check.
     */
    private void updataApp() {
        LogUtil.d(TAG, "开始下载相应内容");
        //判断是否已经存在新的Apk文件
        if (isNewApkIsAlreadyDownload(mURL)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isUpdateSta) {
            MiToast.show(mContext, R.string.update_no_sd, Toast.LENGTH_SHORT);
            return;
        }
        LogUtil.d(TAG, "updaterInfoEntity.mVersionCode : " + updaterInfoEntity.mVersionCode + ", Device.MIOA_VERSION: " + Device.MIOA_VERSION);
        LogUtil.d(TAG, "updaterInfoEntity.apkUrlDiff1: " + updaterInfoEntity.apkUrlDiff1);
        LogUtil.d(TAG, "updaterInfoEntity.apkUrlDiff2: " + updaterInfoEntity.apkUrlDiff2);

        // For example, with installed version 100 and server version 101, a non-empty apkUrlDiff1
        // is fetched. Version 102 with apkUrlDiff2 set fetches that patch. Version 103, or an
        // empty diff URL, falls back to the full APK at mURL.
        if (updaterInfoEntity.mVersionCode - Device.MIOA_VERSION == 1 && !TextUtil.isEmpty(updaterInfoEntity.apkUrlDiff1)) {
            LogUtil.d(TAG, "下载差分版本差1的patch包");
            downPatch(updaterInfoEntity.apkUrlDiff1);
        } else if (updaterInfoEntity.mVersionCode - Device.MIOA_VERSION == 2 && !TextUtil.isEmpty(updaterInfoEntity.apkUrlDiff2)) {
            LogUtil.d(TAG, "下载差分版本差2的patch包");
            downPatch(updaterInfoEntity.apkUrlDiff2);
        } else {
            LogUtil.d(TAG, "下载整个安装包");
            //如果差分版本包为空，则下载正常新下载原来的程序包
            download(mURL);
        }
    }

    /**
     * The patch is stored as "miren_" plus the URL's last path segment, or as a timestamped .patch
     * name when the URL has no '/'. When a user-started run finds the patch already present, it
     * looks for the merged APK under getPatchFileName's name and installs it if the MD5 matches.
     * In every other case the patch is downloaded again to the same path.
     */
    private void downPatch(String url) {
        LogUtil.d(TAG, "下载安装包，地址是： " + url);
        String newFileName = "";//新文件名
        if (url.lastIndexOf("/") >= 0) {
            newFileName = "miren" + "_" + url.substring(url.lastIndexOf("/") + 1);
        } else {
            newFileName = "miren" + System.currentTimeMillis() + ".patch";
        }
        LogUtil.d(TAG, "patch文件名： " + newFileName);
        updatePatchPath = new File(getPatchDir(), newFileName);
        if (updatePatchPath.exists() && isUpdateSta) {
            LogUtil.d(TAG, "patch文件已经下载，检测是否合并并通过MD5校验 ");
            String afterPatchFileName = getPatchFileName(url);
            File file = new File(getPatchDir(), afterPatchFileName);
            if (file.exists()) {
                LogUtil.d(TAG, "patch文件已经下载，检测合并且通过MD5校验 ，去安装");
                if (isUpdateSta && matchesExpectedMd5(file)) {
                    downloadCompleted(mContext, file);
                    return;
                }
            }
        }
        LogUtil.d(TAG, "去下载patch包");
        gotoDownLoadPatchFile(url, updatePatchPath.getAbsolutePath(), isUpdateSta);
    }

    /**
     * Creates mioa/ and then mioa/patch/ when they are absent and returns the absolute path. Every
     * file-name builder calls it, including the merge thread.
     */
    private String getPatchDir() {
        File miOA = new File(FileUtils.getExternalStorageDir(), patchDir);
        if (!miOA.exists()) {
            miOA.mkdirs();
        }
        File update = new File(miOA.getAbsoluteFile(), patch2Dir);
        if (!update.exists()) {
            update.mkdirs();
        }
        LogUtil.d(TAG, "patch文件夹路径： " + update.getAbsolutePath());
        return update.getAbsolutePath();
    }

    /**
     * 下载patch包
     *
     * @param url
     * @param absolutePath
     */
    private void gotoDownLoadPatchFile(String url, String absolutePath, boolean isUpdateSta) {
        LogUtil.d(TAG, "url: " + url + ",absolutePath:" + absolutePath);
        LogUtil.d(TAG, "开始下载patch包");
        // The isUpdateSta parameter shadows the field and holds the value captured when the
        // download starts. All results are posted to mHanlder, so the handling runs on that
        // handler's Looper thread.
        FileDownloader.getImpl().create(url)
                .setPath(absolutePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (isUpdateSta) {
                            //发送进度，合并完成前最多显示99
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            // Multiplying by 100L avoids int overflow: 30,000,000 × 100 exceeds
                            // Integer.MAX_VALUE. For example, 512 of 1024 bytes gives 50, and an
                            // unknown total (0 or below) gives 0.
                            int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                            // A value of 100 is shown as 99. In the handler, 100 would schedule
                            // FILE_DOWNLOADED, which installs updatePatchPath, and here that path
                            // is the patch file rather than an APK.
                            bundle.putInt("progress", progress == 100 ? 99 : progress);
                            msg.setData(bundle);
                            msg.what = FILE_DOWNLOADING;
                            mHanlder.sendMessage(msg);
                            LogUtil.d(TAG, "下载patch包进度： " + progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        //下载完成，去合并
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.setData(bundle);
                        bundle.putString("patchFile", absolutePath);
                        bundle.putString("patchUrl", url);
                        bundle.putInt("progress", 99);
                        msg.what = PATCH_DOWNLOADED;
                        mHanlder.sendMessage(msg);
                        LogUtil.d(TAG, "下载patch包完成，去合并");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isUpdateSta) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            msg.setData(bundle);
                            msg.what = FILE_DOWNLOAD_FAIL;
                            mHanlder.sendMessage(msg);
                            LogUtil.d(TAG, "下载patch包失败");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Message codes for mHanlder. FILE_DOWNLOADED is never posted by a listener; the
     * FILE_DOWNLOADING branch schedules it when progress reaches 100.
     */
    private static final int PATCH_DOWNLOADED = 5;
    private static final int FILE_DOWNLOADED = 2;
    private static final int PATCH_SUCESS = 6;
    private static final int PATCH_FALUE = 7; //合并出错
    private static final int FILE_DOWNLOAD_FAIL = 3;//出错
    private static final int FILE_DOWNLOADING = 4;

    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mUpdateProgressHandler != null) {
                Message m = Message.obtain(msg);
                mUpdateProgressHandler.sendMessage(m);
            }
            switch (msg.what) {
                // The "progress" value is read here but not used. The merge itself starts on a
                // separate thread.
                case PATCH_DOWNLOADED:
                    Bundle bundle = msg.getData();
                    int progress = bundle.getInt("progress");
                    String satchFile = bundle.getString("patchFile");
                    String patchUrl = bundle.getString("patchUrl");
                    gotoPatchFile(satchFile, patchUrl);
                    break;
                // Values outside 0 to 100 are dropped. Exactly 100 schedules FILE_DOWNLOADED one
                // second later, which finishes the dialog and starts the install.
                case FILE_DOWNLOADING:
                    Bundle bundle1 = msg.getData();
                    int progress1 = bundle1.getInt("progress");
                    //更新进度
                    if (progress1 > 100 || progress1 < 0) return;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setProcess(progress1);
                    }
                    if (progress1 == 100) {
                        //下载完成
                        Message message = new Message();
                        Bundle data = new Bundle();
                        message.setData(data);
                        message.what = FILE_DOWNLOADED;
                        mHanlder.sendMessageDelayed(message, 1000);
                    }
                    break;
                // The merged APK path arrives in msg.obj. A background merge is not installed and
                // stays in the patch directory, where downPatch finds it on the next user-started
                // run.
                case PATCH_SUCESS:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (isUpdateSta) {
                        //下载完成
                        String newApk = (String) msg.obj;
                        downloadCompleted(mContext, new File(newApk));
                    }
                    break;
                // A failed merge always falls back to downloading the full APK from mUpdateUrl.
                // The toast appears only for user-started runs.
                case PATCH_FALUE:
                    if(isUpdateSta) {
                        MiToast.show(mContext, "下载安装包失败，正在重新下载", Toast.LENGTH_LONG);
                    }
                    download(updaterInfoEntity.mUpdateUrl);
                    break;
                // Verifies the full APK against apkMd5 before installing. On a mismatch the file
                // is deleted, so the next attempt downloads it fresh.
                case FILE_DOWNLOADED:
                    if (isUpdateSta) {
                        //更新结束
                        if (dialog != null && dialog.isShowing()) {
                            dialog.setProcess(100);
                            dialog.dismiss();
                        }
                        //下载完成
                        if (matchesExpectedMd5(updatePatchPath)) {
                            downloadCompleted(mContext, updatePatchPath);
                        } else {
                            updatePatchPath.delete();
                            MiToast.show(mContext, mContext.getString(R.string.app_name) + mContext.getString(R.string.download_failed_title), Toast.LENGTH_LONG);
                        }
                    }
                    break;
                case FILE_DOWNLOAD_FAIL:
                    //错误处理
                    String title = mContext.getString(R.string.app_name);
                    String titlename = mContext.getString(R.string.download_failed_title);
                    if (isUpdateSta) {
                        MiToast.show(mContext, title + titlename, Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
    };

    /**
     * The merge runs on a new thread to keep patching and hashing off the handler thread.
     * PatchUtils.patch combines the installed package's source APK with the patch into newFile.
     * The output's MD5 is then compared case-insensitively with apkMd5, giving PATCH_SUCESS with
     * the path in obj, or PATCH_FALUE with the output deleted. A missing patch file or an
     * IOException while reading the output also gives PATCH_FALUE.
     */
    private void gotoPatchFile(String patchFile, String path) {
        //调用合并工具合并
        LogUtil.d(TAG, "开始合并patch包");
        LogUtil.d(TAG, "patch包文件地址：" + patchFile + ",patchUrl： " + path);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String afterPatchFileName = getPatchFileName(path);
                File newFile = new File(getPatchDir(), afterPatchFileName);
                File diffPatchFile = new File(patchFile);
                LogUtil.d(TAG, "合并后安装包名称： " + newFile.getAbsolutePath());
                //合并
                Message msg = new Message();
                if (diffPatchFile.exists()) {
                    LogUtil.d(TAG, "合并安装需要的文件存在");
                    LogUtil.d(TAG, "开始合并啦。。。");
                    PatchUtils.patch(ApkUtils.getSourceApkPath(mContext, mContext.getPackageName()), newFile.getAbsolutePath(), diffPatchFile.getAbsolutePath());
                    //校验MD5
                    try (FileInputStream in = new FileInputStream(newFile)) {
                        String afterPatchFile = DigestUtils.md5Hex(in);
                        LogUtil.d(TAG, "afterPatchFile: " + afterPatchFile);
                        LogUtil.d(TAG, "updaterInfoEntity.apkMd5: " + updaterInfoEntity.apkMd5);
                        if (afterPatchFile.equalsIgnoreCase(updaterInfoEntity.apkMd5)) {
                            LogUtil.d(TAG, "合并后校验MD5 通过！！！,放心去安装");
                            msg.what = PATCH_SUCESS;
                            msg.obj = newFile.getAbsolutePath();
                        } else {
                            LogUtil.d(TAG, "合并后校验MD5 bububu通过！！！,bububu去安装");
                            msg.what = PATCH_FALUE;
                            newFile.delete();
                        }
                        mHanlder.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHanlder.sendEmptyMessage(PATCH_FALUE);
                    }
                } else {
                    LogUtil.d(TAG, "合并安装需要的文件bubububu存在");
                    msg.what = PATCH_FALUE;
                    mHanlder.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Public entry that skips URLs TextUtil.isEmpty reports as empty. The PATCH_FALUE branch also
     * calls it for the full-APK fallback.
     */
    public void download(String url) {
        if (TextUtil.isEmpty(url)) {
            return;
        }
        goDownLoad(url);
    }

    /**
     * Uses the same naming rule as isNewApkIsAlreadyDownload, so a file downloaded earlier is
     * found again; the timestamp fallback name, however, differs on each call. A file on disk is
     * reused only for user-started runs and only if its MD5 matches; otherwise it is deleted and
     * fetched again.
     */
    private void goDownLoad(String url) {
        String newFileName = "";
        if (url.lastIndexOf("/") >= 0) {
            newFileName = "miren" + "_" + url.substring(url.lastIndexOf("/") + 1);
        } else {
            newFileName = "miren" + System.currentTimeMillis() + ".apk";
        }

        updatePatchPath = new File(getPatchDir(), newFileName);
        if (updatePatchPath.exists() && isUpdateSta) {
            if (matchesExpectedMd5(updatePatchPath)) {
                downloadCompleted(mContext, updatePatchPath);
                return;
            }
            updatePatchPath.delete();
        }

        gotoDownLoadFile(url, updatePatchPath.getAbsolutePath(), isUpdateSta);
    }

    /**
     * 下载文件
     *
     * @param url
     * @param absolutePath
     */
    private void gotoDownLoadFile(String url, String absolutePath, boolean isUpdateSta) {
        LogUtil.d(TAG, "url: " + url + ",absolutePath:" + absolutePath);
        // Unlike the patch listener, completion is posted only for user-started downloads. A
        // silent full download just leaves the APK on disk for later reuse.
        FileDownloader.getImpl().create(url)
                .setPath(absolutePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (isUpdateSta) {
                            //发送进度
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            // Equal byte counts give 100; otherwise the float ratio is truncated,
                            // so 300 of 400 bytes gives 75.
                            bundle.putInt("progress", soFarBytes == totalBytes ? 100 : (int) (soFarBytes * 100f / totalBytes));
                            msg.setData(bundle);
                            msg.what = FILE_DOWNLOADING;
                            mHanlder.sendMessage(msg);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isUpdateSta) {
                            //下载完成
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            msg.setData(bundle);
                            bundle.putString("apkFile", absolutePath);
                            bundle.putInt("progress", 100);
                            msg.what = FILE_DOWNLOADING;
                            mHanlder.sendMessage(msg);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isUpdateSta) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            msg.setData(bundle);
                            msg.what = FILE_DOWNLOAD_FAIL;
                            mHanlder.sendMessage(msg);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Only dismisses a showing dialog. This method does not stop downloads that are already
     * running.
     */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The parameter shadows the field. Permission checks and the install itself are delegated to
     * MierHelper.startInstallApk.
     */
    private void downloadCompleted(Context mContext, File f) {
        LogUtil.d(TAG, "下载完成，检测是否有安装权限");
        MierHelper.getInstance().startInstallApk(mContext, f);
    }

    /**
     * Returns true without reading the file when there is no entity or apkMd5 is empty. Otherwise
     * it compares the file's hex MD5 case-insensitively, treats an unreadable file as a mismatch,
     * and closes the stream in finally while ignoring close errors.
     */
    private boolean matchesExpectedMd5(File f) {
        if (updaterInfoEntity == null || TextUtils.isEmpty(updaterInfoEntity.apkMd5)) {
            return true;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            return updaterInfoEntity.apkMd5.equalsIgnoreCase(DigestUtils.md5Hex(in));
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     *
     * @param url
     * @return  true 说明已经存在该文件 false不存在
     */
    private boolean isNewApkIsAlreadyDownload(String url) {
        // Side effects: it sets updatePatchPath, may start an install, and deletes a file whose
        // MD5 does not match. It returns true only when isUpdateSta is set and a verified file
        // exists.
        String newFileName = "";
        if (url.lastIndexOf("/") >= 0) {
            newFileName = "miren" + "_" + url.substring(url.lastIndexOf("/") + 1);
        } else {
            newFileName = "miren" + System.currentTimeMillis() + ".apk";
        }
        updatePatchPath = new File(getPatchDir(), newFileName);
        if (updatePatchPath.exists() && isUpdateSta) {
            if (matchesExpectedMd5(updatePatchPath)) {
                downloadCompleted(mContext, updatePatchPath);
                return true;
            }
            updatePatchPath.delete();
        }
        return false;
    }

    /**
     * 弹出更新对话框
     *
     * @param dialogView
     */
    private void popUpdateDialog(View dialogView, int versionCode) {
        // Optional dialog with an update button and a cancel button. As with the forced dialog, a
        // dialog already on screen triggers only a permission recheck.
        if (dialog != null && dialog.isShowing()) {
            //已经弹出了更新对话框，不重复弹出
            MierHelper.getInstance().recheckPermission();
            return;
        }
        MierHelper.getInstance().resetHasOpenSettingDialog();
        dialog = new UpdataAlertDialog(mContext);
        dialog.setTitle(R.string.update_log_title);
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Sends code 12 and marks the run as user-started before updataApp, so progress, install
        // and error toasts all appear.
        dialog.setPositiveButton(mContext.getResources().getString(R.string.immediately_update), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckHandler != null) {
                    mCheckHandler.sendEmptyMessage(CLICK_UPDATE_OK_BTN);
                }
                isUpdateSta = true;
                LogUtil.d(TAG, "正在后台下载升级文件前");
                updataApp();
                LogUtil.d(TAG, "正在后台下载升级文件后");
            }
        });
        // Cancel sends code 11, closes the dialog and stores a check time one hour ahead. For
        // example, after a cancel at T, needCheck returns false at T+59min because the difference
        // is -60 s, and it passes again only after T+1h+30s.
        dialog.setNegativeButton(R.string.cancel_update, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG, "点击了手动升级的取消");
                if (mCheckHandler != null) {
                    mCheckHandler.sendEmptyMessage(CLICK_UPDATE_CANCEL_BTN);
                }
                long curTime = System.currentTimeMillis();
                Utils.Preference.setLongPref(mContext, "pref_last_check_update", curTime + 1 * 60 * 60 * 1000);
                dialog.dismiss();
                // On Wi-Fi the update is still downloaded silently with isUpdateSta false. The
                // full APK or merged patch stays in the patch directory until a user-started
                // update finds and verifies it.
                if (NetUtil.isWiFiConnected(mContext)) {
                    //判断是否为wifi,是的话开始后台下载
                    isUpdateSta = false;
                    updataApp();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shared by downPatch and gotoPatchFile, so the merged APK is looked up under the same name it
     * was written to. For example, ".../v102.patch" becomes "miren_v102.patch", and substring(1,
     * 10) plus ".apk" gives "iren_v102.apk". A URL without '/' gets a timestamped name instead.
     */
    private String getPatchFileName(String path) {
        String newFileName = "";
        if (path.lastIndexOf("/") >= 0) {
            String assistantFileName = "miren" + "_" + path.substring(path.lastIndexOf("/") + 1);
            newFileName = assistantFileName.substring(1, assistantFileName.lastIndexOf(".")) + ".apk";
        } else {
            newFileName = "miren" + System.currentTimeMillis() + ".apk";
        }
        return newFileName;
    }
}
