/*
 * Enumerates VPN connection states and failures, each constant pairing an integer code with a
 * Chinese message. createFromInt turns a code received as a plain int back into its constant, so
 * it has to be kept in step whenever constants are added or renumbered.
 */
package com.bytedance.topgo.base.vpn;

public enum  ConnStatus {
    /**
     * Catch-all with code -9999. createFromInt never returns it, so it can only be chosen
     * explicitly.
     */
    ConnStatusOther(-9999, "其他错误状态"),

    ConnStatusSuccess(0, "连接成功"),

    ConnStatusInit(-1, "初始化状态"),

    // 获取VPN配置信息状态信息
    NetworkNotAvailable(21021009, "没有可用的网络"),
    VpnUnderService(2002, "不能与vpn service 通讯"),
    ConfigStatusFail(21021001, "不能获取vpn配置信息"),
    ConfigNoDotSupport(1002, "当前服务器无法连接，请更改节点服务器后重试"),
    ConfigCertError(21021202, "证书无效，请检测并校准终端系统时间后重试，仍有问题请联系管理员处理"),

    // 1101~1110 wireguard状态信息
    WgConnStatusInitFailed(1101, "wg初始化失败"),
    WgConnStatusStartFailed(1102, "wg启动失败"),
    WgConnStatusConfigFailed(1103, "wg配置失败"),
    WgConnStatusFileFailed(1104, "wg保护隧道句柄失败"),
    WgConnStatusOk(1109, "wg开启成功"),
    WgConnStatusChangeDnsModeFail(1110, "wg改变dns模式失败"),

    // 1201~1209 tun初始化状态信息
    TunConnStatusFailed(1201, "tun启动失败"),
    TunConnStatusProtectFdFailed(1202, "tun保护句柄失败"),
    TunParamNoAppsFail(1203, "app模式下没有选择任何应用"),
    TunConnStatusSetAddressFailed(1204, "tun set address失败"),
    TunConnStatusOk(1209, "tun开启成功"),

    // 1301~1302 启动异常状态信息
    ConnStatusStartupExceptionFailed(1301, "发生异常启动失败"),
    ConnStatusStartupButNoTraffics(1302, "不能通过VPN正常通讯"),

    // 3001~3003 VPN中断状态
    ConnBreakTryAllLocation(3001, "VPN握手超时"),
    ConnStatusUserBreak(3002, "用户主动断开连接"),
    ConnBreakSystemController(3003, "VPN状态异常"),

    ConnStatusCurrentNodePingFailed(20210001, "连接失败，请更改服务器后重试");

    /**
     * The enum itself does not check for duplicate codes. A repeated code would only surface if it
     * were also added as a second case in createFromInt, where it would not compile.
     */
    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "ConnStatus{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Maps an int code to its constant through a fixed switch. Codes without a case, such as 1002,
     * 1204 or -9999, return null rather than ConnStatusOther, so callers must check the result.
     * For example, createFromInt(1209) gives TunConnStatusOk and createFromInt(1204) gives null.
     */
    public static ConnStatus createFromInt(int code){
        switch (code){
            case 0:
                return ConnStatusSuccess;
            case -1:
                return ConnStatusInit;
            case 21021009:
                return NetworkNotAvailable;
            case 2002:
                return VpnUnderService;
            case 21021001:
                return ConfigStatusFail;
            case 1101:
                return WgConnStatusInitFailed;
            case 1102:
                return WgConnStatusStartFailed;
            case 1103:
                return WgConnStatusConfigFailed;
            case 1104:
                return WgConnStatusFileFailed;
            case 1109:
                return WgConnStatusOk;
            case 1110:
                return WgConnStatusChangeDnsModeFail;
            case 1201:
                return TunConnStatusFailed;
            case 1202:
                return TunConnStatusProtectFdFailed;
            case 1209:
                return TunConnStatusOk;
            case 1203:
                return TunParamNoAppsFail;
            case 1301:
                return ConnStatusStartupExceptionFailed;
            case 1302:
                return ConnStatusStartupButNoTraffics;
            case 3001:
                return ConnBreakTryAllLocation;
            case 3003:
                return ConnBreakSystemController;
            case 3002:
                return ConnStatusUserBreak;
            default:
                return null;
        }
    }
}
