package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    /**
     * 用户状态
     */
    @SerializedName("status")
    public int status;
    /**
     * 当前用户是否已开启两步验证
     */
    @SerializedName("mfa")
    public boolean mfa;
    /**
     * 用户唯一标识
     */
    @SerializedName("id")
    public int id;

    /**
     * 用户标识ID
     */
    @SerializedName("user_id")
    public String userid;

    /**
     * 用户全名
     */
    @SerializedName("full_name")
    public String fullName;

    /**
     * 用户头像地址
     */
    @SerializedName("avatar")
    public String avatar;
    /**
     * 用户加密邮箱
     */
    @SerializedName("de_email")
    public String deEmail;

    /**
     * 用户加密手机号
     */
    @SerializedName("de_mobile")
    public String deMobile;

    /**
     * 用户邮箱
     */
    @SerializedName("email")
    public String email;

    /**
     * 用户手机号
     */
    @SerializedName("mobile")
    public String mobile;

    /**
     * 用户是否启用
     */
    @SerializedName("enable")
    public boolean enable;

    /**
     * 用户入职日期
     */
    @SerializedName("hiredate")
    public String hiredate;

    /**
     * 用户是否为租户管理员
     */
    @SerializedName("admin")
    public boolean isAdmin;

    /**
     * 限定该管理员的可管理域名范围
     */
    @SerializedName("admin_domain")
    public String adminDomain;

    /**
     * 该用户当前关联的部门ID
     */
    @SerializedName("department_id")
    public String departmentId;

    /**
     * 部门路径
     */
    @SerializedName("department_path")
    public String departmentPath;

    /**
     * 用户是否使用初始密码
     */
    @SerializedName("use_start_password")
    public boolean useStartPassword;
    /**
     * 用户是否强制修改密码
     */
    @SerializedName("force_password_change")
    public boolean forcePasswordChange;

    /**
     * 用户可访问的应用
     */
    @SerializedName("applications")
    public List<LabInfoBean> applications;
}
