/*
 * Pairs a security setting key with an integer level and an enable switch, read by Gson or built
 * directly, and printed as plain text by toString.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SecurityConfig implements Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("level")
    public int level;

    @SerializedName("enable")
    public boolean enable;

    public SecurityConfig(String key, int level, boolean enable) {
        this.key = key;
        this.level = level;
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "key: " + key + " level: " + level + " enable: " + enable;
    }

}
