/*
 * Response envelope that Gson maps from the JSON keys "result", "code", "data" and "description".
 * "data" carries the AppWhiteList, and Builder exposes it through data(). equals and hashCode
 * combine all four fields and delegate the nested list to AppWhiteList.
 */
package com.xiaomi.passport.appwhitelist.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppWhiteListResponse {

    @SerializedName("result")
    @Expose
    public final String result;

    @SerializedName("code")
    @Expose
    public final int code;

    @SerializedName("data")
    @Expose
    public final AppWhiteList appWhiteList;

    @SerializedName("description")
    @Expose
    public final String description;

    private AppWhiteListResponse(Builder builder) {
        result = builder.result;
        code = builder.code;
        appWhiteList = builder.appWhiteList;
        description = builder.description;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListResponse{");
        sb.append("result='").append(result).append('\'');
        sb.append(", code=").append(code);
        // Appends the nested AppWhiteList through its own toString, or "null".
        sb.append(", appWhiteList=").append(appWhiteList);
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppWhiteListResponse)) return false;

        final AppWhiteListResponse that = (AppWhiteListResponse) o;

        if (code != that.code) return false;
        if (result != null ? !result.equals(that.result) : that.result != null) return false;
        // Delegates to AppWhiteList.equals, which compares the entries by content.
        if (appWhiteList != null ? !appWhiteList.equals(that.appWhiteList) : that.appWhiteList != null)
            return false;
        // The double negation returns true only when both descriptions are null or equal.
        return !(description != null ? !description.equals(that.description) : that.description != null);
    }

    @Override
    public int hashCode() {
        // Named result1 so the accumulator is not confused with the result field.
        int result1 = result != null ? result.hashCode() : 0;
        // The int code is added directly as its own hash.
        result1 = 31 * result1 + code;
        result1 = 31 * result1 + (appWhiteList != null ? appWhiteList.hashCode() : 0);
        result1 = 31 * result1 + (description != null ? description.hashCode() : 0);
        return result1;
    }

    public static final class Builder {
        private String result;
        /**
         * Defaults to 0 when code() is never called.
         */
        private int code;
        private AppWhiteList appWhiteList;
        private String description;

        public Builder result(String result) {
            this.result = result;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * Named after the JSON key "data" but fills the appWhiteList field.
         */
        public Builder data(AppWhiteList appWhiteList) {
            this.appWhiteList = appWhiteList;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public AppWhiteListResponse build() {
            return new AppWhiteListResponse(this);
        }
    }
}
