package com.mi.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.service.KillSelfService;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;

/**
 * Receives "com.mi.oa.receiver.MiOARestartAppReceiver", sent when the server rejects the session
 * (RestartApp): the user is logged out and every screen closed, then KillSelfService starts the
 * app again from its launcher screen after a short delay (the launcher then routes to login).
 * Each live HostMainActivity and LoginActivity registers one; the first to receive it signs out,
 * so the others (and later rejections of the same session) find no session and do not restart.
 */
public class MiOARestartAppReceiver extends BroadcastReceiver {

    private static final String TAG = "MiOARestartAppReceiver";
    private static final long RESTART_DELAY = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "restart app: " + intent.getAction());
        if (!MierHelper.getInstance().isLogined()) {
            return;
        }
        MainApplication.safeExitMainApp();
        Intent restart = new Intent(context, KillSelfService.class);
        restart.putExtra("extra_packagename", context.getPackageName());
        restart.putExtra("extra_delay", RESTART_DELAY);
        context.startService(restart);
    }
}
