/*
 * Maps a privacy policy entry from JSON: an enable flag, a version number and two policy texts,
 * one of which can only be read through getContent.
 */
package com.bytedance.topgo.bean;

import com.google.gson.annotations.SerializedName;

public class UserPrivacyBean {
    /**
     * 是否启用
     */
    @SerializedName("enable")
    public boolean enable;

    /**
     * 版本号
     */
    @SerializedName("version")
    public int version;

    @SerializedName("content")
    private String content;

    /**
     * 另一平台使用的隐私政策
     */
    @SerializedName("byteplus_content")
    public String byteplusContent;

    public String getContent() {
        return content;
    }
}
