/*
 * Read-only holder for a sub TGC with its expiry, nonce and device, plus the parent nonce and the
 * updated expiry. It has no constructor or setters, so the code here only reads these fields.
 */
package com.mi.oa.login.entity;

public class CasWebTGCInfo {

    private String sub_tgc;
    private long sub_tgc_expire_time;
    private String sub_nonce;
    private String sub_device;
    private String nonce;
    private long updated_expire_time;

    public String getNonce() {
        return nonce;
    }

    public String getSub_device() {
        return sub_device;
    }

    public String getSub_nonce() {
        return sub_nonce;
    }

    public String getSub_tgc() {
        return sub_tgc;
    }

    public long getSub_tgc_expire_time() {
        return sub_tgc_expire_time;
    }

    public long getUpdated_expire_time() {
        return updated_expire_time;
    }
}
