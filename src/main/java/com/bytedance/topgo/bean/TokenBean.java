/*
 * Holds the token string Gson reads from the JSON key token.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TokenBean implements Serializable {

    @SerializedName("token")
    public String token;
}
