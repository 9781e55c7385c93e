/*
 * Value object made through Builder, where a field the Builder never sets stays null. equals and
 * hashCode agree with each other: TextUtils.equals counts two nulls as equal, and hashCode counts
 * a null field as 0.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import android.text.TextUtils;

/**
 * The SHA-1 and MD5 of an app's signing certificate (upper-case hex); equal when both are.
 */
public final class AppSignatureHash {
    public final String sha1;
    public final String md5;

    private AppSignatureHash(Builder builder) {
        sha1 = builder.sha1;
        md5 = builder.md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppSignatureHash)) {
            return false;
        }
        AppSignatureHash that = (AppSignatureHash) o;
        return TextUtils.equals(sha1, that.sha1) && TextUtils.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        // For example, sha1 null and md5 "A" give 0 * 31 + "A".hashCode() = 65, the same as any
        // other hash with those two values.
        return (sha1 == null ? 0 : sha1.hashCode()) * 31 + (md5 == null ? 0 : md5.hashCode());
    }

    public static final class Builder {
        private String sha1;
        private String md5;

        public Builder sha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public AppSignatureHash build() {
            return new AppSignatureHash(this);
        }
    }
}
