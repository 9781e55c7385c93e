package com.bytedance.topgo.bean;

import unnamed.JsonField;

public class UserPrivacyBean {
    /**
     * 是否启用
     */
    @JsonField("enable")
    public boolean enable;

    /**
     * 版本号
     */
    @JsonField("version")
    public int version;

    @JsonField("content")
    private String content;

    /**
     * 另一平台使用的隐私政策
     */
    @JsonField("byteplus_content")
    public String byteplusContent;

    /**
     * content has only a getter, so callers can read the policy text here but cannot replace it.
     */
    public String getContent() {
        return content;
    }
}
