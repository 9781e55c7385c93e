/*
 * Holds a wearable request result: a code, a message, a raw data string and an optional list of
 * WearInfoModel. Each field has a plain getter and setter, and toString formats the fields for
 * logging.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WearResultModel {
    /**
     * Stays 0 when it is never set or is missing from the source data.
     */
    private int resultCode;

    private String resultMsg;

    private String data;

    /**
     * May be null. toString checks for this before using it.
     */
    private ArrayList<WearInfoModel> list;

    public String getData() {
        return this.data;
    }

    public ArrayList<WearInfoModel> getList() {
        return this.list;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getResultMsg() {
        return this.resultMsg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setList(ArrayList<WearInfoModel> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Produces two layouts. When list is null, the list part is left out entirely instead of
     * printing "list=null". For example, resultCode=1, resultMsg "ok" and data "x" give
     * "WearResultModel{resultCode=1, resultMsg='ok', data='x'}". When a list is present, ", list="
     * followed by the list's toString comes before the closing brace.
     */
    @Override
    public String toString() {
        if (this.list != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("WearResultModel{");
            builder.append("resultCode=");
            builder.append(this.resultCode);
            builder.append(", resultMsg='");
            builder.append(this.resultMsg);
            builder.append('\'');
            builder.append(", data='");
            builder.append(this.data);
            builder.append('\'');
            builder.append(", list=");
            builder.append(this.list.toString());
            builder.append('}');
            return builder.toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("WearResultModel{");
        builder.append("resultCode=");
        builder.append(this.resultCode);
        builder.append(", resultMsg='");
        builder.append(this.resultMsg);
        builder.append('\'');
        builder.append(", data='");
        builder.append(this.data);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
