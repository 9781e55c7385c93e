package com.mi.oa.entity;

/**
 * One stored search: the text, when it was searched and the kind of search.
 */
public class SearchHistory {

    private String content;
    private long timestamp;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContnet(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
