package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonField;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    /**
     * 用户状态
     */
    @JsonField("status")
    public int status;
    /**
     * 当前用户是否已开启两步验证
     */
    @JsonField("mfa")
    public boolean mfa;
    /**
     * 用户唯一标识
     */
    @JsonField("id")
    public int id;

    /**
     * 用户标识ID
     */
    @JsonField("user_id")
    public String userid;

    /**
     * 用户全名
     */
    @JsonField("full_name")
    public String fullName;

    /**
     * 用户头像地址
     */
    @JsonField("avatar")
    public String avatar;
    /**
     * 用户加密邮箱
     */
    @JsonField("de_email")
    public String deEmail;

    /**
     * 用户加密手机号
     */
    @JsonField("de_mobile")
    public String deMobile;

    /**
     * 用户邮箱
     */
    @JsonField("email")
    public String email;

    /**
     * 用户手机号
     */
    @JsonField("mobile")
    public String mobile;

    /**
     * 用户是否启用
     */
    @JsonField("enable")
    public boolean enable;

    /**
     * 用户入职日期
     */
    @JsonField("hiredate")
    public String hiredate;

    /**
     * 用户是否为租户管理员
     */
    @JsonField("admin")
    public boolean isAdmin;

    /**
     * 限定该管理员的可管理域名范围
     */
    @JsonField("admin_domain")
    public String adminDomain;

    /**
     * 该用户当前关联的部门ID
     */
    @JsonField("department_id")
    public String departmentId;

    /**
     * 部门路径
     */
    @JsonField("department_path")
    public String departmentPath;

    /**
     * 用户是否使用初始密码
     */
    @JsonField("use_start_password")
    public boolean useStartPassword;
    /**
     * 用户是否强制修改密码
     */
    @JsonField("force_password_change")
    public boolean forcePasswordChange;

    /**
     * 用户可访问的应用
     */
    @JsonField("applications")
    public List<LabInfoBean> applications;
}
