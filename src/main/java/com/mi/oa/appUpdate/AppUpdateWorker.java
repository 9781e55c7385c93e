/*
 * Runs one update check for the service that hosts it. It sends signed login and device parameters
 * to the server, and if the reported version code is newer than the installed one, it shows a
 * bottom dialog on the main thread. Confirming picks a binary patch for a one- or two-version jump
 * and the full APK otherwise. It reuses a cached file when it is valid and downloads one when it
 * is not, checks the MD5, then opens the system installer. appUpdateInfo must be set before the
 * dialog or the file-name helpers run.
 */
package com.mi.oa.appUpdate;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cundong.utils.PatchUtils;
import com.limpoxe.fairy.core.FairyGlobal;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.model.MierConfigResp;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.ActivityManager;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.widget.HorizontalProgressBarWithNumber;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.util.ApkUtils;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TaskUtil;
import com.mi.oa.widget.BottomDialog;
import com.onlineDoc.office.fc.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

class AppUpdateWorker {
    private static final String TAG = "AppUpdateService";
    /**
     * Boolean intent extra; when it is absent the check counts as automatic and stays silent if
     * there is no update.
     */
    public static final String IS_TRIGGERED_BY_USER = "isTriggeredByUser";
    private boolean isTriggeredByUser;
    private UpdateDialog updateDialog;
    /**
     * Service whose stopSelf ends the run; it is also the context for toasts, the file provider
     * and the overlay dialog.
     */
    private final Service context;
    /**
     * Assigned on the main thread right before the dialog is built; the dialog, file naming and
     * MD5 checks all read it.
     */
    private MierConfigData.HostPluginInfo appUpdateInfo;
    /**
     * Handler from the hosting service, created on its main thread; used for toasts and progress
     * updates.
     */
    private final Handler handler;

    public AppUpdateWorker(Service context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * A null intent stops the service at once; otherwise checkUpdate runs on a worker thread
     * because it makes a blocking network call.
     */
    void handleIntent(Intent intent) {
        if (intent == null) {
            context.stopSelf();
            return;
        }
        isTriggeredByUser = intent.getBooleanExtra(IS_TRIGGERED_BY_USER, false);
        TaskUtil.runTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        });
    }

    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        final String uid;
        final String auth;
        Map<String, String> map = UserAuthService.getInstance().getUserAuth();
        uid = map.get("login_uid");
        auth = map.get("login_auth");
        String mail = map.get("login_mail");
        // A login_mail of "false", in any case, sends login type 3 without uid or auth; otherwise
        // type 2 is sent, and it requires both uid and auth or the run stops.
        if (!TextUtils.isEmpty(mail) && mail.equalsIgnoreCase("false")) {
            params.put("login_type", "3");
        } else {
            params.put("login_type", "2");
            if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(auth)) {
                context.stopSelf();
                return;
            }
            params.put("uid", uid);
            params.put("auth", auth);
        }

        params.put("android_version", Device.ANDROID_SYSTEM_VERSION);
        params.put("android_sdk_version", Device.SDK_VERSION + "");
        params.put("miui_version", Device.SYSTEM_VERSION);
        params.put("imei", Device.IMEI + "");
        params.put("lang", LocaleHelper.getAppLang());
        params.put("plat", "Android");
        // Only network state 1 is reported as wifi; every other value, including no network, is
        // sent as 4g.
        params.put("netType", NetUtil.getNetworkState(context) == 1 ? "wifi" : "4g");
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));
        // The sign is generated from the map as filled at this point, so any parameter added after
        // this line is not passed to it.
        params.put("sign", VolleyRequest.generateSign(params));
        Call<MierConfigResp> service = BaseServiceUtil.createService(ApiService.class, MainApiHelper.HOST).checkAppUpdate(params);
        try {
            // execute blocks until the response arrives, which is why this method must not run on
            // the main thread.
            Response<MierConfigResp> response = service.execute();
            if (response != null) {
                MierConfigResp mierConfig = response.body();
                MierConfigData config = null;
                // Only result code 1 counts as success; the config is then also cached in
                // MierHelper.
                if (mierConfig != null && mierConfig.code == 1) {
                    config = mierConfig.data;
                    MierHelper.getInstance().setAppConfig(config);
                }

                if (config != null && config.hostPluginInfo != null) {
                    int newVersionCode = config.hostPluginInfo.versionCode;
                    // The server's version code is stored even when it is not newer.
                    Utils.Preference.setIntPref(context, "versionCode", newVersionCode);
                    // Example: server 105 against installed 104 shows the dialog; server 104 falls
                    // through to the no-update path.
                    if (newVersionCode > Device.MIOA_VERSION) {
                        final MierConfigData.HostPluginInfo temp = config.hostPluginInfo;
                        // The dialog must be built on the main looper. The early return skips
                        // stopSelf, so the service stays alive while the dialog is open.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                appUpdateInfo = temp;
                                showUpdateDialog();
                            }
                        });
                        return;
                    }
                }
                // Only user-triggered checks report that there is no update.
                if (isTriggeredByUser) {
                    // A toast needs a looper: shown through the service's main-thread handler.
                    handler.post(() -> ToastUtil.showToast(context, R.string.no_update));
                }
            }
        } catch (Exception e) {
            // Network and parsing failures are swallowed and fall through to stopSelf.
            e.printStackTrace();
        }

        context.stopSelf();
    }

    private void showUpdateDialog() {
        // Dismisses any dialog this worker is already showing before a new one replaces it.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        // In the foreground the dialog attaches to the top activity; if there is no live activity,
        // the run stops instead.
        if (AppUtil.isAppOnForeground(MainApplication.getMainApplication())) {
            Activity activeActivity = ActivityManager.getInstance().getTopActivity();
            if (activeActivity == null) {
                context.stopSelf();
            } else if (!activeActivity.isFinishing()) {
                updateDialog = new UpdateDialog(activeActivity);
                updateDialog.show();
                // Clearing the click time lets the user start another check right away.
                AppUpdateService.resetClickTime();
            } else {
                context.stopSelf();
            }
            return;
        }

        // Outside the app the dialog is shown as a system overlay window
        updateDialog = new UpdateDialog(context);
        Window window = updateDialog.getWindow();
        if (window != null) {
            // On O and later an overlay needs the draw-over-apps permission; without it the run
            // stops and nothing is shown. Earlier versions use the system alert window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(context)) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    updateDialog.show();
                    AppUpdateService.resetClickTime();
                } else {
                    context.stopSelf();
                }
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                updateDialog.show();
                AppUpdateService.resetClickTime();
            }
        } else {
            context.stopSelf();
        }
    }

    /**
     * A file already at the target path is reused. A patch is composed again and downloaded afresh
     * if composing fails; a full APK is installed only if its MD5 matches, and is otherwise
     * deleted and downloaded again.
     */
    private void startUpdate(boolean isPatch, String url) {
        String patchFilePath = getUpdateFilePath(url);
        File patchFile = new File(patchFilePath);
        if (patchFile.exists()) {
            if (isPatch) {
                String apkPath = composeApkByPatch(patchFilePath);
                if (!StringUtil.isEmpty(apkPath)) {
                    installApk(apkPath);
                } else {
                    downloadUpdateFile(isPatch, url);
                }
            } else {
                if (isApkMd5Matched(patchFilePath)) {
                    installApk(patchFilePath);
                } else {
                    patchFile.delete();
                    downloadUpdateFile(isPatch, url);
                }
            }
        } else {
            downloadUpdateFile(isPatch, url);
        }
    }

    /**
     * Compares the file's hex MD5 with the server's apkMd5, ignoring case; any IO error counts as
     * a mismatch, and the stream is closed in finally.
     */
    private boolean isApkMd5Matched(String apkFilePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(apkFilePath);
            String md5 = DigestUtils.md5Hex(fis);
            return md5 != null && md5.equalsIgnoreCase(appUpdateInfo.apkMd5);
        } catch (IOException e) {
            LogUtil.e(TAG, "md5 verify error for downloaded apk");
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Uses the host application's cache dir, or the service application's if the host lookup
     * throws, plus a miOaUpdate subfolder.
     */
    private String getUpdateFileDirBase() {
        String fileNameBase;
        try {
            fileNameBase = FairyGlobal.getHostApplication().getApplicationContext().getCacheDir().getAbsolutePath();
        } catch (Exception e) {
            fileNameBase = context.getApplication().getApplicationContext().getCacheDir().getAbsolutePath();
        }
        fileNameBase = fileNameBase + File.separator + "miOaUpdate";
        return fileNameBase;
    }

    /**
     * Example: versionCode 105, versionName 2.1.0 and a URL ending in /app.patch give
     * miOaUpdate/miOa_v105-2.1.0_app.patch.
     */
    private String getUpdateFilePath(String url) {
        String fileNameBase = getUpdateFileDirBase();
        fileNameBase = fileNameBase + File.separator + "miOa_v" + appUpdateInfo.versionCode + "-"
                + appUpdateInfo.versionName + "_" + url.substring(url.lastIndexOf(File.separator) + 1);
        return fileNameBase;
    }

    /**
     * Applies the patch to the installed APK to build miOa_v<code>-<name>.apk, and returns its
     * path only if its MD5 equals apkMd5. This comparison uses equals, so letter case must match
     * exactly; otherwise the method returns null.
     */
    private String composeApkByPatch(String patchFilePath) {
        String apkFileName = getUpdateFileDirBase();
        apkFileName = apkFileName + File.separator + "miOa_v" + appUpdateInfo.versionCode + "-"
                + appUpdateInfo.versionName + ".apk";

        final String oldApkPath = ApkUtils.getSourceApkPath(context, context.getPackageName());

        // A patch result of 0 is taken as success; any other value returns null without hashing.
        if (PatchUtils.patch(oldApkPath, apkFileName, patchFilePath) == 0) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(apkFileName);
                String md5 = DigestUtils.md5Hex(fis);
                if (md5.equals(appUpdateInfo.apkMd5)) {
                    return apkFileName;
                } else {
                    LogUtil.e(TAG, "md5 is not matched to composed apk");
                    return null;
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "md5 verify error for composed apk");
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Reached after an IO error while hashing the composed APK.
            return null;
        } else {
            return null;
        }
    }

    private void downloadUpdateFile(final boolean isPatch, String url) {
        // Downloads to the same path startUpdate checks, so a finished file is found there on a
        // later attempt.
        final String patchFileName = getUpdateFilePath(url);
        FileDownloader.getImpl().create(url).setPath(patchFileName).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int progress;
                // Equal counts give 100 directly, which also covers 0 of 0 without dividing by
                // zero.
                if (soFarBytes == totalBytes) {
                    progress = 100;
                } else {
                    // Example: 2,500,000 of 10,000,000 bytes gives 25.
                    progress = (int) (((double) soFarBytes) * 1.0 / totalBytes * 100);
                }

                updateDialog.setDownloadProgress(progress);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Progress is forced to 100 before the downloaded file is checked.
                updateDialog.setDownloadProgress(100);
                if (isPatch) {
                    String apkPath = composeApkByPatch(patchFileName);
                    if (StringUtil.isEmpty(apkPath)) {
                        ToastUtil.showToast(context, R.string.apk_compose_failed);
                        context.stopSelf();
                    } else {
                        installApk(apkPath);
                    }
                } else {
                    if (isApkMd5Matched(patchFileName)) {
                        installApk(patchFileName);
                    } else {
                        LogUtil.e(TAG, "md5 is not matched to downloaded apk");
                        // The mismatched APK is deleted so the next attempt downloads it afresh
                        // instead of reusing it.
                        new File(patchFileName).delete();
                        ToastUtil.showToast(context, R.string.im_update_personal_info_failed);
                        context.stopSelf();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtil.showToast(context, R.string.im_update_personal_info_failed);
                // Makes an optional update dismissible again and restores the buttons, so the user
                // can tap confirm to retry.
                updateDialog.setCancelable(!appUpdateInfo.isForceUpdate());
                updateDialog.showConfirmBtn();
                context.stopSelf();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    private void installApk(String patchFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, a file URI cannot be handed to another app, so a FileProvider content
        // URI with read permission is used; the authority must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(patchFileName);
            uri = FileProvider.getUriForFile(context, "com.mi.oa.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(patchFileName));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // After the installer opens, the dialog shows only the confirm button and can be dismissed
        // unless the update is forced.
        updateDialog.setCancelable(!appUpdateInfo.isForceUpdate());
        updateDialog.showConfirmBtn();

        context.stopSelf();
    }


    /**
     * Inner class, so it reads the worker's appUpdateInfo and handler directly.
     */
    private class UpdateDialog extends BottomDialog {
        private HorizontalProgressBarWithNumber pbProgress;

        private UpdateDialog(@NonNull Context context) {
            super(context);
            // The content view is set here so that init, run from onCreate, can find the views.
            setContentView(R.layout.dialog_app_update);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init();
        }

        private void init() {
            final View rootView = getRootView();
            pbProgress = rootView.findViewById(R.id.pb_progress);
            // Builds a numbered log such as "1.fix\n2.speedup"; when the log is empty the layout's
            // default text stays.
            if (appUpdateInfo.updateLog != null && appUpdateInfo.updateLog.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < appUpdateInfo.updateLog.size(); i++) {
                    sb.append(i + 1).append(".").append(appUpdateInfo.updateLog.get(i).desc);
                    if (i != appUpdateInfo.updateLog.size() - 1) {
                        sb.append("\n");
                    }
                }
                ((TextView) rootView.findViewById(R.id.tv_update_desc)).setText(sb);
            }

            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a forced update, cancel exits the process, so the app cannot be used
                    // without updating.
                    if (appUpdateInfo.isForceUpdate()) {
                        System.exit(0);
                    } else {
                        cancel();
                    }
                }
            });
            rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Locks the dialog and hides the buttons during the update so a second start
                    // cannot be triggered.
                    setCanceledOnTouchOutside(false);
                    setCancelable(false);
                    rootView.findViewById(R.id.ll_btn_container).setVisibility(View.GONE);
                    String url;
                    final boolean isPatch;
                    // Example: installed 104 with server 105 and diff1 set uses patch diff1;
                    // server 106 with diff2 set uses diff2; a gap of 3 or a missing diff URL uses
                    // the full APK.
                    if (appUpdateInfo.versionCode - Device.MIOA_VERSION == 1 && !TextUtil.isEmpty(appUpdateInfo.apkUrlDiff1)) {
                        // update with patchFile
                        isPatch = true;
                        url = appUpdateInfo.apkUrlDiff1;
                    } else if (appUpdateInfo.versionCode - Device.MIOA_VERSION == 2 && !TextUtil.isEmpty(appUpdateInfo.apkUrlDiff2)) {
                        // update with patchFile
                        isPatch = true;
                        url = appUpdateInfo.apkUrlDiff2;
                    } else {
                        // update with apk file
                        isPatch = false;
                        url = appUpdateInfo.apkUrl;
                    }
                    startUpdate(isPatch, url);
                }
            });

            // Any cancel, whether the button, back or an outside touch, stops the service.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    AppUpdateWorker.this.context.stopSelf();
                }
            });
        }

        private void setDownloadProgress(final int progress) {
            // Posts through the worker's main-thread handler so the progress bar is updated on the
            // thread that owns it, whichever thread calls this.
            AppUpdateWorker.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    pbProgress.setVisibility(View.VISIBLE);
                    pbProgress.setProgress(progress);
                }
            });
        }

        @Override
        public void show() {
            // A forced update cannot be dismissed by back or an outside touch.
            if (appUpdateInfo.isForceUpdate()) {
                setCanceledOnTouchOutside(false);
            }
            setCancelable(!appUpdateInfo.isForceUpdate());
            super.show();
        }

        private void showConfirmBtn() {
            // Hides cancel and shows the button container again, leaving confirm as the way
            // forward after an install or a download error.
            getRootView().findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            getRootView().findViewById(R.id.ll_btn_container).setVisibility(View.VISIBLE);
        }
    }
}
