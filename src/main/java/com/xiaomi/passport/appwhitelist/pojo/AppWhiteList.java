/*
 * Holder for the white-list entries that Gson fills from the JSON key "list", or that is assembled
 * through Builder. The array is stored by reference, so later changes to the caller's array show
 * through this object.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AppWhiteList {
    @SerializedName("list")
    @Expose
    public final AppWhiteListEntry[] entries;

    private AppWhiteList(Builder builder) {
        entries = builder.entries;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteList{");
        // Arrays.asList prints each entry's own toString instead of the array's identity string.
        sb.append("entries=").append(entries == null ? "null" : Arrays.asList(entries).toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteList)) return false;
        final AppWhiteList that = (AppWhiteList) o;
        // Compares the arrays element by element using AppWhiteListEntry.equals; two null arrays
        // count as equal.
        return Arrays.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        // Hashes the same array contents that equals compares, which keeps the two consistent.
        return Arrays.hashCode(entries);
    }

    public static final class Builder {
        private AppWhiteListEntry[] entries;

        public Builder entries(AppWhiteListEntry[] entries) {
            this.entries = entries;
            return this;
        }

        public AppWhiteList build() {
            return new AppWhiteList(this);
        }
    }
}
