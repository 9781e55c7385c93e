/*
 * Holds one news article behind getters only, with no setters. Implementing Serializable lets a
 * whole article be put into an Intent or a Bundle.
 */
package com.mi.oa.lib.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news article of the home page.
 */
public class NewsEntity implements Serializable {

    private int id;
    private String title;
    private String type;
    private String topic;
    private int share;
    /** Photo URLs joined by ",". */
    private String homePhotoUrl;
    private ArrayList<String> imgList;
    private String publishTimeStr;
    private String publishTimeFormat;
    /** 1 when pinned to the top. */
    private int stick;
    private int commentCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopic() {
        return topic;
    }

    public int getShare() {
        return share;
    }

    public String getHomePhotoUrl() {
        return homePhotoUrl;
    }

    /**
     * Returns the field's own list, so changes made by the caller also change this entity.
     */
    public ArrayList<String> getImgList() {
        return imgList;
    }

    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public String getPublishTimeFormat() {
        return publishTimeFormat;
    }

    public int getStick() {
        return stick;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
