/*
 * Gson target holding the result string of a password change.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PasswordChangeResultBean implements Serializable {

    @SerializedName("result")
    public String result;
}
