package com.bytedance.topgo.base.diagnose;

import java.io.Serializable;

/** The address (and problem description) a user enters for an advanced self check. */
public class UserSelfDiagnoseBean implements Serializable {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
