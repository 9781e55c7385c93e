package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.JsonField;

/**
 * vpnStatus and serverVersion start at -1, so a value that was never assigned is distinct from 0.
 * vpnUdpTestEnabled starts false and popUpFrequency in VpnAutoConfig starts at 24.
 */
public class VpnSettingBean implements Serializable {
    public static final int VPN_LIST_SORT_BY_DELAY = 1;
    /**
     * 版本信息
     */
    @JsonField("update")
    public UpdateInfo update;

    /**
     * 用户信息
     */
    @JsonField("user_info")
    public UserInfo userInfo;

    /**
     * 是否启用VPN服务
     */
    @JsonField("vpn_enable")
    public boolean vpnEnable;

    /**
     * 管理员是否开启VPN服务
     */
    @JsonField("admin_enable")
    public boolean adminEnable;

    /**
     * 是否启用VPN状态检测
     */
    @JsonField("vpn_detection")
    public boolean vpnDetection;

    /**
     * vpn的域名
     */
    @JsonField("vpn_domain")
    public String vpnDomain;

    /**
     * 租户名称
     */
    @JsonField("tenant_name")
    public String tenantName;

    /**
     * 是否仅支持分割
     */
    @JsonField("vpn_split_only")
    public boolean vpnSplitOnly;

    /**
     * VPN是否允许连接
     */
    @JsonField("vpn_status")
    public int vpnStatus = -1;

    /**
     * 当前是否需要弹窗要求重新拉取隧道
     */
    @JsonField("must_resign")
    public boolean mustResign;

    /**
     * 服务端版本号
     */
    @JsonField("server_version")
    public int serverVersion = -1;

    /**
     * 是否启用UDP测试
     */
    @JsonField("vpn_udp_test_enabled")
    public boolean vpnUdpTestEnabled = false;

    /**
     * The four nested configs stay null when absent. Only vpnListRefreshConfig has a null-safe
     * accessor, so check the others before reading their fields.
     */
    @JsonField("vpn_list_refresh_config")
    public VpnListRefreshConfig vpnListRefreshConfig;

    @JsonField("vpn_list_config")
    public VpnListConfig vpnListConfig;

    @JsonField("vpn_stable_config")
    public VpnStableConfig vpnStableConfig;

    @JsonField("vpn_auto_config")
    public VpnAutoConfig vpnAutoConfig;

    /**
     * These accessors guard only against update being null: the booleans then read false and the
     * strings read "". A present update can still return null from info, url, md5 or versionStr.
     * isUpdate comes from the nested "update" key, which has the same name as this object's own
     * key.
     */
    public boolean isUpdate() {
        return update != null && update.isUpdate;
    }

    public String getInfo() {
        return update != null ? update.info : "";
    }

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
     * 0 is returned both when no refresh config is present and when the server sends 0, and
     * callers cannot tell the two apart.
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
        @JsonField("update")
        public boolean isUpdate;

        /**
         * 版本号
         */
        @JsonField("version_str")
        public String versionStr;

        /**
         * 更新内容
         */
        @JsonField("info")
        public String info;

        /**
         * 更新地址
         */
        @JsonField("url")
        public String url;

        /**
         * MD5，安装包唯一性校验
         */
        @JsonField("md5")
        public String md5;

        /**
         * 是否强制更新
         */
        @JsonField("strong")
        public boolean strong;

        /**
         * 是否必须更新
         */
        @JsonField("must_upgrade")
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
     * Leaves out mustResign, vpnUdpTestEnabled and the four nested configs, so logs from this
     * string do not show them.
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

    public static class VpnAutoConfig implements Serializable {
        @JsonField("enable_pop_up_notifier")
        public boolean enablePopUpNotifier;
        @JsonField("enable_node_cache")
        public boolean enableNodeCache;
        @JsonField("enable_not_refresh_config_when_connecting")
        public boolean enableNotRefreshConfigWhenConnecting;

        @JsonField("pop_up_threshold_min_value")
        public int popUpThresholdMinValue;
        @JsonField("pop_up_threshold_min_percent")
        public int popUpThresholdMinPercent;
        /**
         * Keeps 24 when no assignment replaces it; the other numeric fields default to 0.
         */
        @JsonField("pop_up_frequency")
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

    public static class VpnStableConfig implements Serializable {
        @JsonField("vpn_delay_metric_high")
        public int vpnDelayMetricHigh;
        @JsonField("vpn_delay_metric_low")
        public int vpnDelayMetricLow;
        @JsonField("active_report_enable")
        public boolean activeReportEnable;
        @JsonField("vpn_tip_enable")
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

    public static class VpnListConfig implements Serializable {
        @JsonField("order_by")
        public int orderBy;

        @Override
        public String toString() {
            return "VpnListConfig{" +
                   "orderBy=" + orderBy +
                   '}';
        }
    }

    public static class VpnListRefreshConfig implements Serializable {
        @JsonField("refresh_duration")
        public int refreshDuration;

        @Override
        public String toString() {
            return "VpnListRefreshConfig{" +
                   "refreshDuration=" + refreshDuration +
                   '}';
        }
    }
}
