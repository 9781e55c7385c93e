/*
 * Holds the relative endpoint paths used in ApiService's request annotations, kept as compile-time
 * constants so they can appear inside annotation values.
 */
package com.mi.oa.netRequest;

public class ApiConfig {

    /**
     * Several ApiService calls post to this one path with different form fields.
     */
    public static final String MIER_BRIDGE_TRANSFER = "/bridge/transfer";

    // 获取尺码
    public static final String API_GET_CLOTH_SIZE = "/app/enum/clothingsizelist";

    // 更新尺码
    public static final String API_UPDATE_CLOTHS_SIZE = "/app/me/updateClothingSize";

    // 获取个人信息
    public static final String API_GET_PERSONAL_INFO = "/app/me/detail";

    // 换绑工作手机号，获取验证码
    public static final String API_GET_CHANGE_WORK_MOBILE_CODE = "/userhome/bind/sendsms";

    // 换绑工作手机号，修改工作手机号
    public static final String API_CHANGE_WORK_MOBILE = "/userhome/bind/phone";

    // 修改淘宝账号
    public static final String API_UPDATE_TAOBAO_ACCOUNT = "/app/me/updateTaobaoAccount";
}
