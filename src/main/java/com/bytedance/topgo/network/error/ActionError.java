/*
 * Checked exception that carries a failed reply's code, message, action and optional logout
 * reason, so a caller can choose its reaction from the action value. The three constants give the
 * action strings "toast", "alert" and "logout".
 */
package com.bytedance.topgo.network.error;

import com.bytedance.topgo.bean.LogoutReason;

public class ActionError extends Exception {
    public static final String ACTION_TOAST = "toast";
    public static final String ACTION_ALERT = "alert";
    public static final String ACTION_LOGOUT = "logout";

    public int errorCode;
    public String errorMessage;
    public String action;
    public LogoutReason logoutReason;

    @Override
    public String toString() {
      return "ActionError{" +
          "errorCode=" + errorCode +
          ", errorMessage='" + errorMessage + '\'' +
          ", action='" + action + '\'' +
          ", logoutReason=" + logoutReason +
          '}';
    }

    public ActionError(int errorCode, String errorMessage, String action) {
        // The message also becomes the Throwable message, so getMessage() returns the same text as
        // errorMessage.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.action = action;
    }
    /**
     * Same as the three-argument form, but it also records the logout reason, which the shorter
     * constructor leaves null.
     */
    public ActionError(int errorCode, String errorMessage, String action, LogoutReason logoutReason){
        super(errorMessage);
        this.errorCode=errorCode;
        this.errorMessage= errorMessage;
        this.action= action;
        this.logoutReason= logoutReason;
    }
}
