// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

/**
 * Data the service hands to the second sign-in step.
 */
public class MetaLoginData {
    public final String sign;
    public final String qs;
    public final String callback;

    public MetaLoginData(String sign, String qs, String callback) {
        this.sign = sign;
        this.qs = qs;
        this.callback = callback;
    }
}
