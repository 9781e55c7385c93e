/*
 * Gson target for a page of log entries: a count plus a list of items, each with message, module,
 * user agent, creation time, IP and three deprecated device fields.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LogListBean implements Serializable {

    /**
     * A new instance starts with count 0 and an empty, non-null list.
     */
    @SerializedName("count")
    public int count = 0;

    @SerializedName("items")
    public List<LogItem> items = new ArrayList<>();


    public static class LogItem implements Serializable {
        /**
         * The JSON key is the singular message, stored in the plural-named field.
         */
        @SerializedName("message")
        public String messages;
        @SerializedName("module")
        public String module;
        @SerializedName("user_agent")
        public String user_agent;
        @SerializedName("created_at")
        public String created_at;
        /**
         * The JSON key ip is stored in ip_address.
         */
        @SerializedName("ip")
        public String ip_address;
        @SerializedName("app_version")
        @Deprecated
        public String app_version;
        @SerializedName("os")
        @Deprecated
        public String operating_system;
        @SerializedName("device_model")
        @Deprecated
        public String device_model;
    }
}
