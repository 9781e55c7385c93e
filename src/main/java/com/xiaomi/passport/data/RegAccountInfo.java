package com.xiaomi.passport.data;

/**
 * A newly registered account, kept for the setup steps that follow.
 */
public class RegAccountInfo {
    public final String userId;
    public final String password;
    public final String regType;
    public final String regName;

    public RegAccountInfo(String userId, String password, String regType, String regName) {
        this.userId = userId;
        this.password = password;
        this.regType = regType;
        this.regName = regName;
    }
}
