package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.JsonField;

/**
 * Verification outcome mapped from JSON. type is deprecated; read result and url instead of
 * relying on it.
 */
public class VerifyCodeResult implements Serializable {

    /**
     * 验证的邮箱
     */
    @JsonField("email")
    public String email;

    /**
     * 验证的手机号
     */
    @JsonField("mobile")
    public String mobile;

    /**
     * 验证结果
     */
    @JsonField("result")
    public String result;

    /**
     * 跳转的url
     */
    @JsonField("url")
    public String url;

    /**
     * 验证类型
     * @deprecated 该字段已弃用
     */
    @Deprecated
    @JsonField("type")
    public String type;
}
