/*
 * Holds a verification response that Gson maps from JSON: the checked email or mobile number, a
 * result string, a redirect url and a deprecated type string that is still read.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeResult implements Serializable {

    /**
     * 验证的邮箱
     */
    @SerializedName("email")
    public String email;

    /**
     * 验证的手机号
     */
    @SerializedName("mobile")
    public String mobile;

    /**
     * 验证结果
     */
    @SerializedName("result")
    public String result;

    /**
     * 跳转的url
     */
    @SerializedName("url")
    public String url;

    /**
     * 验证类型
     * @deprecated 该字段已弃用
     */
    @Deprecated
    @SerializedName("type")
    public String type;
}
