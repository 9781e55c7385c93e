package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.zo0;

/**
 * type is a single value and types is a list. Both are read as separate keys.
 */
public class MfaTypeBean implements Serializable {

    @zo0("type")
    public String type;
    @zo0("mfa_scene")
    public String mfaScene;
    @zo0("mobile")
    public String mobile;
    @zo0("email")
    public String email;
    @zo0("types")
    public ArrayList<String> types;


}
