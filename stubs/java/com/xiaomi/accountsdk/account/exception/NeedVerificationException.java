// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.exception;

import com.xiaomi.accountsdk.account.data.MetaLoginData;

/**
 * The account asks for a second step: a code sent to the user, then loginByStep2.
 */
public class NeedVerificationException extends Exception {
    private final MetaLoginData metaLoginData;
    private final String step1Token;
    private final String userId;

    public NeedVerificationException(MetaLoginData metaLoginData, String step1Token, String userId) {
        super("step 2 needed");
        this.metaLoginData = metaLoginData;
        this.step1Token = step1Token;
        this.userId = userId;
    }

    public MetaLoginData getMetaLoginData() {
        return metaLoginData;
    }

    public String getStep1Token() {
        return step1Token;
    }

    public String getUserId() {
        return userId;
    }
}
