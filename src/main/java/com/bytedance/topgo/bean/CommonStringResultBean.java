package com.bytedance.topgo.bean;

import java.io.Serializable;

import unnamed.zo0;

/**
 * toString prints the raw result value, so logging this bean writes it out.
 */
public class CommonStringResultBean implements Serializable {
    @zo0("result")
    public String result;

    @Override
    public String toString() {
        return "CommonStringResultBean{" +
                "result='" + result + '\'' +
                '}';
    }
}
