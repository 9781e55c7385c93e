/*
 * Drives the native Wireguard library through a fixed startup sequence for the "wg0" tunnel,
 * building every setting from one VpnInfoBean. The steps are tunnel initialisation on an already
 * opened tun file descriptor, engine start, mode and DNS configuration, then peer configuration.
 * startup and shutdown both lock on the WgHelper class, so a shutdown cannot run in the middle of
 * a startup on another thread. updateLocalDns calls the library without that lock.
 */
package com.bytedance.topgo.base.vpn;

import android.text.TextUtils;

import com.bytedance.topgo.bean.VpnInfoBean;

import java.util.List;

import unnamed.VpnIpUtils;
import unnamed.Logger2;

import wireguard.Wireguard;

public class WgHelper {
    private static String logTag = "WgHelper";

    private static boolean configMode(VpnInfoBean param) {
        int mode = param.getMode().getMode();

        List<String> dnsList = param.getEntity().getParams().dnsList;
        String dnsStr = "";
        if (null != dnsList) {
            String[] dnsList_s = param.getEntity().getParams().dnsList.toArray(new String[] {});

            if (null != dnsList_s) {
                StringBuffer dnsBuffer = new StringBuffer();

                int i = 0;
                for (String dns : dnsList_s) {
                    if (i > 0) {
                        dnsBuffer.append(";");
                    }

                    dnsBuffer.append(dns);
                    i++;
                }

                dnsStr = dnsBuffer.toString();
            }
        }

        Logger2.logTrace(WgHelper.logTag);
        Logger2.logInfo(WgHelper.logTag, " (wg0) [+] dynamicDomainSplit = " + param.getEntity().getParams().dynamicDomainSplit);
        Logger2.logInfo(WgHelper.logTag, " (wg0) [+] dynamicDomainSplitV6 = " + param.getEntity().getParams().dynamicDomainSplitV6);
        Logger2.logInfo(WgHelper.logTag, " (wg0) [+] dynamicDomainSplitWildcard = " + param.getEntity().getParams().dynamicDomainSplitWildcard);
        Logger2.logInfo(WgHelper.logTag, " (wg0) [+] dynamicSuffixDomainSplitWildcard = " + param.getEntity().getParams().dynamicSuffixWildcardDomain);
        Logger2.logInfo(WgHelper.logTag, " (wg0) [+] dynamicDomain = " + param.getEntity().getParams().dynamicDomain);

        // Primary and backup DNS are joined into one string. Both set gives "a;b", only the
        // primary gives "a;", only the backup gives "b", and neither gives an empty string.
        StringBuilder localDns = new StringBuilder();
        if (!TextUtils.isEmpty(param.getEntity().getParams().dns)) {
            localDns.append(param.getEntity().getParams().dns);
            localDns.append(";");
        }
        if (!TextUtils.isEmpty(param.getEntity().getParams().dnsBackup)) {
            localDns.append(param.getEntity().getParams().dnsBackup);
        }

        // 53 is the standard DNS port and is paired with localParams.localDns; the other numeric
        // argument is passed as a fixed value.
        return Wireguard.configMode(mode, dnsStr, 2913L, param.getEntity().getParams().localParams.localDns, 53L, param.getEntity().getParams().dynamicDomainSplit, param.getEntity().getParams().dynamicDomainSplitV6, param.getEntity().getParams().dynamicDomainSplitWildcard, param.getEntity().getParams().dynamicSuffixWildcardDomain, param.getEntity().getParams().centralDns, param.getEntity().getParams().ipNats, param.getEntity().getParams().dynamicDomain, localDns.toString(), param.getEntity().getParams().localAddr, param.getExportId());
    }

    public static void shutdown() {
        synchronized (WgHelper.class) {
            Logger2.logTrace(WgHelper.logTag);
            Wireguard.shutdown();
            Logger2.logTrace(WgHelper.logTag);
        }
    }


    /**
     * Runs the steps in order and stops at the first failing one, returning a ConnStatus that
     * names that step. The tun descriptor and TunOperator are handed to the library at tunnelInit.
     * A failed configMode is only logged and does not stop startup, so WgConnStatusOk means init,
     * start and configSet succeeded.
     */
    public static ConnStatus startup(VpnInfoBean param, int tunFd, TunOperator tunOperator) {
        synchronized (WgHelper.class) {
            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] wireguard is starting......");

            boolean tunnelInitStatus = Wireguard.tunnelInit("wg0", tunFd, tunOperator, new LogOperator());
            if (!tunnelInitStatus) {
                Logger2.logError(WgHelper.logTag, " (wg0) [-] Wireguard.tunnelInit fail", null);
                return ConnStatus.WgConnStatusInitFailed;
            }

            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] Wireguard.tunnelInit success");
            boolean startStatus = Wireguard.startup();
            if (!startStatus) {
                Logger2.logError(WgHelper.logTag, " (wg0) [-] Wireguard.startup fail", null);
                return ConnStatus.WgConnStatusStartFailed;
            }

            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] Wireguard.startup success");
            boolean configStatus = configMode(param);
            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] config mode = " + configStatus);

            String endpoint = "";
            String vpnIp = param.getLocation().currentDotBean.getVpnIp();
            //判断 vpn ip 是否为 ipv6
            if (VpnIpUtils.isIpv6(vpnIp)) {
                endpoint = "[" + vpnIp + "]" + ":" + param.getLocation().currentDotBean.vpnPort;
            } else {
                endpoint = vpnIp + ":" + param.getLocation().currentDotBean.vpnPort;
            }

            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] config wgIdentifierVer = " + param.getEntity().getParams().wgIdentifierVer);

            boolean protocolDetectEnable = param.getLocation().currentDotBean.isProtocolDetectEnable();
            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] config protocolDetectEnable = " + protocolDetectEnable);
            // Peer configuration uses the local private key and port, the server public and
            // preshared keys, the built endpoint and the dot bean's protocol settings; 25 and 3
            // are passed as fixed values.
            boolean configSetStatus = Wireguard.configSet(param.getEntity().getParams().localParams.localPrivateKey, param.getEntity().getParams().localParams.localPort, param.getEntity().getParams().svrPublicKey, param.getEntity().getParams().svrPresharedKey, endpoint, 25L, param.getLocation().currentDotBean.protocolMode, 3L, param.getEntity().getParams().wgIdentifierVer, protocolDetectEnable);
            if (!configSetStatus) {
                Logger2.logError(WgHelper.logTag, " (wg0) [-] Wireguard.configSet fail", null);
                return ConnStatus.WgConnStatusConfigFailed;
            }

            Logger2.logInfo(WgHelper.logTag, " (wg0) [+] Wireguard.configSet success");
            return ConnStatus.WgConnStatusOk;
        }
    }

    /**
     * Points the tunnel's local DNS at the given server on port 53. Unlike startup and shutdown,
     * it does not take the class lock.
     */
    public static boolean updateLocalDns(String dns) {
        return Wireguard.updateLocalDns(dns, 53L);
    }
}
