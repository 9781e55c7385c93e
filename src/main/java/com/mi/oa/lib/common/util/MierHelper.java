/*
 * Process-wide singleton that groups app helpers: it caches the app config in memory backed by a
 * string preference, keeps background timestamps per fragment tag, reads login state, process id
 * and AES key material from UserAuthService, converts dp and px, lists files and sends plugin-jump
 * broadcasts. Its longest flow installs a downloaded APK: startInstallApk remembers the file and,
 * from Android O, checks install permission, requests it, or shows a denial dialog; installApk
 * then launches the system installer and kills the process. recheckPermission and
 * resetHasOpenSettingDialog let callers resume that flow after the user returns from settings.
 * Only creation of the instance is synchronized.
 */
package com.mi.oa.lib.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.lib.common.util.permission.PermissionUtil;
import com.mi.oa.lib.common.util.permission.SamplePermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MierHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static MierHelper instance = null;
    private HashMap<String, Long> bgHashMap = new HashMap<>();
    public final static String JUMP_PLUGIN_ACTION = "com.mi.oa.receiver.MirenGoToPluginReceiver";

    /**
     * In-memory copy of the config; null means not loaded yet, and getAppConfig then reloads it
     * from preferences.
     */
    private MierConfigData mierConfigData;

    private final String TAG = MierHelper.class.getSimpleName();

    /**
     * Remembered by startInstallApk so recheckPermission can retry without being given the file
     * again.
     */
    private File installFilePath;
    private String[] permissionArray = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};

    /**
     * The single denial dialog; showDeniedDialog reuses it while it is not null, and cancelDialog
     * clears it.
     */
    private AlertDialog alertDialog;

    /**
     * Set once the user chose to open install settings from the dialog; while true,
     * startInstallApk skips the permission request and calls installApk directly.
     */
    private boolean hasOpenSettingDialog;
    /**
     * Seeds the two known fragment tags with 0 so reading them before any background event returns
     * 0.
     */
    private MierHelper() {
        bgHashMap.put("InteractiveListFragment", 0L);
        bgHashMap.put("MainFragment", 0L);
    }

    public static MierHelper getInstance() {
        if (instance == null) {
            synchronized (MierHelper.class) {
                if (instance == null) {
                    instance = new MierHelper();
                }
            }
        }
        return instance;
    }

    public void setAppConfig(MierConfigData data) {
        if (null == data) {
            return;
        }
        // A null config or an empty JSON result returns early, so neither the stored preference
        // nor the cached copy is replaced.
        String jsonStr = MierConfigData.toJsonString(data);
        if (TextUtil.isEmpty(jsonStr)) {
            return;
        }

        String key = MierConstant.APP_CONFIG_DATA;
        // Persisting under APP_CONFIG_DATA lets getAppConfig rebuild the config after the
        // in-memory copy is gone, for example in a new process.
        Utils.Preference.setStringPref(BaseApplication.getContext(), key, jsonStr);
        mierConfigData = null;
        mierConfigData = data;
    }

    public MierConfigData getAppConfig() {
        // Parses the stored JSON only while the cache is null; with nothing stored it returns null
        // and looks again on the next call.
        if (mierConfigData == null) {
            String key = MierConstant.APP_CONFIG_DATA;
            String jsonStr = Utils.Preference.getStringPref(BaseApplication.getContext(),
                    key, "");
            if (!TextUtil.isEmpty(jsonStr)) {
                mierConfigData = MierConfigData.getFromJson(MierConfigData.class, jsonStr);
            }
        }
        return mierConfigData;
    }

    public boolean shouldRecordApiDuration() {
        MierConfigData config = getAppConfig();
        if (config == null) {
            return false;
        }

        // Only "Y", in any letter case, turns recording on; a missing config or any other value
        // gives false.
        return "Y".equalsIgnoreCase(config.recordApiDuration);
    }

    public long getSkipTime() {
        MierConfigData config = getAppConfig();
        if (config == null) {
            // Each missing level (config, startPageAdv or skipTime) falls back to 1000 * 60 =
            // 60000; a present value is parsed as a long, so non-numeric text throws
            // NumberFormatException.
            return 1000 * 60;
        }
        if (config.startPageAdv == null) {
            return 1000 * 60;
        }
        if (TextUtil.isEmpty(config.startPageAdv.skipTime)) {
            return 1000 * 60;
        }
        return Long.parseLong(config.startPageAdv.skipTime);
    }

    /**
     * @param frgTag
     * 获取上一次进入后台的时间
     */
    public long getLastBackgroundTime(String frgTag) {
        // An empty tag gives 0; otherwise the value stored for that tag is unboxed and returned.
        if (TextUtil.isEmpty(frgTag)) {
            return 0L;
        }
        return bgHashMap.get(frgTag);
    }

    /**
     * @param frgTag
     * 设置上一次进入后台的时间
     */
    public void setLastBackgroundTime(String frgTag, long backGroundTime) {
        if (TextUtil.isEmpty(frgTag)) {
            return;
        }
        bgHashMap.put(frgTag, backGroundTime);
    }

    /**
     * Overload that stamps both seeded tags with the same time in one call.
     */
    public void setLastBackgroundTime(long backGroundTime) {
        bgHashMap.put("InteractiveListFragment", backGroundTime);
        bgHashMap.put("MainFragment", backGroundTime);
    }

    public void setLastProcessId(int processId) {
        // Stored as text under life_circle_process_id through merge, and getLastProcessId parses
        // it back.
        UserAuthService.getInstance().merge("life_circle_process_id", "" + processId);
    }

    public int getLastProcessId() {
        // Returns 0 when there is no auth map or no stored id; stored text that is not an integer
        // throws NumberFormatException.
        Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
        if (userAuth == null) {
            return 0;
        }
        String processId = userAuth.get("life_circle_process_id");
        if (TextUtil.isEmpty(processId)) {
            return 0;
        } else {
            return Integer.parseInt(processId);
        }
    }

    public boolean isLogined() {
        Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
        if (userAuth == null) {
            return false;
        }
        String accessToken = userAuth.get("login_auth");
        String miliao_token = userAuth.get("login_miliao_auth");
        // True when at least one of login_auth and login_miliao_auth is non-empty; false only when
        // both are empty or the map is missing.
        return !(StringUtils.isEmpty(accessToken) && StringUtils.isEmpty(miliao_token));
    }

    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        LogUtil.d(LifeCircleUtil.TAG, "getCurrentProcessName pid = " + pid);
        String processName = "";
        ActivityManager manager = (ActivityManager) BaseApplication.getContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        // Matches this process's pid in the running list and returns that name, or "" when no
        // entry matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        LogUtil.d(LifeCircleUtil.TAG, "getCurrentProcessName processName = " + processName);
        return processName;
    }

    public File getWelcomePicPath(Context context) {
        if (null == context) {
            return null;
        }
        // Builds <external cache dir>/welcome_pic/ and, when it is absent, creates only that last
        // directory level.
        String path = context.getExternalCacheDir() + File.separator + "welcome_pic" + File.separator;
        LogUtil.d("SPLASH", "path 1111 = " + path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Walks the tree depth-first and collects only plain files; null input gives null, while a
     * path whose listFiles is null (not a directory or unreadable) gives an empty list.
     */
    public ArrayList<File> getFile(File file) {
        if(file==null){
            return null;
        }
        ArrayList<File> mAllFileList=new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) {
            return mAllFileList;
        }
        for (File f : files) {
            if (f.isFile()) {
                mAllFileList.add(f);
            } else {
                mAllFileList.addAll(getFile(f));
            }
        }
        return mAllFileList;
    }

    public String getFileName(String path) {
        if (TextUtil.isEmpty(path)) {
            return null;
        }
        // Returns the text after the last separator: for "a/b/c.apk" lastIndexOf is 3 and the
        // result is "c.apk"; a path without a separator gives -1 + 1 = 0 and comes back whole.
        return path.substring(path.lastIndexOf(File.separator) + 1, path.length());
    }

    /**
     * 判断某个页面是否是全面屏
     * @param activity
     * @return
     */
    public boolean isFullScreen(Activity activity) {
        // A model named "MIX" in any case counts as full screen without measuring; otherwise
        // height/width must exceed 1.78, so 1080x2160 gives 2.0 (true) and 1080x1920 gives about
        // 1.778 (false).
        if("MIX".equalsIgnoreCase(Device.MODEL)){
            return true;
        }
        try {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float screen = ((float) height) / width;
            LogUtil.d("Frida", "width = " + width + "   height = " + height + " 比例 = " + screen);
            if(screen>1.78){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
    /**
     * 获取屏幕宽
     * @param activity
     * @return
     */
    public int getWindowWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * 获取屏幕高
     * @param activity
     * @return
     */
    public int getWindowHeightth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.heightPixels;
        return width;
    }

    /*
  * Function  :   设置android dp转PX
  * Param     :   context   -> context对象
  *               dpValue   -> 需要转换的dp值
  * */
    public static int dp2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static int dip2px(float dipValue) {
        // Same rounding as dp2px, but density comes from the application context so no Context
        // argument is needed.
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px的单位 转成为 dip
     */
    public static int px2dip(float pxValue) {
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Divides instead of multiplying: 28px at density 2.75 gives about 10.18 + 0.5, truncated
        // to 10.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 下载apk完成后，开始安装新的apk
     *
     * @param context
     * @param apkPath
     */
    public void startInstallApk(Context context, File apkPath) {
        LogUtil.d(TAG, "下载完成，检测是否有安装权限");
        if (context == null || apkPath == null) {
            return;
        }
        LogUtil.d(TAG, "说明可以继续执行    啦啦啦"+Device.PACKAGE);
        // Stored before any permission step so recheckPermission can rerun this method with the
        // same file.
        this.installFilePath = apkPath;
        // canRequestPackageInstalls exists from Android O; earlier versions go straight to
        // installApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            boolean b = context.getPackageManager().canRequestPackageInstalls();
            LogUtil.d(TAG,"b ==  " + b);

            // Requests the permission only when the system reports installs as not allowed and the
            // user has not yet been sent to settings; if checkHasPermission already reports the
            // permission held, it installs anyway.
            if (!b && !hasOpenSettingDialog) {
                boolean bP = checkHasPermission(context);
                if (!bP) {
                    LogUtil.d(TAG,"!checkHasPermission(context)   " );
                    requestPermission(context, apkPath);
                }else{
                    LogUtil.d(TAG,"!checkHasPermission(context)   feifeifei  " );
                    installApk(context,apkPath);
                }

            } else {
                installApk(context, apkPath);
                LogUtil.d(TAG,"b and  hasOpenSettingDialog   " );
            }

        } else {
            installApk(context, apkPath);
        }


    }

    /**
     * 判断是否有安装权限，监听返回
     *
     * @param context
     */
    public void recheckPermission(Context context) {
        // Does nothing before a file has been stored, or while the denial dialog is showing, so
        // the flow is not started twice.
        if (context == null || installFilePath == null) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        startInstallApk(context, installFilePath);


    }

    /**
     * 重置是否已打开设置页面的标记
     */
    public void resetHasOpenSettingDialog() {
        // Clearing the flag makes the next startInstallApk ask for permission again instead of
        // installing directly.
        hasOpenSettingDialog = false;
    }


    /**
     * 安装应用
     *
     * @param context
     */
    private void installApk(Context context, File apkPath) {

        LogUtil.d(TAG,"去安装新的应用   前");
        if (context == null || apkPath == null) {
            LogUtil.d(TAG,"去安装新的应用   中   " + context + "       " +apkPath);
            return;
        }
        LogUtil.d(TAG,"去安装新的应用");
        if(apkPath==null){
            return;
        }
        LogUtil.d(TAG,"去安装新的应用    后");

        Intent installIntent = new Intent();
        //下面这句话必须加上才能开启下一个activity
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkPath);
        } else {
            data = Uri.fromFile(apkPath);
        }
        installIntent.setDataAndType(data, "application/vnd.android.package-archive");
        // Launched from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set above.
        context.getApplicationContext().startActivity(installIntent);
        // The process is killed right after launching the installer, so no code after this call in
        // any caller runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * 判断设置中的权限
     *
     * @param context
     */
    private boolean checkHasPermission(Context context) {
        // Delegates to PermissionUtil with the single install permission held in permissionArray.
        if (PermissionUtil.checkPermissions(context,
                permissionArray)) {

            return true;
        }
        return false;
    }


    /**
     * 请求安装应用权限
     *
     * @param context
     * @param installFilePath
     */
    private void requestPermission(final Context context, File installFilePath) {
        LogUtil.d(TAG,"requestPermission(final Context context ");
        // Casts context to FragmentActivity, so this path needs an activity context; any other
        // Context throws ClassCastException.
        PermissionUtil.requestPermissions(((FragmentActivity) context), new SamplePermissionCallback() {
            @Override
            public void onGranted() {
                super.onGranted();
                LogUtil.d(TAG,"onGranted()");
            }

            @Override
            public void onResult() {
                LogUtil.d(TAG,"onResult()    ");
                // Once the request returns, installs only if the permission is now held; denial is
                // handled separately in onDenied.
                if (checkHasPermission(context)) {
                    installApk(context, installFilePath);
                    LogUtil.d(TAG,"checkHasPermission(context)  ");
                }


            }

            @Override
            public void onDenied() {
                LogUtil.d(TAG,"onDenied()    ");
                showDeniedDialog(context);

            }
        }, permissionArray);

    }

    /**
     * 显示权限申请拒绝的对话框
     *
     * @param context
     */
    private void showDeniedDialog(final Context context) {
        LogUtil.d(TAG,"showDeniedDialog  qian    ");
        // Returns early while the dialog is showing, so a second one is never stacked.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        LogUtil.d(TAG,"showDeniedDialog()  hou  ");
        // Positive button: dismisses the dialog, opens install settings and sets
        // hasOpenSettingDialog, so the next startInstallApk installs without asking again.
        DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog();
                LogUtil.d(TAG,"onClick(DialogInterface dialog  ");
                PermissionUtil.openInstallApkSetting(context);
                hasOpenSettingDialog = true;
            }
        };
        // Negative button: clears the flag and ends the app by killing the process.
        DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog();
                hasOpenSettingDialog = false;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        };

        // Built only when no dialog exists; cancelDialog sets it to null, so a fresh one is built
        // with the current context after each dismissal.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(PermissionHelper.getInstance()
                    .getPermissionMessage(Arrays.asList(permissionArray)));  // 弹窗配置，权限提示
            // Not cancelable, so the user has to pick one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.permission_label_ok,
                    onPositiveButtonClick);
            builder.setNegativeButton(R.string.permission_label_exit,
                    onNegativeButtonClick);
            alertDialog = builder.create();

        }
        alertDialog.show();
    }

    /**
     * 关闭弹窗
     */
    private void cancelDialog() {
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
    }

    public void jumpToPlugin(Context context, String pluginId, String startPage, String realStartPage, String pluginName, String pluginExtraMsg) {

        // Needs a context, pluginId and startPage; pluginId "com.mi.oa" is also tagged
        // LOCAL_PLUGIN, realStartPage and pluginName are sent even when null, and pluginExtraMsg
        // only when non-empty.
        if (context == null || TextUtil.isEmpty(pluginId) || TextUtil.isEmpty(startPage)) {
            return;
        }
        Intent intent = new Intent(MierHelper.JUMP_PLUGIN_ACTION);
        if ("com.mi.oa".equals(pluginId)) {
            intent.putExtra(PluginJumpConstants.pluginType, PluginJumpConstants.LOCAL_PLUGIN);
        }
        intent.putExtra(PluginJumpConstants.pluginId, pluginId);
        intent.putExtra(PluginJumpConstants.startPage, startPage);
        intent.putExtra(PluginJumpConstants.realStartPage, realStartPage);
        intent.putExtra(PluginJumpConstants.pluginName, pluginName);
        if (!TextUtil.isEmpty(pluginExtraMsg)) {
            intent.putExtra(PluginJumpConstants.pluginExtraMsg, pluginExtraMsg);
        }
        context.sendBroadcast(intent);

    }

    public String encryptDataByAES(String src) {
        // Uses the AES key and IV stored at login; empty input is returned as is, while a missing
        // auth map, key or IV gives null instead of the plaintext.
        if (TextUtil.isEmpty(src)) {
            return src;
        }
        Map<String, String> authMap = UserAuthService.getInstance().getUserAuth();
        if (authMap == null) {
            return null;
        }
        String aesKey = authMap.get("login_aes_key");
        String aesIV = authMap.get("login_aes_iv");
        if (TextUtil.isEmpty(aesKey) || TextUtil.isEmpty(aesIV)) {
            return null;
        }

        return AESUtils.encrypt(src, aesKey, aesIV);
    }

    public String decryptDataByAES(String src) {
        // Mirror of encryptDataByAES, with the same key lookup and the same rules for empty and
        // missing values.
        if (TextUtil.isEmpty(src)) {
            return src;
        }
        Map<String, String> authMap = UserAuthService.getInstance().getUserAuth();

        if (authMap == null) {
            return null;
        }
        String aesKey = authMap.get("login_aes_key");
        String aesIV = authMap.get("login_aes_iv");

        if (TextUtil.isEmpty(aesKey) || TextUtil.isEmpty(aesIV)) {
            return null;
        }

        return AESUtils.decrypt(src, aesKey, aesIV);
    }

    /**
     * 使用由ucode得到的用户密钥加密数据
     * @param src
     * @param ucode
     * @return
     */
    public String encryptDataByUCode(String src, String ucode) {
        // Empty src or ucode gives null; otherwise a user key is derived in native code from the
        // lower-cased ucode and used, lower-cased, as the DES ECB key.
        if (TextUtil.isEmpty(src) || TextUtil.isEmpty(ucode)) {
            return null;
        }
        String userKey = NdkJniUtils.getUserKey(ucode.toLowerCase());
        return Coder.DES.encryptDES_ECB(src , userKey.toLowerCase());
    }

}
