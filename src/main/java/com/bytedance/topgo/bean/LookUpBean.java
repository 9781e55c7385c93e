package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.zo0;

/**
 * 用于反馈是否需要走mfa认证，以及已绑定的手机或邮箱
 */
public class LookUpBean  implements Serializable {

    /**
     * mfa  是否需要mfa认证
     * auth 已绑定的手机或邮箱
     */
    @zo0("mfa")
    public boolean mfa;
    /**
     * auth is null when the key is absent. toString prints the list as is.
     */
    @zo0("auth")
    public List<String> auth;

    @Override
    public String toString() {
        return "LookUpBean{" +
                "mfa=" + mfa +
                ", auth=" + auth +
                '}';
    }
}
