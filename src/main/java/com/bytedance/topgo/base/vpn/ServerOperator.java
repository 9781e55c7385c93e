/*
 * Obtains a WireGuard tunnel configuration from the server for a chosen location. It picks a
 * candidate dot from the location's list, sends the local public key and other request fields, and
 * retries across dots and attempts until a result arrives, the dots run out or stopTryVpnDot is
 * called. LocalOperator supplies the local key, DNS and port, and these are attached to the
 * returned ConfigParams. The latest request's code and message are left in public fields for the
 * caller. Both entry points store a non-null result back on the VpnInfoBean's entity.
 */
package com.bytedance.topgo.base.vpn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.topgo.bean.AppInfoBean;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.viewmodel.HomeViewModel;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;

public class ServerOperator {

    private static String logTag = ServerOperator.class.getSimpleName();
    private static final String DEFAULT_VIPS = "30.100.0.0/14";
    private LocalOperator localOperator;

    public String message;
    /**
     * Holds the code and message of the latest config request, or the no-dot status; the code is
     * -1 until one of these is set.
     */
    public int code = -1;
    /**
     * Volatile so that a stop from another thread is seen by the retry loop. It is checked only
     * before each dot is chosen, so a request already in flight still completes. Each entry point
     * clears it.
     */
    private volatile boolean isStop = false;

    public ServerOperator() {
        localOperator = new LocalOperator();
    }

    /**
     * Holds the server-issued tunnel settings together with the local parameters used to request
     * them. The five route and DNS lists start empty rather than null.
     */
    public static class ConfigParams implements Parcelable, Serializable {
        public List<String> dnsList;
        public List<String> routeFullList;
        public List<String> routeSplitList;
        public List<String> routeSplitListV6;
        public List<String> routeFullListV6;

        public LocalOperator.LocalParams localParams;

        public String localAddr;
        public String localAddrV6;
        public String svrPublicKey;
        public String svrPresharedKey;
        public int localPrefix;
        public int mtu;
        public String dns;

        public String dnsBackup;


        public String searchDomain;

        public String wgIdentifierVer;
        public String dynamicDomainSplit;
        public String dynamicDomainSplitWildcard;
        public String dynamicDomainSplitV6;
        public String dynamicSuffixWildcardDomain;
        public String dynamicDomain;
        public String centralDns;
        public String ipNats;

        public String signToken;

        public ConfigParams() {
            dnsList = new ArrayList<>();
            routeFullList = new ArrayList<>();
            routeSplitList = new ArrayList<>();
            routeSplitListV6 = new ArrayList<>();
            routeFullListV6 = new ArrayList<>();
        }

        /**
         * Returns "" when centralDns, dynamicDomain and ipNats are all empty. Otherwise it takes
         * the "vip" string from the centralDns JSON object and falls back to DEFAULT_VIPS when
         * centralDns is empty, has no vip, or fails to parse. For example, only ipNats set gives
         * DEFAULT_VIPS, and centralDns {"vip":"x"} gives "x".
         */
        public String getDnatVip() {
            if (TextUtils.isEmpty(centralDns) && TextUtils.isEmpty(dynamicDomain) && TextUtils.isEmpty(ipNats)) {
                return "";
            }
            String vips = null;
            try {
                if (!TextUtils.isEmpty(centralDns)) {
                    JSONObject centralDnsObject = new JSONObject(centralDns);
                    vips = centralDnsObject.optString("vip");
                }
                if (TextUtils.isEmpty(vips)) {
                    return DEFAULT_VIPS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return DEFAULT_VIPS;
            }
            return vips;
        }

        /**
         * Flattens ipNats, a JSON array of objects that may each hold an "ips" array, into one
         * list. For example, [{"ips":["a","b"]},{},{"ips":["c"]}] gives [a, b, c]. Empty ipNats
         * gives an empty list, and a parse error keeps whatever was added before it.
         */
        public List<String> getIpNats() {
            List<String> ips = new ArrayList<>();
            if (TextUtils.isEmpty(ipNats)) {
                return ips;
            }
            try {
                JSONArray patternsArray = new JSONArray(ipNats);
                for (int index = 0; index < patternsArray.length(); index++) {
                    JSONObject patternObject = patternsArray.getJSONObject(index);
                    JSONArray ipsArray = patternObject.optJSONArray("ips");
                    if (ipsArray != null && ipsArray.length() > 0) {
                        for (int i = 0; i < ipsArray.length(); i++) {
                            ips.add(ipsArray.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ips;
        }

        @Override
        public String toString() {
            return "ConfigParams{" +
                    "localParams=" + localParams +
                    ", localAddr='" + localAddr + '\'' +
                    ", localAddrV6='" + localAddrV6 + '\'' +
                    ", svrPublicKey='" + svrPublicKey + '\'' +
                    ", svrPresharedKey='" + svrPresharedKey + '\'' +
                    ", localPrefix=" + localPrefix +
                    ", mtu=" + mtu +
                    ", dns='" + dns + '\'' +
                    ", dnsBackup='" + dnsBackup + '\'' +
                    ", dnsList=" + dnsList +
                    ", routeFullList=" + routeFullList +
                    ", routeSplitList=" + routeSplitList +
                    ", routeSplitListV6=" + routeSplitListV6 +
                    ", routeFullListV6=" + routeFullListV6 +
                    ", searchDomain='" + searchDomain + '\'' +
                    ", wgIdentifierVer='" + wgIdentifierVer + '\'' +
                    ", dynamicDomainSplit='" + dynamicDomainSplit + '\'' +
                    ", dynamicDomainSplitWildcard='" + dynamicDomainSplitWildcard + '\'' +
                    ", dynamicDomainSplitV6='" + dynamicDomainSplitV6 + '\'' +
                    ", dynamicSuffixWildcardDomain='" + dynamicSuffixWildcardDomain + '\'' +
                    ", dynamicDomain='" + dynamicDomain + '\'' +
                    ", centralDns='" + centralDns + '\'' +
                    ", ipNats='" + ipNats + '\'' +
                    ", signToken='" + signToken + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor exactly; a new field has to
            // go in at the same position in both.
            dest.writeParcelable(this.localParams, flags);
            dest.writeString(this.localAddr);
            dest.writeString(this.localAddrV6);
            dest.writeString(this.svrPublicKey);
            dest.writeString(this.svrPresharedKey);
            dest.writeInt(this.localPrefix);
            dest.writeInt(this.mtu);
            dest.writeString(this.dns);
            dest.writeString(this.dnsBackup);
            dest.writeStringList(this.dnsList);
            dest.writeStringList(this.routeFullList);
            dest.writeStringList(this.routeSplitList);
            dest.writeStringList(this.routeSplitListV6);
            dest.writeStringList(this.routeFullListV6);
            dest.writeString(this.searchDomain);
            dest.writeString(this.wgIdentifierVer);
            dest.writeString(this.dynamicDomainSplit);
            dest.writeString(this.dynamicDomainSplitWildcard);
            dest.writeString(this.dynamicDomainSplitV6);
            dest.writeString(this.dynamicSuffixWildcardDomain);
            dest.writeString(this.dynamicDomain);
            dest.writeString(this.centralDns);
            dest.writeString(this.ipNats);
            dest.writeString(this.signToken);
        }

        public ConfigParams(Parcel parcel) {


            // Reads fields in the order writeToParcel wrote them. The nested parcelable is read
            // with its own class's loader so it can be instantiated.
            this.localParams = parcel.readParcelable(LocalOperator.LocalParams.class.getClassLoader());

            this.localAddr = parcel.readString();
            this.localAddrV6 = parcel.readString();
            this.svrPublicKey = parcel.readString();
            this.svrPresharedKey = parcel.readString();
            this.localPrefix = parcel.readInt();
            this.mtu = parcel.readInt();
            this.dns = parcel.readString();
            this.dnsBackup = parcel.readString();
            this.dnsList = parcel.createStringArrayList();
            this.routeFullList = parcel.createStringArrayList();
            this.routeSplitList = parcel.createStringArrayList();
            this.routeSplitListV6 = parcel.createStringArrayList();
            this.routeFullListV6 = parcel.createStringArrayList();
            this.searchDomain = parcel.readString();
            this.wgIdentifierVer = parcel.readString();
            this.dynamicDomainSplit = parcel.readString();
            this.dynamicDomainSplitWildcard = parcel.readString();
            this.dynamicDomainSplitV6 = parcel.readString();
            this.dynamicSuffixWildcardDomain = parcel.readString();
            this.dynamicDomain = parcel.readString();
            this.centralDns = parcel.readString();
            this.ipNats = parcel.readString();
            this.signToken = parcel.readString();
        }

        public static final Creator<ConfigParams> CREATOR = new Creator<ConfigParams>() {
            @Override
            public ConfigParams createFromParcel(Parcel source) {
                return new ConfigParams(source);
            }

            @Override
            public ConfigParams[] newArray(int size) {
                return new ConfigParams[size];
            }
        };
    }

    /**
     * Tries up to three dots, and each dot gets up to three requests. A retry on the same dot
     * happens only when the server returns no config with code 1010, after the local parameters
     * are refreshed; any other failure moves on to the next dot, since getTryVpnDot has already
     * raised the failed dot's tryCount. For example, if dot A answers 1010 and then succeeds, that
     * is two requests with the result from A. A null localParams means a fresh connect with new
     * local params; a non-null one keeps the key and refreshes only DNS and port.
     */
    private ConfigParams getVpnConfigDetail(VpnInfoBean vpnInfoBean, LocalOperator.LocalParams localParams) {
        VpnLocationBean.VpnDotBean vpnDotBean = null;
        ConfigParams configResult = null;
        LocalOperator.LocalParams localOperatorParams = localParams;
        boolean isReName = localParams != null;
        if (isReName) {
            // dns sock unchanged, only the port is replaced
            localOperatorParams.localDns = localOperator.getLocalDns();
            localOperatorParams.localPort = localOperator.getLocalPort();
        } else {
            localOperatorParams = localOperator.getLocalParams(vpnInfoBean.getMode());
        }

        for (int atimes = 0; atimes < 3; atimes++) {
            if (isStop) {
                break;
            }

            vpnDotBean = getTryVpnDot(vpnInfoBean, isReName);
            if (vpnDotBean != null) {
                // Sent as the string "true" or "false"; it is the negation of the location's
                // isAuto flag.
                boolean isAutoReConnect = !vpnInfoBean.getLocation().isAuto;
                final int retryMaxCount = 3;
                for (int dotConnCount = 0; dotConnCount < retryMaxCount; dotConnCount++) {
                    VpnConfigModel configParams = new VpnConfigModel();
                    // The per-dot request timeout is 12 when the dot gives zero or a negative
                    // value.
                    int timeout = vpnDotBean.timeout > 0 ? vpnDotBean.timeout : 12;
                    // The signToken comes from the params already held on the entity, so the
                    // entity must carry params before this runs.
                    configResult = configParams.params("" + vpnInfoBean.getMode().getMode(),
                            vpnDotBean.id + "",
                            localOperatorParams.localPublicKey,
                            vpnDotBean.getApiIp(), vpnDotBean.apiPort + "",
                            vpnInfoBean.getExportId() + "", vpnInfoBean.getEntity().getParams().signToken,
                            isAutoReConnect + ""
                    ).executeSync(timeout);
                    // These are overwritten on every attempt, so after the loops they hold the
                    // last request's outcome.
                    code = configParams.code;
                    message = configParams.message;
                    // 1010: refresh the local parameters and retry the same dot
                    if (configResult == null && 1010 == configParams.getCode()) {
                        if (isReName) {
                            // dns sock unchanged, only the port is replaced
                            localOperatorParams.localDns = localOperator.getLocalDns();
                            localOperatorParams.localPort = localOperator.getLocalPort();
                        } else {
                            localOperatorParams = localOperator.getLocalParams(vpnInfoBean.getMode());
                        }
                    } else {
                        break;
                    }
                }
                if (configResult != null) {
                    break;
                }
            } else {
                // When no usable dot is found on the first pass for the "Auto" location, the
                // status becomes ConfigNoDotSupport. On later passes the previous request's code
                // and message are kept.
                if (atimes == 0 && "Auto".equals(vpnInfoBean.getLocation().name)) {
                    code = ConnStatus.ConfigNoDotSupport.getCode();
                    message = ConnStatus.ConfigNoDotSupport.getMsg();
                }
                break;
            }
        }

        if (configResult == null) {
            return null;
        }
        // Attaches the local params actually used, which may have been refreshed after a 1010, so
        // that a later reconnect can reuse them.
        configResult.localParams = localOperatorParams;
        Logger2.logDebug(logTag, " (wg0) [+] localParams = " + configResult.localParams);
        Logger2.logDebug(logTag, " (wg0) [+] localAddr = " + configResult.localAddr);
        Logger2.logDebug(logTag, " (wg0) [+] svrPublicKey = " + configResult.svrPublicKey);
        Logger2.logDebug(logTag, " (wg0) [+] svrPresharedKey = " + (configResult.svrPresharedKey != null ? "***" : null));

        if (vpnInfoBean.getApps() != null) {
            for (AppInfoBean app : vpnInfoBean.getApps()) {
                Logger2.logDebug(logTag, " (wg0) [+] app = " + app.getAppName() + ", " + app.getPackageName());
            }
        }
        return configResult;
    }

    /**
     * Picks the next untried dot for the location and raises its tryCount, so repeated calls walk
     * through the dots and then return null. A single dot is returned unless it was already tried
     * or is excluded for "Auto"; the mode, reconnect and stability filters apply only when there
     * are several dots. The choice, or null, is also stored in currentDotBean.
     */
    public VpnLocationBean.VpnDotBean getTryVpnDot(VpnInfoBean vpnInfoBean, boolean isReConnect) {
        int vmode = vpnInfoBean.getMode().getMode();
        VpnLocationBean locWrap = vpnInfoBean.getLocation();
        List<VpnLocationBean.VpnDotBean> vpnDotBeans = locWrap.vpnDotBeans;
        VpnLocationBean.VpnDotBean curDot = null;
        if (vpnDotBeans.size() == 1) {
            curDot = vpnDotBeans.get(0);
            if ("Auto".equals(locWrap.name) && curDot.needExclude()) {
                curDot = null;
            } else if (curDot.tryCount >= 1) {
                curDot = null;
            }
        } else {
            // The first unstable dot met (tested but not OK) is held back as a fallback and used
            // only if no other dot qualifies.
            VpnLocationBean.VpnDotBean unstable = null;
            for (VpnLocationBean.VpnDotBean vpnDotBean : vpnDotBeans) {
                if (vpnDotBean.tryCount >= 1) {
                    continue;
                } else if ("Auto".equals(locWrap.name) && vpnDotBean.needExclude()) {
                    continue;
                }
                // Dot mode 2 is skipped for split-mode requests and dot mode 1 for full-mode
                // requests; any other dot mode matches both.
                if (2 == vpnDotBean.mode && VpnInfoBean.VpnMode.SPLIT.getMode() == vmode) {
                    continue;
                } else if (1 == vpnDotBean.mode && VpnInfoBean.VpnMode.FULL.getMode() == vmode) {
                    continue;
                }
                if (isReConnect && !vpnDotBean.supportReconnect()) {
                    Logger2.logDebug(logTag, "getTryVpnDot supportReconnect =" + vpnDotBean.supportReconnect());
                    continue;
                }
                {
                    // Unstable dots get the maximum delay, so they never beat a measured dot. A
                    // second unstable dot can still become curDot if nothing has been chosen yet.
                    boolean isUnstable = vpnDotBean.hastest && !vpnDotBean.testOk;
                    if (isUnstable) {
                        vpnDotBean.delay = Integer.MAX_VALUE;
                    }
                    if (isUnstable && unstable == null) {
                        unstable = vpnDotBean;
                        continue;
                    }
                }
                // The lowest delay wins, and ties keep the earlier dot; for example, delays 80,
                // 40, 40 pick the second dot.
                if (curDot == null || vpnDotBean.delay < curDot.delay) {
                    curDot = vpnDotBean;
                }
            }

            if (curDot == null) {
                curDot = unstable;
            }
        }

        if (curDot != null) {
            // Marks the dot as used so the next call in the retry loop skips it.
            curDot.tryCount++;
        }
        locWrap.currentDotBean = curDot;
        Logger2.logDebug(logTag, "current dot = " + locWrap.currentDotBean + ", reConnect = " + isReConnect);

        return curDot;
    }

    /**
     * Handles a fresh connect. It loads the stored OTP time difference from multi-process MMKV
     * into HomeViewModel.timeDiff, then requests the config with new local params.
     */
    public ConfigParams getVpnConfigParams(VpnInfoBean vpnInfoBean) {
        isStop = false;
        long timeDiff = HomeViewModel.timeDiff = MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).decodeLong("otp_time_diff");
        Logger2.logDebug(logTag, "otpTimeDiff = " + timeDiff);
        Logger2.logDebug(logTag, " (wg0) [+] locWrap = " + vpnInfoBean.getLocation());
        Logger2.logDebug(logTag, " (wg0) [+] mode = " + vpnInfoBean.getMode());
        ConfigParams configResult = getVpnConfigDetail(vpnInfoBean, null);
        if (configResult != null) {
            vpnInfoBean.getEntity().setParams(configResult);
        }
        return configResult;
    }

    /**
     * Works like getVpnConfigParams but passes the entity's existing localParams. As a result the
     * local key is kept and only DNS and port are refreshed, and when the location has several
     * dots only those supporting reconnect are picked.
     */
    public ConfigParams getVpnConfigParams4ReConnect(VpnInfoBean vpnInfoBean) {
        isStop = false;
        long timeDiff = HomeViewModel.timeDiff = MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).decodeLong("otp_time_diff");
        Logger2.logDebug(logTag, "otpTimeDiff = " + timeDiff);
        Logger2.logDebug(logTag, " (wg0) [+] reconnect locWrap = " + vpnInfoBean.getLocation());
        Logger2.logDebug(logTag, " (wg0) [+] reconnect mode = " + vpnInfoBean.getMode());
        ConfigParams configResult = getVpnConfigDetail(vpnInfoBean, vpnInfoBean.getEntity().getParams().localParams);
        if (configResult != null) {
            vpnInfoBean.getEntity().setParams(configResult);
        }
        return configResult;
    }

    /**
     * Ends the retry loop before its next dot choice when called from another thread; the next
     * entry-point call clears the flag again.
     */
    public void stopTryVpnDot() {
        isStop = true;
        Logger2.logDebug(logTag, " (wg0) [+] stopTryVpnDot");
    }
}
