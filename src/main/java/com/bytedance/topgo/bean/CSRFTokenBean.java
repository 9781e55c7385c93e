/*
 * Holds the CSRF token that Gson reads from the JSON key csrf-token.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CSRFTokenBean implements Serializable {

    @SerializedName("csrf-token")
    public String token;


}
