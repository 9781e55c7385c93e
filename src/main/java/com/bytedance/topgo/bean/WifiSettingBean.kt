/*
 * Gson-mapped, serializable Wi-Fi settings with separate employee, guest and wired sections, where
 * the wired section reuses the employee layout. EmployeeSetting holds SSIDs, certificate request
 * info, credentials and login prompts. Its password may arrive encrypted, and getDecryptPassword
 * uses the hidePassword flag to decide whether to decrypt it. GuestSetting describes guest access
 * and maps its numeric notify type to SMS or password notification.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

import wireguard.Wireguard

class WifiSettingBean : Serializable {
    @SerializedName("remove_credential_on_logout")
    var removeCredentialOnLogout = false

    @SerializedName("employee_setting")
    var employeeSetting: EmployeeSetting? = null

    @SerializedName("guest_setting")
    var guestSetting: GuestSetting? = null

    /**
     * Shares the EmployeeSetting type, so the wired section reads the same JSON keys as the
     * employee section.
     */
    @SerializedName("wired_setting")
    var wiredSetting: EmployeeSetting? = null

    class EmployeeSetting : Serializable {
        @SerializedName("support_auth_types")
        var supportAuthTypes: MutableList<String>? = null

        /**
         * Stays -1 when the status key is absent from the JSON.
         */
        @SerializedName("status")
        var status = -1

        @SerializedName("enable")
        var enable: Boolean? = null

        @SerializedName("admin_user_name")
        var adminUserName: String? = null

        @SerializedName("cert_domain_name")
        var certDomainName: String? = null

        @SerializedName("trusted_server_names")
        var trustedServerNames: MutableList<String>? = null

        @SerializedName("ssid_list")
        var ssidList: MutableList<SSID>? = null

        @SerializedName("backup_ssid")
        var backupSsid: String? = null

        @SerializedName("remove_ssid_list")
        var removeSsidList: MutableList<String>? = null

        @SerializedName("csr_info")
        var csrInfo: WifiCertRequestInfoBean? = null

        @SerializedName("account")
        var account: String? = null

        @SerializedName("password")
        var password: String? = null

        /**
         * 是否隐藏密码
         */
        @SerializedName("if_hide_password")
        var hidePassword = false

        // 登录引导字段
        @SerializedName("wifi_prompt")
        var wifiPrompt: WifiPrompt? = null

        @SerializedName("wifi_eap_peap_apply_link")
        var wifiPeapApplyLink: String? = null

        /**
         * Returns the password unchanged unless hidePassword is true, in which case it is passed
         * through Wireguard.aesCFBDecrypt first. Callers should read the password through this
         * method rather than the raw field whenever hidePassword may be set.
         */
        fun getDecryptPassword(): String? {
            return if (hidePassword) Wireguard.aesCFBDecrypt(
                password
            ) else password
        }

        /**
         * One network entry; isHide stays false when is_hide is missing.
         */
        class SSID : Serializable {
            @SerializedName("name")
            var name: String? = null

            @SerializedName("is_hide")
            var isHide = false

            @SerializedName("type")
            var type: String? = null
        }
    }

    class GuestSetting : Serializable {
        /**
         * Also stays -1 when the key is absent, the same as EmployeeSetting.
         */
        @SerializedName("status")
        var status = -1

        @SerializedName("enable")
        var enable: Boolean? = null

        @SerializedName("enable_qr")
        var enableQR: Boolean? = null

        @SerializedName("enable_pass")
        var enablePass: Boolean? = null

        @SerializedName("expiration")
        var expiration: Int? = null

        @SerializedName("expiration_unit")
        var expirationUnit: Int? = null

        @SerializedName("notify_type")
        var notifyType: Int? = null

        @SerializedName("has_account")
        var hasAccount: Boolean? = null

        @SerializedName("wifi_name")
        var wifiName: String? = null

        @SerializedName("input_types")
        var inputTypes: List<String>? = null

        /**
         * A notify type of 2 means the guest is notified by password and 1 means by SMS. Any other
         * value, or null, makes both properties false.
         */
        val isNotifyByPwd: Boolean
            get() = notifyType == 2
        val isNotifyBySms: Boolean
            get() = notifyType == 1
    }

    class WifiPrompt : Serializable {
        @SerializedName("content")
        var content: String? = null

        @SerializedName("content_discon")
        var contentDiscon: String? = null

        @SerializedName("tell_wifi_state")
        var tellWifiState: Boolean? = null
    }
}
