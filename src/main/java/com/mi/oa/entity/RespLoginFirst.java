/*
 * Response model for a login step; its Serializable payload holds a user code, email, username, a
 * further string field and a long time value.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.io.Serializable;

public class RespLoginFirst extends BaseRespModel {
    public LoginFirstData data;

    public static class LoginFirstData implements Serializable {
        public String lt;
        public String ucode;
        public String email;
        public String username;
        public long time;
    }

}
