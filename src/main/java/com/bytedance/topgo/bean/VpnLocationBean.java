/*
 * Models a VPN location and the nodes (dots) it offers, filled from JSON through Gson's
 * @SerializedName keys and passed between Android components as Parcelables. A VpnLocationBean
 * holds a list of VpnDotBean entries, and its helpers look at the first entry of that list. Each
 * VpnDotBean carries addresses, ports, probe results, protocol and route-mode flags, and three
 * optional nested configs. Its getters turn null configs at any level into false, 0 or "". Every
 * class writes its Parcel fields in one fixed order, and its Parcel constructor must read them
 * back in exactly that order.
 */
package com.bytedance.topgo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import unnamed.VpnIpUtils;
import unnamed.StringUtils2;

/**
 * The first element of vpnDotBeans acts as the main dot for getCurrentDot, isCloudNode and
 * isDeticated, so the list order decides which node those answers describe.
 */
public final class VpnLocationBean implements Parcelable, Serializable {
    /**
     * When true, isCloudNode returns false whatever the dots say. This flag is parcelled last, as
     * a single byte.
     */
    public boolean isAuto = false;
    public static String logTag = VpnLocationBean.class.getSimpleName();
    public String name;
    public String ip;
    /**
     * May be null, since the no-arg constructor leaves it unset. Every helper below checks for
     * both null and empty before indexing.
     */
    public List<VpnDotBean> vpnDotBeans;
    /**
     * Read by getCurrentDot only when vpnDotBeans is null or empty. A non-empty list always wins
     * over this field.
     */
    public VpnDotBean currentDotBean;
    public String type;

    public VpnLocationBean() {
    }

    public static String getApiUrl(String ip, int port) {
        if (VpnIpUtils.isIpv6(ip)) {
            return "https://[" + ip + "]" + ":" + port;
        }
        return "https://" + ip + ":" + port;
    }

    /**
     * Returns null when the list is empty or null and currentDotBean is also unset, so callers
     * must handle a missing dot.
     */
    public VpnDotBean getCurrentDot() {
        if (vpnDotBeans != null && vpnDotBeans.size() > 0) {
            return vpnDotBeans.get(0);
        }
        return currentDotBean;
    }

    public boolean isCloudNode() {
        if (vpnDotBeans == null) {
            return false;
        } else if (vpnDotBeans.isEmpty()) {
            return false;
        }
        // Auto mode is checked only after the list is known to be non-empty. Both cases give
        // false, so the order only saves the list access.
        if (isAuto) {
            return false;
        }
        VpnDotBean befMainNode = vpnDotBeans.get(0);
        // The constant is the receiver of equals, so a dot with a null type gives false instead of
        // throwing.
        return VpnDotBean.TYPE_CLOUD.equals(befMainNode.type);
    }

    /**
     * True only for a list of exactly one dot whose dedicated flag is set. Example: two dots that
     * are both dedicated still give false, because the size check runs first.
     */
    public boolean isDeticated() {
        if (vpnDotBeans == null || vpnDotBeans.isEmpty()) {
            return false;
        }
        if (vpnDotBeans.size() > 1) {
            return false;
        }
        return vpnDotBeans.get(0).dedicated;
    }

    @Override
    public String toString() {
        StringBuilder out = StringUtils2.newBuilder("VpnLocationBean{name='");
        StringUtils2.appendParts(out, name, '\'', ", ip='");
        StringUtils2.appendParts(out, ip, '\'', ", vpnDotBeans=");
        // The list and the current dot are appended through their own toString, so the output
        // nests every dot's full field dump.
        out.append(vpnDotBeans);
        out.append(", currentDotBean=");
        out.append(currentDotBean);
        out.append(", type='");
        StringUtils2.appendParts(out, type, '\'', ", isAuto=");
        return out.append(isAuto).append('}').toString();
    }


    /**
     * Android uses this to rebuild instances from a Parcel. It delegates to the Parcel
     * constructor, which holds the field order.
     */
    public static final Creator<VpnLocationBean> CREATOR = new Creator<VpnLocationBean>() {
        @Override
        public VpnLocationBean createFromParcel(Parcel in) {
            return new VpnLocationBean(in);
        }

        @Override
        public VpnLocationBean[] newArray(int size) {
            return new VpnLocationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, ip, dot list, current dot, type, then isAuto. Inserting or reordering a field
     * here without the same change in the Parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.ip);
        // A null list is written as a null marker, and createTypedArrayList in the constructor
        // turns it back into null rather than an empty list.
        dest.writeTypedList(this.vpnDotBeans);
        dest.writeParcelable(this.currentDotBean, flags);
        dest.writeString(this.type);
        // The boolean travels as a byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isAuto ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field. The class loader passed for currentDotBean lets the
     * nested VpnDotBean class be resolved, and a null that was written comes back as null.
     */
    public VpnLocationBean(Parcel in) {
        this.name = in.readString();
        this.ip = in.readString();
        this.vpnDotBeans = in.createTypedArrayList(VpnDotBean.CREATOR);
        this.currentDotBean = in.readParcelable(VpnDotBean.class.getClassLoader());
        this.type = in.readString();
        this.isAuto = in.readByte() != 0;
    }

    public static class VpnDotBean implements Parcelable, Serializable {
        /**
         * These mode values match the literals that supportFull and supportSplit test directly.
         * Those methods do not read the constants, so changing a constant here would not change
         * their results.
         */
        public final static int MODE_SUPPORT_ALL = 0;
        public final static int MODE_SUPPORT_FULL = 2;
        public final static int MODE_SUPPORT_SPLIT = 1;
        public final static int max_try_count=1;
        /**
         * Compared with type by the outer isCloudNode on the first dot only.
         */
        public final static String TYPE_CLOUD = "cloud";
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("ip")
        public String vpnIp;
        @SerializedName("vpn_port")
        public int vpnPort;
        /**
         * Private with no JSON key. It is reachable through setApiIp and getApiIp, and getApiIp
         * prefers ip4Domain over it.
         */
        private String apiIp;
        @SerializedName("api_port")
        public int apiPort;
        /**
         * Compared against 2000 in isPingFailed, and only counts once hastest is true.
         */
        public long delay;
        public boolean testOk;
        public boolean hastest;
        public int tryCount;
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("icon")
        public String icon;
        /**
         * Starts as an empty list, so a bean built with the no-arg constructor writes an empty
         * typed list rather than a null marker.
         */
        public List<VpnNextGenBean> nextGenServers = new ArrayList<>();
        public VpnNextGenBean nextGenServerAuto = null;
        @SerializedName("protocol_mode")
        public int protocolMode;//socket类型 0:udp，1:tcp，2:全部
        @SerializedName("mode")
        public int mode = 0;//识别路由模式 0:全部，1:分流，2:全局
        @SerializedName("timeout")
        public int timeout;
        @SerializedName("type")
        public String type;//节点类型
        @SerializedName("reconnect")
        public boolean reconnect = false;//是否支持重连
        @SerializedName("exclude")
        public boolean exclude;
        @SerializedName("dedicated")
        public boolean dedicated;//标识是否是独享节点
        @SerializedName("domain_name")
        public String domain;
        /**
         * When non-empty, it replaces both vpnIp and apiIp in their getters. toString and the
         * Parcel code still use the raw fields.
         */
        public String ip4Domain;

        @SerializedName("mtu_detect_config")
        public VpnMtuDetectConfig mtuDetectConfig;
        @SerializedName("auto_disconnect_setting")
        public VpnAutoDisconnectSetting autoDisconnectConfig;
        @SerializedName("protocol_detect_config")
        public VpnProtocolDetectConfig protocolDetectConfig;

        public VpnDotBean() {
        }

        /**
         * An untested dot never counts as failed. Once tested, it fails if the probe reported
         * failure or the delay reached 2000. Example: testOk true with delay 2000 fails, and delay
         * 1999 passes.
         */
        public boolean isPingFailed() {
            return hastest && (!testOk || delay >= 2000);
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either value falls back to vpnIp.
         */
        public String getVpnIp() {
            if (!TextUtils.isEmpty(ip4Domain)) {
                return ip4Domain;
            }
            return vpnIp;
        }

        public String getApiIp() {
            if (!TextUtils.isEmpty(ip4Domain)) {
                return ip4Domain;
            }
            return apiIp;
        }

        /**
         * The local variable shadows the field, so the field keeps its unbracketed value. Example:
         * "::1" becomes "[::1]" when isIpv6 accepts it, ready for a host:port string.
         */
        public String getApiIpAdjustV6() {
            String apiIp = getApiIp();
            if (VpnIpUtils.isIpv6(apiIp)) {
                apiIp = "[" + apiIp + "]";
            }
            return apiIp;
        }

        public void setApiIp(String apiIp) {
            this.apiIp = apiIp;
        }

        /**
         * protocolMode 2 counts for both TCP and UDP. Any value outside 0 to 2 supports neither
         * protocol.
         */
        public boolean supportTcp() {
            return protocolMode == 1 || protocolMode == 2;
        }

        public boolean supportUdp() {
            return protocolMode == 0 || protocolMode == 2;
        }

        /**
         * mode 0 supports both full and split routing. A value other than 0, 1 or 2 makes both
         * supportFull and supportSplit false.
         */
        public boolean supportFull() {
            return mode == 2 || mode == 0;
        }

        public boolean supportSplit() {
            return mode == 1 || mode == 0;
        }

        /**
         * Equals reconnect && !needExclude(), because needExclude is exactly dedicated || exclude.
         * Either flag therefore turns reconnect off even when the server allows it.
         */
        public boolean supportReconnect() {
            return reconnect && !dedicated && !exclude;
        }

        public boolean needExclude() {
            return dedicated || exclude;
        }

        /**
         * Uses the same value, 2, that makes supportTcp and supportUdp both true.
         */
        public boolean supportDualStack() {
            return protocolMode == 2;
        }

        /**
         * Needs a positive idle time and a positive threshold as well as the switch. Example:
         * enable true with idleTime 0 gives false.
         */
        public boolean getDisConnIdleEnable() {
            if (autoDisconnectConfig == null) {
                return false;
            }
            VpnAutoDisconnectConfig idleConfig = autoDisconnectConfig.idleConfig;
            if (idleConfig == null) {
                return false;
            }
            else if(idleConfig.idleTime<=0){
                return false;
            }else if(idleConfig.idleThreshold<=0){
                return false;
            }
            return idleConfig.enable;
        }

        /**
         * Returns the raw value without checking enable. A disabled config can therefore still
         * report a nonzero time, so gate it on getDisConnIdleEnable.
         */
        public int getDisConnIdleTime() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig idleConfig = autoDisconnectConfig.idleConfig;
            return idleConfig == null ? 0 : idleConfig.idleTime;
        }

        public int getDisConnIdleThreshold() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig idleConfig = autoDisconnectConfig.idleConfig;
            return idleConfig == null ? 0 : idleConfig.idleThreshold;
        }

        /**
         * Unlike the idle check, this does not require maxConnectTime to be positive, so enabled
         * with a max time of 0 still gives true.
         */
        public boolean getDisConnOvertimeEnable() {
            if (autoDisconnectConfig == null) {
                return false;
            }
            VpnAutoDisconnectConfig overtimeConfig = autoDisconnectConfig.overtimeConfig;
            return overtimeConfig != null && overtimeConfig.enable;
        }

        public int getDisConnOvertimeMaxTime() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig overtimeConfig = autoDisconnectConfig.overtimeConfig;
            return overtimeConfig == null ? 0 : overtimeConfig.maxConnectTime;
        }

        /**
         * Needs action == 0 as well as the switch. Any other action value gives false even when
         * enabled, while the interval, timeout, IP and port getters below ignore both enable and
         * action.
         */
        public boolean getDisConnDetectEnable() {
            if (autoDisconnectConfig == null) {
                return false;
            }
            VpnAutoDisconnectConfig vpnAutoDisconnectConfig = autoDisconnectConfig.intranetDetectConfig;
            return vpnAutoDisconnectConfig != null && vpnAutoDisconnectConfig.enable && vpnAutoDisconnectConfig.action==0;
        }

        public int getDisConnDetectInterval() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig vpnAutoDisconnectConfig = autoDisconnectConfig.intranetDetectConfig;
            return vpnAutoDisconnectConfig == null ? 0 : vpnAutoDisconnectConfig.detectInterval;
        }

        public int getDisConnDetectTimeout() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig vpnAutoDisconnectConfig = autoDisconnectConfig.intranetDetectConfig;
            return vpnAutoDisconnectConfig == null ? 0 : vpnAutoDisconnectConfig.detectTimeout;
        }

        /**
         * Gives "" when either config level is missing. detectIp itself can still be null if the
         * JSON or Parcel carried null.
         */
        public String getDisConnDetectIp() {
            if (autoDisconnectConfig == null) {
                return "";
            }
            VpnAutoDisconnectConfig vpnAutoDisconnectConfig = autoDisconnectConfig.intranetDetectConfig;
            return vpnAutoDisconnectConfig == null ? "" : vpnAutoDisconnectConfig.detectIp;
        }

        public int getDisConnDetectPort() {
            if (autoDisconnectConfig == null) {
                return 0;
            }
            VpnAutoDisconnectConfig vpnAutoDisconnectConfig = autoDisconnectConfig.intranetDetectConfig;
            return vpnAutoDisconnectConfig == null ? 0 : vpnAutoDisconnectConfig.detectPort;
        }

        /**
         * The MTU and protocol-detect getters share one rule: a missing config reads as disabled
         * with zero counts.
         */
        public boolean isMtuDetectEnable() {
            return mtuDetectConfig != null && mtuDetectConfig.enable;
        }

        public int getMtuDetectInterval() {
            return mtuDetectConfig == null ? 0 : mtuDetectConfig.interval;
        }

        public int getMtuDetectMaxCount() {
            return mtuDetectConfig == null ? 0 : mtuDetectConfig.timeoutMaxCount;
        }

        public boolean isProtocolDetectEnable() {
            return protocolDetectConfig != null && protocolDetectConfig.enable;
        }

        public int getProtocolUdp2tcpTimeoutCount() {
            return protocolDetectConfig == null ? 0 : protocolDetectConfig.udp2tcpTimeoutCount;
        }

        public int getProtocolTcp2udpAvailableCount() {
            return protocolDetectConfig == null ? 0 : protocolDetectConfig.tcp2udpAvailableCount;
        }

        public int getProtocolRefreshTimeoutCount() {
            return protocolDetectConfig == null ? 0 : protocolDetectConfig.refreshTimeoutCount;
        }

        public int getProtocolBadNetworkCount() {
            return protocolDetectConfig == null ? 0 : protocolDetectConfig.badNetworkCount;
        }

        @Override
        public String toString() {
            StringBuilder out = StringUtils2.newBuilder("VpnDotBean{id=");
            out.append(id);
            out.append(", name='");
            StringUtils2.appendParts(out, name, '\'', ", vpnIp='");
            StringUtils2.appendParts(out, vpnIp, '\'', ", vpnPort=");
            out.append(vpnPort);
            out.append(", apiIp='");
            StringUtils2.appendParts(out, apiIp, '\'', ", apiPort=");
            out.append(apiPort);
            out.append(", delay=");
            out.append(delay);
            out.append(", testOk=");
            out.append(testOk);
            out.append(", hastest=");
            out.append(hastest);
            out.append(", tryCount=");
            out.append(tryCount);
            out.append(", displayName='");
            StringUtils2.appendParts(out, displayName, '\'', ", icon='");
            StringUtils2.appendParts(out, icon, '\'', ", nextGenServers=");
            out.append(nextGenServers);
            out.append(", nextGenServerAuto=");
            out.append(nextGenServerAuto);
            out.append(", protocolMode=");
            out.append(protocolMode);
            out.append(", mode=");
            out.append(mode);
            out.append(", timeout=");
            out.append(timeout);
            out.append(", type='");
            StringUtils2.appendParts(out, type, '\'', ", reconnect=");
            out.append(reconnect);
            out.append(", exclude=");
            out.append(exclude);
            out.append(", dedicated=");
            out.append(dedicated);
            out.append(", domain='");
            StringUtils2.appendParts(out, domain, '\'', ", ip4Domain='");
            StringUtils2.appendParts(out, ip4Domain, '\'', ", mtuDetectConfig=");
            return out.append(mtuDetectConfig).append(", autoDisconnectConfig=").append(autoDisconnectConfig)
                    .append(", protocolDetectConfig=").append(protocolDetectConfig).append('}').toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the raw apiIp field, not getApiIp, so the ip4Domain override travels separately
         * and is applied again by the getters after reading.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.vpnIp);
            dest.writeInt(this.vpnPort);
            dest.writeString(this.apiIp);
            dest.writeInt(this.apiPort);
            dest.writeLong(this.delay);
            dest.writeByte(this.testOk ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hastest ? (byte) 1 : (byte) 0);
            dest.writeInt(this.tryCount);
            dest.writeString(this.displayName);
            dest.writeString(this.icon);
            dest.writeTypedList(this.nextGenServers);
            // May be null. writeParcelable records that, and readParcelable returns null for it.
            dest.writeParcelable(this.nextGenServerAuto, flags);
            dest.writeInt(this.protocolMode);
            dest.writeInt(this.mode);
            dest.writeInt(this.timeout);
            dest.writeString(this.type);
            dest.writeByte(this.reconnect ? (byte) 1 : (byte) 0);
            dest.writeByte(this.exclude ? (byte) 1 : (byte) 0);
            dest.writeByte(this.dedicated ? (byte) 1 : (byte) 0);
            dest.writeString(this.domain);
            dest.writeString(this.ip4Domain);
            // Each nested config is written through its own writeToParcel and rebuilt through its
            // own CREATOR. All three may be null.
            dest.writeParcelable(this.mtuDetectConfig, flags);
            dest.writeParcelable(this.autoDisconnectConfig, flags);
            dest.writeParcelable(this.protocolDetectConfig, flags);
        }

        /**
         * Reads the same 26 values in the same order as writeToParcel. Any mismatch in count or
         * type corrupts every later field.
         */
        public VpnDotBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.vpnIp = in.readString();
            this.vpnPort = in.readInt();
            this.apiIp = in.readString();
            this.apiPort = in.readInt();
            this.delay = in.readLong();
            this.testOk = in.readByte() != 0;
            this.hastest = in.readByte() != 0;
            this.tryCount = in.readInt();
            this.displayName = in.readString();
            this.icon = in.readString();
            // Restores nextGenServers as written. A null written list comes back null here instead
            // of the empty-list default.
            this.nextGenServers = in.createTypedArrayList(VpnNextGenBean.CREATOR);
            this.nextGenServerAuto = in.readParcelable(VpnNextGenBean.class.getClassLoader());
            this.protocolMode = in.readInt();
            this.mode = in.readInt();
            this.timeout = in.readInt();
            this.type = in.readString();
            this.reconnect = in.readByte() != 0;
            this.exclude = in.readByte() != 0;
            this.dedicated = in.readByte() != 0;
            this.domain = in.readString();
            this.ip4Domain = in.readString();
            this.mtuDetectConfig = in.readParcelable(VpnMtuDetectConfig.class.getClassLoader());
            this.autoDisconnectConfig = in.readParcelable(VpnAutoDisconnectSetting.class.getClassLoader());
            this.protocolDetectConfig = in.readParcelable(VpnProtocolDetectConfig.class.getClassLoader());
        }

        public static final Creator<VpnDotBean> CREATOR = new Creator<VpnDotBean>() {
            @Override
            public VpnDotBean createFromParcel(Parcel in) {
                return new VpnDotBean(in);
            }

            @Override
            public VpnDotBean[] newArray(int size) {
                return new VpnDotBean[size];
            }
        };
    }


    public static class VpnNextGenBean implements Parcelable, Serializable {
        public String zoneName;
        public String name;
        public String icon;
        public String dns;

        public VpnNextGenBean() {
        }

        @Override
        public String toString() {
            StringBuilder out = StringUtils2.newBuilder("VpnNextGenBean{zoneName='");
            StringUtils2.appendParts(out, zoneName, '\'', ", name='");
            StringUtils2.appendParts(out, name, '\'', ", icon='");
            StringUtils2.appendParts(out, icon, '\'', ", dns='");
            return StringUtils2.appendStringAndFinish(out, dns, '\'', '}');
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The four strings go out in declaration order, and the Parcel constructor reads them back
         * in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.zoneName);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.dns);
        }

        public VpnNextGenBean(Parcel in) {
            this.zoneName = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            this.dns = in.readString();
        }

        public static final Creator<VpnNextGenBean> CREATOR = new Creator<VpnNextGenBean>() {
            @Override
            public VpnNextGenBean createFromParcel(Parcel in) {
                return new VpnNextGenBean(in);
            }

            @Override
            public VpnNextGenBean[] newArray(int size) {
                return new VpnNextGenBean[size];
            }
        };
    }

    /**
     * The MTU probe settings, read through VpnDotBean's isMtuDetectEnable, getMtuDetectInterval
     * and getMtuDetectMaxCount.
     */
    public static class VpnMtuDetectConfig implements Parcelable, Serializable {
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("interval")
        public int interval;
        @SerializedName("timeout_max_count")
        public int timeoutMaxCount;

        @Override
        public String toString() {
            return StringUtils2.appendIntAndFinish(StringUtils2.newBuilder("VpnMtuDetectConfig{enable=").append(enable)
                    .append(", interval=").append(interval)
                    .append(", timeoutMaxCount="), timeoutMaxCount, '}');
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes enable as a byte, then interval and timeoutMaxCount. The Parcel constructor
         * mirrors that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.interval);
            dest.writeInt(this.timeoutMaxCount);
        }

        public VpnMtuDetectConfig(Parcel in) {
            this.enable = in.readByte() != 0;
            this.interval = in.readInt();
            this.timeoutMaxCount = in.readInt();
        }

        public static final Creator<VpnMtuDetectConfig> CREATOR = new Creator<VpnMtuDetectConfig>() {
            @Override
            public VpnMtuDetectConfig createFromParcel(Parcel in) {
                return new VpnMtuDetectConfig(in);
            }

            @Override
            public VpnMtuDetectConfig[] newArray(int size) {
                return new VpnMtuDetectConfig[size];
            }
        };

    }

    /**
     * The counters read by VpnDotBean's getProtocol methods. Each one defaults to 0 there when
     * this config is null.
     */
    public static class VpnProtocolDetectConfig implements Parcelable, Serializable {
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("udp2tcp_timeout_count")
        public int udp2tcpTimeoutCount;
        @SerializedName("tcp2udp_available_count")
        public int tcp2udpAvailableCount;
        @SerializedName("refresh_timeout_count")
        public int refreshTimeoutCount;
        @SerializedName("bad_network_count")
        public int badNetworkCount;

        @Override
        public String toString() {
            return StringUtils2.appendIntAndFinish(StringUtils2.newBuilder("VpnProtocolDetectConfig{enable=").append(enable)
                    .append(", udp2tcpTimeoutCount=").append(udp2tcpTimeoutCount)
                    .append(", tcp2udpAvailableCount=").append(tcp2udpAvailableCount)
                    .append(", refreshTimeoutCount=").append(refreshTimeoutCount)
                    .append(", badNetworkCount="), badNetworkCount, '}');
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes enable, then four ints in declaration order. The Parcel constructor reads them
         * back in the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.udp2tcpTimeoutCount);
            dest.writeInt(this.tcp2udpAvailableCount);
            dest.writeInt(this.refreshTimeoutCount);
            dest.writeInt(this.badNetworkCount);
        }

        public VpnProtocolDetectConfig(Parcel in) {
            this.enable = in.readByte() != 0;
            this.udp2tcpTimeoutCount = in.readInt();
            this.tcp2udpAvailableCount = in.readInt();
            this.refreshTimeoutCount = in.readInt();
            this.badNetworkCount = in.readInt();
        }

        public static final Creator<VpnProtocolDetectConfig> CREATOR = new Creator<VpnProtocolDetectConfig>() {
            @Override
            public VpnProtocolDetectConfig createFromParcel(Parcel in) {
                return new VpnProtocolDetectConfig(in);
            }

            @Override
            public VpnProtocolDetectConfig[] newArray(int size) {
                return new VpnProtocolDetectConfig[size];
            }
        };
    }

    /**
     * Holds three slots of the same VpnAutoDisconnectConfig class, and each slot uses only part of
     * it. The idle slot uses enable, idleTime and idleThreshold, overtime uses enable and
     * maxConnectTime, and intranet detection uses enable, action and the detect fields.
     */
    public static class VpnAutoDisconnectSetting implements Parcelable, Serializable {
        @SerializedName("idle_config")
        public VpnAutoDisconnectConfig idleConfig;
        @SerializedName("overtime_config")
        public VpnAutoDisconnectConfig overtimeConfig;
        @SerializedName("intranet_detect_config")
        public VpnAutoDisconnectConfig intranetDetectConfig;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any slot may be null. writeParcelable records the null, and the Parcel constructor reads
         * the slots back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.idleConfig, flags);
            dest.writeParcelable(this.overtimeConfig, flags);
            dest.writeParcelable(this.intranetDetectConfig, flags);
        }

        public VpnAutoDisconnectSetting(Parcel in) {
            this.idleConfig = in.readParcelable(VpnAutoDisconnectConfig.class.getClassLoader());
            this.overtimeConfig = in.readParcelable(VpnAutoDisconnectConfig.class.getClassLoader());
            this.intranetDetectConfig = in.readParcelable(VpnAutoDisconnectConfig.class.getClassLoader());
        }

        public static final Creator<VpnAutoDisconnectSetting> CREATOR = new Creator<VpnAutoDisconnectSetting>() {
            @Override
            public VpnAutoDisconnectSetting createFromParcel(Parcel in) {
                return new VpnAutoDisconnectSetting(in);
            }

            @Override
            public VpnAutoDisconnectSetting[] newArray(int size) {
                return new VpnAutoDisconnectSetting[size];
            }
        };
    }

    /**
     * Fields for all three disconnect rules share this class. Fields a slot does not use stay at
     * their defaults.
     */
    public static class VpnAutoDisconnectConfig implements Parcelable, Serializable {
        /**
         * The JSON key "switch" is a Java keyword, so it maps onto a field named enable.
         */
        @SerializedName("switch")
        public boolean enable;
        @SerializedName("idle_time")
        public int idleTime;
        @SerializedName("threshold")
        public int idleThreshold;
        @SerializedName("max_connect_time")
        public int maxConnectTime;
        /**
         * Only the value 0 turns on intranet detection in getDisConnDetectEnable.
         */
        @SerializedName("action")
        public int action;
        @SerializedName("detect_ip")
        public String detectIp;
        @SerializedName("detect_port")
        public int detectPort;
        /**
         * The JSON keys "timeout" and "interval" here feed detectTimeout and detectInterval, which
         * are read only for intranet detection.
         */
        @SerializedName("timeout")
        public int detectTimeout;
        @SerializedName("interval")
        public int detectInterval;

        @Override
        public String toString() {
            return StringUtils2.appendIntAndFinish(StringUtils2.newBuilder("VpnAutoDisconnectConfig{enable=").append(enable)
                    .append(", idleTime=").append(idleTime)
                    .append(", idleThreshold=").append(idleThreshold)
                    .append(", maxConnectTime=").append(maxConnectTime)
                    .append(", action=").append(action)
                    .append(", detectIp=").append(detectIp)
                    .append(", detectPort=").append(detectPort)
                    .append(", detectTimeout=").append(detectTimeout)
                    .append(", detectInterval="), detectInterval, '}');
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine fields, with detectIp as the only string. The Parcel constructor below reads
         * them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.idleTime);
            dest.writeInt(this.idleThreshold);
            dest.writeInt(this.maxConnectTime);
            dest.writeInt(this.action);
            dest.writeString(this.detectIp);
            dest.writeInt(this.detectPort);
            dest.writeInt(this.detectTimeout);
            dest.writeInt(this.detectInterval);
        }

        public VpnAutoDisconnectConfig(Parcel in) {
            this.enable = in.readByte() != 0;
            this.idleTime = in.readInt();
            this.idleThreshold = in.readInt();
            this.maxConnectTime = in.readInt();
            this.action = in.readInt();
            this.detectIp = in.readString();
            this.detectPort = in.readInt();
            this.detectTimeout = in.readInt();
            this.detectInterval = in.readInt();
        }

        /**
         * Lets instances be built without a Parcel, for example when assembling a setting by hand.
         */
        public VpnAutoDisconnectConfig() {
        }

        public static final Creator<VpnAutoDisconnectConfig> CREATOR = new Creator<VpnAutoDisconnectConfig>() {
            @Override
            public VpnAutoDisconnectConfig createFromParcel(Parcel in) {
                return new VpnAutoDisconnectConfig(in);
            }

            @Override
            public VpnAutoDisconnectConfig[] newArray(int size) {
                return new VpnAutoDisconnectConfig[size];
            }
        };
    }
}
