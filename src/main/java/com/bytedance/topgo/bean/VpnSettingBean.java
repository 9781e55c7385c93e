/*
 * Maps the VPN settings response from JSON through Gson's SerializedName keys: update info, the
 * user, on/off switches, server status numbers and four optional nested config objects. The
 * getters on the outer class read through the nested update and refresh configs and fall back to
 * an empty string, false or 0 when those objects are absent, so callers need no null checks on
 * them. Field initializers act as defaults for keys missing from the JSON, because Gson builds the
 * object through its implicit no-arg constructor. For example, vpnStatus and serverVersion stay -1
 * when the server omits them, which tells them apart from an explicit 0.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VpnSettingBean implements Serializable {
    public static final int VPN_LIST_SORT_BY_DELAY = 1;
    /**
     * 版本信息
     */
    @SerializedName("update")
    public UpdateInfo update;

    /**
     * 用户信息
     */
    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * 是否启用VPN服务
     */
    @SerializedName("vpn_enable")
    public boolean vpnEnable;

    /**
     * 管理员是否开启VPN服务
     */
    @SerializedName("admin_enable")
    public boolean adminEnable;

    /**
     * 是否启用VPN状态检测
     */
    @SerializedName("vpn_detection")
    public boolean vpnDetection;

    /**
     * vpn的域名
     */
    @SerializedName("vpn_domain")
    public String vpnDomain;

    /**
     * 租户名称
     */
    @SerializedName("tenant_name")
    public String tenantName;

    /**
     * 是否仅支持分割
     */
    @SerializedName("vpn_split_only")
    public boolean vpnSplitOnly;

    /**
     * VPN是否允许连接
     */
    @SerializedName("vpn_status")
    public int vpnStatus = -1;

    /**
     * 当前是否需要弹窗要求重新拉取隧道
     */
    @SerializedName("must_resign")
    public boolean mustResign;

    /**
     * 服务端版本号
     */
    @SerializedName("server_version")
    public int serverVersion = -1;

    /**
     * 是否启用UDP测试
     */
    @SerializedName("vpn_udp_test_enabled")
    public boolean vpnUdpTestEnabled = false;

    /**
     * The four nested configs have no defaults and stay null when their keys are missing; only
     * vpnListRefreshConfig is read through a null-checked getter here.
     */
    @SerializedName("vpn_list_refresh_config")
    public VpnListRefreshConfig vpnListRefreshConfig;

    @SerializedName("vpn_list_config")
    public VpnListConfig vpnListConfig;

    @SerializedName("vpn_stable_config")
    public VpnStableConfig vpnStableConfig;

    @SerializedName("vpn_auto_config")
    public VpnAutoConfig vpnAutoConfig;

    /**
     * Returns false when update is absent and the server's flag otherwise; a response without an
     * update key gives false.
     */
    public boolean isUpdate() {
        return update != null && update.isUpdate;
    }

    /**
     * The empty-string fallback covers only a missing update object; if update is present but
     * lacks info, this returns null.
     */
    public String getInfo() {
        return update != null ? update.info : "";
    }

    /**
     * Uses the same fallback as getInfo, so a present update without url yields null rather than
     * an empty string.
     */
    public String getUrl() {
        return update != null ? update.url : "";
    }

    public String getMd5() {
        return update != null ? update.md5 : "";
    }

    public boolean isStrong() {
        return update != null && update.strong;
    }

    public boolean isMustUpgrade() {
        return update != null && update.mustUpgrade;
    }


    public String getVersionStr() {
        return update != null ? update.versionStr : "";
    }

    /**
     * Returns 0 when the refresh config is missing, so a 0 here can mean either an absent config
     * or a 0 sent by the server.
     */
    public int getVpnListRefreshDuration() {
        return vpnListRefreshConfig != null ? vpnListRefreshConfig.refreshDuration : 0;
    }

    /**
     * 更新信息
     */
    public static class UpdateInfo implements Serializable {
        /**
         * 是否更新，true:更新；false:不更新
         */
        @SerializedName("update")
        public boolean isUpdate;

        /**
         * 版本号
         */
        @SerializedName("version_str")
        public String versionStr;

        /**
         * 更新内容
         */
        @SerializedName("info")
        public String info;

        /**
         * 更新地址
         */
        @SerializedName("url")
        public String url;

        /**
         * MD5，安装包唯一性校验
         */
        @SerializedName("md5")
        public String md5;

        /**
         * 是否强制更新
         */
        @SerializedName("strong")
        public boolean strong;

        /**
         * 是否必须更新
         */
        @SerializedName("must_upgrade")
        public boolean mustUpgrade;

        @Override
        public String toString() {
            return "UpdateInfo{" +
                   "isUpdate=" + isUpdate +
                   ", versionStr='" + versionStr + '\'' +
                   ", info='" + info + '\'' +
                   ", url='" + url + '\'' +
                   ", md5='" + md5 + '\'' +
                   ", strong=" + strong +
                   ", mustUpgrade=" + mustUpgrade +
                   '}';
        }
    }

    /**
     * Covers the top-level scalar fields plus update and userInfo, but leaves out mustResign,
     * vpnUdpTestEnabled and the four nested configs, so logs built from this output will not show
     * them.
     */
    @Override
    public String toString() {
        return "VpnSettingBean{" +
               "update=" + update +
               ", userInfo=" + userInfo +
               ", vpnEnable=" + vpnEnable +
               ", adminEnable=" + adminEnable +
               ", vpnDetection=" + vpnDetection +
               ", vpnDomain='" + vpnDomain + '\'' +
               ", tenantName='" + tenantName + '\'' +
               ", vpnSplitOnly=" + vpnSplitOnly +
               ", vpnStatus=" + vpnStatus +
               ", serverVersion=" + serverVersion +
               '}';
    }

    /**
     * Switches and thresholds for pop-up notices and node caching. Only popUpFrequency has a
     * default, 24, which is kept when pop_up_frequency is missing; the other fields fall back to
     * false or 0.
     */
    public static class VpnAutoConfig implements Serializable {
        @SerializedName("enable_pop_up_notifier")
        public boolean enablePopUpNotifier;
        @SerializedName("enable_node_cache")
        public boolean enableNodeCache;
        @SerializedName("enable_not_refresh_config_when_connecting")
        public boolean enableNotRefreshConfigWhenConnecting;

        @SerializedName("pop_up_threshold_min_value")
        public int popUpThresholdMinValue;
        @SerializedName("pop_up_threshold_min_percent")
        public int popUpThresholdMinPercent;
        @SerializedName("pop_up_frequency")
        public int popUpFrequency = 24;

        @Override
        public String toString() {
            return "VpnAutoConfig{" +
                   "enablePopUpNotifier=" + enablePopUpNotifier +
                   ", enableNodeCache=" + enableNodeCache +
                   ", enableNotRefreshConfigWhenConnecting=" + enableNotRefreshConfigWhenConnecting +
                   ", popUpThresholdMinValue=" + popUpThresholdMinValue +
                   ", popUpThresholdMinPercent=" + popUpThresholdMinPercent +
                   ", popUpFrequency=" + popUpFrequency +
                   '}';
        }
    }

    /**
     * Two delay metrics and two switches, taken as sent; nothing here checks how the low metric
     * relates to the high one.
     */
    public static class VpnStableConfig implements Serializable {
        @SerializedName("vpn_delay_metric_high")
        public int vpnDelayMetricHigh;
        @SerializedName("vpn_delay_metric_low")
        public int vpnDelayMetricLow;
        @SerializedName("active_report_enable")
        public boolean activeReportEnable;
        @SerializedName("vpn_tip_enable")
        public boolean vpnTipEnable;

        @Override
        public String toString() {
            return "VpnStableConfig{" +
                   "vpnDelayMetricHigh=" + vpnDelayMetricHigh +
                   ", vpnDelayMetricLow=" + vpnDelayMetricLow +
                   ", activeReportEnable=" + activeReportEnable +
                   ", vpnTipEnable=" + vpnTipEnable +
                   '}';
        }
    }

    /**
     * order_by arrives as a bare int and is 0 when the key is absent.
     */
    public static class VpnListConfig implements Serializable {
        @SerializedName("order_by")
        public int orderBy;

        @Override
        public String toString() {
            return "VpnListConfig{" +
                   "orderBy=" + orderBy +
                   '}';
        }
    }

    /**
     * getVpnListRefreshDuration reads this value; it is 0 when refresh_duration is absent.
     */
    public static class VpnListRefreshConfig implements Serializable {
        @SerializedName("refresh_duration")
        public int refreshDuration;

        @Override
        public String toString() {
            return "VpnListRefreshConfig{" +
                   "refreshDuration=" + refreshDuration +
                   '}';
        }
    }
}
