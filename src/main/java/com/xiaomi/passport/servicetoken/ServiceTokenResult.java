package com.xiaomi.passport.servicetoken;

/**
 * The token of one service for the signed-in Xiaomi account, or why there is none.
 */
public class ServiceTokenResult {

    public enum ErrorCode {
        ERROR_NONE, ERROR_NO_ACCOUNT, ERROR_AUTHENTICATOR_ERROR
    }

    public final String sid;
    public final String userId;
    public final String serviceToken;
    public final String security;
    public final ErrorCode errorCode;

    public ServiceTokenResult(String sid, String userId, String serviceToken, String security, ErrorCode errorCode) {
        this.sid = sid;
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.security = security;
        this.errorCode = errorCode;
    }
}
