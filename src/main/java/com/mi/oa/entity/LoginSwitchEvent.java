/*
 * Carries one int login type fixed at construction; any int is accepted, not only the two
 * constants.
 */
package com.mi.oa.entity;

public class LoginSwitchEvent {

    public static final int LOGON_TYPE_EMAIL = 0; //邮箱登录
    public static final int LOGIN_TYPE_MILIAO = 1; //米聊登录

    private int loginType;

    public LoginSwitchEvent(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
