/*
 * Receives connectivity-change broadcasts, refreshes the stored network state through NetUtil, and
 * posts the current state as a NetworkChangeEvent on the default EventBus for its subscribers.
 */
package com.mi.oa.lib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.lib.common.model.NetworkChangeEvent;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.NetUtil;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final String TAG = NetworkChangeReceiver.class.getSimpleName();
    private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(NET_CHANGE_ACTION)) {
            int netStatus = NetUtil.getNetworkState(context);
            // The state is read before setNetStat runs, and that value is what gets logged and
            // posted.
            NetUtil.setNetStat();
            LogUtil.d(TAG, "netStatus=" + netStatus);
            EventBus.getDefault().post(new NetworkChangeEvent(netStatus));
        }
    }
}
