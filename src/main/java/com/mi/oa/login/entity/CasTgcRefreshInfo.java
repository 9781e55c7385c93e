/*
 * TGC refresh response carrying a new nonce and the updated expiry, which is kept as an unparsed
 * string.
 */
package com.mi.oa.login.entity;

public class CasTgcRefreshInfo {
    private String updated_expire_time;
    private String nonce;

    public String getNonce() {
        return nonce;
    }

    public String getUpdatedExpireTime() {
        return updated_expire_time;
    }
}
