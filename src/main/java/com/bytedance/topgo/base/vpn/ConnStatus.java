package com.bytedance.topgo.base.vpn;

/**
 * The outcome of a VPN connection step, with the code reported to the server and a message for
 * the user. VpnInfoBean parcels it by ordinal, so the order of the constants is fixed.
 */
public enum ConnStatus {
    ConnStatusInit(1, "未连接"),
    ConnStatusSuccess(0, "连接成功"),
    ConnStatusOther(2, "连接失败"),
    ConnStatusUserBreak(3, "已断开"),
    ConnStatusStartupExceptionFailed(4, "VPN 启动异常"),
    ConnStatusCurrentNodePingFailed(5, "当前节点不可用"),
    ConnBreakSystemController(6, "VPN 被系统断开"),
    ConnBreakTryAllLocation(7, "所有节点均连接失败"),
    NetworkNotAvailable(8, "网络不可用"),
    VpnUnderService(9, "VPN 服务维护中"),
    ConfigStatusFail(10, "获取 VPN 配置失败"),
    ConfigCertError(11, "证书校验失败"),
    ConfigNoDotSupport(12, "没有可用的节点"),
    TunConnStatusOk(13, "虚拟网卡已建立"),
    TunConnStatusFailed(14, "虚拟网卡建立失败"),
    TunConnStatusSetAddressFailed(15, "虚拟网卡地址设置失败"),
    WgConnStatusOk(16, "隧道已建立"),
    WgConnStatusInitFailed(17, "隧道初始化失败"),
    WgConnStatusStartFailed(18, "隧道启动失败"),
    WgConnStatusConfigFailed(19, "隧道配置失败"),
    WgConnStatusFileFailed(20, "隧道文件错误");

    private final int code;
    private final String msg;

    ConnStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
