/*
 * Gson target for a login response: a result string, a URL, a long timestamp, whether further
 * verification is needed and a list of auth entries, all printed by toString.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LoginResult implements Serializable {

    @SerializedName("login_result")
    public String loginResult;
    @SerializedName("url")
    public String url;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("need_verify")
    public boolean needVerify;
    @SerializedName("auth")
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
