package com.xiaomi.passport.data;

/**
 * State shared by the registration and setup screens.
 */
public class SetupData {
    private static RegAccountInfo sRegAccount;

    public static void setRegAccount(RegAccountInfo regAccount) {
        sRegAccount = regAccount;
    }

    public static RegAccountInfo getRegAccount() {
        return sRegAccount;
    }
}
