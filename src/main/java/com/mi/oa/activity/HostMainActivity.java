/*
 * An abstract base activity for the host's main screens. It registers MiOARestartAppReceiver in
 * onCreate and unregisters it in onDestroy. It starts AppUpdateService in either a user-triggered
 * or a background mode. It also removes local welcome pictures whose names are no longer in the
 * advertised list.
 */
package com.mi.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mi.oa.appUpdate.AppUpdateService;
import com.mi.oa.lib.common.activity.BaseModuleActivity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.message.CheckUpdateMessage;
import com.mi.oa.receiver.MiOARestartAppReceiver;

import java.io.File;
import java.util.ArrayList;

public abstract class HostMainActivity extends BaseModuleActivity {

    private static final String TAG = "HostMainActivity";
    MierConfigData.HostPluginInfo mResult = null;
    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    protected Context mContext;

    private MiOARestartAppReceiver miOARestartAppReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        registerMiOARestartAppReceiver();

    }

    /**
     * Runs the app update check; a check the user asked for also reports "already latest".
     */
    public void checkUpdate(boolean isTriggeredByUser) {
        if (isTriggeredByUser) {
            AppUpdateService.startServiceByUser(this);
        } else {
            AppUpdateService.startService(this);
        }
    }

    public static interface OnUpdateMessage {
        void onCheckUpdateResult(CheckUpdateMessage message);
    }


    /**
     * Keeps a local file only if its name equals some advInfo._picName, ignoring case, and deletes
     * the rest. Example: files a.jpg and B.PNG against a list holding b.png deletes only a.jpg. A
     * null or empty list returns before anything is deleted. Files with empty names are skipped,
     * and the delete result is ignored.
     */
    public void checkAndDeletePic(ArrayList<MierConfigData.ShowAdvInfo> showAdvInfos) {
        if (showAdvInfos == null || showAdvInfos.isEmpty()) {
            return;
        }
        File welcomepicPath = MierHelper.getInstance().getWelcomePicPath(this);
        ArrayList<File> fileArrayList = MierHelper.getInstance().getFile(welcomepicPath);
        if (fileArrayList == null || fileArrayList.isEmpty()) {
            return;
        }
        for (File file : fileArrayList) {
            boolean isDeleteFile = true;
            String fileName = file.getName();
            if (TextUtil.isEmpty(fileName)) {
                continue;
            }
            LogUtil.d("SplashIntentService", "fileName=" + fileName);
            for (MierConfigData.ShowAdvInfo advInfo : showAdvInfos) {
                String remoteFileName = advInfo._picName;
                LogUtil.d("SplashIntentService", "remoteFileName=" + remoteFileName);
                if (fileName.equalsIgnoreCase(remoteFileName)) {
                    isDeleteFile = false;
                    break;
                }
            }
            if (isDeleteFile) {
                LogUtil.d("SplashIntentService", "delete local file name =" + file.getName());
                file.delete();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unRegisterMiOARestartAppReceiver();
    }

    private void registerMiOARestartAppReceiver() {
        // The receiver listens for this custom action string while the activity is alive.
        miOARestartAppReceiver = new MiOARestartAppReceiver();
        IntentFilter filter = new IntentFilter("com.mi.oa.receiver.MiOARestartAppReceiver");
        registerReceiver(miOARestartAppReceiver, filter);
    }

    private void unRegisterMiOARestartAppReceiver() {
        // Guards against a null receiver field before unregistering.
        if (miOARestartAppReceiver != null) {
            unregisterReceiver(miOARestartAppReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // install permission request code
        if (requestCode == 10086) {
            LogUtil.d(TAG, "说明  权限获取到了  开始安装 ");
        }

    }
}
