package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * Holds the single string under the token key.
 */
public class TokenBean implements Serializable {

    @zo0("token")
    public String token;
}
