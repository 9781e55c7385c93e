package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * result, email, mobile and error are filled independently, and any of them may be null.
 */
public class MfaCodeResultBean implements Serializable {

    @SerializedName("result")
    public String result;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("error")
    public String error;

    /** The server answers result "success" for a code that was sent or accepted. */
    public boolean isSuccess() {
        return "success".equals(result);
    }

}
