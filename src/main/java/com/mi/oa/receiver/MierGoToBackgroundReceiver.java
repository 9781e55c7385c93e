package com.mi.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;

/**
 * Registered by MainActivity for ACTION_CLOSE_SYSTEM_DIALOGS: when the home or recent-apps key
 * sends the app to the background, the moment is recorded as the screen-off receiver does.
 */
public class MierGoToBackgroundReceiver extends BroadcastReceiver {

    private static final String TAG = "MierGoToBackground";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtil.d(TAG, "go to background: " + reason);
            Utils.setBgRun(true);
            Utils.setBgTimePoint(System.currentTimeMillis());
        }
    }
}
