/*
 * Holds string, boolean and Object fields behind accessors, with no logic beyond storing and
 * returning them.
 */
package com.mi.oa.entity;

import java.io.Serializable;

public class QRLoginEntity implements Serializable{
    private String ticket;
    private String timestamp;
    private String ticketInfo;
    /**
     * Booleans default to false when never set.
     */
    private boolean vertifyFlag;
    /**
     * Typed as Object, so callers must check and cast what they read; for Java serialization of
     * this class to work, whatever is stored here and in appInfo must itself be Serializable.
     */
    private Object username;
    private Object appInfo;
    private String url;
    private boolean vertify4Cancle;


    private boolean vertify4Img;
    private String imgUrl;
    private String bizCode;
    private boolean isScheme;


    public boolean isVertify4Cancle() {
        return vertify4Cancle;
    }

    /**
     * The only setter that returns this, so it alone can be chained, for example new
     * QRLoginEntity().setVertify4Cancle(true).
     */
    public QRLoginEntity setVertify4Cancle(boolean vertify4Cancle) {
        this.vertify4Cancle = vertify4Cancle;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }


    public boolean isVertifyFlag() {
        return vertifyFlag;
    }

    public void setVertifyFlag(boolean vertifyFlag) {
        this.vertifyFlag = vertifyFlag;
    }

    public Object getUsername() {
        return username;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(Object appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isVertify4Img() {
        return vertify4Img;
    }

    public void setVertify4Img(boolean vertify4Img) {
        this.vertify4Img = vertify4Img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /**
     * The field is named isScheme, but the accessors are isScheme and setScheme, so bean-style
     * tools see a property called scheme.
     */
    public boolean isScheme() {
        return isScheme;
    }

    public void setScheme(boolean scheme) {
        isScheme = scheme;
    }
}
