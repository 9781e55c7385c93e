/*
 * One app's white-list record: package name, sids, create and update times kept as raw strings, a
 * passtoken permission flag and signature hashes. Gson fills it from the JSON keys named in
 * @SerializedName, where "passtoken" and "hash" map to differently named fields. Builder is the
 * only other way to create it. equals and hashCode cover all six fields, and arrays are compared
 * by content.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AppWhiteListEntry {
    @SerializedName("sids")
    @Expose
    public final String[] sids;

    @SerializedName("createTime")
    @Expose
    public final String createTime;

    @SerializedName("updateTime")
    @Expose
    public final String updateTime;

    @SerializedName("packageName")
    @Expose
    public final String packageName;

    /**
     * Read from the JSON key "passtoken"; if the key is absent, the primitive keeps its default of
     * false.
     */
    @SerializedName("passtoken")
    @Expose
    public final boolean allowGetPasstoken;

    /**
     * Read from the JSON key "hash"; array equality relies on AppSignatureHash's own equals.
     */
    @SerializedName("hash")
    @Expose
    public final AppSignatureHash[] signatureHashes;

    /**
     * Copies references only; the arrays are shared with the builder and with its caller.
     */
    private AppWhiteListEntry(Builder builder) {
        sids = builder.sids;
        createTime = builder.createTime;
        updateTime = builder.updateTime;
        packageName = builder.packageName;
        allowGetPasstoken = builder.allowGetPasstoken;
        signatureHashes = builder.signatureHashes;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListEntry{");
        // A null array prints as "null" rather than throwing, and the other array is handled the
        // same way below.
        sb.append("sids=").append(sids == null ? "null" : Arrays.asList(sids).toString());
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", allowGetPasstoken=").append(allowGetPasstoken);
        sb.append(", signatureHashes=").append(signatureHashes == null ? "null" : Arrays.asList(signatureHashes).toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteListEntry)) return false;
        final AppWhiteListEntry that = (AppWhiteListEntry) o;
        if (allowGetPasstoken != that.allowGetPasstoken) return false;
        if (!Arrays.equals(sids, that.sids)) return false;
        // Null-safe string comparison: two nulls match, while null against a value does not.
        if (createTime != null ? !createTime.equals(that.createTime) : that.createTime != null)
            return false;
        if (updateTime != null ? !updateTime.equals(that.updateTime) : that.updateTime != null)
            return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;
        return Arrays.equals(signatureHashes, that.signatureHashes);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiplier of 31; the boolean adds 1
        // or 0.
        int result = Arrays.hashCode(sids);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (allowGetPasstoken ? 1 : 0);
        result = 31 * result + Arrays.hashCode(signatureHashes);
        return result;
    }

    /**
     * Fields left unset stay null or false; build() applies no checks.
     */
    public static final class Builder {
        private String[] sids;
        private String createTime;
        private String updateTime;
        private String packageName;
        private boolean allowGetPasstoken;
        private AppSignatureHash[] signatureHashes;

        public Builder sids(String[] sids) {
            this.sids = sids;
            return this;
        }

        public Builder createTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder updateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder allowGetPasstoken(boolean allowGetPasstoken) {
            this.allowGetPasstoken = allowGetPasstoken;
            return this;
        }

        public Builder signatureHashes(AppSignatureHash[] signatureHashes) {
            this.signatureHashes = signatureHashes;
            return this;
        }

        public AppWhiteListEntry build() {
            return new AppWhiteListEntry(this);
        }
    }
}
