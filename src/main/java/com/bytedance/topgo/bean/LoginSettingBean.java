package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.zo0;

/**
 * <p>
 * 登录设置接口
 */
public class LoginSettingBean implements Serializable {
    /**
     * loginVersion is compared case-sensitively with this exact value.
     */
    public static final String LOGIN_VERSION_V1 = "v1";


    @zo0("admin")
    public Admin admin;

    @zo0("login_ldap_name")
    public String loginLdapName;

    @zo0("login_userid_name")
    public String loginUserIdName;

    @zo0("login_enable")
    public boolean enableCorplink;

    @zo0("login_enable_ldap")
    public boolean enableLdap;

    @zo0("login_orders")
    public ArrayList<String> loginOrders;

    @zo0("login_verify_type")
    public ArrayList<String> loginVerifyType;

    @zo0("login_account")
    public ArrayList<String> loginAccount;
    @zo0("forget_password")
    public ForgetPassword forgetPassword;

    @zo0("login_version")
    public String loginVersion;

    @zo0("forget_password_hint")
    public String forgetPasswordHint;

    /**
     * This is false unless the data sets it.
     */
    @zo0("forget_password_switch")
    public boolean forgetPasswordEnable = false;

    /**
     * The constant is the receiver, so a null loginVersion yields false instead of throwing.
     */
    public boolean isV1Login() {
        return LOGIN_VERSION_V1.equals(loginVersion);
    }

    /**
     * full_name lands in name and department_path in department.
     */
    public static class Admin implements Serializable {
        @zo0("id")
        public int id;
        @zo0("status")
        public int status;
        @zo0("full_name")
        public String name;
        @zo0("department_path")
        public String department;
        @zo0("department_id")
        public int departmentID;
        @zo0("mobile")
        public String mobile;
        @zo0("email")
        public String email;
        @zo0("avatar")
        public String avatar;
    }

    /**
     * The TYPE_ constants name the values type is compared against, but nothing in this class
     * enforces them.
     */
    public static class ForgetPassword implements Serializable {
        public static final String TYPE_RESET = "reset";
        public static final String TYPE_TIPS = "tips";
        public static final String TYPE_LINK = "link";

        @zo0("enable")
        public boolean enable;
        @zo0("hint")
        public String hint;
        @zo0("mfa_types")
        public ArrayList<String> mfaTypes;
        @zo0("link")
        public String link;
        @zo0("type")
        public String type;

    }

}
