/*
 * Enumerates the failure outcomes of a PEAP Wi-Fi connection attempt, each pairing a fixed numeric
 * error code with its message text; the six codes run consecutively from 20300001 to 20300006.
 */
package com.bytedance.topgo.utils.wifi

enum class WifiPeapConnErr(val code: Int, val msg: String) {

    /**
     * 20300001 连接失败
     */
    ERR_COULD_NOT_CONNECT(20300001, "连接失败"),

    /**
     * 20300002 Wi-Fi已存在配置项
     */
    ERR_OLD_CONFIG_EXIST(20300002, "Wi-Fi已存在配置项"),

    /**
     * 20300003 开启Wlan失败
     */
    ERR_ENABLE_WIFI(20300003, "开启Wlan失败"),

    /**
     * 20300004 Wi-Fi认证错误
     */
    ERR_AUTHENTICATION_OCCURRED(20300004, "Wi-Fi认证错误"),

    /**
     * 20300005 Wi-Fi连接超时
     */
    ERR_TIMEOUT(20300005, "Wi-Fi连接超时"),

    /**
     * 20300006 无访问Wi-Fi权限
     */
    ERR_NO_PERMISSION(20300006, "无访问Wi-Fi权限"),
    ;
}
