package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.zo0;

/**
 * <p>
 * 租户配置
 */
public class TenantConfigBean implements Serializable {

    /**
     * 是否修改绑定方式
     */
    @zo0("mfa_editable")
    public boolean mfaEditable;

    /**
     * 是否禁用手机修改绑定
     */
    @zo0("mobile_disable")
    public boolean mobileDisable;
    /**
     * 是否禁用修改密码
     */
    @zo0("password_disable")
    public boolean passwordDisable;
    /**
     * 密码长度
     */
    @zo0("password_length")
    public int passwordLength;

    /**
     * This is null when the key is absent. passwordLength above reads 0 in the same case.
     */
    @zo0("password_rule")
    public PasswordRule passwordRule;

    @zo0("admin_domain")
    public String adminDomain;

    @zo0("self_help")
    public SelfHelp selfHelp;

    /**
     * An item carries both a single mfa_type and an mfa_types list.
     */
    public static class SelfHelpItem implements Serializable {
        @zo0("enable")
        public boolean enable;
        @zo0("mfa_type")
        public String mfaType;
        @zo0("mfa_types")
        public ArrayList<String> mfaTypes;
    }

    /**
     * Either mobile or password may be null if its key is missing.
     */
    public static class SelfHelp implements Serializable {
        @zo0("mobile")
        public SelfHelpItem mobile;
        @zo0("password")
        public SelfHelpItem password;
    }

    public static class PasswordRule implements Serializable {
        /**
         * case is a Java keyword, so the field is named case_.
         */
        @zo0("case")
        public boolean case_;
        @zo0("digits")
        public boolean digits;
        @zo0("lower")
        public boolean lower;
        @zo0("upper")
        public boolean upper;
        @zo0("specials")
        public boolean specials;

        /**
         * Only case_, digits and specials are set here. lower and upper stay false.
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
