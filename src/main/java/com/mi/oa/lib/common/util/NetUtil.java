/*
 * Classifies the active network from ConnectivityManager as Wi-Fi, mobile or none. Any connected
 * network that is not Wi-Fi counts as mobile. setNetStat stores a fresh reading in netStat, and
 * getNetStat returns it.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mi.oa.lib.common.BaseApplication;

/**
 * Network state: NETWORK_WIFI (1), NETWORK_MOBILE (0) or NETWORK_NONE (-1).
 */
public class NetUtil {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /** Last state seen, refreshed on every connectivity change. */
    private static int netStat = NETWORK_NONE;

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, both give NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static void setNetStat() {
        // Uses the application context, so it needs no caller context. Until the first call,
        // getNetStat returns NETWORK_NONE.
        netStat = getNetworkState(BaseApplication.getContext());
    }

    public static int getNetStat() {
        return netStat;
    }

    public static boolean isHaveInternet(Context context) {
        // A null context yields false instead of throwing, unlike isWiFiConnected, which
        // dereferences its context.
        return context != null && getNetworkState(context) != NETWORK_NONE;
    }

    public static boolean isWiFiConnected(Context context) {
        return getNetworkState(context) == NETWORK_WIFI;
    }
}
