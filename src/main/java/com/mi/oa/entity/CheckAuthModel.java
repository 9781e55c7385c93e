/*
 * Authentication check result: code, msg and a nested Data block with account and server fields.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.base.BaseParser;

public class CheckAuthModel extends BaseParser {
    public int code;
    public String msg;
    public Data data;


    /**
     * Static nested class, so Gson can build it independently of the outer instance.
     */
    public static class Data {
        public String s;
        public String d;
        public String username;
        public String realname;
        public String uid;
        public String server_time;
    }

}
