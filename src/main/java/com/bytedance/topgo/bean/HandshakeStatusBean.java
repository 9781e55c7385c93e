/*
 * Records whether a handshake was sent and completed, and the two matching long timestamps. It can
 * be built from a four-part pipe-separated string, moved between components as a Parcel, or
 * serialized. Setters fill an instance made with the no-argument constructor, whose fields start
 * as false and 0.
 */
package com.bytedance.topgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Description: <HandshakeStatusBean><br>
 */
public class HandshakeStatusBean implements Parcelable, Serializable {
    private boolean isSend;
    private long sendTime;
    private long completeTiem;
    private boolean isComplete;

    /**
     * Reads in the same order writeToParcel writes: isSend, sendTime, isComplete, completeTiem.
     */
    public HandshakeStatusBean(Parcel in) {
        isSend = in.readByte() != 0;
        sendTime = in.readLong();
        isComplete = in.readByte() != 0;
        completeTiem = in.readLong();
    }

    public HandshakeStatusBean() {

    }

    /**
     * Expects exactly four "|"-separated parts, for example "1|120|0|0" gives isSend true,
     * sendTime 120, isComplete false, completeTiem 0. Any flag other than "1" counts as false, a
     * wrong part count returns null, and a non-numeric time throws NumberFormatException.
     * String.split drops trailing empty parts, so "1|5|1|" yields three parts and returns null.
     */
    public static HandshakeStatusBean parse(String value) {
        String[] split = value.split("\\|");
        if (split.length != 4) {
            return null;
        } else {
            HandshakeStatusBean handshakeStatusBean = new HandshakeStatusBean();
            handshakeStatusBean.setSend("1"
                    .equals(split[0]));
            handshakeStatusBean.setSendTime(Long.parseLong(split[1]));
            handshakeStatusBean.setComplete("1"
                    .equals(split[2]));
            handshakeStatusBean.setCompleteTiem(Long.parseLong(split[3]));
            return handshakeStatusBean;
        }
    }


    public long getCompleteTiem() {
        return completeTiem;
    }

    public long getSendTime() {
        return sendTime;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setCompleteTiem(long completeTiem) {
        this.completeTiem = completeTiem;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        return "HandshakeStatusBean{" +
                "isSend=" + isSend +
                ", sendTime=" + sendTime +
                ", isComplete=" + isComplete +
                ", completeTiem=" + completeTiem +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each; this order must match the Parcel constructor.
        dest.writeByte((byte) (isSend ? 1 : 0));
        dest.writeLong(sendTime);
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeLong(completeTiem);
    }

    public static final Parcelable.Creator<HandshakeStatusBean> CREATOR = new Parcelable.Creator<HandshakeStatusBean>() {
        @Override
        public HandshakeStatusBean createFromParcel(Parcel source) {
            return new HandshakeStatusBean(source);
        }

        @Override
        public HandshakeStatusBean[] newArray(int size) {
            return new HandshakeStatusBean[size];
        }
    };
}
