/*
 * Gson target for MFA details: a type, an MFA scene, the bound mobile and email, and a list of
 * available types.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MfaTypeBean implements Serializable {

    @SerializedName("type")
    public String type;
    @SerializedName("mfa_scene")
    public String mfaScene;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("email")
    public String email;
    @SerializedName("types")
    public ArrayList<String> types;


}
