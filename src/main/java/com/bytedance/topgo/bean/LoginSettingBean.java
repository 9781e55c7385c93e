/*
 * Gson target for the login settings: the admin profile, display names for the LDAP and user-ID
 * login fields, enable switches, ordered lists of login methods, verification types and accounts,
 * and the forgotten-password options. isV1Login is the only logic, checking the login_version
 * value.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 登录设置接口
 */
public class LoginSettingBean implements Serializable {
    /**
     * The only value isV1Login accepts.
     */
    public static final String LOGIN_VERSION_V1 = "v1";


    @SerializedName("admin")
    public Admin admin;

    @SerializedName("login_ldap_name")
    public String loginLdapName;

    @SerializedName("login_userid_name")
    public String loginUserIdName;

    /**
     * The JSON key login_enable is stored in enableCorplink.
     */
    @SerializedName("login_enable")
    public boolean enableCorplink;

    @SerializedName("login_enable_ldap")
    public boolean enableLdap;

    @SerializedName("login_orders")
    public ArrayList<String> loginOrders;

    @SerializedName("login_verify_type")
    public ArrayList<String> loginVerifyType;

    @SerializedName("login_account")
    public ArrayList<String> loginAccount;
    @SerializedName("forget_password")
    public ForgetPassword forgetPassword;

    @SerializedName("login_version")
    public String loginVersion;

    @SerializedName("forget_password_hint")
    public String forgetPasswordHint;

    /**
     * Stays false when not set from the JSON.
     */
    @SerializedName("forget_password_switch")
    public boolean forgetPasswordEnable = false;

    /**
     * True only for the exact string "v1"; a null or differently cased version gives false because
     * the constant is the receiver of equals.
     */
    public boolean isV1Login() {
        return LOGIN_VERSION_V1.equals(loginVersion);
    }

    /**
     * Profile of the admin account returned with the settings; full_name and department_path are
     * stored in name and department.
     */
    public static class Admin implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("status")
        public int status;
        @SerializedName("full_name")
        public String name;
        @SerializedName("department_path")
        public String department;
        @SerializedName("department_id")
        public int departmentID;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("email")
        public String email;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * Forgotten-password options: an enable switch, a hint, allowed MFA types, a link and a type
     * string, with the three TYPE_ constants declared as type values.
     */
    public static class ForgetPassword implements Serializable {
        public static final String TYPE_RESET = "reset";
        public static final String TYPE_TIPS = "tips";
        public static final String TYPE_LINK = "link";

        @SerializedName("enable")
        public boolean enable;
        @SerializedName("hint")
        public String hint;
        @SerializedName("mfa_types")
        public ArrayList<String> mfaTypes;
        @SerializedName("link")
        public String link;
        @SerializedName("type")
        public String type;

    }

}
