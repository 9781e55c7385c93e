package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.zo0;

/**
 * count starts at 0 and items at an empty list, so a directly built bean never hands out a null
 * list.
 */
public class LogListBean implements Serializable {

    @zo0("count")
    public int count = 0;

    @zo0("items")
    public List<LogItem> items = new ArrayList<>();


    public static class LogItem implements Serializable {
        /**
         * Field names differ from their keys: messages is message, ip_address is ip.
         */
        @zo0("message")
        public String messages;
        @zo0("module")
        public String module;
        @zo0("user_agent")
        public String user_agent;
        @zo0("created_at")
        public String created_at;
        @zo0("ip")
        public String ip_address;
        @zo0("app_version")
        @Deprecated
        public String app_version;
        @zo0("os")
        @Deprecated
        public String operating_system;
        @zo0("device_model")
        @Deprecated
        public String device_model;
    }
}
