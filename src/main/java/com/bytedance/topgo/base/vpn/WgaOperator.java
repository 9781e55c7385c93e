/*
 * Builds an Android VpnService tun interface, starts a WireGuard tunnel over it through WgHelper
 * and the Wireguard binding, and tears both down again. connectVpn and reConnectVpn run
 * configureTun, retry with configureTunExcludeIpv6 when the address cannot be set, then call
 * ConnectWg.buildWireguardTunnul and ConnectWg.end, and write the resulting ConnStatus onto the
 * bean's entity. The tun descriptor, its two streams and the isBlocked flag are instance state
 * shared by the configure methods, ConnectWg and shutdownTun. changeLocation and changeMode update
 * the bean, disconnect, and then reconnect with the entity's params.
 */
package com.bytedance.topgo.base.vpn;

import android.app.PendingIntent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.AppInfoBean;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnLocationBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.NetworkStateUtils;
import unnamed.CheckConstants;
import unnamed.StringUtils2;
import unnamed.CollectionUtils;
import unnamed.FileDescriptorUtils;
import unnamed.VpnSelectedPreference;
import unnamed.Logger2;
import unnamed.IpRangeUtils;
import com.google.gson.reflect.TypeToken;

import wireguard.Wireguard;

/**
 * Holds one tun session at a time. The configure methods overwrite mVpnInterface and both streams
 * without closing what they held, which is why changeLocation, changeMode and reConnectVpn call
 * disconnectVpn before building a new interface.
 */
public class WgaOperator {


    private static String logTag = "WgaOperator";

    /**
     * Descriptor returned by establish(). It is null before the first configure and again after
     * shutdownTun, and checkVpnConnectOk treats null as not connected.
     */
    private ParcelFileDescriptor mVpnInterface = null;
    /**
     * Both streams wrap the same tun descriptor. ConnectWg reads them when it builds the
     * TunOperator, so a configure method must have set them first.
     */
    private FileInputStream mVpnInterfaceInputStream;
    private FileOutputStream mVpnInterfaceOutputStream;
    /**
     * Passed to setConfigureIntent on every interface this class builds.
     */
    private PendingIntent mConfigureIntent;
    private VpnService mService;
    /**
     * Passed to TunOperator to report whether the tun descriptor blocks. It is set true on API 21+
     * by setBlocking, or when the established descriptor already reports blocking. Nothing here
     * resets it to false, so once true it stays true across reconnects.
     */
    private boolean isBlocked;

    /**
     * Starts with no interface and isBlocked false. The service supplies the Builder and
     * establishes the tun.
     */
    public WgaOperator(VpnService mService, PendingIntent mConfigureIntent) {
        this.mService = mService;
        this.mConfigureIntent = mConfigureIntent;
        this.isBlocked = false;
    }

    /**
     * Stores the new location on the bean, shuts down the tunnel and tun, and then reconnects
     * using the params the entity already holds. The caller reads the outcome from the entity
     * status that connectVpn writes.
     */
    public VpnInfoBean changeLocation(VpnInfoBean vpnBean, VpnLocationBean location) {
        vpnBean.setLocation(location);
        disconnectVpn(vpnBean);
        return connectVpn(vpnBean, vpnBean.getEntity().getParams());
    }

    public VpnInfoBean changeMode(VpnInfoBean vpnBean) {
        // The new mode comes from VpnSelectedPreference, not from the caller. It is stored before the
        // reconnect so configureTun routes for it.
        VpnInfoBean.VpnMode newMode = VpnSelectedPreference.getVpnMode();
        // Both names are read before setMode so the log shows the old mode next to the new one.
        String o = vpnBean.getMode().getName();
        String n = newMode.getName();
        Logger2.logInfo(logTag, " (wg0) [+] mode change : " + o + " -> " + n);
        vpnBean.setMode(newMode);
        Logger2.logTrace(logTag);
        disconnectVpn(vpnBean);
        Logger2.logTrace(logTag);
        return connectVpn(vpnBean, vpnBean.getEntity().getParams());
    }


    /**
     * Reports false without consulting TunCheckUtil when no interface exists. Any exception from
     * the check is logged and also reported as false.
     */
    public boolean checkVpnConnectOk() {
        if (mVpnInterface == null)
            return false;
        try {
            return TunCheckUtil.getInstance().checkTunValid();
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] Exception", e);
            return false;
        }
    }

    /**
     * Runs three steps in order: tun setup, WireGuard startup, then the Wireguard.onTunOk check.
     * Each failure stops the chain and records its own ConnStatus on the entity's status. The bean
     * is returned in every case, so callers must inspect that status rather than the return value.
     */
    public VpnInfoBean connectVpn(VpnInfoBean vpnBean, ServerOperator.ConfigParams params) {
        ConnStatus status = ConnStatus.ConnStatusSuccess;
        try {
            // Creating ConnectWg before the tun exists is safe because it only keeps the bean and
            // params. It reads the tun streams later, inside buildWireguardTunnul.
            ConnectWg connectWg = new ConnectWg(vpnBean, params);
            Logger2.logTrace(logTag);

            status = configureTun(vpnBean, params);
            // Only the "Cannot set address" failure triggers a second attempt. That attempt builds
            // an interface with no IPv6 address and no IPv6 routes.
            if (status == ConnStatus.TunConnStatusSetAddressFailed) {
                Logger2.logInfo(logTag, "[+] set address failed, try exclude ipv6");
                final List<AppInfoBean> apps = vpnBean.getApps();
                final VpnInfoBean.VpnMode mode = vpnBean.getMode();
                status = configureTunExcludeIpv6(apps, mode, params);
            }
            if (status != ConnStatus.TunConnStatusOk) {
                Logger2.logError(logTag, " (wg0) [-] failed to create vpn interface", null);
                vpnBean.getEntity().setStatus(status);
                return vpnBean;
            }

            Logger2.logTrace(logTag);
            status = connectWg.buildWireguardTunnul();
            if (status != ConnStatus.WgConnStatusOk) {
                Logger2.logError(logTag, " (wg0) [-] failed to build wireguard tunnul", null);
                vpnBean.getEntity().setStatus(status);
                return vpnBean;
            }

            Logger2.logTrace(logTag);
            // On success, end() produces ConnStatusSuccess rather than an Ok code. The entity
            // therefore ends with ConnStatusSuccess only when all three steps passed.
            status = connectWg.end();
            Logger2.logInfo(logTag, "[+] succeed to end ret " + status);
            vpnBean.getEntity().setStatus(status);
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] Cannot use socket", e);
            status = ConnStatus.ConnStatusStartupExceptionFailed;
        }
        // On the normal path this rewrites the value already set just above. After an exception it
        // is the only write, recording the startup failure.
        vpnBean.getEntity().setStatus(status);
        return vpnBean;
    }

    /**
     * Stops WireGuard before closing the tun so the tunnel stops using the streams before they
     * close. The bean argument is not read.
     */
    public void disconnectVpn(VpnInfoBean vpnBean) {
        WgHelper.shutdown();
        shutdownTun();
    }

    /**
     * Follows the same steps and fallback as connectVpn, but disconnects first and records each
     * result through setReConnectStatus. The entity's plain status is left unchanged.
     */
    public VpnInfoBean reConnectVpn(VpnInfoBean vpnBean, ServerOperator.ConfigParams params) {
        disconnectVpn(vpnBean);

        ConnStatus status = ConnStatus.ConnStatusSuccess;
        try {
            ConnectWg connectWg = new ConnectWg(vpnBean, params);
            Logger2.logTrace(logTag);

            status = configureTun(vpnBean, params);
            if(status==ConnStatus.TunConnStatusSetAddressFailed){
                Logger2.logInfo(logTag, "[+] set address failed, try exclude ipv6");
                final List<AppInfoBean> apps = vpnBean.getApps();
                final VpnInfoBean.VpnMode mode = vpnBean.getMode();
                status = configureTunExcludeIpv6(apps, mode, params);
            }
            if (status != ConnStatus.TunConnStatusOk) {
                Logger2.logError(logTag, " (wg0) [-] reConnectVpn failed to create vpn interface", null);
                vpnBean.getEntity().setReConnectStatus(status);
                return vpnBean;
            }

            Logger2.logTrace(logTag);
            status = connectWg.buildWireguardTunnul();
            if (status != ConnStatus.WgConnStatusOk) {
                Logger2.logError(logTag, " (wg0) [-] reConnectVpn failed to build wireguard tunnul", null);
                vpnBean.getEntity().setReConnectStatus(status);
                return vpnBean;
            }

            Logger2.logTrace(logTag);
            status = connectWg.end();
            Logger2.logInfo(logTag, "[+] succeed to end ret " + status);
            vpnBean.getEntity().setReConnectStatus(status);
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] Cannot use socket", e);
            status = ConnStatus.ConnStatusStartupExceptionFailed;
        }
        // As in connectVpn, this repeats the normal-path value or records the exception status.
        vpnBean.getEntity().setReConnectStatus(status);
        return vpnBean;
    }


    /**
     * Non-static inner class, so it reads the outer instance's tun streams, isBlocked and service
     * at the moment buildWireguardTunnul runs, not when it is constructed.
     */
    public class ConnectWg {


        private VpnInfoBean vpnBean;
        private ServerOperator.ConfigParams configParams;

        public ConnectWg(VpnInfoBean vpnInfoBean, ServerOperator.ConfigParams params) {
            this.vpnBean = vpnInfoBean;
            this.configParams = params;
        }

        @NonNull
        private ConnStatus end() {
            ConnStatus status;
            if (!Wireguard.onTunOk()) {
                Logger2.logError(logTag, " (wg0) [-] failed to Wireguard.onTunOk()", null);
                status = ConnStatus.WgConnStatusFileFailed;
            } else
                status = ConnStatus.ConnStatusSuccess;
            return status;
        }

        /**
         * Wraps the current tun streams in a TunOperator and starts WireGuard with it. Any result
         * other than WgConnStatusOk is logged and returned unchanged.
         */
        public ConnStatus buildWireguardTunnul() {
            ConnStatus status;
            TunOperator tunOperator = new TunOperator(mVpnInterfaceInputStream, mVpnInterfaceOutputStream, isBlocked, mService);
            // Uses the raw configParams.mtu, not the clamped value configMtu stores in
            // vpnBean.selectedMtu.
            status = WgHelper.startup(vpnBean, configParams.mtu, tunOperator);
            if (status != ConnStatus.WgConnStatusOk) {
                Logger2.logError(logTag, " (wg0) [-] failed to start wg", null);
            }
            return status;
        }
    }

    /**
     * 构建连接网络通道
     */
    private ConnStatus configureTun(VpnInfoBean vpnBean, ServerOperator.ConfigParams params) {
        // Any exception from route setup, establish or stream creation is caught below and turned
        // into a status, so this method does not throw to its callers.
        try {
            final List<AppInfoBean> apps = vpnBean.getApps();
            final VpnInfoBean.VpnMode mode = vpnBean.getMode();

            final VpnService.Builder builder = mService.new Builder();

            // Config the mtu
            final int mtu = configMtu(params, builder);
            // Records the MTU actually given to the builder, or 0 when params.mtu is not positive
            // and no MTU was set.
            vpnBean.selectedMtu = mtu;

            // Config the tun interface (set routes)
            builder.addAddress(params.localAddr, params.localPrefix);
            // The IPv6 address uses params.localPrefix, the same prefix length given to the IPv4
            // address. A rejected address surfaces as "Cannot set address", which leads connectVpn
            // to retry without IPv6.
            if (!TextUtils.isEmpty(params.localAddrV6)) {
                builder.addAddress(params.localAddrV6, params.localPrefix);
                Logger2.logInfo(logTag, " (wg0) [+] add address v6: " + params.localAddrV6 + "/" + params.localPrefix);
            }
            Logger2.logInfo(logTag, " (wg0) [+] add address : " + params.localAddr + "/" + params.localPrefix);

            // Modes are matched by their integer codes. A mode other than FULL, SPLIT or RELPY
            // adds no mode routes, only the dnatVip and ipNats routes below.
            if (mode.getMode() == VpnInfoBean.VpnMode.FULL.getMode()) { // 全局模式

                List<String> routeFullList;
                // A non-empty precomputed fullModeExcludeIpResult is used as is. Otherwise the
                // list comes from IpRangeUtils.excludeRanges over routeFullList and allNodeIps. If
                // either path throws, the raw routeFullList is used instead.
                try {
                    //计算排除代码
                    if (CollectionUtils.isEmpty(vpnBean.fullModeExcludeIpResult)) {
                        routeFullList = IpRangeUtils.excludeRanges(params.routeFullList, vpnBean.allNodeIps);
                    } else {
                        Logger2.logInfo(logTag, " (wg0) [+] fullModeExcludeIpResult : " + vpnBean.fullModeExcludeIpResult);
                        routeFullList = vpnBean.fullModeExcludeIpResult;
                    }
                } catch (Exception e) {
                    Logger2.logError(logTag, "exclude route error", e);
                    routeFullList = params.routeFullList;
                }


                for (String route : routeFullList) {
                    safeAddRoute(builder, route);
                    Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                }

                if (params.routeFullListV6 != null) {
                    for (String route : params.routeFullListV6) {
                        safeAddRoute(builder, route);
                        Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                    }
                }
                // Adds an IPv6 default route in full mode whether or not routeFullListV6 was
                // given, so IPv6 traffic is also routed into the tun.
                safeAddRoute(builder, "::/0");
            } else if (mode.getMode() == VpnInfoBean.VpnMode.SPLIT.getMode()) {// 智能模式，按名单模式
                if (params.routeSplitList != null) {
                    Logger2.logInfo(logTag, " (wg0) [+] all route : " + Arrays.toString(params.routeSplitList.toArray()));
                    for (String route : params.routeSplitList) {
                        safeAddRoute(builder, route);//添加到vpnService
                        Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                    }
                } else {
                   Logger2.logError(logTag, " (wg0) [-] routeSplitList is null", null);
                }


                //smart模式
                addDynaimicRoute(builder, params.dynamicDomainSplit);// dynamicDomainSplit
                addDynaimicRoute(builder, params.dynamicDomainSplitV6);// dynamicDomainSplitV6
                addDynaimicRoute(builder, params.dynamicDomainSplitWildcard);// dynamicDomainSplitWildcard
                addDynaimicRoute(builder, params.dynamicSuffixWildcardDomain);// dynamicSuffixWildcardDomain

                if (params.routeSplitListV6 != null) {
                    for (String route : params.routeSplitListV6) {
                        safeAddRoute(builder, route);
                        Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                    }
                }
            } else if (mode.getMode() == VpnInfoBean.VpnMode.RELPY.getMode()) {// vpn中继模式
                // Relay mode uses routeFullList directly, with no node exclusion and no IPv6
                // routes.
                if (params.routeFullList != null) {
                    for (String route : params.routeFullList) {
                        safeAddRoute(builder, route);
                        Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                    }
                } else {
                    Logger2.logError(logTag, " (wg0) [-] routeFullList is null", null);
                }
            }


            // 外网访问内网的 vip
            final String dnatVip = params.getDnatVip();
            if (!TextUtils.isEmpty(dnatVip)) {
                safeAddRoute(builder, dnatVip);
                Logger2.logInfo(logTag, " (wg0) [+] configureTun dnatVip add route : " + dnatVip);
            }

            // 其他网络组件
            List<String> ipNats = params.getIpNats();
            // Each NAT entry goes through safeAddRoute, so one malformed entry is logged and
            // skipped without aborting the build.
            if (CollectionUtils.isNotEmpty(ipNats)) {
                for (String ipNat : ipNats) {
                    safeAddRoute(builder, ipNat);
                    Logger2.logInfo(logTag, " (wg0) [+] config ipnats add route : " + ipNat);
                }
            }

            // From API 21 the descriptor is made blocking at build time, and isBlocked is set
            // before establish. This skips the descriptor check further down.
            if (CheckConstants.isSdkAtLeast(21)) {
                builder.setBlocking(true);
                isBlocked = true;
                Logger2.logInfo(logTag, " (wg0) [+] setBlocking isBlocked  = " + this.isBlocked);
            }
            // dns
            if (!TextUtils.isEmpty(params.dns)) {
                builder.addDnsServer(params.dns);
            }

            // The primary and then the backup DNS server are added, each only when non-empty. If
            // both are empty, no DNS server is set on the interface.
            if (!TextUtils.isEmpty(params.dnsBackup)) {
                builder.addDnsServer(params.dnsBackup);
            }
            Logger2.logInfo(logTag, " (wg0) [+] set dns (method 2) : " + params.dns + " dns backup = " + params.dnsBackup);

            if (!TextUtils.isEmpty(params.searchDomain)) {
                builder.addSearchDomain(params.searchDomain);
                Logger2.logInfo(logTag, " (wg0) [+] add search domain : " + params.searchDomain);
            }

            // Create a new interface using the builder and save the parameters.
            synchronized (this.mService) {
                // establish() returns null when the app has not been prepared as a VpnService. The
                // getFileDescriptor call that follows then throws and is reported as
                // TunConnStatusFailed.
                this.mVpnInterface = builder.setSession("corplink vpn").setConfigureIntent(mConfigureIntent).establish();

            }
            // On older APIs where setBlocking was not called, the flag follows the descriptor's
            // actual mode as reported by FileDescriptorUtils.
            if (!this.isBlocked) {
                boolean socket_block = FileDescriptorUtils.isBlocking(this.mVpnInterface.getFileDescriptor());
                if (socket_block) {
                    this.isBlocked = true;
                }
            }
            // These streams are the ones ConnectWg hands to TunOperator. Closing either one, or
            // the descriptor, ends the session's I/O.
            this.mVpnInterfaceInputStream = new FileInputStream(this.mVpnInterface.getFileDescriptor());
            this.mVpnInterfaceOutputStream = new FileOutputStream(this.mVpnInterface.getFileDescriptor());
            Logger2.logInfo(logTag, " (wg0) [+] isBlocked = " + this.isBlocked);
            Logger2.logInfo(logTag, " (wg0) [+] New interface: " + mVpnInterface);
            return ConnStatus.TunConnStatusOk;
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] failed to start tun", e);
            if (mVpnInterface != null) {
                try {
                    mVpnInterface.close();
                } catch (Exception ignored) {
                }
            }
            if (mVpnInterfaceOutputStream != null) {
                try {
                    mVpnInterfaceOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (mVpnInterfaceInputStream != null) {
                try {
                    mVpnInterfaceInputStream.close();
                } catch (Exception ignored) {
                }
            }
            ConnStatus status;
            // The exception text is matched, not its type. Only a message containing "Cannot set
            // address" yields TunConnStatusSetAddressFailed, which is the signal for the IPv6-less
            // retry.
            if (e.toString().contains("Cannot set address")) {
                status = ConnStatus.TunConnStatusSetAddressFailed;
            } else {
                status = ConnStatus.TunConnStatusFailed;
            }
            return status;
        }
    }

    /**
     * Fallback interface build with no IPv6 address and no IPv6 routes. It differs from
     * configureTun in three ways: full mode uses the raw routeFullList without exclusion, split
     * mode adds only the dynamicDomainSplit map, and vpnBean.selectedMtu is left unset.
     */
    private ConnStatus configureTunExcludeIpv6(List<AppInfoBean> apps, VpnInfoBean.VpnMode mode, ServerOperator.ConfigParams params) {
        try {
            final VpnService.Builder builder = mService.new Builder();
            // Config the mtu
            configMtu(params, builder);
            // Config the tun interface (set routes)
            builder.addAddress(params.localAddr, params.localPrefix);
            Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 add address : " + params.localAddr + "/" + params.localPrefix);
            // Unlike configureTun, full mode here checks routeFullList for null and adds no IPv6
            // default route.
            if (mode.getMode() == VpnInfoBean.VpnMode.FULL.getMode()) { // 全局模式
                if (params.routeFullList != null) {
                    for (String route : params.routeFullList) {
                        safeAddRoute(builder, route);
                        Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 add route : " + route);
                    }
                } else {
                    Logger2.logError(logTag, " (wg0) [-] configureTunExcludeIpv6 routeFullList is null", null);
                }
            } else if (mode.getMode() == VpnInfoBean.VpnMode.SPLIT.getMode()) { // 按名单模式
                if (params.routeSplitList != null) {
                    Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 all route : " + Arrays.toString(params.routeSplitList.toArray()));
                    for (String route : params.routeSplitList) {
                        safeAddRoute(builder, route);//添加到vpnService
                        Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 add route : " + route);
                    }
                } else {
                    Logger2.logError(logTag, " (wg0) [-] configureTunExcludeIpv6 routeSplitList is null", null);
                }

                //smart模式
                addDynaimicRoute(builder, params.dynamicDomainSplit);
            } else if (mode.getMode() == VpnInfoBean.VpnMode.RELPY.getMode()) {// vpn中继模式
                if (params.routeFullList != null) {
                    for (String route : params.routeFullList) {
                        safeAddRoute(builder, route);
                        Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 add route : " + route);
                    }
                } else {
                    Logger2.logError(logTag, " (wg0) [-] configureTunExcludeIpv6 routeFullList is null", null);
                }
            }

            // 外网访问内网的 vip
            final String dnatVip = params.getDnatVip();
            if (!TextUtils.isEmpty(dnatVip)) {
                safeAddRoute(builder, dnatVip);
                Logger2.logInfo(logTag, " (wg0) [+] configureTun dnatVip add route : " + dnatVip);
            }

            // 其他网络组件
            List<String> ipNats = params.getIpNats();
            if (CollectionUtils.isNotEmpty(ipNats)) {
                for (String ipNat : ipNats) {
                    safeAddRoute(builder, ipNat);
                    Logger2.logInfo(logTag, " (wg0) [+] config ipnats add route : " + ipNat);
                }
            }


            // Same blocking rule as configureTun: on API 21+ the descriptor is made blocking and
            // isBlocked is set before establish.
            if (CheckConstants.isSdkAtLeast(21)) {
                builder.setBlocking(true);
                isBlocked = true;
                Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 setBlocking isBlocked  = " + this.isBlocked);
            }
            if (!TextUtils.isEmpty(params.dns)) {
                builder.addDnsServer(params.dns);
            }
            if (!TextUtils.isEmpty(params.dnsBackup)) {
                builder.addDnsServer(params.dnsBackup);
            }
            Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 set dns (method 2) : " + params.dns + " dns backup = " + params.dnsBackup);
            if (!TextUtils.isEmpty(params.searchDomain)) {
                builder.addSearchDomain(params.searchDomain);
                Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 add search domain : " + params.searchDomain);
            }

            // As in configureTun, a null from establish() makes the next dereference throw, and
            // the catch below reports it.
            synchronized (this.mService) {
                mVpnInterface = builder.setSession("corplink vpn").setConfigureIntent(mConfigureIntent).establish();
            }
            if (!this.isBlocked) {
                boolean socket_block = FileDescriptorUtils.isBlocking(this.mVpnInterface.getFileDescriptor());
                if (socket_block) {
                    this.isBlocked = true;
                }
            }
            this.mVpnInterfaceInputStream = new FileInputStream(this.mVpnInterface.getFileDescriptor());
            this.mVpnInterfaceOutputStream = new FileOutputStream(this.mVpnInterface.getFileDescriptor());
            Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 isBlocked = " + this.isBlocked);
            Logger2.logInfo(logTag, " (wg0) [+] configureTunExcludeIpv6 New interface: " + mVpnInterface);
            return ConnStatus.TunConnStatusOk;
        } catch (Exception e) {
            Logger2.logError(logTag, " (wg0) [-] configureTunExcludeIpv6 failed to start tun", e);
            if (mVpnInterface != null) {
                try {
                    mVpnInterface.close();
                } catch (Exception ignored) {
                }
            }
            if (mVpnInterfaceOutputStream != null) {
                try {
                    mVpnInterfaceOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (mVpnInterfaceInputStream != null) {
                try {
                    mVpnInterfaceInputStream.close();
                } catch (Exception ignored) {
                }
            }
            return ConnStatus.TunConnStatusFailed;
        }
    }

    /**
     * Clamps the requested MTU against the MTUs of the device's up, non-loopback interfaces, then
     * applies a floor of 1280. Returns 0 and leaves the builder's MTU unset when params.mtu is
     * zero or negative.
     */
    private int configMtu(ServerOperator.ConfigParams params, VpnService.Builder builder) {
        if (params.mtu > 0) {
            HashMap<String, Integer> netMtus = new HashMap<>();
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface ni = networkInterfaces.nextElement();
                    // Only interfaces that are up and not loopback are collected. If enumeration
                    // fails, the map stays partial or empty, and the requested MTU then passes
                    // through unclamped.
                    if (ni != null && !ni.isLoopback() && ni.isUp()) {
                        netMtus.put(ni.getName(), ni.getMTU());
                        ni.isLoopback();
                        ni.isVirtual();
                        ni.isUp();
                        ni.getName();
                        ni.getDisplayName();
                        ni.getMTU();
                        Logger2.logTrace(NetworkStateUtils.TAG);
                    }
                }
            } catch (SocketException e) {
                Logger2.logError(NetworkStateUtils.TAG, "[-] failed to get mobile muts", e);
            }
            // keep the tun mtu 8 bytes below the smallest usable interface mtu
            int mtu = params.mtu;
            // Worked example: params.mtu 1420 with wlan at 1500 and a cellular interface at 1400.
            // 1492 is not below 1420, but 1392 is, so mtu becomes 1392. An interface at 576 is
            // skipped because the check ignores values of 1000 or less. Map order does not matter
            // because the loop keeps a minimum.
            for (Map.Entry<String, Integer> entry : netMtus.entrySet()) {
                Integer value = entry.getValue();
                if (value != null && value.intValue() > 1000 && value.intValue() - 8 < mtu) {
                    mtu = value.intValue() - 8;
                }
            }
            Logger2.logInfo(logTag, StringUtils2.newStringBuilderWithInt(" (wg0) [+] set mtu=", mtu, ", net mtu=").append(params.mtu).toString());
            // Raises small results to 1280, the IPv6 minimum MTU. For example, params.mtu 1200
            // with no usable interfaces gives 1280. The value set and returned is therefore never
            // below 1280.
            int max = Math.max(mtu, 1280);
            builder.setMtu(max);
            return max;
        }
        Logger2.logError(logTag, " (wg0) [-] mtu <=0", null);
        return 0;
    }

    /**
     * Parses a JSON object mapping each domain to a list of "address/prefix" strings and adds
     * routes from it. An empty string adds nothing. A parse failure is logged and leaves the map
     * null, which also adds nothing.
     */
    private void addDynaimicRoute(VpnService.Builder builder, String dns) {
        if (!TextUtils.isEmpty(dns)) {

            HashMap<String, List<String>> dynaimicRoute = null;
            try {
                // The anonymous TypeToken subclass captures the generic map type so the JSON
                // parser can build a HashMap of String lists.
                Type type = new TypeToken<HashMap<String, List<String>>>() {
                }.getType();
                dynaimicRoute = TopGoApplication.getJsonParser().fromJson(dns, type);
            } catch (Exception e) {
                Logger2.logError(logTag, " (wg0) [-] parse dynamic domian routes exception" ,e);
            }


            if (dynaimicRoute != null) {
                Set<String> domains = dynaimicRoute.keySet();
                for (String domain : domains) {
                    List<String> routes = dynaimicRoute.get(domain);
                    // Builds a bracketed, comma-separated log line of every listed route,
                    // including ones beyond the first five. A null list is logged as null.
                    StringBuilder message = StringUtils2.newStringBuilder(" (wg0) [+] add dynamic route address : domain = ", domain, " ips=");
                    String routesText;
                    if (routes == null) {
                        routesText = null;
                    } else {
                        StringBuffer buffer = new StringBuffer("[");
                        Iterator<String> iterator = routes.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            String item = iterator.next();
                            if (index != 0) {
                                buffer.append(", ");
                            }
                            if (item == null) {
                                buffer.append("null");
                            } else {
                                buffer.append(item);
                            }
                            index++;
                        }
                        routesText = buffer.append("]").toString();
                    }
                    StringUtils2.appendAndLog(message, routesText, logTag);
                    if (routes != null && routes.size() > 0) {
                        // 一个域名取前5个路由
                        int n = Math.min(routes.size(), 5);
                        // Example: a domain with 7 routes adds only the first 5, and one with 3
                        // adds all 3. Each route is tried separately, so a malformed or null entry
                        // is logged and the loop moves on.
                        for (int i = 0; i < n; i++) {
                            String route = routes.get(i);
                            try {
                                String[] splitRoute = route.split("/");
                                Logger2.logInfo(logTag, " (wg0) [+] add route : " + route);
                                // Expects exactly "address/prefix". Anything after a second slash
                                // is ignored, and a missing prefix throws an index error that the
                                // catch logs.
                                builder.addRoute(splitRoute[0], Integer.parseInt(splitRoute[1]));
                            } catch (Exception e) {
                                Logger2.logError(logTag, " (wg0) [-] add route exception" ,e);
                            }
                        }
                    }
                }
            }
        }
    }

    private void safeAddRoute(VpnService.Builder builder, String route) {
        try {
            String[] splitRoute = route.split("/");
            builder.addRoute(splitRoute[0], Integer.parseInt(splitRoute[1]));
        } catch (Exception e) {
            StringUtils2.logJoinedError(" (wg0) [-] add route exception, route=", route, logTag, e);
        }
    }

    /**
     * Closes the descriptor and both streams, ignoring close errors, and nulls each field so
     * checkVpnConnectOk reports false afterwards. It is safe to call repeatedly and always returns
     * true.
     */
    private boolean shutdownTun() {
        if (this.mVpnInterface != null) {
            try {
                this.mVpnInterface.close();
            } catch (Exception ignored) {
            }
            this.mVpnInterface = null;
        }
        if (this.mVpnInterfaceInputStream != null) {
            try {
                this.mVpnInterfaceInputStream.close();
            } catch (Exception ignored) {
            }
            this.mVpnInterfaceInputStream = null;
        }
        if (this.mVpnInterfaceOutputStream != null) {
            try {
                this.mVpnInterfaceOutputStream.close();
            } catch (Exception ignored) {
            }
            this.mVpnInterfaceOutputStream = null;
        }
        return true;
    }
}
