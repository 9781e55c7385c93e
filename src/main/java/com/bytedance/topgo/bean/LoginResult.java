package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.zo0;

/**
 * timestamp and needVerify are primitives and read 0 and false when never set. auth stays null
 * until assigned.
 */
public class LoginResult implements Serializable {

    @zo0("login_result")
    public String loginResult;
    @zo0("url")
    public String url;
    @zo0("timestamp")
    public long timestamp;
    @zo0("need_verify")
    public boolean needVerify;
    @zo0("auth")
    public List<String> auth;

    @Override public String toString() {
        return "LoginResult{" +
                "loginResult='" + loginResult + '\'' +
                ", url='" + url + '\'' +
                ", auth=" + auth +
                ", timestamp=" + timestamp +
                ", needVerify=" + needVerify +
                '}';
    }
}
