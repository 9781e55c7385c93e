/*
 * Gson target for a response with a single string under the key result; toString wraps that value
 * with the class name for logs.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CommonStringResultBean implements Serializable {
    @SerializedName("result")
    public String result;

    @Override
    public String toString() {
        return "CommonStringResultBean{" +
                "result='" + result + '\'' +
                '}';
    }
}
