package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName as zo0

import wireguard.Wireguard

class WifiSettingBean : Serializable {
    /**
     * Stays false unless the key sets it.
     */
    @zo0("remove_credential_on_logout")
    var removeCredentialOnLogout = false

    @zo0("employee_setting")
    var employeeSetting: EmployeeSetting? = null

    @zo0("guest_setting")
    var guestSetting: GuestSetting? = null

    /**
     * Wired settings reuse the employee type, so every employee field, including the SSID lists,
     * also exists here.
     */
    @zo0("wired_setting")
    var wiredSetting: EmployeeSetting? = null

    class EmployeeSetting : Serializable {
        @zo0("support_auth_types")
        var supportAuthTypes: MutableList<String>? = null

        /**
         * Starts at -1 rather than 0, so a status never assigned can be told apart from a status
         * of 0.
         */
        @zo0("status")
        var status = -1

        @zo0("enable")
        var enable: Boolean? = null

        @zo0("admin_user_name")
        var adminUserName: String? = null

        @zo0("cert_domain_name")
        var certDomainName: String? = null

        @zo0("trusted_server_names")
        var trustedServerNames: MutableList<String>? = null

        @zo0("ssid_list")
        var ssidList: MutableList<SSID>? = null

        @zo0("backup_ssid")
        var backupSsid: String? = null

        @zo0("remove_ssid_list")
        var removeSsidList: MutableList<String>? = null

        @zo0("csr_info")
        var csrInfo: WifiCertRequestInfoBean? = null

        @zo0("account")
        var account: String? = null

        @zo0("password")
        var password: String? = null

        /**
         * 是否隐藏密码
         */
        @zo0("if_hide_password")
        var hidePassword = false

        // 登录引导字段
        @zo0("wifi_prompt")
        var wifiPrompt: WifiPrompt? = null

        @zo0("wifi_eap_peap_apply_link")
        var wifiPeapApplyLink: String? = null

        /**
         * Use this rather than password when hidePassword may be set: only then is the stored
         * value passed through Wireguard.aesCFBDecrypt, otherwise it is returned as is.
         */
        fun getDecryptPassword(): String? {
            return if (hidePassword) Wireguard.aesCFBDecrypt(
                password
            ) else password
        }

        class SSID : Serializable {
            @zo0("name")
            var name: String? = null

            @zo0("is_hide")
            var isHide = false

            @zo0("type")
            var type: String? = null
        }
    }

    class GuestSetting : Serializable {
        @zo0("status")
        var status = -1

        @zo0("enable")
        var enable: Boolean? = null

        @zo0("enable_qr")
        var enableQR: Boolean? = null

        @zo0("enable_pass")
        var enablePass: Boolean? = null

        @zo0("expiration")
        var expiration: Int? = null

        @zo0("expiration_unit")
        var expirationUnit: Int? = null

        @zo0("notify_type")
        var notifyType: Int? = null

        @zo0("has_account")
        var hasAccount: Boolean? = null

        @zo0("wifi_name")
        var wifiName: String? = null

        @zo0("input_types")
        var inputTypes: List<String>? = null

        /**
         * Only 2 means password and only 1 means SMS; a null or any other notifyType leaves both
         * flags false.
         */
        val isNotifyByPwd: Boolean
            get() = notifyType == 2
        val isNotifyBySms: Boolean
            get() = notifyType == 1
    }

    class WifiPrompt : Serializable {
        @zo0("content")
        var content: String? = null

        @zo0("content_discon")
        var contentDiscon: String? = null

        @zo0("tell_wifi_state")
        var tellWifiState: Boolean? = null
    }
}
