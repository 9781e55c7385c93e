/*
 * Decides whether the VPN tunnel is still in place by checking the kernel routing table for a tun
 * interface. It compares the state recorded when the VPN connected with the current state.
 * onVpnConnected must run first to record that baseline, and checkTunValid then compares against
 * it.
 */
package com.bytedance.topgo.base.vpn;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 检测是否需要主动中断vpn隧道
 */
public class TunCheckUtil {

    private boolean originalTunInRoute = false;
    private boolean currentTunInRoute = false;
    private static TunCheckUtil instance = new TunCheckUtil();

    private TunCheckUtil() {
        originalTunInRoute = false;
        currentTunInRoute = false;
    }

    public static TunCheckUtil getInstance() {
        return instance;
    }

    /**
     * Scans /proc/net/route for "tun" directly followed by a digit, as in "tun0". A read error
     * counts as no tun route.
     */
    private boolean isTunInRoute() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/route")));
            String route;
            while ((route = bufferedReader.readLine()) != null) {
                int index = route.indexOf("tun");
                if (index < 0 || route.length() - 1 < index + 3) {
                    continue;
                }

                char data = route.charAt(index + 3);
                if (data >= '0' && data <= '9') {
                    return true;
                }

            }
            return false;
        } catch (Exception e) {

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public boolean checkTunValid() {
        currentTunInRoute = isTunInRoute();
        // Reports invalid only when a tun route existed at connect time and is now gone. If there
        // was none at connect time, the result is always valid.
        return !(true == originalTunInRoute && false == currentTunInRoute);
    }

    public void onVpnConnected() {
        originalTunInRoute = isTunInRoute();
    }

}
