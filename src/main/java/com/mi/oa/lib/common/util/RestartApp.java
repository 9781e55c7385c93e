/*
 * Shows the pwd_timeout_error string as a long toast through MiToast, which stays silent unless
 * MiToast.init has run, then broadcasts RESTART_APP_ACTION.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mi.oa.lib.common.R;

public class RestartApp {
    public final static String RESTART_APP_ACTION = "com.mi.oa.receiver.MiOARestartAppReceiver";

    public static void restartAPP(Context context) {
        MiToast.show(context,context.getString(R.string.pwd_timeout_error),Toast.LENGTH_LONG);
        Intent intent = new Intent();
        intent.setAction(RESTART_APP_ACTION);
        context.sendBroadcast(intent);
    }
}
