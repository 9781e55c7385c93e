/*
 * Gson target for the tenant configuration: switches for editing MFA binding, mobile and password,
 * a password length, the password rule, the admin domain and self-help options for mobile and
 * password. Each nested class maps one JSON object.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 租户配置
 */
public class TenantConfigBean implements Serializable {

    /**
     * 是否修改绑定方式
     */
    @SerializedName("mfa_editable")
    public boolean mfaEditable;

    /**
     * 是否禁用手机修改绑定
     */
    @SerializedName("mobile_disable")
    public boolean mobileDisable;
    /**
     * 是否禁用修改密码
     */
    @SerializedName("password_disable")
    public boolean passwordDisable;
    /**
     * 密码长度
     */
    @SerializedName("password_length")
    public int passwordLength;

    /**
     * Character-class switches that the password rule object carries.
     */
    @SerializedName("password_rule")
    public PasswordRule passwordRule;

    @SerializedName("admin_domain")
    public String adminDomain;

    @SerializedName("self_help")
    public SelfHelp selfHelp;

    /**
     * One self-help option: an enable switch, a single MFA type and a list of MFA types.
     */
    public static class SelfHelpItem implements Serializable {
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("mfa_type")
        public String mfaType;
        @SerializedName("mfa_types")
        public ArrayList<String> mfaTypes;
    }

    /**
     * Groups the self-help options for mobile and for password.
     */
    public static class SelfHelp implements Serializable {
        @SerializedName("mobile")
        public SelfHelpItem mobile;
        @SerializedName("password")
        public SelfHelpItem password;
    }

    public static class PasswordRule implements Serializable {
        /**
         * Stored as case_ because case is a Java keyword; the JSON key stays case.
         */
        @SerializedName("case")
        public boolean case_;
        @SerializedName("digits")
        public boolean digits;
        @SerializedName("lower")
        public boolean lower;
        @SerializedName("upper")
        public boolean upper;
        @SerializedName("specials")
        public boolean specials;

        /**
         * Sets only case_, digits and specials, leaving lower and upper false.
         */
        public PasswordRule(boolean case_, boolean digits, boolean specials) {
            this.case_ = case_;
            this.digits = digits;
            this.specials = specials;
        }

        @Override
        public String toString() {
            return "PasswordRule{" +
                    "case_=" + case_ +
                    ", digits=" + digits +
                    ", lower=" + lower +
                    ", upper=" + upper +
                    ", specials=" + specials +
                    '}';
        }

    }


}
