package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * result, email and mobile are filled independently, and any of them may be null.
 */
public class MfaCodeResultBean implements Serializable {

    @zo0("result")
    public String result;
    @zo0("email")
    public String email;
    @zo0("mobile")
    public String mobile;

}
