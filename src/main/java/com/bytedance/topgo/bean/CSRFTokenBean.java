package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * The data key csrf-token contains a hyphen, so it cannot be used directly as a Java field name.
 */
public class CSRFTokenBean implements Serializable {

    @zo0("csrf-token")
    public String token;


}
