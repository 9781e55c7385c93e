/*
 * Registers a single receiver for screen on/off broadcasts on the VPN service. On each screen-on
 * it starts background work that re-handshakes the WireGuard tunnel, resets its last-received
 * timestamp and resets the stats kept under "vstats.xml".
 */
package com.bytedance.topgo.base.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.StatsUtils;
import unnamed.Logger2;

import wireguard.Wireguard;

public class ScreenReceiver extends BroadcastReceiver {

    private static String logTag = ScreenReceiver.class.getSimpleName();
    /**
     * Set to true by register; while it is true, register returns null and registers nothing.
     */
    public static boolean isRegister = false;

    /**
     * Uses double-checked locking on the class lock, so concurrent callers register at most one
     * receiver. Returns the new receiver, or null when one is already registered or registration
     * throws.
     */
    public static BroadcastReceiver register(final WgaVpnService wgaVpnService) {
        Logger2.logDebug(logTag, "register ");
        try {
            if (!isRegister) {
                synchronized (ScreenReceiver.class) {
                    if (!isRegister) {
                        isRegister = true;
                        ScreenReceiver broadcastReceiver = new ScreenReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        filter.addAction(Intent.ACTION_SCREEN_ON);
                        wgaVpnService.registerReceiver(broadcastReceiver, filter);
                        return broadcastReceiver;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logDebug(logTag, "onReceive action = " + action);
        // Only screen-on does any work; screen-off is just logged. Each task runs on its own new
        // thread, so the broadcast callback returns without waiting for the native calls or the
        // file reset.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Wireguard.reHandshake();
                    Wireguard.resetVpnLastRxTimestamp();
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    StatsUtils.reset("vstats.xml");
                }
            }).start();
        }
    }

}
