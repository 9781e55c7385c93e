/*
 * Gson target saying whether MFA verification is needed and listing the bound phone numbers or
 * email addresses; toString prints both.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 用于反馈是否需要走mfa认证，以及已绑定的手机或邮箱
 */
public class LookUpBean  implements Serializable {

    /**
     * mfa  是否需要mfa认证
     * auth 已绑定的手机或邮箱
     */
    @SerializedName("mfa")
    public boolean mfa;
    @SerializedName("auth")
    public List<String> auth;

    @Override
    public String toString() {
        return "LookUpBean{" +
                "mfa=" + mfa +
                ", auth=" + auth +
                '}';
    }
}
