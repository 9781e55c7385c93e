package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * result, email and mobile are filled independently, and any of them may be null.
 */
public class MfaCodeResultBean implements Serializable {

    @SerializedName("result")
    public String result;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;

}
