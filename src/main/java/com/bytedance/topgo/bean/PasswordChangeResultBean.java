package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * Only the result string is kept from this data.
 */
public class PasswordChangeResultBean implements Serializable {

    @zo0("result")
    public String result;
}
