/*
 * Event carrying a login type code in a public, mutable field.
 */
package com.mi.oa.message;

public class LoginSuccessEvent {
    public int loginType;

    public LoginSuccessEvent(int loginType) {
        this.loginType = loginType;
    }
}
