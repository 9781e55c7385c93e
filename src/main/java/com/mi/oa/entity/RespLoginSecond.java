/*
 * Response model for a later login step. Its Serializable payload carries auth, user code, uid,
 * real name and username strings, plus two single-letter string fields.
 */
package com.mi.oa.entity;

import com.mi.oa.lib.common.model.base.BaseRespModel;

import java.io.Serializable;

public class RespLoginSecond extends BaseRespModel {
    public LoginSecondData data;

    public static class LoginSecondData implements Serializable {
        public String auth;
        public String ucode;
        public String uid;
        public String realname;
        public String d;
        public String username;
        public String s;
    }

}
